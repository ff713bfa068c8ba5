/*
 * Adds purchase and payment to the shared web view by exposing this activity to page script under
 * the name adf. Script calls arrive on a thread other than the UI thread. Each payment method
 * parses a JSON string from the page, starts one payment path and normally ends in payEnd. payEnd
 * moves to the UI thread, shows a toast and loads the page's end URL with the outcome added.
 * PayPal alone finishes through onActivityResult, so its end URL is kept in a field between the
 * two calls.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.brarilin.te.R;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.mypackage.domain.ShopUsecase;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.utils.ToastUtil;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 套餐商城（服务器上的 H5 页面，地址在 bundle 的 web_url）。页面通过 JS 接口 adf 购买：
 * gotoPay 为商品下单并打开支付页，支付页用 wxPay、buyPackage（支付宝）、paypalInit 付款，
 * 付款结束后打开支付页给的 endURL，带上 result=1（已付）或 result=0（未付）。
 * 在商城里买了套餐后余额会变，所以关闭时重新取用户的统计数据
 */
public class PackageWebViewActivity extends CommonWebViewActivity {

    /**
     * Tags the PayPal payment request so onActivityResult can pick out its reply.
     */
    private static final int PAYPAL_REQUEST_CODE = 1;
    /**
     * Set in paypalInit and read when the PayPal result returns. It stays null until a PayPal
     * payment has started, so onActivityResult ignores that request code before then.
     */
    private String mPaypalEndUrl;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        super.initView();
        // Only methods marked @JavascriptInterface are reachable from the page.
        mBasewebWv.addJavascriptInterface(this, "adf");
    }

    /**
     * 购买商品：为 goodsId 下单，在 payUrl 的支付页付款
     */
    @JavascriptInterface
    public void gotoPay(String goodsId, String payUrl) {
        // Order creation and opening payUrl are left to ShopUsecase; nothing goes back to the page
        // from here.
        ShopUsecase.getInstance().getGoodsOrderId(goodsId, payUrl);
    }

    /**
     * 微信支付：json 是预支付的参数和 endURL。微信没有安装或不接受时没有付款
     */
    @JavascriptInterface
    public void wxPay(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The appid from the page is used to create the API, to register it and to fill the
            // request.
            IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), jsonObject.getString("appid"));
            api.registerApp(jsonObject.getString("appid"));
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("sign");
            // When sendReq returns false, the page goes to its end URL with result 0 at once. A
            // request that was sent produces no payEnd call here.
            if (!api.sendReq(req)) {
                payEnd(jsonObject.getString("endURL"), false);
            }
        } catch (JSONException e) {
            // A missing or malformed field only shows a failure toast, and the end URL is not
            // loaded.
            ToastUtil.showMessage(R.string.pay_fail);
        }
    }

    /**
     * 支付宝支付：json 是 payInfo 和 endURL。PayTask.pay 要等到付款结束，不能在主线程
     */
    @JavascriptInterface
    public void buyPackage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String payInfo = jsonObject.getString("payInfo");
            final String endUrl = jsonObject.getString("endURL");
            // The blocking pay call runs on the io scheduler, and its result string is checked on
            // the main thread. The payment counts as paid only if that string contains the
            // resultStatus text shown; any thrown error counts as unpaid.
            Observable.fromCallable(() -> new PayTask(this).pay(payInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> payEnd(endUrl, result.contains("resultStatus={9000}")),
                            e -> payEnd(endUrl, false));
        } catch (JSONException e) {
            ToastUtil.showMessage(R.string.pay_fail);
        }
    }

    /**
     * PayPal 支付：json 是 summaryTitle、price（美元）和 endURL，结果在 onActivityResult
     */
    @JavascriptInterface
    public void paypalInit(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // price is parsed as a BigDecimal. A non-numeric price throws NumberFormatException,
            // which the catch turns into a failure toast.
            PayPalPayment payment = new PayPalPayment(new BigDecimal(jsonObject.getString("price")), "USD",
                    jsonObject.getString("summaryTitle"), PayPalPayment.PAYMENT_INTENT_SALE);
            mPaypalEndUrl = jsonObject.getString("endURL");
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
            startActivityForResult(intent, PAYPAL_REQUEST_CODE);
        } catch (JSONException | NumberFormatException e) {
            ToastUtil.showMessage(R.string.pay_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK counts as paid; any other result code, such as the user backing out, reports
        // unpaid.
        if (requestCode == PAYPAL_REQUEST_CODE && mPaypalEndUrl != null) {
            payEnd(mPaypalEndUrl, resultCode == RESULT_OK);
        }
    }

    /**
     * 付款结束：提示结果，打开支付页给的结果页
     */
    private void payEnd(final String endUrl, final boolean paid) {
        runOnUiThread(() -> {
            ToastUtil.showMessage(paid ? R.string.pay_success : R.string.pay_fail);
            // The outcome is appended with an ampersand. For example, an endURL "X?a=b" becomes
            // "X?a=b&result=1" when paid.
            mBasewebWv.loadUrl(endUrl + "&result=" + (paid ? 1 : 0));
        });
    }

    @Override
    protected void onDestroy() {
        // Refreshes the user's statistics on close, only when logged in, passing null as the
        // second argument.
        if (TeUtil.isLogin(getApplicationContext())) {
            TeUtil.getUserStaticsData(getApplicationContext(), null);
        }
        super.onDestroy();
    }
}
