package com.brarilin.te.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brarilin.te.R;
import com.brarilin.te.bean.WXBuyBean;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.ui.ShowWebViewActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把网页传来的支付参数交给微信客户端；微信没有接下（没装微信等），
 * 就和支付宝的失败一样打开结果页（endURL 加 result=0）
 */
public class WXPayLogic {
    private WXBuyBean bean;
    private Activity activity;

    public WXPayLogic(Activity context, WXBuyBean bean) {
        this.activity = context;
        this.bean = bean;
    }

    public void WxPay(String json) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), bean.appid);
        api.registerApp(bean.appid);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = bean.sign;
        if (!api.sendReq(req)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.pay_fail, Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putString(APIConfig.Constant.VALUE, bean.endURL + "&result=0");
                    bundle.putString(APIConfig.Constant.FAIL, "pay_fail");
                    Intent i = new Intent(activity, ShowWebViewActivity.class);
                    i.putExtra(APIConfig.Constant.BUNDLE, bundle);
                    activity.startActivity(i);
                }
            });
        }
    }
}
