/*
 * Loads price details for one package and confirms an order for it, then passes each result to
 * BuyPackageDetailActivity. Both calls build the same request from packageId. A failed detail load
 * shows a retry view, but a failed confirmation only shows a toast.
 */
package com.dorraria.transnparing.index

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.BrowsePriceBean
import com.dorraria.transnparing.bean.BuyOrderDetailBean

class BuyPackageDetailPresenter(val packageId: Int) : BasePresenter<BuyPackageDetailActivity>() {
    /**
     * This is set from each successful detail load.
     */
    private var browsePriceBean: BrowsePriceBean? = null

    fun loadPkgDetail() {
        ApiUtils.getApi().browsePrice(ApiRequestBody.getBuyDetailRequest(packageId)).compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<BrowsePriceBean>() {
                    override fun onSuccess(t: BrowsePriceBean) {
                        browsePriceBean = t
                        getView().showPkgDetail(t)
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        // The retry lambda calls loadPkgDetail again, so each failure can be
                        // retried any number of times.
                        getView().showNetWorkErrorView {
                            loadPkgDetail()
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        getView().showNetWorkErrorView {
                            loadPkgDetail()
                        }
                    }
                })
    }

    fun confirmPay() {
        // The confirmed order bean goes to alreadyConfirmPay, which opens the payment screen.
        ApiUtils.getApi().confirmPayOrder(ApiRequestBody.getBuyDetailRequest(packageId)).compose(loadViewSchTrans()).subscribe(object : HttpResponseSubscriber<BuyOrderDetailBean>() {
            override fun onSuccess(t: BuyOrderDetailBean) {
                getView().alreadyConfirmPay(t)
            }

            override fun onFailed(baseResponse: BaseResponse<*>?) {
                // Both failure paths only toast, so the screen stays and the user can press pay
                // again.
                ToastUtil.showMessage("${"网络繁忙，稍后再试！"}")
            }

            override fun onError(errorMsg: String?) {
                ToastUtil.showMessage("${"网络繁忙，稍后再试！"}")
            }
        })
    }

}
