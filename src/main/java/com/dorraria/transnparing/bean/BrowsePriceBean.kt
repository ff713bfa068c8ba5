/*
 * Holds a package's prices as strings, alongside its coupons, details, name and times count.
 */
package com.dorraria.transnparing.bean

data class BrowsePriceBean(
    var coupons: List<Coupons>,
    var discountPrice: String,
    var originalPrice: String,
    var packageDetails: String,
    var packageName: String,
    var packageTimes: Int,
    var payPrice: String
)
