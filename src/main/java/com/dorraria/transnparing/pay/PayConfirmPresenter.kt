/*
 * Holds the order being paid and performs its two server steps: getPayInfo fetches prepayment data
 * for a method, and queryPayResult polls the order's payment status. Both report back through
 * PayConfirmActivity methods, and the current poll subscription is kept in disposable so a restart
 * or a matching status can cancel it.
 */
package com.dorraria.transnparing.pay

import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.BuyOrderDetailBean
import com.dorraria.transnparing.bean.PayInfoBean
import com.dorraria.transnparing.bean.PayResultBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import io.reactivex.Observable

class PayConfirmPresenter(orderId: BuyOrderDetailBean) : BasePresenter<PayConfirmActivity>() {

    private var disposable: Disposable? = null

    val orderDetailBean: BuyOrderDetailBean = orderId

    /**
     * Counts polling errors across all queryPayResult runs: it starts at 1, each onError raises
     * it, and nothing resets it, so it bounds restarts over the presenter's life.
     */
    private var retryTimes: Int = 1

    fun queryPayResult() {
        getView().showLoadingView()
        // Cancels any earlier poll so only one sequence of status requests runs at a time.
        if (this.disposable != null && !this.disposable!!.isDisposed) {
            this.disposable!!.dispose()
        }

        // Emits five ticks, the first after 1 second and then every 2 seconds, so requests go out
        // at about 1, 3, 5, 7 and 9 seconds; flatMap turns each tick into one status request.
        Observable.intervalRange(0, 5, 1, 2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap { ApiUtils.getApi().getPaymentResult(ApiRequestBody.getPaymentResultRequest(orderDetailBean.orderId)).subscribeOn(Schedulers.io()) }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpResponseSubscriber<PayResultBean>() {

                    private var isError = false

                    override fun onSubscribe(d: Disposable) {
                        // Saved so the success branch, onEnd and the next queryPayResult call can
                        // cancel the remaining ticks.
                        this@PayConfirmPresenter.disposable = d
                    }

                    override fun onSuccess(data: PayResultBean) {
                        // Only status 4 leads to paySuc; any other status waits for the next tick.
                        if (data.status == 4) {
                            if (this@PayConfirmPresenter.disposable != null && !this@PayConfirmPresenter.disposable!!.isDisposed) {
                                this@PayConfirmPresenter.disposable!!.dispose()
                            }
                            getView().hideLoadingView()
                            getView().paySuc(data)
                        }
                    }

                    override fun onEnd() {
                        if (this@PayConfirmPresenter.disposable != null && !this@PayConfirmPresenter.disposable!!.isDisposed) {
                            this@PayConfirmPresenter.disposable!!.dispose()
                        }
                        // If this run saw an error, polling restarts with a fresh subscriber whose
                        // isError is false, while retryTimes is at most 10; past that, or when the
                        // run had no error, the user is told to check the order list.
                        if (isError) {
                            if (retryTimes <= 10) {
                                queryPayResult()
                            } else {
                                getView().hideLoadingView()
                                getView().payFailed("支付结果确认中，可以去订单列表查看支付结果！")
                            }
                        } else {
                            getView().hideLoadingView()
                            getView().payFailed("支付结果确认中，可以去订单列表查看支付结果！")
                        }
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        getView().hideLoadingView()
                        getView().payFailed(baseResponse?.errorMsg)
                    }

                    override fun onError(errorMsg: String?) {
                        isError = true
                        retryTimes++
                    }
                })
    }

    fun getPayInfo(payMethod: String) {
        ApiUtils.getApi().getPayInfo(ApiRequestBody.prePayInfo(orderDetailBean.orderId, payMethod))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<PayInfoBean>() {
                    override fun onSuccess(data: PayInfoBean) {
                        getView().getPayInfoSuc(payMethod, data)
                    }

                    override fun onError(errorMsg: String?) {
                        // Hides the loading view shown by the pay button, which would otherwise
                        // stay up after a failed request.
                        super.onError(errorMsg)
                        getView().hideLoadingView()
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        getView().hideLoadingView()
                    }
                })
    }

}
