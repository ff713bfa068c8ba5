/*
 * Mutable data holder carrying a single recording URL string.
 */
package com.dorraria.transnparing.bean

data class VideoUrlBean(var recordUrl:String)
