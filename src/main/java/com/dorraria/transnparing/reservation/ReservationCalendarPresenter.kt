/*
 * Asks the server for the date range in which a package can be booked and hands the result to
 * ReservationCalendarActivity. On success the bean is kept in range, which the activity checks
 * before opening the time page, and is then shown on the calendar. On failure or error the
 * activity shows a network error view, and its retry click runs the same query again.
 */
package com.dorraria.transnparing.reservation

import android.view.View
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.CanReservationDateBean

class ReservationCalendarPresenter constructor(packageId: String) : BasePresenter<ReservationCalendarActivity>() {

    var pkgId = packageId
    var range : CanReservationDateBean? = null

    fun queryCanReservationDate() {
        ApiUtils.getApi().getAvailableAppointDate(ApiRequestBody.queryCanReservationDateRequest(pkgId))
            .compose(loadViewSchTrans())
            .subscribe(object : HttpResponseSubscriber<CanReservationDateBean>(){
                override fun onSuccess(t: CanReservationDateBean) {
                    range = t
                    getView().showCanReservationDate(t)
                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    getView().showNetWorkErrorView(View.OnClickListener { queryCanReservationDate() })
                }

                override fun onError(errorMsg: String?) {
                    getView().showNetWorkErrorView(View.OnClickListener { queryCanReservationDate() })
                }
            })
    }
}
