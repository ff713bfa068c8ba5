/*
 * Records from TestMicrophone's simulated tone through the NewMediaRecorderUtil singleton.
 * Recording runs on its own thread in real time, while results and levels come back on the main
 * looper, which the test runs by hand. Each test starts with RECORD_AUDIO granted, the app paths
 * set and the tone playing. tearDown removes the audio source. One test checks the MP3 file, the
 * levels and the length; the other checks the stop at sixty seconds.
 */
package com.brarilin.framework.utlis;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewMediaRecorderUtilTest {

    private final List<Integer> levels = new ArrayList<>();
    private String failure;
    /**
     * Boxed so it stays null until onSuccess arrives; after 500 ms of real recording the test
     * expects at least 500.
     */
    private Long duration;
    private String path;

    /**
     * Every callback only stores its values, and waitForResult polls path and failure for them.
     */
    private final NewMediaRecorderUtil.MediaRecorderStateListener listener =
            new NewMediaRecorderUtil.MediaRecorderStateListener() {
                @Override
                public void onSuccess(long voiceTime, String address) {
                    duration = voiceTime;
                    path = address;
                }

                @Override
                public void onFail(String address) {
                    failure = address;
                }

                @Override
                public void onDbValue(int db) {
                    levels.add(db);
                }
            };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppConfig.getInstance().initAPPFilePath(app);
        // A loud tone, so each reported level is expected to be at least 1.
        TestMicrophone.tone();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsVoiceMessageAsMp3() throws Exception {
        NewMediaRecorderUtil.getInstance().startRecorder(listener);
        // Real sleep, because the recorder thread reads audio at real-time pace from
        // TestMicrophone, which looper time does not advance.
        Thread.sleep(500);
        NewMediaRecorderUtil.getInstance().stopRecorder();
        waitForResult();

        assertFalse(levels.isEmpty());
        for (int level : levels) {
            // Holds for every sample, because the tone never stops during the recording.
            assertTrue(level >= 1);
        }
        File file = new File(path);
        assertTrue(path.endsWith(".mp3"));
        assertTrue(file.isFile());
        // The recorder takes VOICE_PATH once per process, while each test has its own files
        // folder, so only the voice folder itself is compared.
        assertEquals(new File(AppConfig.VOICE_PATH).getName(), file.getParentFile().getName());
        // Checks the file starts as an MP3, not just that its name ends in .mp3.
        assertIsMp3(file);
        assertTrue(duration >= 500);
    }

    @Test
    public void stopsByItselfAfterSixtySeconds() throws Exception {
        NewMediaRecorderUtil.getInstance().startRecorder(listener);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, path);

        // Two more seconds of looper time takes the clock past sixty seconds, so the recorder
        // stops by itself and posts its result.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForResult();
        assertTrue(new File(path).isFile());
    }

    /** The recorder thread hands the result to the main looper, which the test runs. */
    private void waitForResult() throws InterruptedException {
        // A ten-second real-time limit, so the test fails instead of hanging when no callback
        // comes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Each pass sleeps 20 ms for the recorder thread and then runs whatever it has posted to
        // the main looper, until path or failure is set.
        while (path == null && failure == null && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, failure);
        assertNotNull(path);
    }

    private static void assertIsMp3(File file) throws IOException {
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(3, in.read(head));
        }
        // An MPEG audio frame starts with eleven set bits: all of byte 0 and the top three of byte
        // 1.
        boolean frameSync = (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0;
        // Or the file starts with an ID3 tag header instead.
        boolean id3 = head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        assertTrue(frameSync || id3);
    }
}
