/*
 * Feeds IndexFragment with home page data and starts a lesson for the current user.
 * loadPageContent sets its threads itself and fills three sections from one response.
 * startPractice enters the chosen lesson and hands the lesson detail to the fragment. On a
 * failure, it instead reloads the page content.
 */
package com.dorraria.transnparing.index

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.HomePageInfoBean
import com.dorraria.transnparing.bean.LatestLesson
import com.dorraria.transnparing.bean.LessionDetailBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IndexPresenter : BasePresenter<IndexFragment>() {

    fun loadPageContent() {
        // The work runs on the io scheduler and results come back on the main thread, since the
        // view calls below touch the UI.
        ApiUtils.getApi().homePageInfo(ApiParams.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<HomePageInfoBean>() {
                    override fun onSuccess(it: HomePageInfoBean) {
                        // One response fills three sections, in this order: free trial, latest
                        // lesson, sale packages.
                        getView().showFreeView(it.freeTrialPackage)
                        getView().showRecentClass(it.latestLesson)
                        getView().showSaleList(it.salePackages)
                    }

                    // Only onFailed is overridden here, so onError follows whatever
                    // HttpResponseSubscriber does by default.
                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        getView().showNetWorkErrorView {
                            loadPageContent()
                        }
                    }
                })
    }

    fun startPractice(t: LatestLesson) {
        ApiUtils.getApi()
                .enterLesson(ApiRequestBody.enterLessonRequest(UserInfoManager.getUserInfo()!!.userId, t.lessonId.toString()))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<LessionDetailBean>() {
                    override fun onSuccess(lessionDetailBean: LessionDetailBean) {
                        getView().getLessionDetailSuc(lessionDetailBean);
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        // After the default failure handling, the home content is fetched again.
                        super.onFailed(baseResponse)
                        loadPageContent()
                    }

                    // Errors only toast, and the page is left as it is.
                    override fun onError(errorMsg: String) {
                        ToastUtil.showMessage("网络繁忙，稍后再试！")
                    }
                })
    }

}
