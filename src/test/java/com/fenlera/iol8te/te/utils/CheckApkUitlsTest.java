/*
 * Robolectric tests of the update check started from the settings screen. Before each test the
 * installed versionCode is set to 5. release() publishes version 99 on the backend, with a small
 * temp file, a forced flag and a '|'-separated change list; cleanUp clears it again. The first
 * test accepts a normal update, which must queue one DownloadManager request pointing at the
 * backend. The second shows a current app only getting the up-to-date toast, and a forced update
 * hiding the decline button and opening DownFileDialog.
 */
package com.fenlera.iol8te.te.utils;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.util.DownFileDialog;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for updates from the settings: up to date, a new version offered, and a forced one. */
@RunWith(RobolectricTestRunner.class)
public class CheckApkUitlsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedRelease() {
        // The shadow package manager's info is writable. With 5 installed, the released 99 counts
        // as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
    }

    @After
    public void cleanUp() {
        control("app/update/clear");
        FenleraTestUser.cleanUp();
    }

    private static void release(boolean forced) throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // The change list "faster|smaller" is shown with each '|' turned into a line break, as the
        // offer test asserts.
        control("app/update/set", "version", "99", "file", apk.getPath(), "forced", String.valueOf(forced),
                "content", "faster|smaller");
    }

    private static Dialog checkAndAwaitDialog(SettingActivity settings) {
        // The last dialog is remembered, so the await ends only on a new dialog shown after this
        // click and not on one from an earlier check.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.fenlera_setting_check_update).performClick();
        await("update offered", 10000, () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewVersionIsOfferedAndDownloadedByTheSystem() throws Exception {
        release(false);
        SettingActivity settings = FenleraTestUser.open(SettingActivity.class);
        Dialog offer = checkAndAwaitDialog(settings);
        assertEquals("faster\nsmaller", ((TextView) offer.findViewById(R.id.tv_dialog_context)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_dialog_left).getVisibility());
        offer.findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow DownloadManager records enqueued requests instead of downloading, so the test
        // can count and inspect them.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0) != null ? downloads.getRequest(0) : downloads.getRequest(1);
        // The te.backend system property is the backend's base url; the download must be requested
        // from there.
        assertTrue(shadowOf(request).getUri().toString().startsWith(System.getProperty("te.backend")));
    }

    @Test
    public void upToDateIsToldAndAForcedUpdateCannotBeDeclined() throws Exception {
        SettingActivity settings = FenleraTestUser.open(SettingActivity.class);
        settings.findViewById(R.id.fenlera_setting_check_update).performClick();
        // Nothing has been released yet, so the check ends with the latest-version toast and no
        // dialog.
        await("told", 10000, () -> app.getString(R.string.check_updates_latest).equals(ShadowToast.getTextOfLatestToast()));

        release(true);
        Dialog forced = checkAndAwaitDialog(settings);
        // A forced update hides the decline button. Accepting replaces the offer with the download
        // dialog, which must be showing.
        assertEquals(View.GONE, forced.findViewById(R.id.tv_dialog_left).getVisibility());
        forced.findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownFileDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
