/*
 * Turns a key-value map into a signed JSON request body. Both buildParams and Builder.build pass
 * the map through addDefaultParams, which drops unusable entries, adds the device, app and login
 * fields, and finally adds a sign computed over the result. The map is then serialized as an
 * application/json body.
 */
package com.dorraria.transnparing.api

import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import com.dorraria.base.utils.DeviceUtils
import com.dorraria.base.utils.SignUtils
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.bean.UserInfoBean
import com.dorraria.transnparing.client.ClientManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object ApiParams {

    /**
     * 默认参数
     */
    private fun addDefaultParams(paramsMap: ArrayMap<String, Any?>) {
        // Works on the caller's map in place, so a Builder's own map ends up holding the defaults
        // and the sign as well.
        val entries = paramsMap.entries
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val entrySet = iterator.next()
            val key = entrySet.key
            val value = entrySet.value
            // An entry such as ("mobile", null) is dropped here, so nullable arguments are simply
            // left out of the request.
            if (TextUtils.isEmpty(key) || value == null) {
                iterator.remove()
            }
        }
        if (UserInfoManager.isLogin()) {
            val userInfo: UserInfoBean? = UserInfoManager.getUserInfo()
            // This is added after the filter, so a logged-in user without stored info still gets a
            // userId entry holding null.
            paramsMap["userId"] = userInfo?.userId
        }
        paramsMap["appVersion"] = "1.0.0"
        paramsMap["appKey"] = ClientManager.mAppKey
        paramsMap["udid"] = DeviceUtils.getUniqueNumber()
        paramsMap["deviceModel"] = Build.MODEL
        paramsMap["system"] = "android"
        paramsMap["sysVersion"] = Build.VERSION.RELEASE
        // Must stay last: the sign is computed over every entry added above, but not over itself.
        paramsMap["sign"] = SignUtils.signByMD5(paramsMap)
    }

    /**
     * 没参数时使用
     */
    fun buildParams(): RequestBody {
        return buildParams(ArrayMap<String, Any?>())
    }

    fun buildParams(paramsMap: ArrayMap<String, Any?>): RequestBody {
        addDefaultParams(paramsMap)
        val json = JSONObject(paramsMap).toString()
        return RequestBody.create(MediaType.parse("application/json"), json)
    }

    class Builder {

        private val paramsMap = ArrayMap<String, Any?>()

        fun addParam(key: String, value: Any?): Builder {
            paramsMap[key] = value
            return this
        }

        fun build(): RequestBody {
            return buildParams(paramsMap)
        }
    }
}
