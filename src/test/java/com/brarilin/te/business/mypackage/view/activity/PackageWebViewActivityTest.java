/*
 * Robolectric tests of the mall WebView screen. openMall taps the user centre banner and builds
 * the PackageWebViewActivity that the tap started. buy and payChoices download the HTML at the
 * WebView's last loaded URL, extract the arguments the page's onclick handlers pass to the
 * JavaScript interface adf, and call the same methods on it directly. pay runs one choice, waits
 * for a new toast and checks the result the loaded URL ends with, while order reads the user's
 * first order from the backend through control.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.view.activity.UserCenterActivity;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The package mall as the user centre opens it: the page's buy button (the app's interface adf)
 * orders the goods at the backend and opens the order's pay page, whose pay choices hand the
 * payment to WeChat Pay, Alipay or PayPal, which answer unpaid here.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageWebViewActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("zh");
        // Waits until the config has an app push value, so the config request has finished before
        // any screen opens.
        await("service config", 10000, () -> app.getConfigDataBean().getAppPush() != null);
    }

    @After
    public void closeAll() {
        // Clearing PayTask's next result stops a result set in one test from answering a payment
        // in the next.
        PayTask.setNextResult(null);
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /** The page the WebView loads, as the backend serves it. */
    private static String fetch(String url) throws Exception {
        // Statuses of 400 and above are read from the error stream, so the body is returned
        // whatever the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until the stream ends, then decodes it as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.common_web_wv);
    }

    private static PackageWebViewActivity adf(Activity activity) {
        // The object registered on the WebView under the name adf is the activity itself, so calls
        // on it are the calls the page would make.
        return (PackageWebViewActivity) shadowOf(web(activity)).getJavascriptInterface("adf");
    }

    /** The mall page's buy button of the goods: its call of adf.gotoPay, as the page makes it. */
    private static void buy(PackageWebViewActivity mall, String goodsId) throws Exception {
        // Finds the page's gotoPay call for this goods id and captures its second quoted argument,
        // so adf.gotoPay('1','x') gives x for goods id 1. The goods id goes into the pattern
        // unescaped, so it must contain no regex characters.
        Matcher m = Pattern.compile("adf\\.gotoPay\\('" + goodsId + "','([^']+)'\\)")
                .matcher(fetch(shadowOf(web(mall)).getLastLoadedUrl()));
        assertTrue(m.find());
        adf(mall).gotoPay(goodsId, m.group(1));
    }

    /** The pay page's choices: the interface's method and what the page hands it. */
    private static Map<String, String> payChoices(PackageWebViewActivity pay) throws Exception {
        // Pairs each data-pay attribute with the adf method its onclick calls, keyed by method
        // name, with entities decoded and &amp; decoded last. For example,
        // data-pay="{&quot;a&quot;:1}" onclick="adf.wxPay(" maps wxPay to {"a":1}. A repeated
        // method keeps its last value.
        Matcher m = Pattern.compile("data-pay=\"([^\"]*)\" onclick=\"adf\\.(\\w+)\\(")
                .matcher(fetch(shadowOf(web(pay)).getLastLoadedUrl()));
        Map<String, String> choices = new HashMap<>();
        while (m.find()) {
            choices.put(m.group(2), m.group(1).replace("&quot;", "\"").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&"));
        }
        return choices;
    }

    private PackageWebViewActivity openMall() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.iv_ad_banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(PackageWebViewActivity.class, started(PackageWebViewActivity.class))
                .setup().get();
    }

    private static JsonObject order(UserBean user) {
        // Returns the first order in the user's list on the backend; each test that reads it
        // places exactly one order.
        return control("app/orders", "userId", user.getUserId()).getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    /** Pays on the pay page; the page it shows then (with the app's result) and the toast. */
    private static String pay(PackageWebViewActivity pay, Runnable choice, String result) {
        // The toast count is taken before the choice runs, so the wait needs a toast shown by this
        // payment.
        int toasts = ShadowToast.shownToastCount();
        choice.run();
        await("the payment's answer", 10000, () -> ShadowToast.shownToastCount() > toasts);
        String shown = shadowOf(web(pay)).getLastLoadedUrl();
        // The loaded URL doubles as the failure message, so a failed check shows what was loaded.
        assertTrue(shown, shown.endsWith("&result=" + result));
        return shown;
    }

    @Test
    public void aPackageBoughtInTheMallIsOrderedAndStaysUnpaidAfterAlipay() throws Exception {
        UserBean user = logIn(app, newPhone(), "secret12");
        PackageWebViewActivity mall = openMall();
        // The mall's address is rooted at the te.backend system property.
        assertTrue(shadowOf(web(mall)).getLastLoadedUrl().startsWith(
                System.getProperty("te.backend") + "app/static/iTakeeasyH5/packageMall.html#/"));

        buy(mall, "1");
        // The pay page is a second PackageWebViewActivity, built from the intent that gotoPay
        // started.
        PackageWebViewActivity pay = Robolectric.buildActivity(PackageWebViewActivity.class,
                started(PackageWebViewActivity.class)).setup().get();
        JsonObject order = order(user);
        assertEquals("1", order.get("goodsId").getAsString());
        assertTrue(shadowOf(web(pay)).getLastLoadedUrl().contains("orderId=" + order.get("orderId").getAsString()));

        String choice = payChoices(pay).get("buyPackage");
        // With no PayTask result set, the Alipay choice ends with result 0 and the fail toast.
        String result = pay(pay, () -> adf(pay).buyPackage(choice), "0");
        assertEquals(app.getString(R.string.pay_fail), Accounts.toast());
        assertFalse(order(user).get("paid").getAsBoolean());
        // The page the screen loaded after paying is fetched as well, and its text reflects the
        // unpaid result.
        assertTrue(fetch(result).contains("未支付"));
    }

    @Test
    public void wechatAndPaypalLeaveTheOrderUnpaidAndOnlyAPaidAnswerShowsPaid() throws Exception {
        UserBean user = logIn(app, newPhone(), "secret12");
        PackageWebViewActivity mall = openMall();
        buy(mall, "11");
        PackageWebViewActivity pay = Robolectric.buildActivity(PackageWebViewActivity.class,
                started(PackageWebViewActivity.class)).setup().get();
        Map<String, String> choices = payChoices(pay);

        // WeChat is not installed: it takes no request
        pay(pay, () -> adf(pay).wxPay(choices.get("wxPay")), "0");
        // PayPal's screen answers with its result
        adf(pay).paypalInit(choices.get("paypalInit"));
        // paypalInit starts PayPal's activity for a result. That intent is built into the screen,
        // and its result code and intent are fed back through receiveResult as the activity
        // result.
        Intent paypal = shadowOf(pay).getNextStartedActivityForResult().intent;
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, paypal).setup().get();
        pay(pay, () -> shadowOf(pay).receiveResult(paypal, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent()), "0");
        assertEquals(app.getString(R.string.pay_fail), Accounts.toast());
        // Alipay's answer 9000 is paid
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        pay(pay, () -> adf(pay).buyPackage(choices.get("buyPackage")), "1");
        assertEquals(app.getString(R.string.pay_success), Accounts.toast());
        // The paid answer changes only what the app shows; the backend order still reads unpaid.
        assertFalse(order(user).get("paid").getAsBoolean());
    }

    @Test
    public void aRefusedOrderOpensNoPayPage() throws Exception {
        // No logIn here, so the backend refuses gotoPay's order and no pay page is started.
        PackageWebViewActivity mall = openMall();
        buy(mall, "1");
        await("the refusal", 10000, () -> "请先登录".equals(Accounts.toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
