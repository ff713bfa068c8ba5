/*
 * Wraps a list of ClassBean in one data class whose list reference can be reassigned.
 */
package com.dorraria.transnparing.bean

data class RevsClassBeanList(
    var list: List<ClassBean>
)
