package com.dorraria.transnparing.pay

import com.alipay.sdk.app.PayTask
import com.dorraria.TranSparringContext
import com.dorraria.base.manager.ActivityManager
import com.dorraria.transnparing.bean.PayResult
import com.dorraria.transnparing.bean.PayResultCode
import com.dorraria.transnparing.bean.WeiXinPrepaymentParameter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The payment SDKs behind PayManager; the host application registers one instance. Alipay's
 * answer is reported on the main thread. WeChat answers the host's WXPayEntryActivity, so here
 * only a request WeChat does not take (e.g. WeChat not installed) is reported, as a failure.
 */
class SdkPayOrderInfoListener : PayOrderInfoListener {

    override fun preAliPay(aliPayInfo: String, payResultCallback: PayResultCallback) {
        // The paying screen is the top of the module's stack.
        val activity = ActivityManager.getInstance().top()
        // PayTask.pay blocks until the payment ends, so it must run off the main thread.
        Observable.fromCallable { PayTask(activity).pay(aliPayInfo) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ payResultCallback.payResult(aliPayResult(it)) },
                        { payResultCallback.payResult(PayResult(PayResultCode.PAY_CODE_FAIL, "支付失败")) })
    }

    override fun preWXPay(wxPayOrderInfo: WeiXinPrepaymentParameter, payResultCallback: PayResultCallback) {
        val api = WXAPIFactory.createWXAPI(TranSparringContext.mApplication, wxPayOrderInfo.appid)
        api.registerApp(wxPayOrderInfo.appid)
        val req = PayReq()
        req.appId = wxPayOrderInfo.appid
        req.partnerId = wxPayOrderInfo.partnerid
        req.prepayId = wxPayOrderInfo.prepayid
        req.nonceStr = wxPayOrderInfo.noncestr
        req.timeStamp = wxPayOrderInfo.timestamp
        // App payments carry this fixed package value.
        req.packageValue = "Sign=WXPay"
        req.sign = wxPayOrderInfo.sign
        // false when WeChat is not installed or refuses the request: the order stays unpaid.
        if (!api.sendReq(req)) {
            payResultCallback.payResult(PayResult(PayResultCode.PAY_CODE_FAIL, "微信支付失败"))
        }
    }

    /**
     * Reads Alipay's result string, resultStatus={9000};memo={...};result={...}: 9000 is paid,
     * 6001 cancelled by the user, any other status failed.
     */
    private fun aliPayResult(result: String): PayResult {
        val memo = result.substringAfter("memo={", "").substringBefore("}")
        return when (result.substringAfter("resultStatus={", "").substringBefore("}")) {
            "9000" -> PayResult(PayResultCode.PAY_CODE_SUC, memo)
            "6001" -> PayResult(PayResultCode.PAY_CODE_CANCEL, memo)
            else -> PayResult(PayResultCode.PAY_CODE_FAIL, memo)
        }
    }
}
