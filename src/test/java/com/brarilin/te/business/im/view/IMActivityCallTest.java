/*
 * Drives the user's side of a translator call under Robolectric, against a backend whose control
 * calls play the translator and expose the conversation, the billed call and the account. logIn
 * prepares the device, grants audio, camera and storage permissions and logs a new user in.
 * closeAll undoes the minute-length property and any Rx scheduler override, finishes every
 * activity, hangs up a live call and logs out. call opens the main screen and builds the
 * IMActivity it starts, and placed records the flowId of the new conversation. conversation,
 * billed and receivedByTranslator read the backend by that flowId, so placed or answeredCall must
 * run before them.
 */
package com.brarilin.te.business.im.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.business.im.presenter.ImPresenter;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call side of a conversation with a translator, reached from the main screen's call buttons:
 * the waiting screen, the answer, the switch to a voice call with mute and speaker, the balance
 * poll, the hang-up from either side and what follows it (the evaluation page, the favourite
 * translator). The translator is played through the stand-in backend's control calls.
 */
@RunWith(RobolectricTestRunner.class)
public class IMActivityCallTest {

    /**
     * System property for the length of a billing minute in milliseconds; the balance test sets it
     * to 12000 and closeAll clears it.
     */
    private static final String MINUTE_MS = "te.call.minuteMs";

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
    private UserBean user;
    /**
     * Set by placed and read by every backend lookup; it keeps the previous call's flowId until a
     * newer one is seen.
     */
    private String flowId;
    /**
     * Kept so a test can drive the call screen's lifecycle through to destroy after the call ends.
     */
    private ActivityController<IMActivity> imScreen;

    @Before
    public void logIn() {
        Accounts.newDevice(app);
        Accounts.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        user = Accounts.logIn(app, Accounts.newPhone(), "");
    }

    @After
    public void closeAll() {
        // The property and RxJavaPlugins are reset first, so the hang-up below runs on the real
        // computation timers and not on a TestScheduler that a test installed.
        System.clearProperty(MINUTE_MS);
        RxJavaPlugins.reset();
        AppManager.getInstance().finishAllActivity();
        if (IolHt.getInstance().isConversation() || IolHt.getInstance().isStartCallAndWait()) {
            IolHt.getInstance().hangUpCall();
            // Both states must clear, because a call can be either still placed or already
            // answered.
            await("hang-up", 10000, () -> !IolHt.getInstance().isConversation()
                    && !IolHt.getInstance().isStartCallAndWait());
        }
        IolHt.getInstance().iolLogout();
    }

    /**
     * Advances the main looper by simulated seconds; idle(0) runs only what is already due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The user, with the coins given, taps a call button of the main screen (the language pair
     * Chinese to English chosen before); answers the call screen the hub opens.
     */
    private IMActivity call(int callButton, int coins) {
        // Coins are added before the main screen opens, so it starts with the balance the test
        // wants.
        control("app/coins/add", "userId", user.getUserId(), "coin", String.valueOf(coins));
        PreferenceHelper.write(app, "sp_app_config", "show_select_lan_guide", false);
        // the main screen's one-off offer was seen before, so it won't cover the call's dialogs
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        // Ids 1 and 2 come back in the lost-translator test as the recall's language direction
        // "1-2".
        PreferenceHelper.write(app, "sp_app_config", "src_lan", "1");
        PreferenceHelper.write(app, "sp_app_config", "tar_lan", "2");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(callButton).performClick();
        // started yields the intent the click started, so the built IMActivity gets the same call
        // parameters.
        Intent im = started(IMActivity.class);
        imScreen = Robolectric.buildActivity(IMActivity.class, im).setup();
        return imScreen.get();
    }

    /** Waits for a new call of the user to be placed with the call service; answers its flowId. */
    private String placed() {
        // Remembering the previous flowId lets a call placed again count only once its flowId
        // differs; in the retry test, the second placed waits past the first call's id.
        final String before = flowId;
        await("the call placed", 10000, () -> {
            JsonObject newest = control("conversation").getAsJsonObject("conversation");
            // The newest conversation must belong to this user and carry a new flowId, while IolHt
            // is already waiting on the call.
            return IolHt.getInstance().isStartCallAndWait() && user.getUserId().equals(newest.get("userId").getAsString())
                    && !newest.get("flowId").getAsString().equals(before);
        });
        // Read once more after the wait, the newest conversation supplies the flowId kept for the
        // later lookups.
        flowId = control("conversation").getAsJsonObject("conversation").get("flowId").getAsString();
        return flowId;
    }

