/*
 * Serializable holder of a person's id, nickname and head icon, so instances can be written as
 * Java serialized objects.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class Student(
    var headIcon: String,
    var nickname: String,
    var personId: Int
) : Serializable
