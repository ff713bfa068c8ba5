/*
 * Drives the conversation screen in Robolectric, with the translator's side played through the
 * backend's control calls. call() logs in a new user, taps a main-screen call button and builds
 * the IMActivity the main screen started, then waits for the call to be placed. accept() has a
 * translator take the call and waits until the text view shows and one call is billed. The fields
 * user, screen, im and flowId are filled by call(), so each test calls it before any other helper.
 * setUp and tearDown reset state shared across tests: the FileProvider root cache, the call SDK's
 * message sender and any call still open.
 */
package com.brarilin.te.business.im.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.TestMicrophone;
import com.brarilin.framework.utlis.MediaUtils;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.MsgEmitter;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.config.AppConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages of a conversation with a human translator, on the conversation screen the main
 * screen's call buttons open: text, voice, pictures, the first content, collecting and sharing a
 * message and reading a long text. A person plays the translator through the stand-in backend's
 * control calls.
 */
@RunWith(RobolectricTestRunner.class)
public class IMActivityMessagesTest {

    /**
     * The cast needs the manifest to declare TeApplication; otherwise building the test instance
     * throws ClassCastException.
     */
    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
    private UserBean user;
    /**
     * Kept so tearDown can drive the screen to destroy; it stays null when a test fails before
     * call(), which tearDown checks.
     */
    private ActivityController<IMActivity> screen;
    private IMActivity im;
    /**
     * The call's id as the backend reports it, passed to every translator-side control call.
     */
    private String flowId;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // each test has its own folders, while FileProvider keeps the roots it read first
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be made accessible, and get(null) reads
        // the static value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // a conversation screen another test left open may still hold the call SDK's shared
        // message sender: it is let go, as leaving that screen would
        MsgEmitter.unregisterMsgEmitterCallback(null);
        // Granted up front so the screen's permission checks pass; the voice test denies
        // RECORD_AUDIO for one recording and then grants it again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Audio is stopped before the screen is destroyed, so no recording source or player
        // outlives the test.
        ShadowAudioRecord.clearSource();
        MediaUtils.getInstance().stopPalyer();
        // leaving the screen lets go of the call SDK's shared message sender, which the next
        // test's screen takes up again
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Finishes the main screen and any other activity the test built, not just the
        // conversation screen.
        AppManager.getInstance().finishAllActivity();
        // Covers both a call still waiting and an accepted one; the await polls up to 10 s until
        // both flags are false, so the next test starts with no call.
        if (IolHt.getInstance().isConversation() || IolHt.getInstance().isStartCallAndWait()) {
            IolHt.getInstance().hangUpCall();
            await("hang-up", 10000, () -> !IolHt.getInstance().isConversation()
                    && !IolHt.getInstance().isStartCallAndWait());
        }
        // Logged out last, after the hang-up is confirmed.
        IolHt.getInstance().iolLogout();
    }

    // ---------------------------------------------------------------------------------------
    // Reaching a conversation

    /**
     * A new user with coins, the language pair Chinese to English chosen, taps a call button of
     * the main screen; the conversation screen the call hub opens, once the call is waiting.
     */
    private void call(int callButton) {
        // A fresh phone number per test gives a new user, so the single billed call that accept()
        // counts belongs to this test alone.
        user = Accounts.logIn(app, Accounts.newPhone(), "");
        // Coins are added through the backend's control call before the call button is tapped.
        control("app/coins/add", "userId", user.getUserId(), "coin", "100");
        // Turns off the language-selection guide so it does not cover the main screen's buttons.
        PreferenceHelper.write(app, "sp_app_config", "show_select_lan_guide", false);
        // the main screen's one-off offer was seen before, so it won't cover the call's dialogs
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        PreferenceHelper.write(app, "sp_app_config", "src_lan", "1");
        PreferenceHelper.write(app, "sp_app_config", "tar_lan", "2");
        // setup() runs create, start and resume, so the call buttons exist and can take a click.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(callButton).performClick();
        // started(IMActivity.class) gives the intent the main screen started, so the screen is
        // built with the same extras the click supplied.
        screen = Robolectric.buildActivity(IMActivity.class, started(IMActivity.class)).setup();
        im = screen.get();
        await("the call placed", 10000, () -> IolHt.getInstance().isStartCallAndWait());
        // The flow id is read from the "conversation" object of the backend's answer.
        flowId = control("conversation").getAsJsonObject("conversation").get("flowId").getAsString();
    }

    /** A translator accepts; the conversation is shown and billed. */
    private void accept() {
        control("translator/accept", "flowId", flowId);
        // Both conditions must hold; the count is exactly 1 because call() made a new user whose
        // only call is this one.
        await("the conversation billed", 10000, () -> im.getCurrentShowType() == OrderType.Text
                && control("app/call/calls", "userId", user.getUserId()).getAsJsonArray("calls").size() == 1);
    }

    /** The picker the conversation screen asked for (an action), skipping other screens started. */
    private Intent forResult(String action) {
        // Each getNextStartedActivityForResult removes the intent from the queue, so skipped
        // intents are consumed. For example, with a share intent queued before the camera,
        // forResult(ACTION_IMAGE_CAPTURE) drops the first and returns the second.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(im).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        // Reached when the queue empties without the action.
        throw new AssertionError("no " + action);
    }

    // ---------------------------------------------------------------------------------------
    // The message list and touches

    /** The newest message of a type, -1 when none. */
    private int last(int messageType) {
        // Scans from the end to return the newest index. For types [10, 1, 10], last(10) is 2 and
        // last(3) is -1.
        for (int i = im.getIMMessages().size() - 1; i >= 0; i--) {
            if (im.getIMMessages().get(i).getMessageType() == messageType) {
                return i;
            }
        }
        return -1;
    }

    private IMMessage message(int position) {
        return im.getIMMessages().get(position);
    }

    /** A view of the row at a position of the list, laid out. */
    private View row(int position, int id) {
        RecyclerView list = im.findViewById(R.id.im_crv_im_content);
        // Scrolling and then idling runs the layout pass that binds the row; without it,
        // findViewHolderForAdapterPosition returns null for an unbound position and the next line
        // throws.
        list.scrollToPosition(position);
        // Duration.ZERO runs the tasks already due without moving the looper clock.
        idle(Duration.ZERO);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A tap on a view of the screen; the click's re-enabling runs before the next one. */
    private void click(int id) {
        im.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    private static void idle(Duration duration) {
        // With Robolectric's paused main looper, this advances the clock by the duration and runs
        // every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x = 10; y matters to the record button, where a move above the
        // view (negative y) switches to the cancel state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched.
        event.recycle();
    }

    /** One tap, told once no second tap can follow. */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        // Waiting the double-tap timeout plus 100 ms lets a gesture detector confirm the single
        // tap.
        idle(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static void doubleTap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        // The 100 ms gap is kept shorter than the double-tap timeout, so the second down counts as
        // a double tap.
        idle(Duration.ofMillis(100));
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        idle(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // Holding for the tap timeout, then the long-press timeout, plus 100 ms lets the
        // long-press callback fire while the finger is still down.
        idle(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(view, MotionEvent.ACTION_UP, 10);
    }

    private void clickMenu(int id) {
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // Fails early if the long press opened no menu, rather than clicking a hidden view.
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private String received() {
        // The messages array is turned into JSON text, so tests check it with contains and split.
        return control("translator/received", "flowId", flowId).getAsJsonArray("messages").toString();
    }

    /** A JPEG photo in the given file. */
    private static void photo(OutputStream out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A single-colour 64×48 bitmap is compressed as JPEG at quality 90.
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closing the stream flushes the file before the screen reads it; callers pass a fresh
        // FileOutputStream.
        out.close();
    }

    // ---------------------------------------------------------------------------------------
    // The jobs

    @Test
    public void sendsAndReceivesText() {
        call(R.id.new_main_ll_text_call);
        accept();
        int messages = im.getIMMessages().size();
        ((EditText) im.findViewById(R.id.im_et_bottom_seng_text)).setText("   ");
        click(R.id.im_bt_bottom_send);
        assertEquals(app.getString(R.string.im_send_message_unable_empty), Accounts.toast());
        assertEquals(messages, im.getIMMessages().size());

        ((EditText) im.findViewById(R.id.im_et_bottom_seng_text)).setText("请问洗手间在哪里");
        click(R.id.im_bt_bottom_send);
        // The index is taken right after the send, so later awaits watch this message even if
        // others arrive.
        int sent = last(10);
        await("sent", 10000, () -> message(sent).getSendState() == 1);
        assertEquals("请问洗手间在哪里", text(row(sent, R.id.im_item_tv_content)));
        // Polls the translator's side until the text arrives there as well.
        await("the translator's copy", 10000, () -> received().contains("请问洗手间在哪里"));

        control("translator/text", "flowId", flowId, "text", "Where is the toilet?");
        await("received", 10000, () -> last(1) >= 0);
        assertEquals("Where is the toilet?", text(row(last(1), R.id.im_item_tv_content)));

        // left with the home key, the next message is a notification that stays until it is tapped
        screen.userLeaving().pause().stop();
        control("translator/text", "flowId", flowId, "text", "Turn left.");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by ImNotification.NOTIFICATION_FLAG as its id.
        await("notified", 10000, () -> shadowOf(notifications).getNotification(ImNotification.NOTIFICATION_FLAG) != null);
        // Brought back to resumed, so tearDown's pause, stop and destroy run in a valid order.
        screen.restart().resume();
    }

    @Test
    public void holdToRecordSendsVoiceSlidingUpCancelsAndTheTranslatorsVoicePlays() throws InterruptedException {
        TestMicrophone.tone();
        call(R.id.new_main_ll_text_call);
        accept();
        // Switches the bottom bar from the text field to the hold-to-record button.
        click(R.id.im_iv_bottom_voice_or_text_change);
        View record = im.findViewById(R.id.im_recordv_bottom_send_voice);
        assertEquals(View.VISIBLE, record.getVisibility());
        int messages = im.getIMMessages().size();

        // An immediate down and up gives a recording too short to send.
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals(app.getString(R.string.im_recording_time_short), Accounts.toast());
        // the recorder hands back the short recording, which is not sent
        Thread.sleep(1000);
        idle(Duration.ZERO);
        assertEquals(messages, im.getIMMessages().size());

        // a recording whose microphone fails to start is not sent, and the next one is
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        idle(Duration.ZERO);
        // Granted again so the next recording starts normally.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        touch(record, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, im.findViewById(R.id.im_rl_recording_tips).getVisibility());
        // 1.5 s of real time is held, long enough not to be refused as short.
        Thread.sleep(1500);
        // y = 12 stays inside the view, so releasing there sends instead of cancelling.
        touch(record, MotionEvent.ACTION_MOVE, 12);
        touch(record, MotionEvent.ACTION_UP, 12);
        // Up to 15 s, since the recording is encoded and uploaded before the send state changes.
        await("voice sent", 15000, () -> last(12) >= 0 && message(last(12)).getSendState() == 1);
        assertEquals(messages + 1, im.getIMMessages().size());
        assertEquals(View.GONE, im.findViewById(R.id.im_rl_recording_tips).getVisibility());
        assertTrue(message(last(12)).getVoiceLocalUrl().endsWith(".mp3"));
        await("the translator's copy", 10000, () -> received().contains("voiceSize"));

        messages = im.getIMMessages().size();
        touch(record, MotionEvent.ACTION_DOWN, 10);
        Thread.sleep(1500);
        // y = -80 is above the button, which shows the cancel text; releasing there drops the
        // recording, and the list size stays unchanged.
        touch(record, MotionEvent.ACTION_MOVE, -80);
        assertEquals(app.getString(R.string.im_recording_cancel_send), text(im.findViewById(R.id.im_tv_recording_cancle_tips)));
        touch(record, MotionEvent.ACTION_UP, -80);
        await("recording ended", 10000, () -> im.findViewById(R.id.im_rl_recording_tips).getVisibility() == View.GONE);
        assertEquals(messages, im.getIMMessages().size());

        control("translator/voice", "flowId", flowId, "text", "Turn left", "lang", "en");
        await("voice received", 10000, () -> last(3) >= 0);
        IMMessage voice = message(last(3));
        File local = new File(voice.getVoiceLocalUrl());
        // The message is listed before its audio file is downloaded, so the test waits for a
        // non-empty file.
        await("voice downloaded", 10000, () -> local.length() > 0);
        // MediaInfo(1000, 0) gives the file a 1000 ms duration with no preparation delay, so
        // playback completes after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(row(last(3), R.id.im_item_ll_voice));
        assertEquals(1, voice.getPlayVoiceState());
        assertTrue(MediaUtils.getInstance().isPlaying());
        // Two seconds of looper time pass the 1000 ms duration, so completion sets the play state
        // back.
        idle(Duration.ofSeconds(2));
        assertEquals(0, voice.getPlayVoiceState());
    }

    @Test
    public void picturesFromAlbumAndCameraAreUploadedAndReceivedOnesOpenFullScreen() throws IOException {
        call(R.id.new_main_ll_text_call);
        accept();
        // The same shadow delivers both the album and the camera results.
        ShadowActivity picker = shadowOf(im);

        click(R.id.im_iv_bottom_select_mul);
        click(R.id.im_tv_bottom_photo_album);
        Intent album = forResult(Intent.ACTION_GET_CONTENT);
        File chosen = new File(AppConfig.PHOTO_PATH, "album.jpg");
        photo(new FileOutputStream(chosen));
        Intent picked = new Intent();
        // The album answer carries the file as a raw file Uri in ClipData, the form a
        // multiple-choice picker returns.
        picked.setClipData(ClipData.newRawUri("picture", Uri.fromFile(chosen)));
        picker.receiveResult(album, Activity.RESULT_OK, picked);
        // Taken after the result is delivered, so this is the album picture's message.
        int fromAlbum = last(11);
        await("album picture sent", 15000, () -> message(fromAlbum).getSendState() == 1);

        click(R.id.im_iv_bottom_select_mul);
        click(R.id.im_tv_bottom_camare);
        Intent camera = forResult(MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes the photo to the file the screen shares with it
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written in PHOTO_PATH under the last segment of the shared Uri; the screen
        // reads it there once the result arrives.
        photo(new FileOutputStream(new File(AppConfig.PHOTO_PATH, output.getLastPathSegment())));
        // The camera's answer has no data; the photo is only the file.
        picker.receiveResult(camera, Activity.RESULT_OK, null);
        // The index must differ from the album one, so a new picture message is the one awaited.
        await("camera picture sent", 15000, () -> last(11) != fromAlbum && message(last(11)).getSendState() == 1);
        assertTrue(message(last(11)).getImageLocalUrl().startsWith(AppConfig.COMPRESS_PHOTO_PATH));
        String files = System.getProperty("te.backend") + "qiniu/files/";
        // Split with limit -1 keeps trailing pieces, so two occurrences of the files prefix give 3
        // pieces. For "a F x F y", that is ["a ", "x ", "y"]: both pictures reached the
        // translator.
        await("the translator's copies", 10000, () -> received().split(files, -1).length == 3);

        // Takes the text after the first files prefix; up to the next quote, that is the key of
        // the first upload.
        String upload = received().substring(received().indexOf(files) + files.length());
        // The translator sends that uploaded picture back as a received one.
        control("translator/picture", "flowId", flowId, "key", upload.substring(0, upload.indexOf('"')));
        await("picture received", 10000, () -> last(2) >= 0);
        View picture = row(last(2), R.id.im_item_iv_picture);
        // The row is clicked only once the download reports 100 percent.
        await("picture downloaded", 10000, () -> message(last(2)).getImageSendPercent() == 100);
        picture.performClick();
        Intent watch = started(PictureWatchActivity.class);
        // Two sent pictures and one received give 3, and the received one is last, at index 2.
        assertEquals(3, watch.getBundleExtra("bundle").getParcelableArrayList("im_picture_data").size());
        assertEquals(2, watch.getBundleExtra("bundle").getInt("current_picture_index"));
        PictureWatchActivity full = Robolectric.buildActivity(PictureWatchActivity.class, watch).setup().get();
        // Index 2 is shown 1-based, as the 3rd of 3.
        assertEquals("3/3", text(full.findViewById(R.id.picture_watch_tv_index)));
    }

    @Test
    public void firstContentLeftWhileWaitingReachesTheTranslatorWhoAccepts() throws IOException {
        call(R.id.new_main_ll_picture_call);
        // Before any translator accepts, the screen shows the first-content view.
        assertEquals(OrderType.FirstContent, im.getCurrentShowType());
        // a call by picture opens the camera at once
        Intent camera = forResult(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new FileOutputStream(new File(AppConfig.PHOTO_PATH, output.getLastPathSegment())));
        shadowOf(im).receiveResult(camera, Activity.RESULT_OK, null);
        await("the photo listed", 10000, () -> last(11) >= 0);
        ((EditText) im.findViewById(R.id.im_et_bottom_seng_text)).setText("这张票在哪个登机口");
        click(R.id.im_bt_bottom_send);
        assertEquals("这张票在哪个登机口", text(row(last(10), R.id.im_item_tv_content)));
        // After a second of looper time, the translator still has nothing: what is left while
        // waiting is held back.
        idle(Duration.ofSeconds(1));
        assertEquals("[]", received());

        accept();
        // the screen sends what was left a second after the translator's answer
        idle(Duration.ofSeconds(1));
        // Needs both the text and an uploaded file key, so neither item is lost.
        await("the content delivered", 15000, () -> received().contains("这张票在哪个登机口")
                && received().contains("qiniu/files/"));
        // Both local rows end in send state 1 once delivered.
        await("both sent", 10000, () -> message(last(10)).getSendState() == 1 && message(last(11)).getSendState() == 1);
    }

    @Test
    public void aTranslationIsCollectedSharedAndReadInFull() {
        call(R.id.new_main_ll_text_call);
        accept();
        String longText = "Please take the airport express to the central station, change to line two towards "
                + "the harbour and get off at the fourth stop; the hotel is two minutes from exit B.";
        control("translator/translation", "flowId", flowId, "kind", "text2text", "src", "怎么去酒店", "tar", longText);
        // once billed the translation shows, followed by the offer to collect the translator
        await("translation shown", 15000, () -> last(4) >= 0 && last(13) > last(4));
        int translation = last(4);
        assertEquals(longText, text(row(translation, R.id.im_item_tv_content)));

        // The long press opens the menu that clickMenu then reads.
        longPress(row(translation, R.id.im_item_tv_content));
        clickMenu(R.id.im_pop_tv_collect);
        await("collected", 10000, () -> app.getString(R.string.im_collect_success).equals(Accounts.toast()));
        JsonObject account = control("app/account", "userId", user.getUserId());
        // The account JSON is the assertion's message, so a failure shows what was collected.
        assertTrue(account.toString(), account.toString().contains(longText));

        row(translation, R.id.im_item_iv_share).performClick();
        // The test expects the toast the screen shows when no app takes the share.
        await("shared", 10000, () -> app.getString(R.string.please_install_app).equals(Accounts.toast()));

        doubleTap(row(translation, R.id.im_item_tv_content));
        Dialog full = null;
        // Keeps the last showing WatchTextContentDialog among the dialogs shown so far, ignoring
        // earlier ones already closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof WatchTextContentDialog && shown.isShowing()) {
                full = shown;
            }
        }
        assertNotNull(full);
        assertEquals(longText, text(full.findViewById(R.id.watch_text_tv_content)));
        // Tapping the full text closes the dialog.
        full.findViewById(R.id.watch_text_tv_content).performClick();
        assertFalse(full.isShowing());
    }
}
