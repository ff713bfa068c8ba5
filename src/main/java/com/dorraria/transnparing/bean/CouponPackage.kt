/*
 * Holds one coupon's fields as mutable values; effectiveTime and packageIdLimit are typed Any, so
 * their type must be checked before use.
 */
package com.dorraria.transnparing.bean

data class CouponPackage(
    var couponDeductions: String,
    var couponDetails: String,
    var couponId: Int,
    var couponName: String,
    var couponType: String,
    var eachCouponNum: Int,
    var effectiveTime: Any,
    var packageIdLimit: Any,
    var isExpand :Boolean
)
