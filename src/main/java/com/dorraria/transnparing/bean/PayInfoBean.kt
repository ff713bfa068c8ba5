/*
 * Carries an order id with an ali prepayment string and a WeiXinPrepaymentParameter object.
 */
package com.dorraria.transnparing.bean

data class PayInfoBean(
        var aliPrepaymentParameter: String,
        var orderId:Int,
        var weiXinPrepaymentParameter: WeiXinPrepaymentParameter
)
