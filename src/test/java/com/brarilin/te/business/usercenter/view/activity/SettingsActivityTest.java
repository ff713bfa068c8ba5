package com.brarilin.te.business.usercenter.view.activity;

import android.os.Looper;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private TeApplication app;
    private String language;

    @Before
    public void setUp() {
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        app = (TeApplication) RuntimeEnvironment.getApplication();
        language = app.getAppLanguage();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        Accounts.logIn(app, Accounts.newPhone(), "");
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
        PreferenceHelper.write(app, "sp_app_config", "app_language", "");
        app.setAppLanguage(language);
        JPushInterface.resumePush(app);
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingChineseRestartsTheAppWithChineseTexts() {
        click(settings(), R.id.setting_tv_mult_language);
        MultLanguageActivity languages = Robolectric.buildActivity(MultLanguageActivity.class,
                started(MultLanguageActivity.class)).setup().get();
        click(languages, R.id.mult_language_rl_zh);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SplashActivity.class.getName(), started(SplashActivity.class).getComponent().getClassName());
        assertEquals("zh", PreferenceHelper.readString(app, "sp_app_config", "app_language", ""));
        // 后台的文字按 locale 回答
        assertEquals("zh_CN", RetrofitUtlis.getDefaultParam(app).get("locale"));
    }

    @Test
    public void pushTurnsOffAndOnAgainAndIsKeptForTheNextVisit() {
        SettingsActivity settings = settings();
        click(settings, R.id.setting_tv_setting_push);
        assertTrue(JPushInterface.isPushStopped(app));
        settings.finish();

        settings = settings();
        assertFalse(PreferenceHelper.readBoolean(app, "sp_app_config", "show_notification", true));
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_setting_push);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PreferenceHelper.readBoolean(app, "sp_app_config", "show_notification", false));
    }

    @Test
    public void entriesOpenServiceTermsAboutAndAccountManagement() {
        SettingsActivity settings = settings();
        click(settings, R.id.setting_tv_service_iterms);
        String terms = started(CommonWebViewActivity.class).getBundleExtra(BaseActivity.BUNDLE)
                .getString(CommonWebViewActivity.WEB_URL);
        assertTrue(terms, terms.contains(UrlConstant.HTTPURL_SERVICE_WEB));
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_about);
        started(AboutActivity.class);
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_account_manager);
        started(AccoundEditActivity.class);
    }
}
