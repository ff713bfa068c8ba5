/*
 * Coupon package list with a total count; unlike the other beans, it is not Serializable.
 */
package com.dorraria.transnparing.bean

data class CouponBean(
        var packageList: List<CouponPackage>,
        var totalNum: Int
)
