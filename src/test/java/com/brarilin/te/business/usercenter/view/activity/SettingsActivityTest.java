/*
 * Checks the settings screen of a logged-in phone user. The language test goes through the whole
 * path for every row: the settings screen, the language list, the row, the confirm dialog, the
 * splash screen the confirmation starts, and a fresh settings screen, whose label must be in the
 * chosen language. A reflection test compares every Chinese string resource with its English,
 * Korean and Japanese versions. Further tests cover the push toggle and its stored preference, and
 * the entries that open other screens. Setup saves the current app language, and teardown clears
 * the stored choice, restores that language and resumes push, so that later tests start the same
 * way.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
        // The language is read before any test changes it, so tearDown can put it back.
        language = app.getAppLanguage();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        Accounts.logIn(app, Accounts.newPhone(), "");
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
        // The stored choice is cleared before the saved language is restored. Push is resumed in
        // case a test left it stopped.
        PreferenceHelper.write(app, "sp_app_config", "app_language", "");
        app.setAppLanguage(language);
        JPushInterface.resumePush(app);
    }

    /**
     * Each call builds a new, fully resumed settings screen, and that screen reads the current
     * language and preferences.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Idling the main looper after the click runs what the click posted, such as starting a screen
     * or opening a dialog.
     */
    private void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of a string resource in the given language.
     */
    public static String in(Locale locale, int id) {
        // The current configuration is copied so that only the locale changes. The string is then
        // looked up through a context built for that locale.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void eachLanguageChosenShowsItsLabelsAfterTheRestart() {
        int[] rows = {R.id.mult_language_rl_en, R.id.mult_language_rl_ko, R.id.mult_language_rl_ja,
                R.id.mult_language_rl_zh, R.id.mult_language_rl_system};
        // 跟随系统：Robolectric 的设备是 en-US
        Locale[] shown = {Locale.ENGLISH, Locale.KOREAN, Locale.JAPANESE, Locale.CHINESE, Locale.US};
        // The arrays line up by index. Row i is checked against shown[i], so both arrays need the
        // same order and length.
        for (int i = 0; i < rows.length; i++) {
            click(settings(), R.id.setting_tv_mult_language);
            // The language list is built from the intent the settings tap started.
            MultLanguageActivity languages = Robolectric.buildActivity(MultLanguageActivity.class,
                    started(MultLanguageActivity.class)).setup().get();
            click(languages, rows[i]);
            // The right button of the dialog that opened last confirms the choice.
            ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only create runs on the splash screen that the confirmation started. A new settings
            // screen is built after that.
            Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).create();

            TextView label = settings().findViewById(R.id.setting_tv_mult_language);
            assertEquals(in(shown[i], R.string.mult_language_title), label.getText().toString());
            // Index 3 is the Chinese row, so the default request parameters must then carry locale
            // "zh_CN".
            if (i == 3) {
                // 后台的文字按 locale 回答
                assertEquals("zh_CN", RetrofitUtlis.getDefaultParam(app).get("locale"));
            }
        }
    }

    @Test
    public void everyChineseStringHasItsEnglishKoreanAndJapaneseWording() throws Exception {
        // 不给用户看的（拿来比对别的文字，中文、英语和后台的语言名比）、app 的名字和语言自己的名字不翻译
        // 日语里写法和中文一样的：未使用、保存、成功
        List<String> kept = Arrays.asList("te_app_name", "say", "chinese", "english", "come_on", "charge", "no_web_show",
                "mult_language_zh", "mult_language_ja", "package_status_unused", "setting_save", "success");
        List<String> untranslated = new ArrayList<>();
        // Every public field of R.string is a resource id. getInt(null) reads it because the
        // fields are static.
        for (Field field : R.string.class.getFields()) {
            // This reads the Chinese text once per resource. It is then compared with each of the
            // other three locales.
            String chinese = in(Locale.CHINESE, field.getInt(null));
            for (Locale locale : new Locale[]{Locale.ENGLISH, Locale.KOREAN, Locale.JAPANESE}) {
                // A string counts only if its Chinese text contains a character from U+4E00 to
                // U+9FFF, it is not in kept, and it is the same in the other locale. The (?s) flag
                // lets the pattern match across line breaks.
                if (chinese.matches("(?s).*[\\u4e00-\\u9fff].*") && !kept.contains(field.getName())
                        && chinese.equals(in(locale, field.getInt(null)))) {
                    // Each entry pairs the locale with the resource name, for example "ko"
                    // followed by the name.
                    untranslated.add(locale + " " + field.getName());
                }
            }
        }
        // Comparing with an empty list makes a failure print every untranslated resource at once.
        assertEquals(new ArrayList<String>(), untranslated);
    }

    @Test
    public void pushTurnsOffAndOnAgainAndIsKeptForTheNextVisit() {
        // The first tap stops push. A new settings screen then reads show_notification, with a
        // default of true, so a value that was never written would make the check fail.
        SettingsActivity settings = settings();
        click(settings, R.id.setting_tv_setting_push);
        assertTrue(JPushInterface.isPushStopped(app));
        settings.finish();

        settings = settings();
        assertFalse(PreferenceHelper.readBoolean(app, "sp_app_config", "show_notification", true));
        // Clicks are enabled again before the second tap, which resumes push. show_notification is
        // then read with a default of false, so the check holds only if true was actually written.
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_setting_push);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PreferenceHelper.readBoolean(app, "sp_app_config", "show_notification", false));
    }

    @Test
    public void entriesOpenServiceTermsAboutAndAccountManagement() {
        SettingsActivity settings = settings();
        click(settings, R.id.setting_tv_service_iterms);
        // The terms screen's URL is taken from the bundle stored under BaseActivity.BUNDLE in the
        // started intent. The assertion message is the URL itself.
        String terms = started(CommonWebViewActivity.class).getBundleExtra(BaseActivity.BUNDLE)
                .getString(CommonWebViewActivity.WEB_URL);
        assertTrue(terms, terms.contains(UrlConstant.HTTPURL_SERVICE_WEB));
        // Clicks are enabled again before each further tap on the same settings screen.
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_about);
        started(AboutActivity.class);
        Accounts.enableClicks();
        click(settings, R.id.setting_tv_account_manager);
        started(AccoundEditActivity.class);
    }
}
