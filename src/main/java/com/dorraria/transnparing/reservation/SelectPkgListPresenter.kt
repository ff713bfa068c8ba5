/*
 * Fetches the user's available packages on an IO thread and keeps them in list, then reports to
 * IPkgListView on the main thread. Each success replaces the contents of list and picks
 * showNoDataList or showPageListSuc by size. Failed responses and errors both end in
 * showPageListFailed. The activity's adapter is built over this same list, so it is refilled in
 * place rather than reassigned.
 */
package com.dorraria.transnparing.reservation

import com.dorraria.base.BasePresenter
import com.dorraria.base.ICommonView
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.transnparing.api.ApiParams
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.AvailablePackageBean
import com.dorraria.transnparing.bean.AvailablePackageBeanList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectPkgListPresenter : BasePresenter<SelectPkgListPresenter.IPkgListView>() {

    var list = ArrayList<AvailablePackageBean>()
    fun loadPackageList(typeState: Int){
            // typeState 0 sends ApiParams.buildParams(); any other value builds a request body
            // from it, e.g. the activity's 1 goes through getPkgListRequest(1).
            ApiUtils.getApi().getAvailableUserPackages(if (typeState == 0) ApiParams.buildParams() else ApiRequestBody.getPkgListRequest(typeState))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpResponseSubscriber<AvailablePackageBeanList>() {
                        override fun onSuccess(it: AvailablePackageBeanList) {
                            view.hideLoadingView()
                            // Clearing before addAll drops the packages from the previous load
                            // instead of appending duplicates.
                            list.clear()
                            list.addAll(it.list)
                            // An empty result goes to showNoDataList; with three packages, size 3
                            // goes to showPageListSuc.
                            if (list.size == 0){
                                view.showNoDataList()
                            }else{
                                view.showPageListSuc()
                            }
                        }

                        override fun onFailed(baseResponse: BaseResponse<*>?) {
                            view.showPageListFailed()
                        }

                        override fun onError(errorMsg: String?) {
                            view.showPageListFailed()
                        }
                    })
    }


    /**
     * The callbacks the activity implements; exactly one of them is called per completed request.
     */
    interface IPkgListView: ICommonView {
        fun showPageListSuc()
        fun showPageListFailed()
        fun showNoDataList()
    }
}
