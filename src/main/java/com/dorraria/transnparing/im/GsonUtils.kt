/*
 * Builds a Gson whose serializer writes whole-number doubles as JSON integers; a new Gson is
 * created each time intGson is read.
 */
package com.dorraria.transnparing.im

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

object GsonUtils {

    /**
     * 把double 数据类型转换 为int 类型
     */
    val intGson: Gson
        get() = GsonBuilder().registerTypeAdapter(java.lang.Double.TYPE, JsonSerializer<Double> { src, typeOfSrc, context ->
            if (src == null) {
                throw NullPointerException()
            }
            val value = src.toInt()
            // toInt truncates, so this round-trip equals the original only when there is no
            // fractional part: 3.0 is written as 3, 2.5 stays 2.5.
            if (src == value.toDouble()) {
                JsonPrimitive(value)
            } else JsonPrimitive(src)
        }).create()
}
