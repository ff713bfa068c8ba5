/*
 * PayConfirmActivity calls this through PayManager, passing prepayment parameters from PayInfoBean
 * and itself as the outcome callback.
 */
package com.dorraria.transnparing.pay

import com.dorraria.transnparing.bean.WeiXinPrepaymentParameter

interface PayOrderInfoListener {


    //预支付宝
    fun preAliPay(aliPayInfo: String, payResultCallback: PayResultCallback)

    //预支付微信
    fun preWXPay(wxPayOrderInfo: WeiXinPrepaymentParameter, payResultCallback: PayResultCallback)
}
