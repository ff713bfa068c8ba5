/*
 * Carries one mutable payMsg string, with data-class value equality and copy.
 */
package com.dorraria.transnparing.bean

data class AliPayOrderInfo(
    var payMsg : String,
)
