/*
 * Holds argument keys and maps lesson status codes to display labels; any unknown code gives an
 * empty string.
 */
package com.dorraria.transnparing

object Conf {

    const val ARG_PARAM1 = "arg_p1"
    const val ARG_PARAM2 = "arg_p2"

    fun matchStatusStr(status: Int): String {
        return when (status) {
            400 -> "已取消"
            410 -> "无人领取"
            420 -> "老师爽约"
            520, 530 -> "学生迟到"
            else -> ""
        }
    }

}
