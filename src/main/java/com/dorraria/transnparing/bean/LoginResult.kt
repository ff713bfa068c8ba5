/*
 * Holds a login reply as a numeric code and an optional message.
 */
package com.dorraria.transnparing.bean

data class LoginResult(
        var code:Int,
        var msg:String?
)
