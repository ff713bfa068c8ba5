/*
 * Serializable record of one client's id and profile display data.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class ClientParams(
        var clientId: String,
        var headIcon: String,//头像链接
        var mobile: String,//手机号
        var nickName: String//昵称
) : Serializable