    /** A call as above that the translator has answered and whose billing has started. */
    private IMActivity answeredCall(int callButton, int coins) {
        IMActivity im = call(callButton, coins);
        // The translator accepts the flowId that placed has just recorded.
        control("translator/accept", "flowId", placed());
        // the app bills the call by the call id of the backend's answer, once that answer is in
        await("the answer and the start of billing", 10000, () -> IolHt.getInstance().isConversation()
                && billed() != null && billed().get("callId").getAsString().equals(presenterField(im, "mCallId")));
        return im;
    }

    /** A field of the conversation screen's presenter, e.g. the call id it bills by (mCallId). */
    private static Object presenterField(IMActivity im, String name) {
        try {
            // Two reflective steps: first the screen's private mImPresenter, then the named field
            // of that ImPresenter.
            Field presenter = IMActivity.class.getDeclaredField("mImPresenter");
            presenter.setAccessible(true);
            Field field = ImPresenter.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(presenter.get(im));
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes an AssertionError, so a renamed field fails the test
            // without a throws clause on every caller.
            throw new AssertionError(e);
        }
    }

    private JsonObject conversation() {
        // Looks the conversation up by this test's flowId, where placed reads only the newest one.
        return control("conversation", "flowId", flowId).getAsJsonObject("conversation");
    }

