/*
 * Robolectric tests of the older main tab screen, MainActivity, against the backend's update,
 * present and account endpoints. setUp gives each test a new device, allowed clicks, the language
 * fields the older splash fills in and no pending update. tearDown undoes the static push type,
 * the update, the activities, the login and the gift property. Screens are built through openMain,
 * which records each controller so tearDown can finish its lifecycle. Intents a screen starts are
 * read off the application's queue.
 */
package com.brarilin.te;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.business.main.view.ApkUpdateDialog;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.fragment.FindFragment;
import com.brarilin.te.fragment.MainFragment;
import com.brarilin.te.fragment.MeFragment;
import com.brarilin.te.receiver.NotificationReceiver;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.te.ui.OldTestUser;
import com.brarilin.te.ui.PhoneRegistActivity;
import com.brarilin.te.ui.ShowAddWebViewActivity;
import com.brarilin.te.ui.ShowWebViewActivity;
import com.brarilin.te.ui.SplashActivity;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.ui.OldTestUser.startedLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's main tabs (MainActivity, as the older splash starts it): the tabs, the
 * first-run overlay, leaving by pressing back twice, the update check, the register-gift dialog,
 * the pages a push names, and the presents a logged-in user receives.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    /**
     * Holds each controller built through openMain or by the gift test, so tearDown can destroy it
     * after finishAllActivity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // what the older splash sets before it opens the main tabs
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(app);
        SystemUtil.getCurrentLocal(app);
        // Clears any update the backend would offer, so only the update test sees one; tearDown
        // clears it again.
        control("app/update/clear");
    }

    @After
    public void tearDown() {
        // push() writes this static field, and resetting it keeps a push type from reaching the
        // next test's main screen.
        NotificationReceiver.MSGTYPE = "";
        control("app/update/clear");
        AppManager.getInstance().finishAllActivity();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        IolManager.getInstance().logout();
        // Set only by the register-gift test, and cleared so no later test runs with it.
        System.clearProperty("adhoc.guidance_user_register_flag");
    }

    private MainActivity openMain(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private MainActivity openMain() {
        return openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown tab is taken as the first fragment that is added and not hidden; the method
     * returns null when there is none.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchTheFirstRunOverlayHidesAndBackTwiceLeaves() {
        MainActivity main = openMain();
        idle();
        View overlay = main.findViewById(R.id.main_ll_frist_bg);
        // On a first run the overlay covers the tabs; clicking it hides the overlay and stores
        // FRIST_ENTRE as true.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(PreferenceHelper.readBoolean(main, SPContant.FILENAME, SPContant.FRIST_ENTRE));
        assertTrue(shown(main) instanceof MainFragment);

        main.findViewById(R.id.main_rb_me).performClick();
        idle();
        assertTrue(shown(main) instanceof MeFragment);
        main.findViewById(R.id.main_rb_find).performClick();
        idle();
        assertTrue(shown(main) instanceof FindFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
        // a second press after the two seconds only warns again; within them it leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // This third press comes within two seconds of the second, so the screen finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static int updateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts only update dialogs that are still showing, so a dismissed one is not
            // counted.
            if (d instanceof ApkUpdateDialog && d.isShowing()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theUpdateCheckOffersANewerReleaseOnceADayUnlessForcedAndDownloadsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the app as installed carries its build's version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
                BuildConfig.VERSION_CODE;
        int version = BuildConfig.VERSION_CODE + 1;
        File apk = File.createTempFile("te-old", ".apk");
        // A small file for the backend to serve as the release download.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // The parts of the content separated by | appear as separate lines in the dialog, as
        // asserted below.
        control("app/update/set", "version", String.valueOf(version), "file", apk.getPath(),
                "content", "Faster calls|Clearer voice");

        MainActivity main = openMain();
        await("update offered", 10000, () -> updateDialogs() == 1);
        ApkUpdateDialog dialog = (ApkUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster calls\nClearer voice",
                ((TextView) dialog.findViewById(R.id.apk_update_tv_content)).getText().toString());
        // An optional update lets the user keep the old version.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.apk_update_tv_use_old).getVisibility());
        dialog.findViewById(R.id.apk_update_tv_update).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping update enqueues exactly one download request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Setting the release again as forced returns its download URL, which must point at the
        // backend named by te.backend.
        String url = control("app/update/set", "version", String.valueOf(version), "file", apk.getPath(),
                "forced", "true").get("downloadURL").getAsString();
        assertTrue(url, url.startsWith(System.getProperty("te.backend")));

        // the same day an optional update is not offered again, a forced one is, without "use the old one"
        main.finish();
        control("app/update/set", "version", String.valueOf(version), "file", apk.getPath());
        openMain();
        // A dialog that must not appear cannot be awaited. Instead the looper is idled 30 times
        // with 50 ms pauses, about 1.5 seconds, before counting.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(0, updateDialogs());
        // Only the forced flag differs from the release just set.
        control("app/update/set", "version", String.valueOf(version), "file", apk.getPath(), "forced", "true");
        openMain();
        await("forced update offered", 10000, () -> updateDialogs() == 1);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.apk_update_tv_use_old).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aNewUserInTheGiftGroupIsOfferedTheRegisterGiftWhichLeadsToPhoneRegistration() {
        // The register-gift flag for this run, cleared in tearDown.
        System.setProperty("adhoc.guidance_user_register_flag", "1");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(app, SPContant.FILENAME, SPContant.HASGUIDE, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        controllers.add(splash);
        // The main screen is built from the very intent the splash started.
        Intent intent = startedLater(MainActivity.class);
        openMain(intent);
        idle();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertNotNull(gift);
        // The gift text is the gift_user_time string filled with 30.
        assertEquals(String.format(app.getString(R.string.gift_user_time), "30"),
                ((TextView) gift.findViewById(R.id.tv_dialog_context)).getText().toString());
        // The left button leads to phone registration.
        gift.findViewById(R.id.tv_dialog_left).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneRegistActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A push reaches MainActivity as a static message type plus a bundle whose VALUE is a page
     * path or a class name. The type stays set until the next push() or tearDown.
     */
    private static Bundle push(String type, String value) {
        NotificationReceiver.MSGTYPE = type;
        Bundle bundle = new Bundle();
        bundle.putString(APIConfig.Constant.VALUE, value);
        return bundle;
    }

    private static Intent pushed(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(NotificationReceiver.BUNDLE, bundle);
        return intent;
    }

    @Test
    public void aPushOpensThePageItsTypeNames() {
        // Type NUM_30 opens the plain web page screen and passes the path on in the bundle.
        openMain(pushed(push(NotificationReceiver.NUM_30, "app/serviceTerms.html")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("app/serviceTerms.html",
                next.getBundleExtra(APIConfig.Constant.BUNDLE).getString(APIConfig.Constant.VALUE));

        // Type NUM_20 opens the other web page screen.
        openMain(pushed(push(NotificationReceiver.NUM_20, "app/chargeRule.html")));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowAddWebViewActivity.class.getName(), next.getComponent().getClassName());

        // a screen by its class name: logged out, the login screen comes first and carries the push on
        openMain(pushed(push(NotificationReceiver.NUM_10, "com.brarilin.te.ui.ShakeActivity")));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getBundleExtra(APIConfig.Constant.BUNDLE));

        // type 0 opens nothing
        openMain(pushed(push(NotificationReceiver.NUM_0, "com.brarilin.te.ui.ShakeActivity")));
        // Null here also shows that opening this screen started nothing else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserReceivesThePresentOffered() {
        // The user is made through the older API, and then the backend gives it 20 present minutes
        // with a description.
        String userId = OldTestUser.registerThroughOlderApi(Accounts.newPhone(), "secret1", "Tester");
        control("old/app/present/give", "userId", userId, "minutes", "20", "desc", "Twenty minutes for you");
        // The presentMinutes value read before the screen opens is the base for the exact increase
        // checked below.
        int before = control("old/app/account", "userId", userId).getAsJsonObject("account").get("presentMinutes").getAsInt();
        MainActivity main = openMain();
        // Waits for a showing dialog whose text is the user_time string. The latest dialog may at
        // first be a different one, so both conditions are checked each round.
        await("present offered", 10000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && main.getString(R.string.user_time).equals(
                    ((TextView) d.findViewById(R.id.tv_dialog_context)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        // Each round asks the backend again. Accepting must add exactly 20 minutes, e.g. 0 before
        // and 20 after; any other total keeps waiting until the timeout.
        await("present received", 10000, () -> control("old/app/account", "userId", userId)
                .getAsJsonObject("account").get("presentMinutes").getAsInt() == before + 20);
        assertFalse(main.isFinishing());
    }
}
