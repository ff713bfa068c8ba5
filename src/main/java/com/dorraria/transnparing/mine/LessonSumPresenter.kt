/*
 * Loads the summary for lessonId and routes the result to LessonSumActivity. Success renders the
 * bean. A network error shows a retry view. A failed response shows a no-data view.
 */
package com.dorraria.transnparing.mine

import com.pciverson.transparing.R
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.LessonSummaryDetailBean

import android.view.View

class LessonSumPresenter(var lessonId: Int) : BasePresenter<LessonSumActivity>() {
    fun checkLessonSummary() {
        // The request body is built by cancelAppointmentRequest from lessonId alone.
        ApiUtils.getApi().checkLessonSummary(ApiRequestBody.cancelAppointmentRequest(lessonId))
            .compose(loadViewSchTrans())
            .subscribe(object : HttpResponseSubscriber<LessonSummaryDetailBean>() {
                override fun onSuccess(t: LessonSummaryDetailBean) {
                    view.showLessonSummary(t)

                }

                override fun onError(errorMsg: String?) {
                    view.showNetWorkErrorView(View.OnClickListener {
                        // Each click sends a new request and subscription, with the same three
                        // outcomes.
                        checkLessonSummary()
                    })
                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    // If baseResponse is null, a null message is passed on.
                    view.showNoDataView(
                        baseResponse?.errorMsg,
                        R.drawable.icon_no_data,
                        null
                    )
                }
            })
    }
}