    /** The call the app API bills for this conversation, or null. */
    private JsonObject billed() {
        // Scans every call the app API lists for the user and returns the first with this flowId;
        // null means the call was never billed, which the cancel test expects.
        for (com.google.gson.JsonElement call : control("app/call/calls", "userId", user.getUserId())
                .getAsJsonArray("calls")) {
            if (flowId.equals(call.getAsJsonObject().get("flowId").getAsString())) {
                return call.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account() {
        return control("app/account", "userId", user.getUserId()).getAsJsonObject("account");
    }

    private int coins() {
        return account().get("coin").getAsInt();
    }

    /** What the translator got from the user: the bodies, in order. */
    private String receivedByTranslator() {
        // The messages array as JSON text, in which tests look for a substring such as
        // SystemMessage: followed by a string resource.
        return control("translator/received", "flowId", flowId).getAsJsonArray("messages").toString();
    }

    private static List<String> texts(IMActivity im) {
        List<String> texts = new ArrayList<>();
        // The text of every message on the screen, in the screen's order.
        for (IMMessage message : im.getIMMessages()) {
            texts.add(message.getTextContent());
        }
        return texts;
    }

    private static void click(View view) {
        // enableClicks runs before each click, as it does in logIn, and idle then runs what the
        // click posted.
        Accounts.enableClicks();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest dialog is a CommonDialog that says the text. */
    private static boolean shows(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content view is checked for before content() reads it, so a dialog of another kind
        // gives false instead of throwing.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.common_dialog_tv_content) != null
                && content.equals(latestDialog().content());
    }

    private static CommonDialogTexts latestDialog() {
        return new CommonDialogTexts(ShadowDialog.getLatestDialog());
    }

    /** The title and buttons of a CommonDialog. */
    private static final class CommonDialogTexts {
        final Dialog dialog;

        CommonDialogTexts(Dialog dialog) {
            this.dialog = dialog;
        }

        String title() {
            return ((TextView) dialog.findViewById(R.id.common_dialog_tv_title)).getText().toString();
        }

        String content() {
            return ((TextView) dialog.findViewById(R.id.common_dialog_tv_content)).getText().toString();
        }

        /**
         * Taps the right-hand button through click, so its posted work has run on return.
         */
        void right() {
            click(dialog.findViewById(R.id.common_dialog_tv_right));
        }
    }

    // ---------------------------------------------------------------------------------------
    // 1. Waiting and the answer

    @Test
    public void voiceCallWaitsCountingThenTheTranslatorAnswers() throws InterruptedException {
        IMActivity im = call(R.id.new_main_ll_voice_call, 10);
        placed();
        // im_fl is the waiting overlay: visible while the call is placed, gone once it is
        // answered.
        View waiting = im.findViewById(R.id.im_fl);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        TextView time = im.findViewById(R.id.call_wait_tv_time);
        await("the count", 10000, () -> "00:00".equals(time.getText().toString()));
        Thread.sleep(2000);
        idle(2);
        String shown = time.getText().toString();
        // Two real seconds plus two simulated ones, together with the count's own timing, leave
        // the count between 00:02 and 00:04.
        assertTrue(shown, shown.matches("00:0[234]"));

        control("translator/accept", "flowId", flowId);
        // The translator's accept hides the overlay, puts IolHt into conversation and shows the
        // call window dialog.
        await("the answer", 10000, () -> waiting.getVisibility() == View.GONE);
        assertTrue(IolHt.getInstance().isConversation());
        Dialog telephone = ShadowDialog.getLatestDialog();
        assertTrue(telephone instanceof TelephoneDialog);
        assertTrue(telephone.isShowing());
        assertEquals("Lin Wei", ((TextView) telephone.findViewById(R.id.telephone_tv_name)).getText().toString());
        // The chat gets a system line naming the translator who answered.
        assertTrue(texts(im).contains(app.getString(R.string.im_translator_for_service, "Lin Wei")));
        await("the start of billing", 10000, () -> billed() != null);
        // A call from the main screen's voice button is billed as VOICE, RANDOM and CALLING.
        assertEquals("VOICE", billed().get("orderType").getAsString());
        assertEquals("RANDOM", billed().get("callType").getAsString());
        assertEquals("CALLING", billed().get("source").getAsString());
    }

    @Test
    public void cancellingTheWaitAsksFirstWithinFiveSecondsLaterEndsTheCallAtOnce() throws InterruptedException {
        IMActivity im = call(R.id.new_main_ll_voice_call, 10);
        placed();
        // Clearing the started activities lets the end of the test show that the cancel started no
        // other screen, such as the evaluation.
        shadowOf(app).clearNextStartedActivities();
        View cancel = im.findViewById(R.id.call_wait_iv_cancle);
        click(cancel);
        // Within the first five seconds, cancel asks first, and the dialog's right button keeps
        // the call waiting.
        CommonDialogTexts ask = latestDialog();
        assertEquals(app.getString(R.string.im_call_wait_5s_bate_a_cancle), ask.title());
        ask.right();
        assertTrue(IolHt.getInstance().isStartCallAndWait());

        // After five real seconds, a second cancel shows no new dialog and ends the call directly.
        Thread.sleep(5000);
        idle(1);
        Dialog before = ShadowDialog.getLatestDialog();
        click(cancel);
        assertTrue(before == ShadowDialog.getLatestDialog());
        // Each round idles one simulated second until the screen finishes, within 15000.
        await("the call cancelled and the screen closed", 15000, () -> {
            idle(1);
            return im.isFinishing();
        });
        // The backend records the user's cancel, and no bill exists for the call.
        assertEquals("UserCancle", conversation().get("finishReasonType").getAsString());
        assertNull(billed());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void unansweredInTimeTheCallIsPlacedAgainAndTheScreenKeepsWaiting() {
        TestScheduler clock = new TestScheduler();
        // Rx computation timers now move only when clock is advanced, so the wait's timeout is
        // crossed at a known second.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        IMActivity im = call(R.id.new_main_ll_voice_call, 10);
        String first = placed();
        // At 84 s the first call is still waiting.
        clock.advanceTimeBy(84, TimeUnit.SECONDS);
        await("still the first call", 300, () -> true);
        assertEquals("waiting", conversation().get("status").getAsString());

        // One more second, 85 s in all, places the call again and closes the first conversation as
        // UserCancle, while the waiting overlay stays.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        placed();
        JsonObject firstConversation = control("conversation", "flowId", first).getAsJsonObject("conversation");
        assertEquals("UserCancle", firstConversation.get("finishReasonType").getAsString());
        assertEquals(View.VISIBLE, im.findViewById(R.id.im_fl).getVisibility());
        assertFalse(im.isFinishing());
    }

    @Test
    public void noTranslatorFreeTheCallIsTriedSixTimesMoreThenOfferedAgain() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        List<String> busy = new ArrayList<>();
        // Every online translator is set busy and remembered, so finally can restore them even
        // when an assertion fails.
        for (com.google.gson.JsonElement t : control("translators").getAsJsonArray("translators")) {
            String id = t.getAsJsonObject().get("translatorId").getAsString();
            if ("online".equals(t.getAsJsonObject().get("status").getAsString())) {
                control("translator/status", "translatorId", id, "status", "busy");
                busy.add(id);
            }
        }
        try {
            IMActivity im = call(R.id.new_main_ll_voice_call, 10);
            String noTranslator = app.getString(R.string.no_translator);
            int seconds = 0;
            // Each round sleeps 150 ms of real time, runs due work, moves clock one second and
            // runs due work again, until the no-translator dialog shows.
            while (!shows(noTranslator)) {
                // Sixty rounds, and so sixty clock seconds, bound the tries.
                assertTrue("no end to the tries", seconds < 60);
                Thread.sleep(150);
                idle(0);
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                seconds++;
                idle(0);
            }
            // The dialog must not show before 30 clock seconds, and once it shows, IolHt has
            // stopped waiting.
            assertTrue(String.valueOf(seconds), seconds >= 30);
            CommonDialogTexts again = latestDialog();
            assertFalse(IolHt.getInstance().isStartCallAndWait());

            // Translators are restored before the offer is accepted, and the list is cleared so
            // finally doesn't restore them twice.
            for (String id : busy) {
                control("translator/status", "translatorId", id, "status", "online");
            }
            busy.clear();
            // Accepting the offer places the call again from the same screen.
            again.right();
            placed();
            assertFalse(im.isFinishing());
        } finally {
            for (String id : busy) {
                control("translator/status", "translatorId", id, "status", "online");
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // 2. Switch to a voice call, mute and speaker

    @Test
    public void textCallSwitchesToVoiceAndTheCallWindowMutesAndTurnsOnTheSpeaker() throws Exception {
        // A text call is billed as TEXT, and its call window stays hidden until the switch.
        IMActivity im = answeredCall(R.id.new_main_ll_text_call, 10);
        assertEquals("TEXT", billed().get("orderType").getAsString());
        View callWindow = im.findViewById(R.id.im_rl_call_telephone);
        assertEquals(View.GONE, callWindow.getVisibility());

        // The top voice button switches the answered call to voice: the call window shows, a
        // success message appears, the conversation mode becomes 1 and the bill becomes VOICE.
        click(im.findViewById(R.id.im_iv_top_voice_call));
        await("the switch", 15000, () -> callWindow.getVisibility() == View.VISIBLE);
        assertTrue(texts(im).contains(app.getString(R.string.im_system_message_build_success)));
        assertEquals(1, conversation().get("conversationMode").getAsInt());
        assertEquals("VOICE", billed().get("orderType").getAsString());

        // the translator's side of the voice channel hears what the user's engine does
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // A second engine, acting as the translator, records each user who joins the channel and
        // each mute change it hears.
        RtcEngine translator = RtcEngine.create(app, "standin-agora", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                heard.add("joined " + uid);
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                heard.add("muted " + uid + " " + muted);
            }
        });
        try {
            // The channel name is the MD5 of the flowId, the channel the user's engine is expected
            // in, so the first event heard is the user's join.
            translator.joinChannel("", Utils.getMD5String(flowId), "", 0);
            await("the user in the channel", 5000, () -> heard.size() == 1);
            // The user's uid is the text after "joined " in that first event.
            String userUid = heard.get(0).substring("joined ".length());

            click(callWindow);
            Dialog telephone = ShadowDialog.getLatestDialog();
            assertTrue(telephone instanceof TelephoneDialog);
            // The first silence click mutes the user, heard as muted uid true. The speaker stays
            // off until its own button is clicked, and a second silence click unmutes.
            click(telephone.findViewById(R.id.telephone_iv_silence));
            await("mute", 5000, () -> heard.contains("muted " + userUid + " true"));
            assertFalse(userEngine().isSpeakerphoneEnabled());
            click(telephone.findViewById(R.id.telephone_iv_speaker));
            assertTrue(userEngine().isSpeakerphoneEnabled());
            click(telephone.findViewById(R.id.telephone_iv_silence));
            await("unmute", 5000, () -> heard.contains("muted " + userUid + " false"));

            // a greeting in the other party's language, to show before handing the phone over
            click(telephone.findViewById(R.id.telephone_tv_say_hello));
            // The greeting dialog must fill its translation with text other than the failure
            // message.
            Dialog hello = ShadowDialog.getLatestDialog();
            assertTrue(hello instanceof SayHelloDialog);
            TextView greeting = hello.findViewById(R.id.say_hello_tv_translation);
            await("the greeting translated", 10000, () -> greeting.getText().length() > 0);
            assertFalse(app.getString(R.string.im_say_hello_translate_fail).equals(greeting.getText().toString()));
        } finally {
            // Leaving the channel in finally keeps the translator's engine from staying joined
            // after a failure.
            translator.leaveChannel();
        }
    }

    @Test
    public void voiceAskedForWhileWaitingIsSwitchedToOnceTheTranslatorAnswers() {
        IMActivity im = call(R.id.new_main_ll_text_call, 10);
        placed();
        // Voice asked for before any answer only posts a pending-voice message and hides the
        // bottom switch button.
        click(im.findViewById(R.id.im_iv_top_voice_call));
        assertTrue(texts(im).contains(app.getString(R.string.im_system_message_send_start_voice)));
        assertEquals(View.GONE, im.findViewById(R.id.im_iv_bottom_voice_or_text_change).getVisibility());

        control("translator/accept", "flowId", flowId);
        await("the answer and the start of billing", 10000, () -> IolHt.getInstance().isConversation()
                && billed() != null);
        // Right after the answer the conversation is still text, mode 0; after two simulated
        // seconds the switch follows within 15000, ending in mode 1 and a VOICE bill.
        assertEquals(0, conversation().get("conversationMode").getAsInt());
        idle(2);
        View callWindow = im.findViewById(R.id.im_rl_call_telephone);
        await("the switch", 15000, () -> callWindow.getVisibility() == View.VISIBLE);
        assertEquals(1, conversation().get("conversationMode").getAsInt());
        assertEquals("VOICE", billed().get("orderType").getAsString());
    }

    /** The call SDK's engine of the user's side. */
    private static RtcEngine userEngine() throws ReflectiveOperationException {
        // AgoraManager is loaded by name, its static getInstance is invoked by reflection, and its
        // private mNative field is read as the user's RtcEngine.
        Class<?> manager = Class.forName("com.brarilin.iolht.core.AgoraManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Field engine = manager.getDeclaredField("mNative");
        engine.setAccessible(true);
        return (RtcEngine) engine.get(getInstance.invoke(null));
    }

    @Test
    public void switchToVoiceWithoutCoinsForAMinuteOffersToBuyAndStaysAText() {
        // One coin is too few for a voice minute, so the switch is refused with a buy offer.
        IMActivity im = answeredCall(R.id.new_main_ll_text_call, 1);
        View switchButton = im.findViewById(R.id.im_iv_bottom_voice_or_text_change);

        click(im.findViewById(R.id.im_iv_top_voice_call));
        // The title view is checked for before title() reads it, because the latest dialog may be
        // of another kind.
        await("the refusal", 10000, () -> ShadowDialog.getLatestDialog() != null
                && latestDialog().dialog.findViewById(R.id.common_dialog_tv_title) != null
                && app.getString(R.string.im_change_voice_message_package_insufficient).equals(latestDialog().title()));
        // The call stays a text call everywhere it is checked: the button, the window, mode 0, the
        // TEXT bill and the live conversation.
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertEquals(View.GONE, im.findViewById(R.id.im_rl_call_telephone).getVisibility());
        assertEquals(0, conversation().get("conversationMode").getAsInt());
        assertEquals("TEXT", billed().get("orderType").getAsString());
        assertTrue(IolHt.getInstance().isConversation());
    }

    // ---------------------------------------------------------------------------------------
    // 3. The balance poll

    @Test
    public void balancePollWarnsThenOffersToBuyThenHangsUpWhenTheCoinsRunOut() throws InterruptedException {
        // A 12-second minute lets the test reach the second minute in real time.
        System.setProperty(MINUTE_MS, "12000");
        IMActivity im = answeredCall(R.id.new_main_ll_voice_call, 10);
        long started = System.currentTimeMillis();
        // Of the 10 coins, 2 are gone once billing has started, which leaves 8.
        assertEquals(8, coins());

        // Ten simulated seconds let the balance poll run; with 8 coins it warns in the chat and
        // sends the translator a system message.
        idle(10);
        await("the low balance warning", 10000, () -> texts(im).contains(app.getString(R.string.im_package_insufficient_system)));
        await("the translator told", 10000, () -> receivedByTranslator()
                .contains("SystemMessage:" + app.getString(R.string.im_package_insufficient_system_totr)));
        // The current dialog is kept so that the buy dialog can be recognised as a new one.
        Dialog beforeBuy = ShadowDialog.getLatestDialog();

        // Adding minus the balance brings the coins to 0, and the next poll then offers to buy
        // while the call goes on.
        control("app/coins/add", "userId", user.getUserId(), "coin", String.valueOf(-coins()));
        idle(10);
        await("the buy dialog", 10000, () -> ShadowDialog.getLatestDialog() != beforeBuy);
        assertEquals(app.getString(R.string.im_package_insufficient), latestDialog().title());
        assertTrue(IolHt.getInstance().isConversation());

        // the second minute begins and can't be paid
        Thread.sleep(Math.max(0, 12000 - (System.currentTimeMillis() - started)) + 500);
        // The sleep above lasts until 500 ms past the first 12000 ms after the answer, e.g. 9500
        // ms if 3000 ms have gone by. This idle's poll then finds the second minute unpaid and
        // ends the call.
        idle(10);
        Intent evaluation = started(ServiceEvaluateActivity.class);
        assertTrue(im.isFinishing());
        assertFalse(IolHt.getInstance().isConversation());
        assertEquals("UserComplete", conversation().get("finishReasonType").getAsString());
        // The service order id is the call id with an S before it, and the evaluation page's URL
        // carries it.
        assertEquals("S" + billed().get("callId").getAsString(), billed().get("serviceOrderId").getAsString());
        assertTrue(evaluation.getBundleExtra("bundle").getString("web_url")
                .contains("serviceOrderId=" + billed().get("serviceOrderId").getAsString()));
    }

    // ---------------------------------------------------------------------------------------
    // 4. Hang up from either side

    @Test
    public void userHangsUpFromTheCallWindowAndTheCallEndsBilledForEvaluation() {
        IMActivity im = answeredCall(R.id.new_main_ll_voice_call, 10);
        Dialog telephone = ShadowDialog.getLatestDialog();
        // Hanging up from the call window asks first, and the right button confirms.
        click(telephone.findViewById(R.id.telephone_iv_hangup));
        CommonDialogTexts sure = latestDialog();
        assertEquals(app.getString(R.string.im_hangup_title_tips), sure.title());
        sure.right();

        Intent evaluation = started(ServiceEvaluateActivity.class);
        assertTrue(im.isFinishing());
        assertFalse(IolHt.getInstance().isConversation());
        JsonObject conversation = conversation();
        assertEquals("ended", conversation.get("status").getAsString());
        assertEquals("UserComplete", conversation.get("finishReasonType").getAsString());
        JsonObject call = billed();
        assertTrue(call.get("endedAt").getAsLong() > 0);
        // The evaluation screen gets both the flowId and a web_url carrying the service order id.
        assertEquals(flowId, evaluation.getBundleExtra("bundle").getString("flow_id"));
        assertTrue(evaluation.getBundleExtra("bundle").getString("web_url")
                .contains("serviceOrderId=" + call.get("serviceOrderId").getAsString()));
        // A normal end leaves no translator to call back.
        assertNull(app.getTranslatorRecallBean());

        // the screen closes with its call window; its timers are gone
        imScreen.pause().stop().destroy();
        // Twenty simulated seconds after destroy let any leftover timer fire; the call window must
        // be dismissed and no new call waiting.
        idle(20);
        assertFalse(telephone.isShowing());
        assertFalse(IolHt.getInstance().isStartCallAndWait());
    }

    @Test
    public void translatorHangsUpTheUserConfirmsAndTheCallEndsForEvaluation() {
        IMActivity im = answeredCall(R.id.new_main_ll_text_call, 10);
        // The translator ends the call, and the screen stays open until the user confirms the
        // hang-up dialog.
        control("translator/hangup", "flowId", flowId);
        await("the translator's hang-up", 10000, () -> shows(app.getString(R.string.im_passive_hangup)));
        assertFalse(im.isFinishing());
        latestDialog().right();

        started(ServiceEvaluateActivity.class);
        assertTrue(im.isFinishing());
        // The backend records the translator's completion.
        assertEquals("TransComplete", conversation().get("finishReasonType").getAsString());
        assertTrue(billed().get("endedAt").getAsLong() > 0);
        assertNull(app.getTranslatorRecallBean());
    }

    @Test
    public void translatorLostEndsTheCallAbnormallyAndKeepsTheTranslatorToCallBack() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        IMActivity im = answeredCall(R.id.new_main_ll_voice_call, 10);
        // Stopping the translator's heartbeat and moving the clock 31 s makes the app treat the
        // translator as lost.
        control("translator/heartbeat/stop", "flowId", flowId);
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        await("the lost translator", 10000, () -> shows(app.getString(R.string.im_passive_hangup_error_1)));
        latestDialog().right();
        // the presenter's timer ends the call by the hang-up's answer, so it runs once that has come
        await("the hang-up's answer", 10000, () -> presenterField(im, "mConversationInfo") != null);
        // Each round advances the clock one second until the presenter's timer closes the screen.
        await("the lost call ended", 15000, () -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return im.isFinishing();
        });

        started(ServiceEvaluateActivity.class);
        // The end is recorded as the translator being offline, and the application keeps the
        // translator, the language pair "1-2" and the flowId for a call back.
        assertEquals("UserSensorTransOffLine", conversation().get("finishReasonType").getAsString());
        TranslatorInfoBean recall = app.getTranslatorRecallBean();
        assertNotNull(recall);
        assertEquals(conversation().get("translatorId").getAsString(), recall.getUserid());
        assertEquals("1-2", recall.getLangDirection());
        assertEquals(flowId, recall.getFlowId());

        // closed, the screen tells the main screen, which offers to call the translator back
        imScreen.pause().stop().destroy();
        // After destroy and one simulated second, the latest popup is the main screen's call-back
        // offer naming the translator.
        idle(1);
        View offer = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.im_pop_translator_exception_hangup, recall.getUserName()),
                ((TextView) offer.findViewById(R.id.im_pop_tv_content)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------
    // 5. Collect the translator, evaluate the service

    @Test
    public void collectTheTranslatorAfterATranslationThenHangUpAndEvaluate() {
        IMActivity im = answeredCall(R.id.new_main_ll_text_call, 10);
        View collect = im.findViewById(R.id.im_iv_top_collect_translator);
        // The collect entry appears once the call is answered.
        await("the collect entry", 10000, () -> collect.getVisibility() == View.VISIBLE);

        // The translator sends a text translation, and the chat then shows it together with the
        // collect guide.
        control("translator/translation", "flowId", flowId, "kind", "text2text", "src", "你好", "tar", "Hello");
        String guide = app.getString(R.string.im_collect_translator);
        await("the translation and the collect guide", 10000, () -> texts(im).contains("Hello")
                && texts(im).contains(guide));
        // Collecting hides the entry, shows a success toast, replaces the guide message, stores
        // the translator as the account's only favourite and tells the translator.
        click(collect);
        await("collected", 10000, () -> collect.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.im_collect_translator_success), Accounts.toast());
        assertTrue(texts(im).contains(app.getString(R.string.im_collect_translator_no_html)));
        assertFalse(texts(im).contains(guide));
        String translatorId = conversation().get("translatorId").getAsString();
        JsonArray favourites = account().getAsJsonArray("favoriteTranslators");
        assertEquals(1, favourites.size());
        assertEquals(translatorId, favourites.get(0).getAsString());
        await("the translator told", 10000, () -> receivedByTranslator()
                .contains("SystemMessage:" + app.getString(R.string.im_send_collect_translator_message)));

        // Stopping the call is confirmed through the dialog and starts the evaluation on the
        // backend page of this service order.
        click(im.findViewById(R.id.im_iv_top_stop_telephone));
        latestDialog().right();
        Intent evaluationIntent = started(ServiceEvaluateActivity.class);
        ServiceEvaluateActivity evaluation = Robolectric.buildActivity(ServiceEvaluateActivity.class, evaluationIntent)
                .setup().get();
        String page = shadowOf((android.webkit.WebView) evaluation.findViewById(R.id.service_evaluate_wv))
                .getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("te.backend")));
        assertTrue(page, page.contains("serviceEvaluation") && page.contains("serviceOrderId="
                + billed().get("serviceOrderId").getAsString()));
        // The application's evaluation flag stays false until the user leaves the evaluation page
        // by its back button; afterwards it is true and getMainCall is above zero.
        assertFalse(app.isUserEvalute());
        click(evaluation.findViewById(R.id.common_title_rv_left));
        assertTrue(evaluation.isFinishing());
        assertTrue(app.isUserEvalute());
        assertTrue(app.getMainCall() > 0);
    }
}
