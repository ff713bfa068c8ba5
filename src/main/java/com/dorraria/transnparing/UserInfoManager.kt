/*
 * Keeps the user profile as JSON under one preference key, serialised with a lazily created Gson.
 * Every read parses the stored string again, and the user counts as logged in whenever that parse
 * yields a non-null profile.
 */
package com.dorraria.transnparing

import com.google.gson.Gson
import com.dorraria.base.utils.SpUtil
import com.dorraria.transnparing.bean.UserInfoBean

object UserInfoManager {
    private const val USER_INFO = "user_info"
    private val mGson: Gson by lazy { Gson() }


    private fun setMUserInfo(value: UserInfoBean?) {
        SpUtil.encode(USER_INFO, mGson.toJson(value))
    }

    private fun getMUserInfo(): UserInfoBean? {
        return mGson.fromJson(SpUtil.decodeString(USER_INFO), UserInfoBean::class.java)
    }

    fun saveUserInfo(info: UserInfoBean) {
        setMUserInfo(info)
    }

    fun getUserInfo(): UserInfoBean? {
        return getMUserInfo()
    }


    fun isLogin(): Boolean {
        return getUserInfo() != null
    }

    fun loginOut() {
        setMUserInfo(null)
        SpUtil.removeKey(USER_INFO)
    }

}
