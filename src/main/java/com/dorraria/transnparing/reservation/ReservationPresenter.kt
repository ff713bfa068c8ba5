/*
 * Fetches, cancels and enters reservations over the network and reports each outcome to
 * ReservationFragment. It owns list, which the fragment's adapter renders directly. A load clears
 * and refills that same instance, and a cancel removes from it before the view is told.
 * loadReservationList subscribes on an io thread and observes on the main thread, so the list
 * changes and view calls happen there. startPractice blocks repeat calls with isLoading, which its
 * onEnd clears.
 */
package com.dorraria.transnparing.reservation

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.ClassBean
import com.dorraria.transnparing.bean.LessionDetailBean
import com.dorraria.transnparing.bean.RevsClassBeanList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Describe: 预约列表p层
 */
class ReservationPresenter : BasePresenter<ReservationFragment>() {

    /**
     * This list is shared with the fragment's adapter, so reassigning the property would leave the
     * adapter showing the old instance.
     */
    var list: ArrayList<ClassBean> = arrayListOf()

    /**
     * Set when an enter-lesson request starts and cleared in that request's onEnd, so go-to-class
     * taps made in between are ignored.
     */
    private var isLoading = false //角色切换开始上课 防止多次点击

    fun loadReservationList() {
        ApiUtils.getApi()
                .getReservationList(ApiParams.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<RevsClassBeanList>() {
                    override fun onSuccess(t: RevsClassBeanList) {
                        // Clearing and then adding keeps the instance the adapter holds. An empty
                        // response leads to showNoDataList instead of showPageListSuc.
                        list.clear()
                        list.addAll(t.list)

                        view.hideLoadingView()
                        if (list.size == 0) {
                            view.showNoDataList()
                        } else {
                            view.showPageListSuc()
                        }
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        view.showPageListFailed()
                    }

                    override fun onError(t: String?) {
                        view.showPageListFailed()
                    }

                    override fun onEnd() {
                        view.removePreviewLayout()

                    }
                })
    }

    /**
     * 取消预约
     */
    fun cancelResv(cb: ClassBean?) {
        ApiUtils.getApi()
                .cancelAppointment(ApiRequestBody.cancelAppointmentRequest(cb!!.lessonId))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(t: String) {

                        // The index is read before removal so the fragment can notify the exact
                        // row; for example, cancelling the third item passes 2.
                        val index: Int = list.indexOf(cb)
                        list.remove(cb)

                        view.cancelSuc(index)

                    }

                })
    }

    /**
     * 角色切换 去上课 进入房间
     */
    fun startPractice(t: ClassBean) {

        // A tap that arrives while a request is pending returns here without calling the server.
        if (isLoading) return
        isLoading = true

        ApiUtils.getApi()
                .enterLesson(ApiRequestBody.enterLessonRequest(UserInfoManager.getUserInfo()!!.userId,t.lessonId.toString()))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<LessionDetailBean>() {
                    override fun onSuccess(t: LessionDetailBean) {

                        view.getLessionDetailSuc(t)
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        // A failed response reloads the whole list after the base handling.
                        loadReservationList()
                    }

                    override fun onError(t: String) {

                        ToastUtil.showMessage("网络繁忙，稍后再试！")
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // The flag is cleared here, not in onSuccess, so it is reset whenever this
                        // subscriber's onEnd runs.
                        isLoading = false
                    }
                })
    }

}
