/*
 * Opens the main screen as a user does, through the first root screen's tile, and checks what it
 * does: the language picker and the pair it saves, the checks a call button runs before the
 * conversation screen starts (login, call-service connection, coin balance, a call already
 * waiting), the rating dialog after given call counts, the location lookup with its permission
 * request, and two offers to call the last translator again. State is shared through the
 * "sp_app_config" preferences, the application object and the IolHt singleton. For that reason
 * setup writes a known starting state, and teardown clears the recall bean, ends any open call and
 * logs out of the call service. Helpers tap views, wait for started screens and read the
 * BaseActivity.BUNDLE extras the tests assert on.
 */
package com.brarilin.te.business.newmain.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.CallParams;
import com.brarilin.iolht.core.IolCallTranslatorCallback;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.ConversationMode;
import com.brarilin.te.Accounts;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.google.gson.JsonObject;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.im.view.ServiceEvaluateActivity;
import com.brarilin.te.business.main.view.SelectLanDialog;
import com.brarilin.te.business.main.view.TranslatorRecallDialog;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.usercenter.view.activity.FeedbackActivity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.util.TeUtil;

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
import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the translator tile of the first root screen opens it: the language pair,
 * the call hub's checks before the conversation screen, the rating after the 3rd and 10th call,
 * the location fix and the recall of the last translator.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        // click() calls enableClicks again before every tap, so taps made through that helper all
        // get the same preparation.
        Accounts.enableClicks();
        // the guide pages' location question and the package offer of the first start were answered then
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Marking the first-buy prompt as answered keeps it from covering the dialogs these tests
        // read with getLatestDialog.
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        await("language lists", 10000, () -> !app.getLanguageBeanArrayList().isEmpty());
    }

    @After
    public void closeAll() {
        // System properties outlive a test, so the fixed location is cleared to keep it out of the
        // next test.
        System.clearProperty("te.baidu.location");
        // The application object is reused by the next test, so a leftover recall bean would bring
        // up an unwanted recall offer.
        app.setTranslatorRecallBean(null);
        AppManager.getInstance().finishAllActivity();
        // A call left waiting or in conversation is hung up and waited out before logout, so the
        // next test starts with isStartCallAndWait false.
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            IolHt.getInstance().hangUpCall();
            await("hang-up", 10000, () -> !IolHt.getInstance().isStartCallAndWait());
        }
        // Removing the callback keeps a callback registered in this test from getting the next
        // test's call events.
        IolHt.getInstance().removeCallTranslatorCallback();
        IolHt.getInstance().iolLogout();
    }

    private Intent next() {
        // getNextStartedActivity takes the intent off the queue, so each started screen is read
        // once; peekNextStartedActivity, used elsewhere, only looks.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        // Runs the main looper's pending tasks so the work a click posted has finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The translator tile of the first root screen opens the main screen. */
    private ActivityController<NewMainActivity> openMain() {
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        // Building from the intent the tile started gives the main screen the extras of a real
        // start.
        return Robolectric.buildActivity(NewMainActivity.class, next()).setup();
    }

    /** The pair a user chose at an earlier start, after the picker's guide. */
    private void chosenPair(String src, String tar) {
        // Turning the guide flag off skips the first-tap guide, so a call button goes straight to
        // the call checks.
        PreferenceHelper.write(app, "sp_app_config", "show_select_lan_guide", false);
        PreferenceHelper.write(app, "sp_app_config", "src_lan", src);
        PreferenceHelper.write(app, "sp_app_config", "tar_lan", tar);
    }

    private UserBean logInWithCoins(int coins) {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        // With zero coins no add request is sent, and the new user keeps whatever balance it
        // starts with.
        if (coins > 0) {
            control("app/coins/add", "userId", user.getUserId(), "coin", String.valueOf(coins));
        }
        return user;
    }

    private void click(View view) {
        // After the tap, idle() runs the posted work so the caller can assert at once.
        Accounts.enableClicks();
        view.performClick();
        idle();
    }

    /** Waits for the next screen the app starts and answers its intent. */
    private Intent awaitStarted(Class<?> screen) {
        // Polls the head of the started-activity queue until it names this screen's class, and
        // only then consumes it with next(); an intent for another screen at the head keeps the
        // wait going until it times out.
        await(screen.getSimpleName(), 10000, () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && screen.getName().equals(started.getComponent().getClassName());
        });
        return next();
    }

    private static Bundle bundle(Intent intent) {
        return intent.getBundleExtra(BaseActivity.BUNDLE);
    }

    /** Taps the language of that id in the picker's list. */
    private void pick(ListView list, String langId) {
        // Items are matched by display name, because the adapter's items are compared with the
        // name TeUtil gives for the id; a name that is not found fails the test instead of leaving
        // nothing picked.
        String name = TeUtil.lanNameById(app, langId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // The clicked view is passed as null, and both position and id are i.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private static int iconOf(ImageView view) {
        // getCreatedFromResId returns the drawable's resource id, so icons can be compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static TranslatorInfoBean lastTranslator() {
        // what the conversation keeps of its translator when the call breaks off
        TranslatorInfoBean bean = new TranslatorInfoBean();
        // The recall tests read these back: the user id reaches the call intent as translator_id,
        // and the name shows in the recall dialog and in the hang-up popup text.
        bean.setUserid("t1001");
        bean.setUserName("Lin Wei");
        bean.setImage("");
        bean.setLangDirection("1-2");
        bean.setTranslatorRemark("Business and travel, 8 years");
        bean.setFlowId("17000000000000001");
        return bean;
    }

    // ---------------------------------------------------------------------------------------
    // The language pair

    @Test
    public void aCallWithoutAPairOpensThePickerWhosePairShowsSwapsAndIsKeptForTheNextStart() {
        // Without a saved pair, the source label shows the placeholder string and its flag icon is
        // hidden.
        NewMainActivity main = openMain().get();
        assertEquals(app.getString(R.string.main_fg_bate_a_src_lan), text(main, R.id.main_fg_bate_a_tv_src_lan));
        assertEquals(View.GONE, main.findViewById(R.id.main_fg_bate_a_iv_src_lan_icon).getVisibility());

        // a new user's first tap plays the guide; its end opens the picker
        click(main.findViewById(R.id.new_main_ll_text_call));
        // The guide flag was never written on this new device, so the first tap plays the guide.
        View guide = main.findViewById(R.id.new_main_fg_rl_new_user_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Idling ten seconds of looper time runs the guide's delayed steps, so its closing tap is
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(main.findViewById(R.id.new_main_fg_v_new_user_guide_click));
        assertEquals(View.GONE, guide.getVisibility());
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectLanDialog && picker.isShowing());
        // Cancelling leaves the pair unset, which the voice call below needs.
        click(picker.findViewById(R.id.select_lan_tv_cancle));

        // a call with no pair opens the picker with its prompt
        click(main.findViewById(R.id.new_main_ll_voice_call));
        // A call with no pair shows this toast and reopens the picker, and no screen is started.
        assertEquals(app.getString(R.string.main_fg_no_select_lan_tips), Accounts.toast());
        picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectLanDialog && picker.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Choosing the source and then the target closes the picker; ids 1 and 2 give the zh and
        // en flags, as the icon asserts show.
        pick((ListView) picker.findViewById(R.id.select_lan_lv_src), "1");
        pick((ListView) picker.findViewById(R.id.select_lan_lv_tar), "2");
        assertFalse(picker.isShowing());
        assertEquals(TeUtil.lanNameById(app, "1"), text(main, R.id.main_fg_bate_a_tv_src_lan));
        assertEquals(TeUtil.lanNameById(app, "2"), text(main, R.id.main_fg_bate_a_tv_tar_lan));
        assertEquals(R.drawable.main_fg_zh, iconOf((ImageView) main.findViewById(R.id.main_fg_bate_a_iv_src_lan_icon)));
        assertEquals(R.drawable.main_fg_en, iconOf((ImageView) main.findViewById(R.id.main_fg_bate_a_iv_tar_lan_icon)));
        // The stored wait background is one of two images for the target language: en when the
        // target is 2 here, zh when it is 1 after the swap below.
        int background = PreferenceHelper.readInt(app, "sp_app_config", "last_callwait_bg_id", 0);
        assertTrue(background == R.drawable.im_call_wait_en_1 || background == R.drawable.im_call_wait_en_2);

        // the other way round
        click(main.findViewById(R.id.main_fg_bate_a_rl_select_lan));
        picker = ShadowDialog.getLatestDialog();
        pick((ListView) picker.findViewById(R.id.select_lan_lv_src), "2");
        pick((ListView) picker.findViewById(R.id.select_lan_lv_tar), "1");
        assertEquals(R.drawable.main_fg_en, iconOf((ImageView) main.findViewById(R.id.main_fg_bate_a_iv_src_lan_icon)));
        assertEquals(R.drawable.main_fg_zh, iconOf((ImageView) main.findViewById(R.id.main_fg_bate_a_iv_tar_lan_icon)));
        background = PreferenceHelper.readInt(app, "sp_app_config", "last_callwait_bg_id", 0);
        assertTrue(background == R.drawable.im_call_wait_zh_1 || background == R.drawable.im_call_wait_zh_2);

        // Finishing everything and opening again reads the pair back from preferences, which shows
        // that it lasts past a restart.
        AppManager.getInstance().finishAllActivity();
        NewMainActivity again = openMain().get();
        assertEquals(TeUtil.lanNameById(app, "2"), text(again, R.id.main_fg_bate_a_tv_src_lan));
        assertEquals(TeUtil.lanNameById(app, "1"), text(again, R.id.main_fg_bate_a_tv_tar_lan));
        assertEquals(R.drawable.main_fg_en, iconOf((ImageView) again.findViewById(R.id.main_fg_bate_a_iv_src_lan_icon)));
    }

    // ---------------------------------------------------------------------------------------
    // Calling a translator through the call hub

    @Test
    public void textPictureAndVoiceCallsOpenTheConversationWithTheirOrderAndThePlace() {
        // The location property holds country, province and city, separated by commas; call_local
        // below keeps only the country and province, joined by a space.
        System.setProperty("te.baidu.location", "中国,广东省,深圳市");
        // Ten coins cover all three kinds of call here.
        logInWithCoins(10);
        chosenPair("1", "2");
        NewMainActivity main = openMain().get();
        // Idling first lets the location result be stored before the first call reads it.
        idle();

        int[] buttons = {R.id.new_main_ll_text_call, R.id.new_main_ll_picture_call, R.id.new_main_ll_voice_call};
        OrderType[] orders = {OrderType.Text, OrderType.Picture, OrderType.Voice};
        // Buttons and expected OrderTypes are paired by index; each call must reach the
        // conversation screen with the chosen pair, an empty translator id and CALLING as its
        // source.
        for (int i = 0; i < buttons.length; i++) {
            click(main.findViewById(buttons[i]));
            Bundle call = bundle(awaitStarted(IMActivity.class));
            assertEquals(orders[i], call.getSerializable("order_type"));
            assertEquals(CallType.All_Translator_Match_P10F, call.getSerializable("call_type"));
            assertEquals("1", call.getString("src_lan_id"));
            assertEquals("2", call.getString("tar_lan_id"));
            assertEquals("", call.getString("translator_id"));
            assertEquals("CALLING", call.getString("call_source"));
            assertTrue(call.getBoolean("main_call"));
            assertEquals("中国 广东省", call.getString("call_local"));
        }
        // After the calls, the target language id is stored as the last one called.
        assertEquals("2", PreferenceHelper.readString(app, "sp_app_config", "last_call_tar_lan", ""));
    }

    @Test
    public void withoutALoginACallLeadsToTheLoginScreenButAMachineCallNeedsNone() {
        chosenPair("1", "2");
        NewMainActivity main = openMain().get();

        click(main.findViewById(R.id.new_main_ll_voice_call));
        // Without a login the voice call starts the login screen; next() consumes that intent, so
        // the machine call's screen is at the head of the queue for awaitStarted.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        click(main.findViewById(R.id.new_main_ll_machine_call));
        assertEquals(OrderType.Machine, bundle(awaitStarted(IMActivity.class)).getSerializable("order_type"));
    }

    @Test
    public void withTheCallServiceDisconnectedACallSaysBusyAndLogsInAgain() {
        logInWithCoins(10);
        chosenPair("1", "2");
        NewMainActivity main = openMain().get();
        // Logging out of the call service while the app login stays in place makes the call hub
        // find no connection.
        IolHt.getInstance().iolLogout();

        click(main.findViewById(R.id.new_main_ll_text_call));
        assertEquals(app.getString(R.string.common_net_busy), Accounts.toast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // After the busy toast the hub logs in to the call service again by itself; the wait fails
        // if that login never happens.
        await("call service login", 15000, () -> IolHt.getInstance().isLogin());
    }

    @Test
    public void aBalanceTooSmallForAVoiceCallShowsTheBuyPromptWhileATextCallGoesThrough() {
        // one coin: a minute of text, no minute of voice
        logInWithCoins(1);
        chosenPair("1", "2");
        NewMainActivity main = openMain().get();

        // A voice call is refused at this balance, and a dialog with the voice-specific text shows
        // instead of the conversation screen.
        click(main.findViewById(R.id.new_main_ll_voice_call));
        await("buy prompt", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_content) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.call_no_package_tips_voice), text(prompt, R.id.common_dialog_tv_content));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The dialog's right button opens the mall in the package web screen.
        click(prompt.findViewById(R.id.common_dialog_tv_right));
        Intent mallPage = next();
        assertEquals(PackageWebViewActivity.class.getName(), mallPage.getComponent().getClassName());
        String mall = bundle(mallPage).getString("web_url");
        assertTrue(mall, mall.contains("packageMall.html"));

        // With the same single coin, a text call reaches the conversation screen.
        click(main.findViewById(R.id.new_main_ll_text_call));
        assertEquals(OrderType.Text, bundle(awaitStarted(IMActivity.class)).getSerializable("order_type"));
    }

    @Test
    public void aCallStillOpenIsOfferedToBeEndedKeepWaitingLeavesItCallAgainEndsItAndCalls() {
        // The audio permissions let the call service place the waiting call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        logInWithCoins(10);
        chosenPair("1", "2");
        NewMainActivity main = openMain().get();

        // the call a conversation screen left waiting for a translator, as after leaving a message
        IolHt.getInstance().setCallParams(new CallParams.Builder().setSrcLangCode("zh").setTarLangCode("en")
                .setMode(ConversationMode.IM).setServiceType(CallType.All_Translator_Match_P10F)
                .setWaitAnswerTimeout(120).create());
        // NoCallback ignores every event, because only the call's waiting state matters here.
        IolHt.getInstance().callTranslator(new NoCallback());
        await("waiting call", 10000, () -> IolHt.getInstance().isStartCallAndWait());
        // The conversation's flowId is kept so this exact record can be looked up after it ends.
        String flowId = control("conversation").getAsJsonObject("conversation").get("flowId").getAsString();

        click(main.findViewById(R.id.new_main_ll_text_call));
        await("open-order dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_content) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.base_call_has_order_content),
                text(ask, R.id.common_dialog_tv_content));
        // The left button keeps waiting: nothing is started and the old call stays open.
        click(ask.findViewById(R.id.common_dialog_tv_left));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(IolHt.getInstance().isStartCallAndWait());

        click(main.findViewById(R.id.new_main_ll_text_call));
        // The wait requires a dialog other than the first one, so the new offer is answered and
        // not the closed one.
        await("open-order dialog again", 10000, () -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_right) != null);
        // The right button ends the old call and starts the new text call; the test needs both the
        // new screen and a nonzero endedAt on the old record.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_right));
        assertEquals(OrderType.Text, bundle(awaitStarted(IMActivity.class)).getSerializable("order_type"));
        await("old call ended", 10000, () -> !IolHt.getInstance().isStartCallAndWait()
                && control("conversation", "flowId", flowId).getAsJsonObject("conversation").get("endedAt").getAsLong() != 0);
    }

    /** The conversation screen's callbacks of a call, not looked at here. */
    private static class NoCallback implements IolCallTranslatorCallback {
        @Override
        public void onError(CallTranslatorException e) {
        }

        @Override
        public void onCallFailed(String message) {
        }

        @Override
        public void onCallSuc() {
        }

        @Override
        public void onAnswerWaiting(long time) {
        }

        @Override
        public void onAnswerSuc(TranslatorInfoBean translatorInfo) {
        }

        @Override
        public void onHungUp(int reason) {
        }

        @Override
        public void onConversationEnd(ConversationInfo info) {
        }
    }

    // ---------------------------------------------------------------------------------------
    // Rating the app

    /** The evaluation page a call ends in, over the main screen, and back. */
    private void evaluateAndReturn(ActivityController<NewMainActivity> main) {
        // The main screen is paused, the evaluation screen is opened with main_call set, left
        // through its title's left button, and then the main screen is resumed; the tests look for
        // the rating dialog after this resume, and the about:blank URL keeps the web page empty.
        main.pause();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "about:blank");
        bundle.putBoolean("main_call", true);
        ServiceEvaluateActivity evaluate = Robolectric.buildActivity(ServiceEvaluateActivity.class,
                new Intent(app, ServiceEvaluateActivity.class).putExtra(BaseActivity.BUNDLE, bundle)).setup().get();
        evaluate.findViewById(R.id.common_title_rv_left).performClick();
        main.resume();
        idle();
    }

    @Test
    public void afterTheThirdCallTheMainScreenAsksForARatingOnceAndSatisfiedOpensTheMarket() {
        // Zero coins: only the app login is needed, and no add request is sent.
        logInWithCoins(0);
        ActivityController<NewMainActivity> main = openMain();
        // the third call that started
        PreferenceHelper.write(app, "sp_app_config", "total_call_time", 3);

        // A count of 3 on return brings up the rating dialog.
        evaluateAndReturn(main);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(R.string.app_evaluate_title), text(rate, R.id.common_dialog_tv_title));
        // The right button opens the store page for this package through ACTION_VIEW and sets the
        // count to -1.
        click(rate.findViewById(R.id.common_dialog_tv_right));
        Intent market = next();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // With -1 stored, a later resume asks no more: the latest dialog is still this same one.
        assertEquals(-1, PreferenceHelper.readInt(app, "sp_app_config", "total_call_time", 0));

        main.pause().resume();
        idle();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyTheThirdAndTenthCallsAskAndDissatisfiedLeadsToFeedback() {
        logInWithCoins(0);
        ActivityController<NewMainActivity> main = openMain();
        Dialog before = ShadowDialog.getLatestDialog();

        // 4 is neither 3 nor 10, so no dialog appears and the latest dialog is still the one from
        // before.
        PreferenceHelper.write(app, "sp_app_config", "total_call_time", 4);
        evaluateAndReturn(main);
        assertSame(before, ShadowDialog.getLatestDialog());

        PreferenceHelper.write(app, "sp_app_config", "total_call_time", 10);
        evaluateAndReturn(main);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(before, rate);
        // The left button leads to the feedback screen and also sets the count to -1.
        click(rate.findViewById(R.id.common_dialog_tv_left));
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(-1, PreferenceHelper.readInt(app, "sp_app_config", "total_call_time", 0));
    }

    // ---------------------------------------------------------------------------------------
    // The location fix

    private String city() throws ReflectiveOperationException {
        // There is no getter for the city here, so the private field is read by reflection.
        Field city = TeApplication.class.getDeclaredField("mCurrentCity");
        city.setAccessible(true);
        return (String) city.get(app);
    }

    @Test
    public void oneLocationFixSetsCountryProvinceAndCity() throws ReflectiveOperationException {
        // One lookup from the location property fills all three fields once idle() has run.
        System.setProperty("te.baidu.location", "中国,广东省,深圳市");
        openMain();
        idle();
        assertEquals("中国", app.getCurrentCountry());
        assertEquals("广东省", app.getProvince());
        assertEquals("深圳市", city());
    }

    @Test
    public void withoutThePermissionLocationAsksAndStartsOnlyWhenGranted() {
        System.setProperty("te.baidu.location", "法国,法兰西岛,巴黎");
        // Permission is denied and the country cleared, so a filled country can only come from a
        // lookup after the grant.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setCurrentCountry(null);
        NewMainActivity main = openMain().get();
        idle();
        // The screen asks for location, with fine location first in its request.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertNull(app.getCurrentCountry());

        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // A denied answer leaves the country null; the same request code with granted results then
        // starts the lookup.
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(app.getCurrentCountry());

        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("法国", app.getCurrentCountry());
        assertEquals("法兰西岛", app.getProvince());
    }

    // ---------------------------------------------------------------------------------------
    // Recalling the last translator

    @Test
    public void aRecallWaitingWhenTheMainScreenOpensIsOfferedAndCallsTheTranslatorBackByVoice() {
        logInWithCoins(10);
        chosenPair("1", "2");
        // A recall bean set before the screen opens is offered in a dialog within about a second.
        app.setTranslatorRecallBean(lastTranslator());
        openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog recall = ShadowDialog.getLatestDialog();
        assertTrue(recall instanceof TranslatorRecallDialog && recall.isShowing());
        assertEquals("Lin Wei", text(recall, R.id.translator_recall_tv_name));
        // The call button starts a voice call to that translator with the chosen pair and BACK as
        // its source.
        click(recall.findViewById(R.id.translator_recall_tv_call));
        Intent started = awaitStarted(IMActivity.class);
        Bundle call = bundle(started);
        assertEquals(CallType.TranslatorCall, call.getSerializable("call_type"));
        assertEquals(OrderType.Voice, call.getSerializable("order_type"));
        assertEquals("t1001", call.getString("translator_id"));
        assertEquals("1", call.getString("src_lan_id"));
        assertEquals("2", call.getString("tar_lan_id"));
        assertEquals("BACK", call.getString("call_source"));

        // the conversation screen calls that translator back by voice
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Building the conversation screen from the started intent places the call; the record
        // must show service type TranslatorCall, the translator's id and conversation mode 1.
        Robolectric.buildActivity(IMActivity.class, started).setup();
        await("the recall placed", 10000, () -> IolHt.getInstance().isStartCallAndWait());
        JsonObject placed = control("conversation").getAsJsonObject("conversation");
        assertEquals("TranslatorCall", placed.get("serviceType").getAsString());
        assertEquals("t1001", placed.get("translatorId").getAsString());
        assertEquals(1, placed.get("conversationMode").getAsInt());
    }

    @Test
    public void aClosedRecallIsNotOfferedAgain() {
        logInWithCoins(0);
        chosenPair("1", "2");
        app.setTranslatorRecallBean(lastTranslator());
        ActivityController<NewMainActivity> main = openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog recall = ShadowDialog.getLatestDialog();
        // Closing the offer hides it, and a later resume does not offer it again: the latest
        // dialog stays this one and no screen starts.
        click(recall.findViewById(R.id.translator_recall_iv_close));
        assertFalse(recall.isShowing());

        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(recall, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void afterAnAbnormalHangUpThePopupCallsTheSameTranslatorAgain() {
        logInWithCoins(10);
        chosenPair("1", "2");
        openMain();
        // the start's in-app banner (its answers come from the backend) shows first: the recall's banner takes its place
        await("the start's banner", 10000, () -> shadowOf(app).getLatestPopupWindow() != null);

        // the conversation screen broke off: it kept its translator and said so
        app.setTranslatorRecallBean(lastTranslator());
        // The hang-up notice makes the main screen show its popup with the translator's name, and
        // the recall bean is cleared from the application.
        TeUtil.sendExceptionHangup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(app.getString(R.string.im_pop_translator_exception_hangup, "Lin Wei"),
                text(pop.getContentView(), R.id.im_pop_tv_content));
        assertNull(app.getTranslatorRecallBean());

        // The popup's call button hides it and starts a voice call of type SPECIFIES to the same
        // translator id.
        click(pop.getContentView().findViewById(R.id.im_pop_tv_call));
        assertFalse(pop.isShowing());
        Bundle call = bundle(awaitStarted(IMActivity.class));
        assertEquals(CallType.SPECIFIES, call.getSerializable("call_type"));
        assertEquals(OrderType.Voice, call.getSerializable("order_type"));
        assertEquals("t1001", call.getString("translator_id"));
        assertEquals("EXCEPTION_HANGUP_RECALL", call.getString("call_source"));
    }
}
