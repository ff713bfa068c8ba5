/*
 * Serializable coupon record; the deduction amount is held as a string, not a number.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class Coupon(
        var couponDeductions: String,//需要减免的金额数
        var couponDetails: String,//优惠券的描述文字
        var couponName: String,//优惠券的提示文字
        var userCouponId: Int//用户的优惠券的id
) : Serializable
