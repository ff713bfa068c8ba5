/*
 * Loads pages into a shared list for a pull-to-refresh layout. loadData attaches the refresh and
 * load-more listener on its first call, then subscribes on the IO thread to the request the
 * subclass builds and handles the result on the main thread. currentOffset holds the next page to
 * request: a success advances it and adds the page's items, while a failure rolls it back to the
 * last page that succeeded. refresh resets it to 1, so the next success replaces the list instead
 * of appending.
 */
package com.dorraria.base.page

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.http.response.PageListBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BasePageListPresenter<T>(private var mPageView: IPageListView) {
    /**
     * Set from the last successful page and passed to the layout as no-more-data when the request
     * ends.
     */
    private var isLoadAll=false
    var currentOffset = 1
        private set
    /**
     * Offset saved after the last successful page, used to roll back currentOffset on failure.
     */
    private var lastOffset = 1
    private var refreshLoadMoreListener: OnRefreshLoadMoreListener? = null
    protected val pageSize = 10
    val list by lazy {
        ArrayList<T>()
    }

    private fun setRefreshListener() {
            // Makes sure the listener is attached only once, on the first loadData call.
            if (null == this.refreshLoadMoreListener) {
                this.refreshLoadMoreListener = object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        loadData()
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        refresh()

                    }
                }
                this.mPageView.refreshLoadView.setOnRefreshLoadMoreListener(refreshLoadMoreListener)
            }
    }


    /**
     * 加载网络数据
     */
    fun loadData() {
        setRefreshListener()

        createPageObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseSubscriber<PageListBean<T>>() {
                override fun onSuccess(t: PageListBean<T>) {
                    // A page-1 result replaces the list; after refresh, a page 1 with 10 items
                    // leaves exactly those 10.
                    if (currentOffset == 1){
                        list.clear()
                    }
                    // For example, a response with pageNo 2 sets both offsets to 3.
                    currentOffset = t.pageNo + 1
                    lastOffset=currentOffset
                    list.addAll(t.content as List<T>)

                    // For example, pageNo 3 with totalCount 3 marks everything as loaded.
                    isLoadAll = t.pageNo>=t.totalCount
                    mPageView.showPageListSuc()

                }

                override fun onFailed(baseResponse: BaseResponse<*>?) {
                    // After a failed refresh, this moves currentOffset from 1 back to the last
                    // good value, so a later load-more appends instead of clearing.
                    currentOffset=lastOffset
                    mPageView.showPageListFailed()
                }

                override fun onError(errorMsg: String?) {
                    currentOffset=lastOffset
                    mPageView.showPageListFailed()
                }

                // Stops both the refresh and load-more indicators, whichever one started this
                // request.
                override fun onEnd() {
                    super.onEnd()
                    mPageView.refreshLoadView.setNoMoreData(isLoadAll)
                    mPageView.refreshLoadView.finishRefresh()
                    mPageView.refreshLoadView.finishLoadMore()
                }
            })
    }

    /**
     * 刷新数据
     */
    fun refresh(){
        // Clears the no-more-data state, and offset 1 makes the next success clear the list.
        isLoadAll=false
        currentOffset = 1
        loadData()
    }


    /**
     * Called on every loadData; subclasses read currentOffset and pageSize to build that page's
     * request.
     */
    abstract fun createPageObservable(): Observable<BaseResponse<PageListBean<T>>>
}
