/*
 * Fetches the coupon package list and passes the result to CouponPkgListActivity. Rows are
 * appended to list, which the activity's adapter reads directly. The response is kept in
 * couponBean for the total count.
 */
package com.dorraria.transnparing.coupon

import android.view.View

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.CouponBean
import com.dorraria.transnparing.bean.CouponPackage

class CouponPkgListPresenter : BasePresenter<CouponPkgListActivity>() {

    /**
     * Shared with the activity's adapter, so it is changed in place, never replaced.
     */
    var list = ArrayList<CouponPackage>()
    var couponBean : CouponBean? = null

    fun loadCouponPkgList() {
        ApiUtils.getApi().loadCouponPkgList(ApiParams.buildParams())
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<CouponBean>() {
                    override fun onSuccess(t: CouponBean) {
                        couponBean = t
                        list.addAll(t.packageList)
                        view.showCouponPkgListSuc()
                    }

                    override fun onError(errorMsg: String?) {
                        // The retry listener reruns the whole request.
                        view.showNetWorkErrorView(View.OnClickListener { loadCouponPkgList() })
                    }

                })
        // Runs as soon as the request is subscribed, so the activity can build its adapter before
        // the response arrives.
        view.showCouponPkgListSuc()
    }

    /**
     * Falls back to 0 while couponBean is null, for example before onSuccess or after an error.
     */
    fun getCouponCount() = couponBean?.totalNum ?: 0

}
