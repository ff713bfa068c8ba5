/*
 * Robolectric test of ShareWebActivity opened without a bundle. It finds the data-share attribute
 * of the element whose onclick calls adf.gotoShare in the page the activity loads, then passes
 * that data to gotoShare twice. The first call, with no share client set, must toast
 * please_install_app. After the te.sharesdk.Facebook property is set, the second call must toast
 * share completion and leave javascript:shared() as the page's URL. tearDown clears the property,
 * so later tests start with no client.
 */
package com.brarilin.te.ui;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older share page (ShareWebActivity, started by its intent): its button shares the app through adf. */
@RunWith(RobolectricTestRunner.class)
public class OldShareWebActivityTest {

    @BeforeClass
    public static void startBackend() {
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        OldTestUser.startOnNewDevice();
        OldTestUser.registerNewPhoneUser();
    }

    @After
    public void tearDown() {
        System.clearProperty("te.sharesdk.Facebook");
        OldTestUser.cleanUp();
    }

    @Test
    public void theSharePageSharesTheAppAndTellsThePageOrThatNoClientIsThere() {
        ShareWebActivity activity = OldBuyPackageActivityTest.open(ShareWebActivity.class, null);
        String url = OldBuyPackageActivityTest.url(activity);
        assertTrue(url, url.contains("iol8/static/model/sharePage/share.html?"));
        // Group 1 captures the data-share value up to its closing quote; the attribute has to sit
        // directly before the adf.gotoShare onclick for the pattern to match.
        Matcher share = Pattern.compile("data-share=\"([^\"]*)\" onclick=\"adf\\.gotoShare").matcher(OldBuyPackageActivityTest.page(url));
        assertTrue(share.find());
        String data = OldBuyPackageActivityTest.unescape(share.group(1));

        // No share client: the user is told to install one.
        activity.gotoShare(data);
        await("no client", 10000, () -> activity.getString(R.string.please_install_app).equals(Accounts.toast()));

        // The app in English lists Facebook and Twitter.
        System.setProperty("te.sharesdk.Facebook", "fb001,Xiao Ming");
        activity.gotoShare(data);
        await("shared", 10000, () -> activity.getString(R.string.ssdk_oks_share_completed).equals(Accounts.toast()));
        assertEquals("javascript:shared()", OldBuyPackageActivityTest.url(activity));
    }
}
