/*
 * Checks the older buy flow through BuyPackageActivity's JavaScript-interface methods, called
 * directly with the arguments the page's onclick handlers would pass. The test fetches the page
 * HTML itself over GET and scrapes those arguments with regular expressions. It then calls
 * buyPackage, wxPay and paypalInit and inspects the screens they start and the result pages those
 * name. The backend is started once for the class, and each test gets a new device and a newly
 * registered phone user from OldTestUser, cleaned up afterwards.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brarilin.te.MainActivity;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.http.bean.HangCallBean;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older web screens of buying: the shop and an order's pay choices through the pages'
 * interface adf (all unpaid; only the payment service pays), T-code, merchant code, coupons and
 * the unpaid call's pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class OldBuyPackageActivityTest {

    /**
     * Set in setUp from the newly registered user; shop URLs and order lookups are matched against
     * it.
     */
    private String userId;

    @BeforeClass
    public static void startBackend() {
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        OldTestUser.startOnNewDevice();
        userId = OldTestUser.registerNewPhoneUser();
    }

    @After
    public void tearDown() {
        OldTestUser.cleanUp();
    }

    /**
     * Extras go under the BUNDLE key that the assertions also read from started intents; setup()
     * takes the screen to resumed, so its web view has loaded its first URL.
     */
    static <T extends BaseWebViewActivity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtra(APIConfig.Constant.BUNDLE, extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String url(BaseWebViewActivity activity) {
        // The shadow web view only records the last URL passed to it, without fetching it; page()
        // does the fetch.
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /** The page the web view loads, as its browser gets it (GET). */
    static String page(String url) {
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body yields no token, hence the empty-string fallback.
            java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String unescape(String s) {
        // &amp; is replaced last, so a doubly escaped &amp;quot; becomes the text &quot; rather
        // than a quote.
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static Bundle value(String value) {
        Bundle bundle = new Bundle();
        bundle.putString(APIConfig.Constant.VALUE, value);
        return bundle;
    }

    private static String endUrl(Intent resultPage) {
        // A result page's address travels as VALUE inside the BUNDLE extra of the intent that
        // starts it.
        return resultPage.getBundleExtra(APIConfig.Constant.BUNDLE).getString(APIConfig.Constant.VALUE);
    }

    @Test
    public void anOrderOfTheShopStaysUnpaidByEachPayChoiceUntilThePaymentServicePaysIt() {
        BuyPackageActivity activity = open(BuyPackageActivity.class, value(APIConfig.Constant.BUY_PACKAGE));
        String shop = url(activity);
        assertTrue(shop, shop.startsWith(System.getProperty("te.backend") + "iol8/buy/index?") && shop.contains("userId=" + userId));
        // base keeps everything up to iol8/; for example, <backend>iol8/buy/index?userId=7 gives
        // <backend>iol8/, so the page's relative links can be resolved by concatenation.
        String base = shop.substring(0, shop.indexOf("buy/index"));
        // The t30 goods link is taken from the shop's HTML; its href is HTML-escaped, so it is
        // unescaped before being appended to base.
        Matcher buy = Pattern.compile("href=\"(order\\?goodsId=t30[^\"]*)\"").matcher(page(shop));
        assertTrue(buy.find());
        // The page calls the interface with its order's pay choices.
        Map<String, String> choices = new HashMap<>();
        // Group 2 is the interface method a button calls and group 1 is its data-pay argument. The
        // map is keyed by method, so size 3 requires three buttons naming three different methods.
        Matcher pay = Pattern.compile("data-pay=\"([^\"]*)\" onclick=\"adf\\.(\\w+)").matcher(page(base + "buy/" + unescape(buy.group(1))));
        while (pay.find()) {
            choices.put(pay.group(2), unescape(pay.group(1)));
        }
        assertEquals(3, choices.size());
        // Visiting the order page is expected to have created the order; the first listed order of
        // this new user is taken as it.
        String orderId = control("old/app/orders", "userId", userId).getAsJsonArray("orders").get(0)
                .getAsJsonObject().get("orderId").getAsString();

        activity.buyPackage(choices.get("buyPackage"));
        Intent alipay = started(ShowWebViewActivity.class);
        // The first choice opens a result page whose URL ends with result=0 and which carries
        // pay_fail under FAIL.
        assertTrue(endUrl(alipay).endsWith("&result=0"));
        assertEquals("pay_fail", alipay.getBundleExtra(APIConfig.Constant.BUNDLE).getString(APIConfig.Constant.FAIL));
        activity.wxPay(choices.get("wxPay"));
        Intent wx = started(ShowWebViewActivity.class);
        assertTrue(endUrl(wx).contains("orderId=" + orderId) && endUrl(wx).endsWith("&result=0"));
        activity.paypalInit(choices.get("paypalInit"));
        // paypalInit starts the payment activity for a result, and the cancel is delivered back as
        // RESULT_CANCELED.
        Intent paypal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        shadowOf(activity).receiveResult(paypal, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled PayPal payment opens no result page.
        assertEquals(paypal, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The result page of each: still unpaid, with the pay choices again.
        assertTrue(page(endUrl(wx)).contains("data-pay"));

        // Only the payment service's word pays it: then its page leads home through the interface.
        control("old/app/order/pay", "orderId", orderId);
        // Once the control endpoint marks the order paid, the same result URL renders a link home
        // through the interface.
        assertTrue(page(endUrl(wx)).contains("adf.gotOtherActivity('com.brarilin.te.MainActivity')"));
        activity.gotOtherActivity("com.brarilin.te.MainActivity");
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());
        // Calling the interface method starts the named activity and finishes the web screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tCodeMerchantCodeCouponsAndTheUnpaidCallOpenTheirPages() {
        BuyPackageActivity tcode = open(BuyPackageActivity.class, value(APIConfig.Constant.T_CODE));
        assertTrue(url(tcode).startsWith(System.getProperty("te.backend") + "iol8/preferential/view/exchange?"));
        // A 15-minute T-code is redeemed by loading the exchange page with code= inserted as the
        // first parameter. 45 present minutes means the new account held 30 beforehand: 30 + 15 =
        // 45.
        String code = control("old/app/tcode/add", "minutes", "15").get("code").getAsString();
        page(url(tcode).replace("?", "?code=" + code + "&"));
        assertEquals(45, control("old/app/account", "userId", userId).getAsJsonObject("account").get("presentMinutes").getAsInt());
        tcode.mBackView.performClick();
        // Idling the main looper for one second runs whatever the back click posted before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tcode.isFinishing());

        BuyPackageActivity merchant = open(BuyPackageActivity.class, value("static/model/preferential/merchantCode.html"));
        assertTrue(page(url(merchant)).contains("../../../preferential/view/exchange"));
        assertTrue(url(open(DiscountListWebActivity.class, null)).contains("iol8/static/model/coupon/coupon.html?"));

        HangCallBean unpaid = new HangCallBean();
        unpaid.serviceOrderId = "s42";
        Bundle debt = new Bundle();
        debt.putString(ActToActExtra.HAVE_DEBT, "have_debt");
        debt.putSerializable("hangCallBean", unpaid);
        // Only create() runs here, so the first loaded URL can be checked before resuming replaces
        // it.
        org.robolectric.android.controller.ActivityController<EndServiceWebActivity> pay = Robolectric.buildActivity(
                EndServiceWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), EndServiceWebActivity.class)
                        .putExtra(APIConfig.Constant.BUNDLE, debt)).create();
        assertTrue(url(pay.get()).contains("iol8/static/model/package/pay.html?") && url(pay.get()).contains("serviceOrderId=s42&"));
        // Each time it shows again it tells the page a payment may have been made.
        pay.start().resume();
        // Resuming loads javascript:addPay() into the web view, which becomes its last loaded URL.
        assertEquals("javascript:addPay()", url(pay.get()));
    }
}
