/*
 * Checks the sharing screens reached from the user centre. They are the share-coins screen and the
 * share screen it opens, the red-packet screen, and the older channel screen. Each test taps a
 * share button and waits for the toast the share ends in, then reads the account from the
 * backend's control view to check coins, the shared flag and red packets. Setup waits until the
 * service config has loaded its share data. Teardown clears the Facebook property, closes the
 * tracked activities and logs out, so no client or session carries over to the next test.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.redpackage.view.activity.RedPacketActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the app from the user centre: the share-coins screen, the share screen whose first
 * completed share earns coins, the red packets sent to friends by sharing, and the older screen of
 * six channels. A platform shares when its client app is there (te.sharesdk.Facebook set).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Tests set this to a value built from nanoTime, which differs on each run, and closeAll
     * clears it.
     */
    private static final String FACEBOOK = "te.sharesdk.Facebook";

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("en");
        // The screens read the share config when they are built. Waiting here keeps them from
        // being built before the config is present.
        await("service config", 10000, () -> app.getConfigDataBean().getShareApp() != null);
    }

    @After
    public void closeAll() {
        System.clearProperty(FACEBOOK);
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity takes the intent out of the recorded list. Each started intent can
     * therefore be checked and returned only once.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The account as the backend holds it. Tests read its coin, shared and redPackets values.
     */
    private static JsonObject account(UserBean user) {
        return control("app/account", "userId", user.getUserId()).getAsJsonObject("account");
    }

    /** Taps a share button and waits for the toast the share ends in. */
    private void tap(Activity activity, int id, int toast) {
        // Toasts are reset and clicks enabled before each tap, since tap is used more than once on
        // the same screen.
        ShadowToast.reset();
        Accounts.enableClicks();
        activity.findViewById(id).performClick();
        await("shared", 10000, () -> app.getString(toast).equals(Accounts.toast()));
    }

    @Test
    public void firstShareFromTheUserCentreEarnsCoins() {
        UserBean user = logIn(app, newPhone(), "secret12");
        // The controller is kept so the centre can be paused and stopped while covered, then
        // restarted to show the new coin count.
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TextView coins = centre.get().findViewById(R.id.tv_money_num);
        // The user centre needs its statistics loaded before the share-coins entry is tapped.
        await("statistics", 10000, () -> app.getUserStaticsInfo() != null);
        centre.get().findViewById(R.id.usercenter_ll_give_babi).performClick();
        idle();
        ActivityController<ShareBabiActivity> babiScreen = Robolectric.buildActivity(ShareBabiActivity.class,
                next(centre.get(), ShareBabiActivity.class)).setup();
        ShareBabiActivity babi = babiScreen.get();
        // The centre is paused and stopped as if covered by the share-coins screen. The later
        // restart().start().resume() stands for coming back to it.
        centre.pause().stop();
        // A new account has 0 coins. The tip comes from the config's English field because the app
        // language is English.
        assertEquals(app.getString(R.string.share_babi_coin, "0"), text(babi, R.id.share_babi_tv_coin));
        assertEquals(app.getConfigDataBean().getShareCoinTagContentEn(), text(babi, R.id.share_babi_tv_tip));
        babi.findViewById(R.id.share_babi_tv_share).performClick();
        babiScreen.pause().stop();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(babi, ShareActivity.class)).setup().get();
        // the service config's rewards: 5 for the first share, 10 a friend registered (at most 10)
        assertEquals("5", text(share, R.id.share_app_tv_share_friend));
        assertEquals(app.getString(R.string.share_app_share_friend_and_register, "10", "10", "100"),
                text(share, R.id.share_app_tv_friend_regist_content));

        // With the property set, Facebook counts as installed, so the share completes.
        System.setProperty(FACEBOOK, "fb" + System.nanoTime() + ",Friend");
        tap(share, R.id.share_app_bt_share, R.string.ssdk_oks_share_completed);
        // The first share is rewarded with 5 coins, matching the value shown on the share screen.
        assertEquals(5, account(user).get("coin").getAsInt());
        // only the first share earns coins
        tap(share, R.id.share_app_bt_share, R.string.ssdk_oks_share_completed);
        assertEquals(5, account(user).get("coin").getAsInt());

        // Going back finishes the share screen. Resuming the share-coins screen must then show the
        // 5 coins, and resuming the centre must show them as well.
        share.onBackPressed();
        assertTrue(share.isFinishing());
        babiScreen.restart().start().resume();
        await("the coins on the share-coins screen", 10000, () -> text(babi, R.id.share_babi_tv_coin).equals(
                app.getString(R.string.share_babi_coin, "5")));
        babi.finish();
        centre.restart().start().resume();
        await("the coins in the user centre", 10000, () -> "5".equals(coins.getText().toString()));
    }

    @Test
    public void loggedOutOrFailedShareEarnsNothing() {
        // With no user logged in, the share-coins screen shows the login tip, and tapping share
        // starts the login screen.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.usercenter_ll_give_babi).performClick();
        idle();
        ShareBabiActivity babi = Robolectric.buildActivity(ShareBabiActivity.class,
                next(centre, ShareBabiActivity.class)).setup().get();
        assertEquals(app.getString(R.string.share_babi_login_tip), text(babi, R.id.share_babi_tv_coin));
        babi.findViewById(R.id.share_babi_tv_share).performClick();
        next(babi, LoginActivity.class);

        // After logging in, the same share-coins screen now opens the share screen.
        UserBean user = logIn(app, newPhone(), "secret12");
        babi.findViewById(R.id.share_babi_tv_share).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(babi, ShareActivity.class))
                .setup().get();
        // no platform's client app is there
        tap(share, R.id.share_app_bt_share, R.string.please_install_app);
        JsonObject account = account(user);
        assertEquals(0, account.get("coin").getAsInt());
        // A failed share earns no coins and leaves the shared flag false.
        assertFalse(account.get("shared").getAsBoolean());
    }

    @Test
    public void redPacketsAreSentBySharingUntilNoneIsLeft() {
        UserBean user = logIn(app, newPhone(), "secret12");
        // The backend gives this user one red packet, so the screen shows red_packet_num formatted
        // with 1 and 10.
        control("app/redPacket/give", "userId", user.getUserId(), "num", "1");
        System.setProperty(FACEBOOK, "fb" + System.nanoTime() + ",Friend");
        RedPacketActivity packet = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        await("red packets", 10000, () -> text(packet, R.id.red_packet_tv_num).equals(
                app.getString(R.string.red_packet_num, 1, 10)));
        packet.findViewById(R.id.red_packet_tv_share).performClick();
        // Tapping share closes the red-packet screen before the share screen is opened.
        assertTrue(packet.isFinishing());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(packet, ShareActivity.class))
                .setup().get();
        tap(share, R.id.share_app_bt_share, R.string.ssdk_oks_share_completed);
        // The completed share uses up the only red packet.
        assertEquals(0, account(user).get("redPackets").getAsInt());

        // back from sharing: to the red packets, which tell that none is left
        share.onBackPressed();
        RedPacketActivity again = Robolectric.buildActivity(RedPacketActivity.class,
                next(share, RedPacketActivity.class)).setup().get();
        await("no red packet", 10000, () -> text(again, R.id.red_packet_tv_num).equals(
                app.getString(R.string.red_packet_none)));
        // With no packet left, the share button still opens the share screen. Going back from it
        // just finishes and starts no screen.
        again.findViewById(R.id.red_packet_tv_share).performClick();
        ShareActivity last = Robolectric.buildActivity(ShareActivity.class, next(again, ShareActivity.class))
                .setup().get();
        last.onBackPressed();
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void oldShareScreenSharesToTheTappedPlatformWithoutCoins() {
        // The older screen is reached from the centre's share row. Facebook shares because the
        // property is set, WeChat reports no client, and neither share adds coins.
        UserBean user = logIn(app, newPhone(), "secret12");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.share_layout).performClick();
        idle();
        OldShareAppActivity old = Robolectric.buildActivity(OldShareAppActivity.class,
                next(centre, OldShareAppActivity.class)).setup().get();
        System.setProperty(FACEBOOK, "fb" + System.nanoTime() + ",Friend");
        tap(old, R.id.iv_facebook_share, R.string.ssdk_oks_share_completed);
        tap(old, R.id.iv_weixin_share, R.string.please_install_app);
        assertEquals(0, account(user).get("coin").getAsInt());
        // Clicks are enabled again because the close button is tapped after the two share taps.
        Accounts.enableClicks();
        old.findViewById(R.id.iv_close).performClick();
        assertTrue(old.isFinishing());
    }
}
