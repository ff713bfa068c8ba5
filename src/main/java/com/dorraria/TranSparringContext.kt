/*
 * Sets up the SDK for the whole process and runs its login and logout. init stores the context and
 * app key, initializes MMKV and registers a process-wide lifecycle observer that keeps
 * isForeground up to date. init has to run before loginTranSparring, because login passes the
 * stored context to ImMessageMgr. After a client login that returns code 200, login starts the IM
 * session from the cached user info. logoutTranSparring clears the user, tears down the IM session
 * and closes every activity.
 */
package com.dorraria

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context

import com.tencent.mmkv.MMKV
import com.dorraria.base.manager.ActivityManager
import com.brarilin.iolht.utils.log.LogUtils
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.bean.ClientParams
import com.dorraria.transnparing.bean.LoginResult
import com.dorraria.transnparing.client.ClientManager
import com.dorraria.transnparing.im.ImMessageMgr

object TranSparringContext {
    /**
     * Assigned only in loginTranSparring, so it stays null before the first login and logout then
     * skips the IM teardown.
     */
    var imMessageMgr: ImMessageMgr? = null
    @JvmField
    var mApplication: Context? = null
    /**
     * Stays false until the first ON_START reaches the observer registered in init.
     */
    var isForeground = false
    @JvmStatic
    fun init(context: Context?,appKey:String) {
        mApplication = context
        ClientManager.mAppKey=appKey
        MMKV.initialize(context)
        //初始化LifecycleObserver
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onForeground() {
                //应用进入前台
                LogUtils.d("***应用在前台!")
                isForeground = true
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onBackground() {
                //应用进入后台
                LogUtils.d("***应用在后台!")
                isForeground = false
            }
        }

        // The observer sits on the process lifecycle, so the flag follows the app as a whole
        // rather than one activity; each further init call adds another observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    @JvmStatic
    fun loginTranSparring(clientParams: ClientParams, function: (it: LoginResult) -> Unit) {
        imMessageMgr = ImMessageMgr.getInstance(mApplication)
        ClientManager.login(clientParams) {
            // IM login starts only on code 200 and only when cached user info exists; otherwise
            // the caller just gets the result.
            if (it.code == 200) {
                UserInfoManager.getUserInfo()?.let {
                    imMessageMgr?.initialize(
                        it.userId.toString(),
                        it.imUserSig,
                        it.imAppId.toInt(),
                        object : ImMessageMgr.Callback {
                            override fun onSuccess(vararg args: Any?) {
                                LogUtils.i("IM 登录成功")
                                //设置ImProfile
                                imMessageMgr?.setSelfProfile(
                                    it.nickName,
                                    it.headIcon
                                )
                            }

                            // An IM failure is only logged: the code and message are dropped and
                            // the profile is never set.
                            override fun onError(code: Int, msg: String?) {
                                LogUtils.e("IM 登录错误")
                            }

                        })
                }
            }
            // Runs for every login result, whatever its code, and outside the IM callbacks, so it
            // carries no IM outcome.
            function.invoke(it)
        }
    }

    @JvmStatic
    fun logoutTranSparring(){
        UserInfoManager.loginOut()
        imMessageMgr?.unInitialize()
        //关闭所有界面
        ActivityManager.getInstance().closeAll()
    }
}
