/*
 * Data holder for one sale package; price is a String, while id and times are Int.
 */
package com.dorraria.transnparing.bean

data class SalePackage(
    var packageDetails: String,
    var packageId: Int,
    var packageName: String,
    var packageTimes: Int,
    var price: String
)
