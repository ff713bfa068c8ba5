/*
 * Holds the stage and level the user picked and runs the two network calls for
 * SettingInfoActivity. loadALLStageAndLevel fetches the choices and hands them to the view. If
 * that fails, it shows a retry view that calls it again. changeUserLevelAndStage sends the
 * selected ids, copies them into the stored user info and then tells the view.
 */
package com.dorraria.transnparing.mine

import android.view.View

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.ALLStageAndLevelBean
import com.dorraria.transnparing.bean.UserLevel
import com.dorraria.transnparing.bean.UserStage

class SettingInfoPresenter : BasePresenter<SettingInfoActivity>() {
    /**
     * null means nothing is chosen. The activity writes these fields when it preselects and when
     * the user clicks.
     */
    var currentSelectLevel: UserLevel? = null
    var currentSelectStage: UserStage? = null

    fun loadALLStageAndLevel() {
        ApiUtils.getApi().getALLStageAndLevel(ApiParams.buildParams())
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<ALLStageAndLevelBean>() {
                    override fun onSuccess(t: ALLStageAndLevelBean) {
                        view.showStageAndLevel(t)
                    }

                    // Transport errors and failed responses get the same treatment: a retry view
                    // whose click repeats the whole load.
                    override fun onError(errorMsg: String?) {
                        view.showNetWorkErrorView(View.OnClickListener {
                            loadALLStageAndLevel()
                        })
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        view.showNetWorkErrorView(View.OnClickListener {
                            loadALLStageAndLevel()
                        })
                    }

                })
    }

    fun changeUserLevelAndStage() {
        // Only the stage and level ids are filled in. The first three arguments are passed as
        // null.
        ApiUtils.getApi()
                .updateUserInfo(ApiRequestBody.updateUserInfoRequest(null, null, null, currentSelectStage?.stageId, currentSelectLevel?.levelId))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(t: String) {
                        // Updates the locally stored user to match the server before notifying the
                        // view. The !! on the selections relies on the activity's check that both
                        // are set.
                        var userInfo = UserInfoManager.getUserInfo()
                        userInfo?.apply {
                            userInfo.userLevel = currentSelectLevel!!
                            userInfo.userStage = currentSelectStage!!
                        }
                        UserInfoManager.saveUserInfo(userInfo!!)
                        view.changeUserLevelAndStageSuc()
                    }
                })
    }
}
