/*
 * Loads or submits the evaluation for one lesson and drives LessonCommentActivity to match.
 * checkLessonSummary chooses the mode from lessonEvaluationId: without one the view gets an empty
 * form, otherwise the saved evaluation is fetched and shown. commitEvaltion sends the comment and
 * both scores, and on success posts the list position over RxBus and closes the screen.
 */
package com.dorraria.transnparing.mine

import com.pciverson.transparing.R
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEvent
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.LessonEvalationBean

class LessonCommentPresenter constructor(var lessonId:Int,var lessonEvaluationId:String?) : BasePresenter<LessonCommentActivity>() {

    /**
     * Stays -1 until setPostion is called; commitEvaltion sends it through toString().
     */
    private var position:Int?=-1

    fun setPostion(position:Int){
        this.position = position
    }


    /**
     * 查看当前课程是否被评价过
     */
    fun checkLessonSummary() {

        // No request is made without an evaluation id; the view goes straight to comment mode.
        if (lessonEvaluationId.isNullOrEmpty()) {
            view.showCommentView()
            return
        }
        ApiUtils.getApi().checkLessonEvaluation(ApiRequestBody.cancelAppointmentRequest(lessonId)).compose(loadViewSchTrans())
            .subscribe(object : HttpResponseSubscriber<LessonEvalationBean>() {

                override fun onSuccess(t: LessonEvalationBean) {
                    view.showLessonSummary(t)
                }

                override fun onError(errorMsg: String?) {
                    // The retry action runs the whole check again, including the id test.
                    view.showNetWorkErrorView { checkLessonSummary() }
                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    // A failure reported by the server replaces the content with a no-data view
                    // carrying its message.
                    view.showNoDataView(baseResponse?.errorMsg,R.drawable.icon_no_data, null)
                }
            })

    }


    /**
     * 提交评价内容
     * it 内容
     * qualityScore 质量
     * attitudeScore 态度
     */
    fun commitEvaltion(it: String,qualityScore:Int,attitudeScore:Int) {
        ApiUtils.getApi().commitEvalation(ApiRequestBody.commitEvalationRequest(lessonId,qualityScore,attitudeScore,it)).compose(loadViewSchTrans()).subscribe(object : HttpResponseSubscriber<String>() {
            override fun onSuccess(t: String) {
                ToastUtil.showMessage("评价成功")
                // Posts the position as a string together with the code 4, before the screen is
                // finished.
                RxBus.getDefault().post(RxEvent(position.toString(),4))
                view.finish()
            }
        })
    }

}
