package com.fenlera.iol8te.te.ui.user;

import android.os.Looper;
import android.webkit.WebView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page about T-codes, from the T-code screen: it shows the backend's page and its close button
 * ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTCodeWebviewActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    @Test
    public void theAboutPageShowsTheTcodePageAndCloses() {
        FenleraTestUser.logIn();
        StartTcodeActivity start = FenleraTestUser.open(StartTcodeActivity.class);
        start.findViewById(R.id.tv_starttcode_button_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AboutTCodeWebviewActivity about = FenleraTestUser.open(started(AboutTCodeWebviewActivity.class));
        WebView page = about.findViewById(R.id.common_webview);
        // from the API's server the login's ping picked (fenlera/ or fenlera2/)
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("te.backend")) && url.endsWith("/page/tcode"));

        about.findViewById(R.id.activity_titlebar_close_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
