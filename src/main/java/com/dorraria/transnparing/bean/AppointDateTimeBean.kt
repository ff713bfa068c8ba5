/*
 * Carries one reassignable list of PointTime entries, compared by value.
 */
package com.dorraria.transnparing.bean

data class AppointDateTimeBean(
    var list : List<PointTime>,
)
