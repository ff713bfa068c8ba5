// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice clip from the microphone into an AMR file and, while recording, sends the
 * handler the loudness every 100 ms as message what 0..13.
 */
public class VoiceRecorder {

    /** stopRecoding's answer when no file was recorded (the microphone could not be used). */
    private static final int INVALID_FILE = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording; returns the file path. appKey is unused. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        release();
        file = new File(context.getFilesDir(), toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("cannot prepare the recorder", e);
        }
        recorder.start();
        recording = true;
        startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    handler.sendEmptyMessage(recorder.getMaxAmplitude() * 13 / 0x7FFF);
                    handler.postDelayed(this, 100);
                }
            }
        });
        return file.getAbsolutePath();
    }

    /** Stops and deletes the clip. */
    public void discardRecording() {
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Stops recording; returns the length in seconds, or -1011 when no file was recorded. */
    public int stopRecoding() {
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return INVALID_FILE;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() throws: nothing was recorded.
            }
            recorder.release();
            recorder = null;
        }
    }
}
