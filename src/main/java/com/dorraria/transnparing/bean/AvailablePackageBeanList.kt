/*
 * Wraps a list of AvailablePackageBean records in a single reassignable property.
 */
package com.dorraria.transnparing.bean

data class AvailablePackageBeanList(
    var list: List<AvailablePackageBean>
)
