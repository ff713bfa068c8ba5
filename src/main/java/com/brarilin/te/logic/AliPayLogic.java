/*
 * Runs an Alipay payment for one BuyInfoBean and reacts to the outcome. pay() calls PayTask.pay
 * with bean.payInfo on a new worker thread, then passes the raw result string to mHandler. Its
 * handleMessage parses the string with PayResult, shows a toast and, on success or plain failure,
 * opens ShowWebViewActivity at bean.endURL with a result flag. Only on success is the result info
 * also reported to the server through callbaco2Server. getOutTradeNo is a separate helper that
 * builds a 15-character number.
 */
package com.brarilin.te.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.bean.BuyInfoBean;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.http.result.PayResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.ui.ShowWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayLogic {
    private BuyInfoBean bean;
    private Activity activity;

    /**
     * The Activity serves as the PayTask context, as the toast context and as the starter of the
     * result page.
     */
    public AliPayLogic(Activity context, BuyInfoBean bean) {
        this.activity = context;
        this.bean = bean;
    }

    /**
     * Returns at once; the outcome arrives later through mHandler, so the caller gets no result
     * back from this method.
     */
    public void pay() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(bean.payInfo);
                // The raw result string travels in msg.obj, and handleMessage casts it back to
                // String; what and the arg fields stay unused.
                Message msg = new Message();
                msg.obj = result;
                // Posting through the handler moves the result off the worker thread, because the
                // toasts and startActivity calls in handleMessage must not run on it.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs AliPayLogic, so
     * the object must be built on the main thread for handleMessage to run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // PayResult splits the raw string into the status and result parts read below.
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResult();

            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(activity, R.string.pay_success, Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                // The flag is appended with &, so endURL must already carry a query part; result=1
                // marks success, and result=0 further down marks failure.
                bundle.putString(APIConfig.Constant.VALUE, bean.endURL + "&result=1");
                Intent i = new Intent(activity, ShowWebViewActivity.class);
                i.putExtra(APIConfig.Constant.BUNDLE, bundle);
                activity.startActivity(i);
                // Only this success branch sends resultInfo to the server; the 8000, 6002 and
                // failure paths do not.
                callbaco2Server(resultInfo);

            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, R.string.is_confirming, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    Toast.makeText(activity, R.string.notwork_error, Toast.LENGTH_SHORT).show();

                } else {
                    // Any other status, including null, counts as a failure: the page gets
                    // result=0 and an extra FAIL value of pay_fail.
                    Toast.makeText(activity, R.string.pay_fail, Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putString(APIConfig.Constant.VALUE, bean.endURL + "&result=0");
                    bundle.putString(APIConfig.Constant.FAIL, "pay_fail");
                    Intent i = new Intent(activity, ShowWebViewActivity.class);
                    i.putExtra(APIConfig.Constant.BUNDLE, bundle);
                    activity.startActivity(i);
                }
            }
        }
    };

    /**
     * Builds the id from a 10-character month-day-hour-minute-second stamp in the default locale,
     * followed by the decimal text of a random int, then keeps the first 15 characters. With a
     * random int of 123456789, the last five characters are 12345; a negative int puts its minus
     * sign right after the stamp.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Sends the payment result info to the server and ignores the reply on success.
     */
    public void callbaco2Server(final String resultInfo) {
        ApiClientHelper.callbackFromClient(activity, resultInfo, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
            }

            @Override
            public void errorDo() {
                // On error it makes the same call again with the same resultInfo, so attempts
                // repeat until one succeeds.
                callbaco2Server(resultInfo);
            }
        });
    }
}
