/*
 * Same three fields as Student but a separate type, so neither can be passed in place of the
 * other.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class Teacher(
    var headIcon: String,
    var nickname: String,
    var personId: Int
) : Serializable
