/*
 * Robolectric tests of the older voice call, from MainActivity's call button to DialogueActivity.
 * The translator, the admin and the account are played and read through control() calls under
 * old/. startAndRegister runs the splash, registers a phone user and returns the MainActivity the
 * registration started. callFromTheFirstTab and connected then bring a call to ringing or to the
 * call screen; an RtcEngine joined to the flowId's channel acts as the translator's device. The
 * tests check the conversation's status and finish reason, the account's minutes, calls and
 * orders, and the dialogs and screens the app shows.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.fragment.DialogueFragment;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.business.usercenter.view.activity.SettingsActivityTest.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older voice call with a translator: MainActivity's first tab (MainFragment's call button)
 * to DialogueActivity (SearchFragment, then DialogueFragment), the translator played through the
 * backend's control/old/ calls, the call billed by manageCall/callProcess.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVoiceCallTest {

    /**
     * Name of the system property that sets a billed minute's length in milliseconds; tearDown
     * clears it.
     */
    private static final String MINUTE_MS = "te.call.minuteMs";
    /** The one translator who speaks Thai. */
    private static final String THAI = "t1004";

    /**
     * Controllers of every activity started through start() or payPage; destroyed() takes one out
     * early.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Each translator engine a test created; tearDown makes each one leave its channel.
     */
    private final List<RtcEngine> translatorDevices = new ArrayList<>();
    /**
     * Set by startAndRegister; the account and admin control calls are addressed to it.
     */
    private String userId;

    @BeforeClass
    public static void startBackend() {
        // Starts the backend once for the class, before any test registers a user.
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // Audio recording is granted up front, so the call does not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The guide and the first-run overlay seen, the languages chosen on the first tab a moment ago.
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.HASGUIDE, true);
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.FRIST_ENTRE, true);
        // Language ids 1 and 2 reappear as the conversation's source and target language in the
        // first test.
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.SRCLANGUAGEID, "1");
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.TARLANGUAGEID, "2");
        // The time the languages were set is now, matching the setup comment that they were chosen
        // a moment ago.
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.SET_LAN_TIME, System.currentTimeMillis());
        // Any saved login is removed, so the splash has no user to log in and registration
        // supplies one.
        PreferenceHelper.remove(app, SPContant.FILENAME, SPContant.USERLOGIN);
    }

    @After
    public void tearDown() {
        // Translator channels are left first, then activities are finished and destroyed, then any
        // live call is ended on the backend.
        for (RtcEngine e : translatorDevices) {
            e.leaveChannel();
        }
        AppManager.getInstance().finishAllActivity();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // An empty flowId means no call was placed; otherwise the conversation is hung up only
        // while it is in one of the four live states.
        if (!IolManager.flowId.isEmpty() && conversation(IolManager.flowId).get("status").getAsString().matches("ringing|waiting|accepted|started")) {
            control("old/translator/hangup", "flowId", IolManager.flowId);
        }
        AppContext.getInstance().user = null;
        IolManager.getInstance().logout();
        System.clearProperty(MINUTE_MS);
        // Puts the Thai translator back online, because one test sets them offline and then busy.
        control("translator/status", "translatorId", THAI, "status", "online");
    }

    /**
     * The older app started from its splash; a new user registers by phone through the older API
     * as the register screen does, which logs in to the call service and opens MainActivity.
     */
    private MainActivity startAndRegister(int minutes) {
        SplashActivity splash = start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Each poll lets the main looper run for 500 ms until the splash has started its first
        // screen.
        await("the splash's first screen", 15000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // That first started screen is discarded, so next() below finds the MainActivity the
        // registration started.
        shadowOf(splash).getNextStartedActivity();
        userId = OldTestUser.registerAndAwaitCallService(splash, Accounts.newPhone(), "abc12345", "Xiao Ming");
        // Every test passes 0, so only the minutes the registration gives are available.
        if (minutes > 0) {
            control("old/app/minutes/add", "userId", userId, "minutes", String.valueOf(minutes));
        }
        return next(splash, MainActivity.class);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The activity the given one started last, started as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the next intent the activity started, asserts that it targets the expected class,
        // and starts that class from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The system destroys a finished activity. */
    private void destroyed(Activity activity) {
        // Returns right after remove, so the list is not iterated again after the change, which
        // would otherwise throw ConcurrentModificationException.
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                controllers.remove(c);
                return;
            }
        }
    }

    private static JsonObject conversation(String flowId) {
        // The backend's record of one call, with fields such as status, translatorId and
        // finishReasonType.
        return control("old/conversation", "flowId", flowId).getAsJsonObject("conversation");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's first tab: the call button, once the translator count and the minutes are shown. */
    private DialogueActivity callFromTheFirstTab(MainActivity main) {
        TextView button = main.findViewById(R.id.main_call_bt);
        // The button is enabled only once the translator count and the minutes are shown.
        await("the call button", 10000, button::isEnabled);
        // Resets the SDK's lookup count, so a later OldTestUser.accept waits for this call's first
        // lookup rather than one left by an earlier call.
        OldTestUser.forgetLookups();
        button.performClick();
        // DialogueActivity starts only after the check for unpaid calls has answered, so the test
        // waits for a started intent before taking it.
        await("the unpaid-call check", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, DialogueActivity.class);
    }

    /** The translator's device joins the call's channel (the voice connects). */
    private void translatorJoins(String flowId) {
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-agora", new IRtcEngineEventHandler() {
        });
        translatorDevices.add(engine);
        // Joins with a null token, the flowId as the channel name and uid 0.
        engine.joinChannel(null, flowId, "", 0);
    }

    private static DialogueFragment dialogueFragment(DialogueActivity dialogue) {
        // Null until the call screen's fragment is placed in dialogue_fl; the awaits rely on that.
        return (DialogueFragment) dialogue.getSupportFragmentManager().findFragmentById(R.id.dialogue_fl);
    }

    /** Taps a button of the dialog showing last (DialogUtils' dialogs). */
    private static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        dialog.findViewById(id).performClick();
        // The looper is idled so the effects of the button's click have run before the test goes
        // on.
        idle();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing or it lacks the view, so awaits can compare it
        // while waiting.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                ? ((TextView) dialog.findViewById(id)).getText().toString() : "";
    }

    private static void click(View view) {
        // Clicks are enabled again before every tap, then the main looper is idled.
        Accounts.enableClicks();
        view.performClick();
        idle();
    }

    /** The call rings, the translator accepts and their device joins: the call screen shows. */
    private DialogueActivity connected(MainActivity main) {
        DialogueActivity dialogue = callFromTheFirstTab(main);
        // flowId is empty until the call is placed and ringing.
        await("the call is ringing", 10000, () -> !dialogue.flowId.isEmpty());
        // The translator accepts; the app then needs the translator's info before the voice
        // connects.
        OldTestUser.accept(dialogue.flowId);
        await("the translator's info", 10000, () -> dialogue.mTranslatorInfo != null);
        translatorJoins(dialogue.flowId);
        await("the call screen", 15000, () -> dialogue.isCalling && dialogueFragment(dialogue) != null);
        return dialogue;
    }

    private JsonObject account() {
        return control("old/app/account", "userId", userId).getAsJsonObject("account");
    }

    @Test
    public void callsATranslatorTalksAndHangsUp() {
        MainActivity main = startAndRegister(0);
        DialogueActivity dialogue = callFromTheFirstTab(main);
        await("the call is ringing", 10000, () -> !dialogue.flowId.isEmpty());
        String flowId = dialogue.flowId;
        // Read while ringing: status, then the source and target languages setUp chose (1 and 2).
        JsonObject ringing = conversation(flowId);
        assertEquals("ringing", ringing.get("status").getAsString());
        assertEquals("1", ringing.get("sourceLanguageId").getAsString());
        assertEquals("2", ringing.get("targetLanguageId").getAsString());

        OldTestUser.accept(flowId);
        await("the translator's info", 10000, () -> dialogue.mTranslatorInfo != null);
        List<String> translatorSide = new ArrayList<>();
        // Records each mute change the translator's side hears, for example "muted true".
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-agora", new IRtcEngineEventHandler() {
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                translatorSide.add("muted " + muted);
            }
        });
        translatorDevices.add(engine);
        engine.joinChannel(null, flowId, "", 0);
        await("the call screen", 15000, () -> dialogue.isCalling && dialogueFragment(dialogue) != null);
        DialogueFragment call = dialogueFragment(dialogue);
        // The call SDK must be talking to the translator the backend assigned to this call.
        assertEquals(conversation(flowId).get("translatorId").getAsString(), com.te.iol8.telibrary.telibrary.AgoraVoiceManage.translatorId);

        // Text during the call, both ways.
        EditText text = dialogue.findViewById(R.id.dialogue_et_edittext);
        text.setText("where is the station");
        click(dialogue.findViewById(R.id.dialogue_bt_send));
        await("the translator reads it", 10000, () -> control("old/translator/received", "flowId", flowId).toString()
                .contains("where is the station"));
        control("old/translator/text", "flowId", flowId, "text", "follow me");
        // Two items: the text the user sent and the translator's reply.
        await("the user reads it", 10000, () -> call.mAdapter.getItemCount() == 2);

        // Mute after confirming, and the speaker.
        click(dialogue.findViewById(R.id.dialogue_iv_silence));
        // Tapping mute first shows a confirmation dialog with the enter_hr_mode text.
        assertEquals(dialogue.getString(R.string.enter_hr_mode), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_context)).getText().toString());
        // The Chinese resource text is checked as well; `in` resolves the string in that locale.
        assertEquals("确定静音吗？", in(Locale.CHINESE, R.string.enter_hr_mode));
        tapInDialog(R.id.tv_dialog_right);
        // The mute reaches the translator's engine as onUserMuteAudio(true).
        await("the translator hears the mute", 5000, () -> translatorSide.contains("muted true"));
        click(dialogue.findViewById(R.id.dialogue_iv_hr));
        assertTrue(((AudioManager) dialogue.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // Hang up: the call is billed from the minutes; nothing is owed, so the screen closes.
        click(dialogue.findViewById(R.id.dialogue_iv_stop_call));
        tapInDialog(R.id.tv_dialog_right);
        await("hung up and billed", 10000, dialogue::isFinishing);
        assertEquals("UserHangUp", conversation(flowId).get("finishReasonType").getAsString());
        assertEquals(1, account().get("usedMinutes").getAsInt());
        assertEquals(0, account().getAsJsonArray("orders").size());
        assertNull(shadowOf(dialogue).getNextStartedActivity());
    }

    /** The pay page the given activity opened, with the URL it loads. */
    private String payPage(Activity from, String orderId, String haveDebt) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(EndServiceWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EndServiceWebActivity> c = Robolectric.buildActivity(EndServiceWebActivity.class, intent).create();
        controllers.add(c);
        String url = shadowOf(c.get().mWebView).getLastLoadedUrl();
        c.start().resume();
        assertTrue(url, url.contains("serviceOrderId=" + orderId + "&"));
        assertEquals(haveDebt, c.get().getIntent().getBundleExtra("bundle").getString(ActToActExtra.HAVE_DEBT));
        return url;
    }

    @Test
    public void whenThePackageTimeRunsOutTheCallEndsAndTheOverrunIsPaidBeforeTheNextCall() throws Exception {
        // A billed minute lasts 50 ms, so this call outlasts the 30 minutes the registration gave.
        System.setProperty(MINUTE_MS, "50");
        MainActivity main = startAndRegister(0);
        DialogueActivity dialogue = connected(main);
        String flowId = dialogue.flowId;
        Thread.sleep(2000);

        // One minute before the 30 minutes end the user is warned; at the end the call is hung up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(dialogue.getString(R.string.time_over), dialogText(R.id.tv_dialog_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await("hung up and billed", 10000, dialogue::isFinishing);
        assertEquals("UserHangUp", conversation(flowId).get("finishReasonType").getAsString());
        // The overrun becomes the account's first order, and it is still unpaid.
        JsonObject order = account().getAsJsonArray("orders").get(0).getAsJsonObject();
        String orderId = order.get("orderId").getAsString();
        assertFalse(order.get("paid").getAsBoolean());
        // An empty HAVE_DEBT value marks the pay page opened right after the hang-up; it loads
        // pay_V06B05.html.
        String url = payPage(dialogue, orderId, "");
        assertTrue(url, url.contains("static/model/package/pay_V06B05.html?"));

        // The order left unpaid: the next call asks to pay it first.
        TextView button = main.findViewById(R.id.main_call_bt);
        // The next call is stopped by the arrearage_tips dialog, whose right button opens pay.html
        // with HAVE_DEBT set to have_debt.
        button.performClick();
        await("the unpaid order", 10000, () -> dialogText(R.id.tv_dialog_context).equals(main.getString(R.string.arrearage_tips)));
        tapInDialog(R.id.tv_dialog_right);
        assertTrue(payPage(main, orderId, "have_debt").contains("static/model/package/pay.html?"));

        // Paid, the next call goes out.
        control("old/app/order/pay", "orderId", orderId);
        button.performClick();
        await("the next call", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, DialogueActivity.class);
    }

    @Test
    public void noTranslatorOnlineThenAllBusyTheUserWaitsUntilTheCountdownRunsOut() {
        // Thai: only one translator speaks it.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPContant.FILENAME, SPContant.TARLANGUAGEID, "20");
        control("translator/status", "translatorId", THAI, "status", "offline");
        MainActivity main = startAndRegister(0);
        DialogueActivity dialogue = callFromTheFirstTab(main);
        // With the only translator offline, the call ends in the no_online_translator tip.
        await("no one online", 10000, () -> dialogText(R.id.dialogtip_text_tips).equals(dialogue.getString(R.string.no_online_translator)));

        // Called again while the translator is busy: the user waits for them.
        control("translator/status", "translatorId", THAI, "status", "busy");
        // Confirming retries the call; with the translator busy the tip is translator_busy, and
        // confirming again puts the call into the waiting state.
        tapInDialog(R.id.dialogtip_button_sure);
        await("all busy", 10000, () -> dialogText(R.id.dialogtip_text_tips).equals(dialogue.getString(R.string.translator_busy)));
        tapInDialog(R.id.dialogtip_button_sure);
        await("waiting", 10000, () -> "waiting".equals(conversation(dialogue.flowId).get("status").getAsString()));
        String flowId = dialogue.flowId;
        TextView state = dialogue.findViewById(R.id.tv_inform_translator);
        await("the countdown", 10000, () -> dialogue.getString(R.string.calling).equals(state.getText().toString()));

        // A queued call counts down 90 s (not 60), then it is given up and the user may call again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(85));
        assertFalse(dialogText(R.id.dialogtip_text_tips).equals(dialogue.getString(R.string.replaying)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(dialogue.getString(R.string.replaying), dialogText(R.id.dialogtip_text_tips));
        await("given up", 10000, () -> "ended".equals(conversation(flowId).get("status").getAsString()));
        // The backend records the given-up call with a finish reason starting with UserCancle.
        assertTrue(conversation(flowId).get("finishReasonType").getAsString().startsWith("UserCancle"));
        // The cancel button of the replaying tip leads back to MainActivity.
        tapInDialog(R.id.dialogtip_button_cancel);
        assertEquals(MainActivity.class.getName(), shadowOf(dialogue).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTranslatorHangsUpOrAPhoneCallEndsTheCall() {
        MainActivity main = startAndRegister(0);
        DialogueActivity first = connected(main);
        // The translator hangs up from the backend; the app must show end_dialogue, and the
        // account then counts one call.
        control("old/translator/hangup", "flowId", first.flowId);
        await("the end is told", 10000, () -> dialogText(R.id.tv_dialog_context).equals(first.getString(R.string.end_dialogue)));
        tapInDialog(R.id.tv_dialog_right);
        await("closed", 10000, first::isFinishing);
        assertEquals(1, account().get("calls").getAsInt());

        DialogueActivity second = connected(main);
        String flowId = second.flowId;
        // An off-hook phone state during the second call must hang it up as UserHangUp, bringing
        // the count to two calls.
        shadowOf((TelephonyManager) second.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        await("hung up for the phone call", 10000, () -> second.isFinishing() && conversation(flowId).has("finishReasonType"));
        assertEquals("UserHangUp", conversation(flowId).get("finishReasonType").getAsString());
        assertEquals(2, account().get("calls").getAsInt());
    }

    @Test
    public void aTipOfOnlineTranslatorsAfterTheCallScreenClosedDoesNotEndTheApp() {
        MainActivity main = startAndRegister(0);
        DialogueActivity dialogue = callFromTheFirstTab(main);
        await("the call is ringing", 10000, () -> !dialogue.flowId.isEmpty());
        // Backing out of a ringing call asks for confirmation; the right button cancels it, and
        // the activity is then destroyed as the system would.
        dialogue.onBackPressed();
        tapInDialog(R.id.tv_dialog_right);
        await("cancelled", 10000, dialogue::isFinishing);
        destroyed(dialogue);
        // On the phone an exception no thread catches ends the app.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception is collected instead of ending the process, so the list shows
        // whether the tip threw; the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // The admin asks for the online translators after the call screen has gone.
            control("old/admin/collectTransOnLine", "userId", userId);
            // The admin's next command is handled after the tip, on the same connection.
            control("old/admin/uploadLog", "userId", userId, "kind", "send");
            // The upload answer reaching the backend shows the connection still handled commands
            // after the tip.
            await("answered", 15000, () -> control("old/admin/received", "userId", userId).toString().contains("qiniu/files/"));
            assertEquals("[]", uncaught.toString());
            assertTrue(IolManager.getInstance().isConnected());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
