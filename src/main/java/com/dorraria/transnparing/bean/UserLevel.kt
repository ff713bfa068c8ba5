/*
 * Holds one level's id, name, icon and details, plus a mutable selection flag.
 */
package com.dorraria.transnparing.bean

data class UserLevel (
    var levelDetailed: String,
    var levelIcon: String,
    var levelId: Int,
    var levelName: String,
    var isSelected: Boolean
)
