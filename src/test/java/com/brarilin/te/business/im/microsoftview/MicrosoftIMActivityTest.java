/*
 * Runs MicrosoftIMActivity under Robolectric with source language id 1 and target id 2, and checks
 * its text path and its speech path. setUp grants recording and calls TestMicrophone.silence;
 * tearDown clears the recording source and finishes every activity. start builds the screen and
 * lets the main looper drain. The text test registers the expected audio file with
 * ShadowMediaPlayer before sending, waits for the translation to be played and checks that the
 * cached file is a WAV. The two speech tests press a voice button with raw touch events, then wait
 * for the recogniser to reach End with both buttons enabled and the listening dialog hidden, and
 * for no message to be added.
 */
package com.brarilin.te.business.im.microsoftview;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.TestMicrophone;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.im.bean.MicrosoftIMBean;
import com.brarilin.te.common.microsoft.ASRManager;
import com.brarilin.te.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.te.common.microsoft.inter.SpeechRecognizerType.End;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The machine translation screen started by its intent: typed text translated by the backend and
 * read aloud, and speech that the unreachable speech service ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MicrosoftIMActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Accounts.newDevice(app);
        Accounts.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestMicrophone.silence();
    }

    @After
    public void tearDown() {
        // The recording source is cleared so the next test's setUp starts from its own.
        ShadowAudioRecord.clearSource();
        AppManager.getInstance().finishAllActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The language ids go in a bundle under BaseActivity.BUNDLE; the idle after setup runs the
     * work the screen posted while starting, so the tests find its views settled.
     */
    private MicrosoftIMActivity start() {
        Bundle bundle = new Bundle();
        bundle.putString("src_lan_id", "1");
        bundle.putString("tar_lan_id", "2");
        Intent intent = new Intent(app, MicrosoftIMActivity.class).putExtra(BaseActivity.BUNDLE, bundle);
        MicrosoftIMActivity activity = Robolectric.buildActivity(MicrosoftIMActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void typedTextIsTranslatedAndTheTranslationReadAloud() throws Exception {
        MicrosoftIMActivity activity = start();
        activity.findViewById(R.id.red_voice_key).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.im_et_bottom_seng_text)).setText("你好");
        // The cache file name is the MD5 of the expected translation "[en] 你好" under
        // AppConfig.VOICE_PATH, so the path is known before the translation arrives.
        String speech = AppConfig.VOICE_PATH + Utils.getMD5String("[en] 你好") + ".mp3";
        // MediaInfo with a 500 ms duration and no preparation delay lets ShadowMediaPlayer play
        // that file; without registered info the shadow has no media for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speech), new ShadowMediaPlayer.MediaInfo(500, 0));
        activity.findViewById(R.id.im_bt_bottom_send).performClick();

        // The sent message's bean exists right after the click; its fields are filled in later,
        // which the await below watches.
        MicrosoftIMBean bean = activity.getMicrosoftIMBeans().get(0);
        // Play state 1 counts as read aloud, and translation plus speech synthesis together get up
        // to 30000.
        await("translation read aloud", 30000, () -> bean.getPlayVoiceState() == 1);
        assertEquals("你好", bean.getSrcContent());
        assertEquals("[en] 你好", bean.getTarContent());
        byte[] wav = Files.readAllBytes(new File(speech).toPath());
        // The file must be longer than the 44-byte canonical WAV header and start with RIFF and
        // WAVE at bytes 0 and 8, whatever its .mp3 name says.
        assertTrue(wav.length > 44 && wav[0] == 'R' && wav[8] == 'W');
    }

    /**
     * Sends one event of the given action at (10, 10) and returns it to the MotionEvent pool with
     * recycle.
     */
    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void speechEndsAsTheUnreachableSpeechServiceAnswersAndTheButtonsWorkAgain() throws Exception {
        MicrosoftIMActivity activity = start();
        View red = activity.findViewById(R.id.red_voice);
        press(red, MotionEvent.ACTION_DOWN);
        idle();
        // held over a second, the shortest recording
        Thread.sleep(1100);
        // The real sleep above and this simulated 1100 ms each pass the one-second minimum: one
        // for threads on the wall clock, the other for main-looper timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        press(red, MotionEvent.ACTION_UP);
        // the wait shown while listening is gone and both sides can speak again
        assertTrue(ShadowDialog.getLatestDialog() != null);
        // End, both buttons enabled and the listening dialog hidden, all together, mark the
        // recognition as over and the screen as ready again.
        await("recognition ended", 10000, () -> ASRManager.getInstance().getSpeechRecognizerType() == End && red.isEnabled()
                && activity.findViewById(R.id.blue_voice).isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        // Recognition that yields nothing adds no message, and the screen stays open.
        assertTrue(activity.getMicrosoftIMBeans().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPressUnderASecondIsTooShortAndEndsTheRecognitionWithNothingSent() {
        MicrosoftIMActivity activity = start();
        View blue = activity.findViewById(R.id.blue_voice);
        // Down, idle and up with no simulated time between them make the press shorter than the
        // one-second minimum.
        press(blue, MotionEvent.ACTION_DOWN);
        idle();
        press(blue, MotionEvent.ACTION_UP);
        // The too-short toast is expected right at release.
        assertEquals(app.getString(R.string.im_recording_time_short), Accounts.toast());
        await("recognition ended", 10000, () -> ASRManager.getInstance().getSpeechRecognizerType() == End && blue.isEnabled()
                && activity.findViewById(R.id.red_voice).isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getMicrosoftIMBeans().isEmpty());
    }
}
