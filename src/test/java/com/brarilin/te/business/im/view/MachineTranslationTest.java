/*
 * Robolectric tests that drive the conversation screen the main screen launches. Each test stores
 * a language pair, taps the main screen's machine button, follows the started intent into
 * IMActivity, then acts on its views and waits for its message list to grow. The first test types
 * and sends text, then taps the new row's target side to play a speech file registered with
 * ShadowMediaPlayer. The second holds the red voice view down for over a second and then releases
 * it. setUp grants the record permission and silences the test microphone before any screen opens,
 * and tearDown clears the audio source and finishes every activity so no screen carries into the
 * next test.
 */
package com.brarilin.te.business.im.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.TestMicrophone;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.newmain.view.NewMainActivity;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Machine translation in the conversation screen, opened by the main screen's machine button: typed
 * text translated, a result read aloud, speech sent to the speech translation socket, and a pair
 * the socket has no speech for.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineTranslationTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from a fresh device with clicks enabled and recording allowed, before
        // any activity is built.
        Accounts.newDevice(app);
        Accounts.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestMicrophone.silence();
    }

    @After
    public void tearDown() {
        // Clears the ShadowAudioRecord source and closes every activity, so neither audio input
        // nor screens leak into the next test.
        ShadowAudioRecord.clearSource();
        AppManager.getInstance().finishAllActivity();
    }

    private static void idle() {
        // Runs the tasks already queued on the paused main looper, so posted UI work has happened
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen with a language pair chosen before, and its machine button tapped. */
    private IMActivity openMachineConversation(String srcLanId, String tarLanId) {
        // These preferences are written before the main screen is built, so they are already
        // stored when it starts; the two ids given become src_lan and tar_lan.
        PreferenceHelper.write(app, "sp_app_config", "show_select_lan_guide", false);
        // the main screen's one-off offer was seen before, so it won't cover the call's dialogs
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        PreferenceHelper.write(app, "sp_app_config", "src_lan", srcLanId);
        PreferenceHelper.write(app, "sp_app_config", "tar_lan", tarLanId);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.new_main_ll_machine_call).performClick();
        // The tap only records the started intent, and the conversation screen is then built from
        // that same intent so it gets whatever extras the main screen put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), intent.getComponent().getClassName());
        IMActivity im = Robolectric.buildActivity(IMActivity.class, intent).setup().get();
        idle();
        return im;
    }

    private static IMMessage lastMessage(IMActivity im) {
        // Returns the last row of the message list and throws on an empty list, so call it only
        // after a wait has seen the list grow.
        return im.getIMMessages().get(im.getIMMessages().size() - 1);
    }

    @Test
    public void machineButtonOpensMachineTranslationWhereTypedTextIsTranslatedAndReadAloud() throws Exception {
        IMActivity im = openMachineConversation("1", "2");
        // Each tap is followed by idle so that its posted work runs before the next view is used.
        im.findViewById(R.id.choose_voice_or_text).performClick();
        idle();
        im.findViewById(R.id.red_voice_key).performClick();
        idle();
        ((EditText) im.findViewById(R.id.im_et_bottom_seng_text)).setText("你好");
        im.findViewById(R.id.im_bt_bottom_send).performClick();
        // Counted after the send tap, so the wait needs a row beyond any that the tap added
        // synchronously.
        int before = im.getIMMessages().size();
        await("translation", 10000, () -> im.getIMMessages().size() > before);
        IMMessage row = lastMessage(im);
        assertEquals(16, row.getMessageType());
        // The row joins source and translation with "--"; here the translation is the source text
        // prefixed with "[en] ".
        assertEquals("你好--[en] 你好", row.getTextContent());

        // the translation is read aloud in the target language
        String speech = AppConfig.VOICE_PATH + Utils.getMD5String("[en] 你好") + ".mp3";
        // The speech path is VOICE_PATH plus the MD5 of the translated text plus .mp3; registering
        // a 500 ms duration with no preparation delay lets ShadowMediaPlayer prepare and play that
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speech), new ShadowMediaPlayer.MediaInfo(500, 0));
        RecyclerView list = im.findViewById(R.id.im_crv_im_content);
        int position = im.getIMMessages().indexOf(row);
        // Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition returns
        // a holder rather than null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.im_item_ll_machine_tar).performClick();
        // Waits up to 30 seconds for play state 1; by then the speech file exists at the hashed
        // path, which the next line reads.
        await("speech", 30000, () -> row.getPlayVoiceState() == 1);
        byte[] wav = Files.readAllBytes(new File(speech).toPath());
        // 'R' at offset 0 and 'W' at offset 8 are the RIFF/WAVE header marks, and a length over 44
        // bytes means audio data follows the header.
        assertTrue(wav.length > 44 && wav[0] == 'R' && wav[8] == 'W');
        // Advancing the looper clock by one second outlasts the registered 500 ms, so playback has
        // completed and the state is back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, row.getPlayVoiceState());
    }

    /**
     * Builds one touch event at (10, 10) with both down time and event time set to now, dispatches
     * it straight to the view, and then recycles the obtained event.
     */
    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void speechIsSentToTheSpeechSocketWhichRecognisesNothingAndTheWaitEnds() throws Exception {
        IMActivity im = openMachineConversation("1", "2");
        View red = im.findViewById(R.id.red_voice);
        press(red, MotionEvent.ACTION_DOWN);
        idle();
        // listening: the wait shows until the answer comes
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // held over a second, the shortest recording
        Thread.sleep(1100);
        // The sleep moves real time for other threads, and idleFor moves the looper clock that
        // Robolectric's SystemClock follows, so both pass the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        int before = im.getIMMessages().size();
        press(red, MotionEvent.ACTION_UP);
        await("speech translation", 10000, () -> im.getIMMessages().size() > before);
        IMMessage row = lastMessage(im);
        assertEquals(16, row.getMessageType());
        // When nothing is recognised, both sides are empty and only the "--" joiner is left.
        assertEquals("--", row.getTextContent());
        assertFalse(wait.isShowing());
    }
}
