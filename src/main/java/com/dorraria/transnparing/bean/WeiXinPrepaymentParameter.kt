package com.dorraria.transnparing.bean

/**
 * 微信预支付参数
 */
data class WeiXinPrepaymentParameter(
        var appid: String, var attach: String, var codeUrl: String, var noncestr: String, var outTradeNo: String,
        var partnerid: String, var prepayid: String, var sign: String, var timestamp: String)
