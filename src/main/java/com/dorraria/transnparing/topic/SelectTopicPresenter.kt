/*
 * Loads the topic data for a package and submits a reservation for the chosen topic at the given
 * point time, driving SelectTopicActivity through getView(). loadAllTopic stores the response in
 * topicDetailInfo and picks which screen to show. The view is expected to fill currentSelectSery
 * or nextTopicId, which commit then reads to build its request. Both requests pass through
 * loadViewSchTrans before subscription.
 */
package com.dorraria.transnparing.topic

import android.view.View
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEvent
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.PointTime
import com.dorraria.transnparing.bean.Sery
import com.dorraria.transnparing.bean.Topic
import com.dorraria.transnparing.bean.TopicDetailInfoBean

class SelectTopicPresenter(
    var pkgId: String,
    var mPointTime: PointTime
) : BasePresenter<SelectTopicActivity>() {

    /**
     * Null until loadAllTopic succeeds, and replaced on each successful load.
     */
    var topicDetailInfo: TopicDetailInfoBean? = null

    var currentSelectSery: Sery? = null
    var currentSelectTopic: Topic? = null
    /**
     * Topic id sent by commit; when a series is selected, commit overwrites it with that series'
     * first topic id.
     */
    var nextTopicId: Int? = null

    fun loadAllTopic() {
        ApiUtils.getApi().queryToSelectTopics(ApiRequestBody.queryCanReservationDateRequest(pkgId))
            .compose(loadViewSchTrans())
            .subscribe(object : HttpResponseSubscriber<TopicDetailInfoBean>() {
                override fun onSuccess(t: TopicDetailInfoBean) {
                    topicDetailInfo = t
                    // A pending next-lesson topic takes precedence over the category picker.
                    if (t.nextLessonTopic != null) {
                        getView().showNextTopic()
                    } else {
                        getView().setDefaultCategory()
                        getView().showTopicCategoryView()
                    }
                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    // Failure and error both show the same retry view, and its click reruns the
                    // whole load.
                    getView().showNetWorkErrorView(View.OnClickListener {
                        loadAllTopic()
                    })
                }

                override fun onError(errorMsg: String?) {
                    getView().showNetWorkErrorView(View.OnClickListener {
                        loadAllTopic()
                    })
                }

            })
    }

    fun commit() {
        // Either a selected series or an already set nextTopicId is enough to proceed; with
        // neither, a toast is shown and no request is sent.
        if (currentSelectSery == null && nextTopicId == null) {
            ToastUtil.showMessage("请选择话题！")
            return
        }
        // Example: a selected series whose first topic has id 12 sets nextTopicId to 12; with no
        // series or a null topic list, the existing value is kept.
        nextTopicId = currentSelectSery?.seriesTopics?.get(0)?.topicId ?: nextTopicId

        ApiUtils.getApi().commitRevs(
            ApiRequestBody.commitRevsRequest(
                pkgId,
                nextTopicId!!,
                mPointTime.datetime
            )
        ).compose(loadViewSchTrans())
            .subscribe(object : HttpResponseSubscriber<String>() {
                override fun onSuccess(t: String) {
                    // Posts an event on the shared RxBus before notifying the view, so other
                    // subscribers learn of the reservation.
                    RxBus.getDefault().post(
                        RxEvent(
                            "1",
                            5
                        )
                    )
                    getView().commitSuc()
                }
            })
    }
}
