/*
 * Holds an order id, numeric status, trade number and transaction id.
 */
package com.dorraria.transnparing.bean

data class PayResultBean(
        var orderId:Int,
        var status:Int,
        var tradeNo:Long,
        var transactionId:String
)
