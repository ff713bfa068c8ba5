/*
 * Fetches the finished lessons, using the request from ApiParams.buildParams, on the io scheduler
 * and delivers the result on the main thread, then drives the PracticeListFragment views. The list
 * is a single mutable object that the fragment's adapter reads directly, so each success clears
 * and refills it in place instead of replacing it.
 */
package com.dorraria.transnparing.mine

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.FinishedLessonsBean
import com.dorraria.transnparing.bean.FinishedLessonsListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.view.View

class PracticeListPresenter : BasePresenter<PracticeListFragment>() {
    /**
     * Must stay the same instance, because the adapter keeps this reference; assigning a new list
     * would leave the adapter showing the old one.
     */
    var list: MutableList<FinishedLessonsBean> = java.util.ArrayList()

    fun loadPracticeList() {
        ApiUtils.getApi().getFinishedLessons(ApiParams.buildParams()).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : HttpResponseSubscriber<FinishedLessonsListBean>() {
                    override fun onSuccess(t: FinishedLessonsListBean) {
                        view.hideLoadingView()
                        // The contents are replaced in place; an empty result routes to the empty
                        // view and anything else to the list.
                        list.clear()
                        list.addAll(t.list)
                        if (list.size == 0) {
                            view.showNoDataList()
                        } else {
                            view.showPracticeListSuc()
                        }
                    }

                    // A server-level failure falls through to the same network error view as a
                    // transport error, and no message is shown.
                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        onError("")
                    }

                    override fun onError(errorMsg: String?) {
                        view.showNetWorkErrorView(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                view.showLoadingView()
                                loadPracticeList()
                            }
                        })
                    }
                })
    }
}
