/*
 * Holds a reservable date range as start and end strings.
 */
package com.dorraria.transnparing.bean

data class CanReservationDateBean(
    var endDate: String,
    var startDate: String
)
