/*
 * Holds one package record: ids, string-typed prices, dates and use counts, all as mutable
 * properties.
 */
package com.dorraria.transnparing.bean

data class AvailablePackageBean(
    var createTime: String,
    var endTime: Any,
    var expireDate: String,
    var orderId: Int,
    var packageDetails: String,
    var packageId: Int,
    var packageName: String,
    var price: String,
    var payPrice: String,
    var remainingTimes: Int,
    var status: Int,
    var usedTimes: Int,
    var userId: Int,
    var userPackageId: Int
)
