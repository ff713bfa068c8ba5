package com.brarilin.te.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.Accounts;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.google.gson.JsonElement;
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

import java.time.Duration;
import java.util.HashMap;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app banners the main screen checks for as it comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPushNotifyUtilTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
        await("service config", 10000, () -> app.getConfigDataBean().getAppPush() != null);
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            IolHt.getInstance().hangUpCall();
            await("hang-up", 10000, () -> !IolHt.getInstance().isStartCallAndWait());
        }
        IolHt.getInstance().iolLogout();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aLoggedOutUserSeesTheRegisterBannerOnceADayAndItsTapOpensLogin() {
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        Robolectric.buildActivity(NewMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        View content = banner.getContentView();
        String title = ((TextView) content.findViewById(R.id.app_push_tv_content_1)).getText().toString();
        String text = ((TextView) content.findViewById(R.id.app_push_tv_content_2)).getText().toString();
        assertTrue(title, title.equals("Sign up for coins") || title.equals("注册领巴币"));
        assertTrue(text, text.equals("Sign up and get coins to call a translator") || text.equals("注册后即可获得巴币，马上呼叫译员"));

        tap(content);
        assertFalse(banner.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // the day's register banner is used up: the main screen coming back shows none
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertSame(banner, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void aBannerTimingOutWhenNoScreenIsLeftWaitsForTheNextScreen() {
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        Robolectric.buildActivity(NewMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // the app is closed while the banner shows: its time-out finds no screen for the next one
        AppManager.getInstance().finishAllActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(AppPushNotifyUtil.getInstrance().isStartShowPush());
    }

    /**
     * A logged-in user with the coins given opens the main screen from the first root screen;
     * the day's other banners were shown before, so the main screen queues none.
     */
    private NewMainActivity mainWithCoins(UserBean user, int coins) {
        control("app/coins/add", "userId", user.getUserId(), "coin", String.valueOf(coins));
        for (String shown : new String[]{"app_push_show_frist_call_push", "app_push_show_frist_buy_push",
                "app_push_show_coupons_push", "app_push_return_coin_push", "app_push_show_recommend_artical_push"}) {
            PreferenceHelper.write(app, "sp_app_config", shown, System.currentTimeMillis());
        }
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, started(NewMainActivity.class)).setup().get();
        await("user statistics", 10000, () -> app.getUserStaticsInfo() != null);
        return main;
    }

    @Test
    public void afterAPaidCoinOrderTheMainScreenShowsTheCoinsReturnedBanner() {
        Accounts.logIn(app, Accounts.newPhone(), "");
        HashMap<String, String> order = RetrofitUtlis.getDefaultParam(app);
        order.put("goodsId", "1");
        order.put("payType", "");
        control("app/order/pay", "orderId", RetrofitUtlis.getInstance().getTeServceRetrofit().createOrder(order)
                .blockingFirst().getData().getOrderId());
        for (String shown : new String[]{"app_push_show_frist_call_push", "app_push_show_frist_buy_push",
                "app_push_show_coupons_push", "app_push_show_recommend_artical_push"}) {
            PreferenceHelper.write(app, "sp_app_config", shown, System.currentTimeMillis());
        }
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        Robolectric.buildActivity(NewMainActivity.class, started(NewMainActivity.class)).setup();
        await("the coins returned banner", 10000, () -> shadowOf(app).getLatestPopupWindow() != null
                && ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.app_push_tv_content_1))
                .getText().toString().matches("Coins returned|巴币已返还"));
    }

    /**
     * The user collects the translator; the banner is handed him as its caller would (nothing in
     * the app shows this banner yet), with a language pair he serves.
     */
    private View favouriteBanner(NewMainActivity main, UserBean user, String translatorId, String langDirection) {
        control("app/favorite/add", "userId", user.getUserId(), "translatorId", translatorId);
        TranslatorInfoBean translator = new TranslatorInfoBean();
        translator.setUserid(translatorId);
        for (JsonElement t : control("translators").getAsJsonArray("translators")) {
            if (translatorId.equals(t.getAsJsonObject().get("translatorId").getAsString())) {
                translator.setUserName(t.getAsJsonObject().get("userName").getAsString());
            }
        }
        translator.setLangDirection(langDirection);
        AppPushNotifyUtil.getInstrance().showCollectTranslatorAppPush(main, translator);
        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        View content = banner.getContentView();
        String title = ((TextView) content.findViewById(R.id.app_push_tv_content_1)).getText().toString();
        assertTrue(title, title.equals(translator.getUserName() + " 在线") || title.equals(translator.getUserName() + " is online"));
        return content;
    }

    @Test
    public void theFavouriteTranslatorsBannerCallsHimByVoiceOrOffersToEndTheCallStillWaiting() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        NewMainActivity main = mainWithCoins(user, 10);

        tap(favouriteBanner(main, user, "t1001", "1-2"));
        Intent im = started(IMActivity.class);
        Bundle call = im.getBundleExtra(BaseActivity.BUNDLE);
        assertEquals("t1001", call.getString("translator_id"));
        assertEquals(CallType.SPECIFIES, call.getSerializable("call_type"));
        assertEquals(OrderType.Voice, call.getSerializable("order_type"));
        ActivityController<IMActivity> imScreen = Robolectric.buildActivity(IMActivity.class, im).setup();
        await("the call to him", 10000, () -> IolHt.getInstance().isStartCallAndWait()
                && user.getUserId().equals(control("conversation").getAsJsonObject("conversation").get("userId").getAsString()));
        JsonObject conversation = control("conversation").getAsJsonObject("conversation");
        assertEquals("t1001", conversation.get("translatorId").getAsString());
        assertEquals("SPECIFIES", conversation.get("serviceType").getAsString());
        assertEquals("1", conversation.get("sourceLanguageId").getAsString());
        assertEquals("2", conversation.get("targetLanguageId").getAsString());

        // the call screen closed while that call waits: another favourite's banner asks first, then calls him
        imScreen.pause().stop().destroy();
        tap(favouriteBanner(main, user, "t1003", "1-4"));
        Dialog hasOrder = ShadowDialog.getLatestDialog();
        assertTrue(hasOrder.isShowing());
        assertEquals(app.getString(R.string.base_call_has_order_content),
                ((TextView) hasOrder.findViewById(R.id.common_dialog_tv_content)).getText().toString());
        hasOrder.findViewById(R.id.common_dialog_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t1003", started(IMActivity.class).getBundleExtra(BaseActivity.BUNDLE).getString("translator_id"));
    }

    @Test
    public void withNoMinutesLeftTheFavouriteTranslatorsBannerOffersThePackageMall() {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        NewMainActivity main = mainWithCoins(user, 0);

        tap(favouriteBanner(main, user, "t1001", "1-2"));
        Dialog noPackage = ShadowDialog.getLatestDialog();
        assertTrue(noPackage.isShowing());
        assertEquals(app.getString(R.string.im_package_insufficient),
                ((TextView) noPackage.findViewById(R.id.common_dialog_tv_title)).getText().toString());
        noPackage.findViewById(R.id.common_dialog_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String mall = started(PackageWebViewActivity.class).getBundleExtra(BaseActivity.BUNDLE).getString("web_url");
        assertTrue(mall, mall.contains("static/iTakeeasyH5/packageMall.html#/"));
    }
}
