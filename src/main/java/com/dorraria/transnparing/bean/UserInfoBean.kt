/*
 * Mutable value holder for a user's identifiers, profile strings, register flag and nested
 * UserLevel and UserStage objects.
 */
package com.dorraria.transnparing.bean

data class UserInfoBean(
    var clientId: String,
    var headIcon: String,
    var imAppId: String,
    var imUserSig: String,
    var mobile: String,
    var nickName: String,
    var referrerMobile: String,
    var register: Boolean,
    var userId: Int,
    var userLevel: UserLevel,
    var userStage: UserStage
)
