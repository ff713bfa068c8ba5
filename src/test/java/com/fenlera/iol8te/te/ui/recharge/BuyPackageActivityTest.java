/*
 * Tests the package shop page in BuyPackageActivity. It fetches the page the web view loaded over
 * plain HTTP, then calls the activity's buyPackage, wxPay and gotoLogin directly with the
 * arguments the page's onclick handlers pass to adf. post, page and url are public static helpers:
 * post sends JSON to a path under the te.backend system property, page fetches a URL's body, and
 * url reads the web view's last loaded URL. payCalls pulls each pay button's argument out of the
 * HTML. The tests then check toasts, started screens and the user's record on the server.
 */
package com.fenlera.iol8te.te.ui.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.ui.ShowWebViewActivity;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ActivitiesWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a package on the server's page of packages on sale (BuyPackageActivity, as the user centre
 * opens it): the page's pay buttons call adf.buyPackage (Alipay) and adf.wxPay (WeChat Pay), both end
 * unpaid; logged out, the page asks for the login and reloads with the user.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageActivityTest {

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FenleraTestUser.cleanUp();
    }

    public static String post(String path, String json) {
        try {
            // The URL is te.backend, then fenlera/, then the path, so te.backend has to end with a
            // slash.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("te.backend") + "fenlera/" + path)
                    .openConnection();
            // With setDoOutput, HttpURLConnection sends the body as a POST instead of a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body stream is closed before reading, so the whole request is sent first.
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return read(c);
        } catch (Exception e) {
            // Any I/O failure becomes an AssertionError, so callers need no checked exception and
            // the test fails with the cause.
            throw new AssertionError(e);
        }
    }

    /** The page as the web view's browser gets it. */
    public static String page(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String read(HttpURLConnection c) throws Exception {
        // The \A delimiter matches only at the start of input, so the single next token is the
        // whole body; an empty body has no token and gives "".
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    public static String url(BaseWebviewActivity activity) {
        // The URL that Robolectric's shadow recorded as the web view's last load.
        return shadowOf(activity.contentWebView).getLastLoadedUrl();
    }

    /** The JSON each pay button of the page hands to adf, by the method it calls. */
    static Map<String, String> payCalls(String page) {
        Map<String, String> calls = new HashMap<>();
        // Group 1 is the data-pay attribute and group 2 the adf method the onclick calls. The
        // pattern needs data-pay directly before onclick, with one space between them.
        Matcher m = Pattern.compile("data-pay=\"([^\"]*)\" onclick=\"adf\\.(\\w+)").matcher(page);
        // The loop ends at the first repeated method name. With buttons buyPackage, wxPay,
        // buyPackage the map holds both methods; with buyPackage, buyPackage, wxPay it holds only
        // buyPackage.
        while (m.find() && !calls.containsKey(m.group(2))) {
            // Unescapes the attribute into the JSON the page passes. &quot; is replaced before
            // &amp;, so an escaped literal &amp;quot; ends as the text &quot; and not as a quote.
            calls.put(m.group(2), m.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        }
        return calls;
    }

    @Test
    public void aPackageOnSaleStaysUnpaidByAlipayAndByWeChatPay() {
        String userId = FenleraTestUser.logIn().userId;
        BuyPackageActivity shop = FenleraTestUser.open(BuyPackageActivity.class);
        // The shop loads the backend's page/buy with the userId as a query parameter; the trailing
        // & stops a longer id that merely starts with this one from matching.
        assertTrue(url(shop), url(shop).startsWith(Conf.Url.GetUrLPath("page/buy?"))
                && url(shop).contains("userId=" + userId + "&"));
        Map<String, String> calls = payCalls(page(url(shop)));
        // Exactly two pay methods are found, one for each pay button kind.
        assertEquals(2, calls.size());

        // Called with the page's own argument, the pay ends unpaid: a pay_fail toast and a result
        // page whose URL ends in result=0.
        shop.buyPackage(calls.get("buyPackage"));
        Intent result = started(ActivitiesWebViewActivity.class);
        assertEquals(shop.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(result.getStringExtra("url").endsWith("&result=0"));
        ActivitiesWebViewActivity resultPage = FenleraTestUser.open(result);
        assertEquals(shop.getString(R.string.pay_result),
                ((android.widget.TextView) resultPage.findViewById(R.id.activity_titlebar_title_tv)).getText().toString());
        String unpaid = page(url(resultPage));
        // The result page holds the unpaid text and a buyPackage button to try again.
        assertTrue(unpaid, unpaid.contains("支付未完成") && unpaid.contains("adf.buyPackage"));

        shop.wxPay(calls.get("wxPay"));
        Intent wx = started(ShowWebViewActivity.class);
        // wxPay opens a web view on the endURL from its own JSON argument, with &result=0
        // appended.
        assertEquals(JSON.parseObject(calls.get("wxPay")).getString("endURL") + "&result=0",
                wx.getBundleExtra(APIConfig.Constant.BUNDLE).getString(APIConfig.Constant.VALUE));
        // Nothing was bought.
        assertEquals(0, control("fenlera/user", "userId", userId).getAsJsonObject("user")
                .getAsJsonArray("allPackages").size());
    }

    @Test
    public void loggedOutThePageAsksForTheLoginAndReloadsWithTheUserOnlyAfterIt() {
        BuyPackageActivity shop = FenleraTestUser.open(BuyPackageActivity.class);
        String page = page(url(shop));
        // Logged out, the page offers only the login call and no pay buttons.
        assertTrue(page, page.contains("adf.gotoLogin()") && payCalls(page).isEmpty());
        shop.gotoLogin();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen is started for a result, which the two receiveResult calls below
        // deliver.
        Intent login = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String before = url(shop);
        // Back from the login screen without logging in: the page stays.
        shadowOf(shop).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Idling runs any reload the result might post before the URL is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, url(shop));

        // Logging in before RESULT_OK arrives lets the reload pick up the user: the new URL
        // carries the userId, and the page now has pay buttons.
        String userId = FenleraTestUser.logIn().userId;
        shadowOf(shop).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(url(shop), url(shop).contains("userId=" + userId + "&"));
        assertFalse(payCalls(page(url(shop))).isEmpty());
    }
}
