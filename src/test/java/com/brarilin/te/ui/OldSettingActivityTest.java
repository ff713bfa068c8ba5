package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static com.brarilin.te.business.usercenter.view.activity.SettingsActivityTest.in;
import static com.brarilin.te.ui.OldLoginActivityTest.ripple;
import static com.brarilin.te.ui.OldLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older settings: log out, suggestions, about and sharing the app, the service terms and the
 * app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingActivityTest {

    /**
     * Cast to AppContext so the tests can read app.user.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        // A fresh device per test.
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        // Clears what sharesTheAppFromAbout and the language tests leave behind.
        System.clearProperty("te.sharesdk.Wechat");
        PreferenceHelper.remove(app, SPContant.FILENAME, SPContant.SETTING_LANGUAGE);
        OldTestUser.cleanUp();
    }

    private static void confirm() {
        // The dialog's right button confirms; idling runs the work the click posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachLanguageChosenShowsItsLabelsAfterTheRestart() {
        // Rows and locales pair by index: each chosen row must give the title in the locale at the
        // same position.
        int[] rows = {R.id.rlv_settinglan_english, R.id.rlv_settinglan_korean, R.id.rlv_settinglan_japanese,
                R.id.rlv_settinglan_china, R.id.rlv_settinglan_follow_system};
        // 跟随系统：Robolectric 的设备是 en-US
        Locale[] shown = {Locale.ENGLISH, Locale.KOREAN, Locale.JAPANESE, Locale.CHINESE, Locale.US};
        for (int i = 0; i < rows.length; i++) {
            choose(rows[i]);
            // The language screen starts this splash; creating it from that intent applies the
            // chosen language before the title is read.
            Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).create();
            // `in` gives the settings string as it reads in the given locale.
            assertEquals(in(shown[i], R.string.setting), settingTitle());
        }
    }

    @Test
    public void followTheSystemAfterChineseShowsTheDevicesLanguageWhenTheOlderSplashStartsAgain() {
        choose(R.id.rlv_settinglan_china);
        choose(R.id.rlv_settinglan_follow_system);
        // Restarting through the older splash after Chinese must still fall back to the device's
        // en-US.
        Robolectric.buildActivity(com.brarilin.te.ui.SplashActivity.class).create();
        assertEquals(in(Locale.US, R.string.setting), settingTitle());
    }

    /** Settings → language → the row, confirmed. */
    private static void choose(int row) {
        // Opens settings, then the language list from the intent settings started, taps the row
        // and confirms.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ripple(setting, R.id.setting_multi_language);
        MultiLanguageActivity languages = Robolectric.buildActivity(MultiLanguageActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ripple(languages, row);
        confirm();
    }

    private static String settingTitle() {
        // A new settings screen is built so the title reflects the language in force now.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return ((TextView) setting.findViewById(R.id.common_title_bar_title)).getText().toString();
    }

    @Test
    public void logsOutAfterConfirming() {
        OldTestUser.registerThroughOlderApi(Accounts.newPhone(), "secret1", "");
        // Log-out is tested only once the call service is logged in, so both sides of it can be
        // checked.
        await("call service", 20000, () -> IolManager.getInstance().isLogin());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ripple(setting, R.id.tv_setting_logout_rl);
        confirm();
        // Confirming log-out clears the user and the call service login, opens the main tabs and
        // finishes settings.
        assertNull(app.user);
        assertFalse(IolManager.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void sendsASuggestion() {
        OldTestUser.registerThroughOlderApi(Accounts.newPhone(), "secret1", "");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // nanoTime makes the text unique, so the backend's feedback list can only match this
        // test's suggestion.
        String text = "Please add Thai " + System.nanoTime();
        type(suggest, R.id.et_suggest_input, text);
        ripple(suggest, R.id.suggest_submit);
        await("sent", 10000, suggest::isFinishing);
        assertTrue(control("old/app/feedback").toString().contains(text));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void sharesTheAppFromAbout() {
        OldTestUser.registerThroughOlderApi(Accounts.newPhone(), "secret1", "");
        // The share step reads this property; tearDown clears it.
        System.setProperty("te.sharesdk.Wechat", "wx001,Xiao Ming");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With the zh-rCN qualifier the about text shows in Chinese with the version.
        assertEquals("当前版本 7.0.0", ((TextView) about.findViewById(R.id.tv_about_context)).getText().toString());
        about.findViewById(R.id.about_activity_share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String userId = app.user.userId;
        // The share is saved on the backend as a record carrying the user's id.
        await("share saved", 10000, () -> control("old/app/records").toString().contains(userId));
    }

    @Test
    public void opensTheServiceTerms() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ripple(setting, R.id.setting_termsofservice);
        Intent terms = shadowOf(setting).getNextStartedActivity();
        // The terms open in the web view screen, with SERVICETERMS as the value in the bundle.
        assertEquals(ShowWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(APIConfig.Constant.SERVICETERMS, terms.getBundleExtra(APIConfig.Constant.BUNDLE).getString(APIConfig.Constant.VALUE));
        // Building the web view from that intent checks that it sets up without throwing.
        Robolectric.buildActivity(ShowWebViewActivity.class, terms).setup();
    }
}
