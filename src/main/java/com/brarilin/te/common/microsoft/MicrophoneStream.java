/*
 * Records 16 kHz 16-bit mono PCM from the microphone as a pull source for the speech SDK. Each
 * read fills the caller's buffer from AudioRecord and appends the same bytes to a wav file. The
 * constructor starts recording and reserves a zero-filled 44-byte header. close later writes the
 * real header, using the data size that read has counted. Call stopRecord to make read return 0
 * (end of audio), then close to release the microphone and finish the file.
 */
package com.brarilin.te.common.microsoft;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brarilin.te.config.AppConfig;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 给微软语音识别的麦克风音频（16kHz 16位单声道 PCM）。识别器拉取（read）多少就录多少，
 * 同时存成 wav 文件（getWavFile），停止后可以再播放
 */
public class MicrophoneStream extends PullAudioInputStreamCallback {

    /**
     * With 2 bytes per mono sample this rate is 32000 bytes a second.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * This is the size of a canonical PCM wav header: RIFF, fmt and data chunk headers.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private final AudioRecord mAudioRecord;
    private final String mWavFile;
    private RandomAccessFile mWav;
    /**
     * Counts the PCM bytes written after the header; close puts this value into the header.
     */
    private int mDataSize;
    private boolean mRecording;

    public MicrophoneStream() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least one second of audio: SAMPLE_RATE * 2 = 32000 bytes, or more if
        // the device's minimum is larger.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE * 2));
        // The name is timestamp-based, so each instance gets its own file.
        mWavFile = AppConfig.VOICE_PATH + "asr_" + System.currentTimeMillis() + ".wav";
        try {
            File file = new File(mWavFile);
            file.getParentFile().mkdirs();
            mWav = new RandomAccessFile(file, "rw");
            mWav.setLength(0);
            // Zero placeholder so the audio starts at byte 44; close seeks back to 0 and
            // overwrites it.
            mWav.write(new byte[WAV_HEADER_SIZE]);
        } catch (IOException e) {
            // If the file cannot be opened, recording still runs, just without a wav copy.
            mWav = null;
        }
        mAudioRecord.startRecording();
        mRecording = true;
    }

    /**
     * 读一段录音到 dataBuffer，返回读到的字节数；停止后返回 0（音频结束）
     */
    @Override
    public synchronized int read(byte[] dataBuffer) {
        // After stopRecord, returning 0 tells the SDK that the audio has ended.
        if (!mRecording) {
            return 0;
        }
        int count = mAudioRecord.read(dataBuffer, 0, dataBuffer.length);
        // AudioRecord error codes are negative, so they are also reported as end of audio.
        if (count <= 0) {
            return 0;
        }
        if (mWav != null) {
            try {
                mWav.write(dataBuffer, 0, count);
                mDataSize += count;
            } catch (IOException e) {
                // After a write error the file is dropped for the rest of the session while the
                // audio still reaches the caller; close then leaves the header unwritten.
                mWav = null;
            }
        }
        return count;
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord() {
        if (mRecording) {
            mRecording = false;
            mAudioRecord.stop();
        }
    }

    /**
     * 释放麦克风，写好 wav 文件头
     */
    @Override
    public synchronized void close() {
        // stopRecord runs first so the recorder is stopped before it is released.
        stopRecord();
        mAudioRecord.release();
        if (mWav != null) {
            try {
                mWav.seek(0);
                mWav.write(wavHeader(mDataSize));
                mWav.close();
            } catch (IOException e) {
                // 文件头没写好时文件不能播放，录音本身不受影响
            }
            mWav = null;
        }
    }

    /**
     * 录音存成的 wav 文件
     */
    public String getWavFile() {
        return mWavFile;
    }

    private static byte[] wavHeader(int dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        put(h, 0, "RIFF");
        // The RIFF size is the file size minus 8: the 36 header bytes after this field plus the
        // data. For example, 32000 bytes of audio gives 32036.
        putInt(h, 4, 36 + dataSize);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        // fmt chunk: size 16, format 1 (PCM), 1 channel, the sample rate, a byte rate of 32000,
        // block align 2 and 16 bits per sample.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        put(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void put(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each character becomes one byte, which is enough for the four-letter ASCII chunk
            // tags.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes little-endian, as wav requires: 32036 (0x7D24) is written as 0x24, 0x7D, 0, 0.
     */
    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
