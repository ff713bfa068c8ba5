/*
 * Holds a coupon's name, details and deductions as strings, identified by userCouponId.
 */
package com.dorraria.transnparing.bean

data class Coupons(
    var couponDeductions: String,
    var couponDetails: String,
    var couponName: String,
    var userCouponId: Int
)
