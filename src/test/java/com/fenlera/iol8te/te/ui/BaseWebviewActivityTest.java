/*
 * Checks BaseWebviewActivity's subclasses through the methods a page's script calls and through
 * the login round trip that reloads a page with the user. setUp gives each test a new device and a
 * page URL on the backend named by the "te.backend" system property, and each screen is built
 * through FenleraTestUser.open so that cleanUp in @After destroys it. url(web) reads the URL a
 * screen has loaded: the asserts expect the default parameters after an "&", an empty userId
 * before any login, and the user's id only after a login result of RESULT_OK.
 */
package com.fenlera.iol8te.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.AdActivity;
import com.fenlera.iol8te.te.ui.main.DetailWebviewActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ActivitiesWebViewActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.LogoWebviewActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.QiandaoWebviewActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ShareSucessWebviewActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.user.StartTcodeActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.started;
import static com.fenlera.iol8te.te.ui.recharge.BuyPackageActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screens' interface adf as a page's script calls it, and each web screen's page: it loads
 * with the default parameters and, when the page asked for the login (request 17), reloads with the
 * user.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebviewActivityTest {

    /**
     * The page's query already holds "id=w1", which is why the added parameters are expected to
     * start with "&".
     */
    private String page;

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        page = System.getProperty("te.backend") + "fenlera/page/campaign/done?id=w1";
    }

    @After
    public void tearDown() {
        // Clears the static flag that the back case sets, so it doesn't carry into the next test.
        AdActivity.isClickAdd = false;
        FenleraTestUser.cleanUp();
    }

    /**
     * Points the intent at the screen's class and builds that screen up to resumed.
     */
    private <T extends BaseWebviewActivity> T open(Class<T> screen, Intent intent) {
        return FenleraTestUser.open(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    private ActivitiesWebViewActivity campaignPage() {
        return open(ActivitiesWebViewActivity.class, new Intent().putExtra("url", page));
    }

    @Test
    public void theInterfaceOpensItsScreensReloadsShowsItsDialogAndTheScreenCloses() {
        ActivitiesWebViewActivity web = campaignPage();
        String loaded = url(web);
        // The loaded URL is the failure message, so a mismatch shows what was loaded.
        assertTrue(loaded, loaded.startsWith(page + "&"));
        // The JSON's content is the page, and DetailWebviewActivity must get the whole JSON as
        // "jsonStr".
        web.gotoActivity("{\"type\":\"\",\"content\":\"" + page + "\"}");
        assertTrue(started(DetailWebviewActivity.class).getStringExtra("jsonStr").contains(page));
        web.gotoMainActivity();
        started(MainActivity.class);
        // The blank page replaces the campaign page, so the next assert shows that reflush reloads
        // the same URL with the same parameters.
        web.contentWebView.loadUrl("about:blank");
        web.reflush();
        assertEquals(loaded, url(web));
        web.DialogShow();
        // DialogShow uses DialogUtils' static progress dialog; after DialogthisDismiss it must be
        // either null or hidden.
        assertTrue(DialogUtils.mProgressDialog.isShowing());
        web.DialogthisDismiss();
        assertFalse(DialogUtils.mProgressDialog != null && DialogUtils.mProgressDialog.isShowing());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.activity_titlebar_close_btn).performClick();
        assertTrue(web.isFinishing());

        // A screen by its class name, in place of this one; an unknown name only ends this one.
        ActivitiesWebViewActivity other = campaignPage();
        // A known class name starts that screen and finishes this one.
        other.gotOterActivity(StartTcodeActivity.class.getName());
        started(StartTcodeActivity.class);
        assertTrue(other.isFinishing());
        ActivitiesWebViewActivity unknown = campaignPage();
        unknown.gotOterActivity("com.fenlera.iol8te.te.ui.NoSuchActivity");
        assertTrue(unknown.isFinishing());
        // Nothing is started for the unknown name.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back from the page's first screen: the poster's page leads on to the main screen.
        ActivitiesWebViewActivity fromPoster = campaignPage();
        // With isClickAdd set, back leads on to MainActivity and clears the flag.
        AdActivity.isClickAdd = true;
        fromPoster.onBackPreview();
        started(MainActivity.class);
        assertFalse(AdActivity.isClickAdd);
        assertTrue(fromPoster.isFinishing());
        ActivitiesWebViewActivity done = campaignPage();
        // Without the flag this only finishes the screen and starts none.
        done.finishCurrentActivity();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSignInPageOfType10OpensAsADialog() {
        // Type "10" gives the sign-in screen a floating window, as a dialog has.
        assertTrue(open(QiandaoWebviewActivity.class, new Intent().putExtra("url", page).putExtra("type", "10")).getWindow().isFloating());
    }

    @Test
    public void eachWebScreenLoadsItsPageAndReloadsWithTheUserOnlyAfterTheLogin() {
        List<BaseWebviewActivity> screens = new ArrayList<>();
        screens.add(campaignPage());
        screens.add(open(LogoWebviewActivity.class, new Intent().putExtra("url", page)));
        screens.add(open(QiandaoWebviewActivity.class, new Intent().putExtra("url", page)));
        screens.add(open(DetailWebviewActivity.class, new Intent().putExtra("jsonStr", "{\"content\":\"" + page + "\"}")));
        ShareSucessWebviewActivity bought = open(ShareSucessWebviewActivity.class,
                new Intent().putExtra("url", page).putExtra("title", "英语月度套餐"));
        // The package page of the bought packages loads as it is given, under its title.
        assertEquals(page, url(bought));
        assertEquals("英语月度套餐", ((android.widget.TextView) bought.findViewById(R.id.titlebar_title_tv)).getText().toString());
        screens.add(bought);
        List<Intent> logins = new ArrayList<>();
        for (BaseWebviewActivity web : screens) {
            if (web != bought) {
                // Before any login, every other screen's URL carries an empty userId.
                assertTrue(url(web), url(web).startsWith(page + "&") && url(web).contains("userId=&"));
            }
            web.gotoLogin();
            // gotoLogin starts LoginActivity for a result; each screen's intent is kept so its
            // result can be replayed after the real login.
            Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            logins.add(login);
            String before = url(web);
            // A cancelled login must leave the loaded URL unchanged.
            shadowOf(web).receiveResult(login, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, url(web));
        }
        // Logs a user in for real, giving the id that the reloaded URLs must carry.
        String userId = FenleraTestUser.logIn().userId;
        for (int i = 0; i < screens.size(); i++) {
            BaseWebviewActivity web = screens.get(i);
            // Each screen gets its own login intent back with RESULT_OK and must reload with
            // "userId=" followed by that id.
            shadowOf(web).receiveResult(logins.get(i), Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(web.getClass().getSimpleName() + " " + url(web),
                    url(web).startsWith(page + "&") && url(web).contains("userId=" + userId + "&"));
        }
    }
}
