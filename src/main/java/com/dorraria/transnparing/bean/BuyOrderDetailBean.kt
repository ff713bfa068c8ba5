/*
 * Holds an order id with its package's string prices and coupons; Serializable allows Java
 * serialization of the whole object.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class BuyOrderDetailBean(
    var coupons: List<Coupon>,
    var discountPrice: String,
    var orderId: String,
    var originalPrice: String,
    var packageDetails: String,
    var packageName: String,
    var packageTimes: Int,
    var payPrice: String
) : Serializable
