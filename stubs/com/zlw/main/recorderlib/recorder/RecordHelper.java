// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Does the recording: reads the microphone with AudioRecord on its own thread, reports each block
 * (data, spectrum, loudness) and encodes it to MP3 with jump3r (a Java port of LAME) as it comes.
 * The listeners are called on the recording thread.
 */
public class RecordHelper {

    private static final int MP3_BIT_RATE = 32; // kbit/s, enough for speech in mono
    private static final int FFT_SIZE = 512;

    private static final RecordHelper sInstance = new RecordHelper();

    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener recordStateListener;
    private RecordDataListener recordDataListener;
    private RecordFftDataListener recordFftDataListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordResultListener recordResultListener;

    public static RecordHelper getInstance() {
        return sInstance;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        recordDataListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        recordFftDataListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        recordSoundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    /**
     * Starts recording into filePath. Ignored while a recording is still running or finishing.
     */
    public void start(String filePath) {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            return;
        }
        changeState(RecordState.RECORDING);
        new RecordThread(new File(filePath)).start();
    }

    /**
     * Ends the recording; the file follows through the result listener once it is written.
     */
    public void stop() {
        if (state == RecordState.RECORDING) {
            changeState(RecordState.STOP);
        }
    }

    private void changeState(RecordState newState) {
        state = newState;
        if (recordStateListener != null) {
            recordStateListener.onStateChange(newState);
        }
    }

    private void fail(String error) {
        changeState(RecordState.IDLE);
        if (recordStateListener != null) {
            recordStateListener.onError(error);
        }
    }

    private class RecordThread extends Thread {
        private final File file;

        RecordThread(File file) {
            super("RecordThread");
            this.file = file;
        }

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(RecordConfig.SAMPLE_RATE,
                    android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordConfig.SAMPLE_RATE,
                    android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                fail("AudioRecord could not be initialized");
                return;
            }
            LameEncoder encoder = new LameEncoder(new AudioFormat(RecordConfig.SAMPLE_RATE, 16, 1, true, false),
                    MP3_BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            byte[] pcm = new byte[Math.min(bufferSize, encoder.getPCMBufferSize())];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                audioRecord.startRecording();
                while (state == RecordState.RECORDING) {
                    int read = audioRecord.read(pcm, 0, pcm.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord read failed: " + read);
                    }
                    if (read > 0) {
                        onBlock(Arrays.copyOf(pcm, read));
                        out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                    }
                }
                out.write(mp3, 0, encoder.encodeFinish(mp3));
            } catch (IOException | RuntimeException e) {
                file.delete();
                fail(e.getMessage());
                return;
            } finally {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                encoder.close();
            }
            changeState(RecordState.FINISH);
            if (recordResultListener != null) {
                recordResultListener.onResult(file);
            }
        }
    }

    private void onBlock(byte[] data) {
        if (recordDataListener != null) {
            recordDataListener.onData(data);
        }
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i + 1] << 8) | (data[2 * i] & 0xff));
        }
        if (recordSoundSizeListener != null) {
            double sum = 0;
            for (short s : samples) {
                sum += (double) s * s;
            }
            double rms = samples.length == 0 ? 0 : Math.sqrt(sum / samples.length);
            recordSoundSizeListener.onSoundSize(toDb(rms));
        }
        if (recordFftDataListener != null && samples.length >= 2) {
            recordFftDataListener.onFftData(spectrum(samples));
        }
    }

    /** Decibels above one sample step: 0 for silence, about 90 for a full-scale signal. */
    private static int toDb(double amplitude) {
        return amplitude < 1 ? 0 : (int) (20 * Math.log10(amplitude));
    }

    /**
     * Magnitude spectrum of the first (up to FFT_SIZE, a power of two) samples, by an in-place
     * radix-2 FFT; each band is given in the same dB scale as the loudness.
     */
    private static byte[] spectrum(short[] samples) {
        int n = Math.min(FFT_SIZE, Integer.highestOneBit(samples.length));
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0, j = 0; i < n; i++) {
            re[j] = samples[i];
            // bit-reversed order for the iterative FFT
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + len / 2;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        byte[] bands = new byte[n / 2];
        for (int k = 0; k < bands.length; k++) {
            bands[k] = (byte) toDb(2 * Math.hypot(re[k], im[k]) / n);
        }
        return bands;
    }

    /**
     * The recorder's states: IDLE before the first take or after a failure, RECORDING, STOP while
     * the last block is encoded, FINISH once the file is written.
     */
    public enum RecordState {
        IDLE, RECORDING, STOP, FINISH
    }
}
