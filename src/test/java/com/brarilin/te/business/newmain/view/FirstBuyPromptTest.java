/*
 * Checks the one-time first-buy prompt by opening the main screen the way a user does: the first
 * root screen's tile is tapped, then the main screen is built from the intent that tap started.
 * The prompt's confirm button opens the mall's goods page in the package web screen, with a path
 * that depends on the app language. Either answer button sets the "splashdialog" flag in the
 * "sp_app_config" preferences, while the back key leaves it unset so the prompt comes back. Each
 * test starts on a fresh device with location already granted and finishes all activities
 * afterwards, so every openMain call builds its screens anew.
 */
package com.brarilin.te.business.newmain.view;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.Accounts;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.splash.widgt.SplashDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-buy prompt the main screen shows a second after it opens, until the user answers it:
 * its tap opens the goods' detail page of the mall.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstBuyPromptTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        // Location is granted up front so the main screen's start is not held up by a permission
        // request; waiting for the language lists keeps the screen from opening before its
        // language data exists.
        Accounts.newDevice(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        await("language lists", 10000, () -> !app.getLanguageBeanArrayList().isEmpty());
    }

    @After
    public void closeAll() {
        // Finishing every activity keeps a screen from one test from showing dialogs during the
        // next.
        AppManager.getInstance().finishAllActivity();
    }

    /** The translator tile of the first root screen opens the main screen; the prompt it shows, or null. */
    private Dialog openMain() throws InterruptedException {
        // The dialog already shown is remembered so that a prompt from an earlier openMain call is
        // not taken for a new one; the check before the return compares by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        root.findViewById(R.id.iv_xwb).performClick();
        // The main screen is built from the intent the tile started, so it gets the same extras as
        // a real start.
        Robolectric.buildActivity(NewMainActivity.class, started(NewMainActivity.class)).setup();
        // The prompt shows about a second after the screen opens, so the real sleep and the looper
        // idle must both run before the latest dialog is read.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null means no new SplashDialog is showing; a test that expects a prompt then fails on
        // its findViewById call.
        return latest != before && latest instanceof SplashDialog && latest.isShowing() ? latest : null;
    }

    private static boolean answered(TeApplication app) {
        // Defaults to false when the flag was never written, so a new device counts as unanswered.
        return PreferenceHelper.readBoolean(app, "sp_app_config", "splashdialog", false);
    }

    @Test
    public void thePromptsTapOpensTheGoodsDetailOfTheMall() throws Exception {
        // Under "zh" the confirm button leads to goodDetail; the other test checks that "en" gets
        // goodDetailEn.
        app.setAppLanguage("zh");
        Dialog prompt = openMain();
        prompt.findViewById(R.id.splash_dialog_tv_ok).performClick();
        Bundle page = started(PackageWebViewActivity.class).getBundleExtra(BaseActivity.BUNDLE);
        // The URL must begin with the base taken from the te.backend system property plus the mall
        // page path; the message argument prints the actual URL when it does not.
        assertTrue(page.getString("web_url"), page.getString("web_url").startsWith(
                System.getProperty("te.backend") + "app/static/iTakeeasyH5/packageMall.html#/goodDetail?"));
        assertFalse(prompt.isShowing());
        assertTrue(answered(app));
    }

    @Test
    public void onlyAnAnswerEndsThePromptAndOtherLanguagesGetTheEnglishDetail() throws Exception {
        app.setAppLanguage("en");
        // closed by the back key: it comes again at the next start
        Dialog prompt = openMain();
        // Back dismisses the prompt without an answer, so the flag stays false and the next
        // openMain shows it again.
        prompt.onBackPressed();
        assertFalse(answered(app));
        prompt = openMain();
        prompt.findViewById(R.id.splash_dialog_tv_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(answered(app));
        // After an answer, the next start shows no prompt at all.
        assertNull(openMain());

        // Resetting the flag brings the prompt back for one more start, so the confirm button can
        // be checked under "en".
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", false);
        openMain().findViewById(R.id.splash_dialog_tv_ok).performClick();
        String url = started(PackageWebViewActivity.class).getBundleExtra(BaseActivity.BUNDLE).getString("web_url");
        assertTrue(url, url.contains("packageMall.html#/goodDetailEn?"));
    }
}
