/*
 * Pairs a PayResultCode outcome with a non-null message string.
 */
package com.dorraria.transnparing.bean

data class PayResult(
        var resultCode:PayResultCode,
        var msg:String
)
