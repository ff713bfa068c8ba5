/*
 * Logs a client in through the API and reports the outcome to a caller-supplied callback. The
 * request, built from the client parameters, runs on an IO thread and is observed on the Android
 * main thread, where the callback runs. Success yields code 200; an error yields -1001 and a
 * failed response -1002, each with the available message, possibly null.
 */
package com.dorraria.transnparing.client

import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.ClientParams
import com.dorraria.transnparing.bean.LoginResult
import com.dorraria.transnparing.bean.UserInfoBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmField

object ClientManager {

    /**
     * Exposed to Java as a plain static field, with no getter or setter.
     */
    @JvmField
    var mAppKey:String? = "YOUR_APP_KEY"


    /**
     * 登录
     */
    fun login(clientParams: ClientParams,function:(loginResult: LoginResult) -> Unit){
        ApiUtils.getApi().run {
            val request = ApiRequestBody.loginRequest(clientParams.clientId,clientParams.mobile,clientParams.nickName,clientParams.headIcon)
            login(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpResponseSubscriber<UserInfoBean>() {
                override fun onSuccess(t: UserInfoBean) {
                    //登录成功
                    UserInfoManager.saveUserInfo(t)
                    // User info is saved first, so the callback can already read it.
                    function.invoke(LoginResult(200,"成功"))
                }

                override fun onError(errorMsg: String?) {
                    //登录失败
                    function.invoke(LoginResult(-1001,errorMsg))
                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    function.invoke(LoginResult(-1002,baseResponse?.errorMsg))
                }
            })
        }
    }
}
