/*
 * Records through the MediaRecorderUtil singleton into an AMR file in the app's files folder. The
 * listener fields record the callbacks: onSuccess is expected to come back inside startRecorder
 * with the same path, levels keep arriving on the main looper while recording runs, and none
 * arrive once stopRecorder has been called.
 */
package com.brarilin.framework.utlis;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderUtilTest {

    /**
     * One entry per onDbValue call, counted before and after stopping.
     */
    private final List<Integer> levels = new ArrayList<>();
    private String started;
    private boolean failed;

    @Test
    public void recordsAmrUntilStopped() {
        // An absolute path in the test app's own files folder, which exists in every test run.
        String voicePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr").getAbsolutePath();
        MediaRecorderUtil recorder = MediaRecorderUtil.getInstance();
        recorder.startRecorder(voicePath, new MediaRecorderUtil.MediaRecorderStateListener() {
            @Override
            public void onSuccess(String voiceMp3StoreAddress) {
                started = voiceMp3StoreAddress;
            }

            @Override
            public void onDbValue(int db) {
                levels.add(db);
            }

            @Override
            public void onFail() {
                failed = true;
            }

            @Override
            public void maxTimeRunOut(String voiceMp3StoreAddress) {
            }
        });
        // onSuccess has already run with the given path when startRecorder returns.
        assertEquals(voicePath, started);
        assertTrue(recorder.isRecording());

        // The level is sampled every 200 ms on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second at one sample per 200 ms gives 5, so 5 is the least that counts as sampling.
        int sampled = levels.size();
        assertTrue(sampled >= 5);

        recorder.stopRecorder();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(recorder.isRecording());
        // A second of looper time after the stop adds no new samples, so sampling stopped with the
        // recorder.
        assertEquals(sampled, levels.size());
        assertFalse(failed);
        // The recorder leaves a file at the given path.
        assertTrue(new File(voicePath).isFile());
    }
}
