/*
 * Flags a datetime string as available and as selected; implements java.io.Serializable.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class PointTime(
  var datetime:String,
  var isAvailable:Boolean,
  var isSelected:Boolean

):Serializable
