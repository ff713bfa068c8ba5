/*
 * Shows the user's purchased packages in a pull-to-refresh list that SelectPkgListPresenter fills.
 * The fragment asks for the list when its view is first created, on pull-down, and on retry from
 * the error or empty view. The presenter answers through one of three view callbacks. On success
 * the adapter is built once over the presenter's list and afterwards only notified, so later
 * results appear only if they reach that same list.
 */
package com.dorraria.transnparing.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pciverson.transparing.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dorraria.base.BaseFragment
import com.dorraria.transnparing.bean.AvailablePackageBean
import com.dorraria.transnparing.reservation.SelectPkgListPresenter
import com.dorraria.transnparing.utils.DateTimeUtils
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class PackageListFragment:BaseFragment<SelectPkgListPresenter.IPkgListView,SelectPkgListPresenter>(),
    SelectPkgListPresenter.IPkgListView{
    /**
     * Stays null until the first successful load, and showPageListSuc uses that null check to
     * decide between building the RecyclerView setup and just refreshing it.
     */
    private var commonAdapter:CommonAdapter<AvailablePackageBean>?=null
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.activity_public_list)
        // Load-more is turned off, so pull-down is the only gesture and every request passes the
        // same argument.
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                mPresenter.loadPackageList(0)
            }
        })
        // Initial request; the outcome arrives later through showPageListSuc, showPageListFailed
        // or showNoDataList.
        mPresenter.loadPackageList(0)
    }

    override fun createPresenter() {
        mPresenter=SelectPkgListPresenter()
    }

    override fun showPageListSuc() {
        hideEmptyView()
        removePreviewLayout()
        // Tells the refresh layout the refresh succeeded so a running pull-down animation stops.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh(true)
        if(commonAdapter==null){
            // Built over mPresenter.list; the else branch below only calls notifyDataSetChanged,
            // so new data shows only if it lands in the list given here.
            commonAdapter= object : CommonAdapter<AvailablePackageBean>(activity,R.layout.adapter_item_allclass,mPresenter.list){
                override fun convert(holder: ViewHolder?, t: AvailablePackageBean?, position: Int) {
                    if (t!=null){
                        // Row backgrounds alternate: positions 0, 2, 4 get the green drawable and
                        // positions 1, 3, 5 get the blue one.
                        if (position%2==0)
                            holder?.setBackgroundRes(R.id.item_bg,R.drawable.dorraria_iol_layer_green_item_bg)
                        else
                            holder?.setBackgroundRes(R.id.item_bg,R.drawable.dorraria_iol_layer_blue_item_bg)
                        holder?.setText(R.id.tv_id,"套餐ID:${t.userPackageId}")
                        holder?.setText(R.id.tv_buy_time,"购买时间:${DateTimeUtils.formatToDate(t.createTime)}")
                        holder?.setText(R.id.tv_times_2,"${t.remainingTimes}节")
                        holder?.setText(R.id.tv_title,t.packageName)
                        holder?.setText(R.id.tv_date,"有效期至:${DateTimeUtils.formatToTime(t.expireDate)}")
                        holder?.setText(R.id.tv_price_pay,"实付款${t.payPrice}")
                        // 1: in use, 2: used up, 3: expired
                        when(t.status){
                            1->{
                                holder?.setTextColor(R.id.tv_user_state,resources.getColor(R.color.gray_9))
                                holder?.setText(R.id.tv_user_state,"使用中")
                            }
                            2->{
                                holder?.setText(R.id.tv_user_state,"使用完成")
                                holder?.setTextColor(R.id.tv_user_state,resources.getColor(R.color.gray_9))
                            }
                            3->{
                                holder?.setText(R.id.tv_user_state,"过期失效")
                                holder?.setTextColor(R.id.tv_user_state,resources.getColor(R.color.red_FF537A))
                            }
                            else->{
                                holder?.setTextColor(R.id.tv_user_state,resources.getColor(R.color.gray_9))
                                holder?.setText(R.id.tv_user_state,"")
                            }
                        }

                    }
                }

            }
            // The layout manager, divider and adapter are attached only on the first success, so
            // reloads do not add another item decoration.
            view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager=LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(RecyclerViewItemDecoration(activity,1))
            view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter=commonAdapter
        }else{
            // Later successes reuse the adapter and rebind every row.
            commonAdapter?.notifyDataSetChanged()
        }
    }

    override fun showPageListFailed(){
        // Retry shows the loading view first, then repeats the initial request, and the outcome
        // again comes back through these callbacks.
        showNetWorkErrorView(View.OnClickListener {
            showLoadingView()
            mPresenter.loadPackageList(0)
        })
    }
    override fun showNoDataList() {
        // Clears the preview layout before showing the empty state, as the success path does;
        // tapping the empty view retries the same way as the error view.
        removePreviewLayout()
        showNoDataView("尚无订购记录",R.drawable.icon_empty_buy,View.OnClickListener {
            showLoadingView()
            mPresenter.loadPackageList(0)
        })
    }
}
