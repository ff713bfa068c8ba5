/*
 * Pays one BuyInfoBean order through the Alipay SDK: pay builds a quoted key=value order string
 * from the bean, runs PayTask on a new thread, and hands the result status back to the UI thread.
 * There showResult picks a toast and, for success or plain failure, opens the result page. The
 * Activity given at construction serves the SDK call, the toasts and the page launch.
 */
package com.fenlera.iol8te.te.ui.recharge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brarilin.te.R;
import com.brarilin.te.http.result.PayResult;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ActivitiesWebViewActivity;
import com.jsoft.jfk.utils.JToastUtils;

/**
 * 支付宝支付一个订单，结束后打开支付结果页（endURL 加 result=1 成功 / result=0 未成功）；
 * "8000"（等待确认）和 "6002"（网络异常）只提示
 */
public class AliPayLogic {
    private Activity activity;
    private BuyInfoBean bean;

    public AliPayLogic(Activity activity, BuyInfoBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void pay() {
        // Each value is wrapped in double quotes and the pairs are joined with &, so buyId 42
        // gives out_trade_no followed by the quoted 42.
        final String orderInfo = "out_trade_no=\"" + bean.buyId + "\"&subject=\"" + bean.title
                + "\"&body=\"" + bean.note + "\"&total_fee=\"" + bean.totalFee + "\"";
        // 支付宝的支付会阻塞，必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(new PayTask(activity).pay(orderInfo));
                // Toasts and startActivity run on the UI thread, not on the worker thread that
                // waited for PayTask.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(payResult.getResultStatus());
                    }
                });
            }
        }).start();
    }

    private void showResult(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            JToastUtils.showShort(activity, R.string.pay_success);
            openResultPage("1");
        } else if (TextUtils.equals(resultStatus, "8000")) {
            JToastUtils.showShort(activity, R.string.is_confirming);
        } else if (TextUtils.equals(resultStatus, "6002")) {
            JToastUtils.showShort(activity, R.string.notwork_error);
        } else {
            JToastUtils.showShort(activity, R.string.pay_fail);
            openResultPage("0");
        }
    }

    private void openResultPage(String result) {
        // The result is added after &, so endURL is expected to carry a query already; an endURL
        // ending in ?id=7 becomes ?id=7&result=0.
        activity.startActivity(new Intent(activity, ActivitiesWebViewActivity.class)
                .putExtra("url", bean.endURL + "&result=" + result).putExtra("type", "active"));
    }
}
