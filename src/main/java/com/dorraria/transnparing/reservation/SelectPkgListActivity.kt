/*
 * Shows the user's available packages in a pull-to-refresh list and opens a reservation calendar
 * for the package whose button is tapped. onCreate, every pull-down and every error retry ask
 * SelectPkgListPresenter to load with the argument 1. The presenter fills its own list and then
 * calls back showPageListSuc, showNoDataList or showPageListFailed. The adapter is built on the
 * first success over that same list, so later successes only need a data-change notice. An empty
 * result shows a floating view, and hideEmptyView removes it on the next success.
 */
package com.dorraria.transnparing.reservation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.pciverson.transparing.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.transnparing.TranSparringMainActivity
import com.dorraria.transnparing.bean.AvailablePackageBean
import com.dorraria.transnparing.reservation.SelectPkgListPresenter.IPkgListView
import com.dorraria.transnparing.utils.DateTimeUtils
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_public_list.*

class SelectPkgListActivity : BaseActivity<IPkgListView, SelectPkgListPresenter>(), IPkgListView {

    override fun createPresenter() {
        mPresenter = SelectPkgListPresenter()
    }

    // Null until the first successful load; once it is set, showPageListSuc only refreshes the
    // rows instead of building the list.
    private var commonAdapter : CommonAdapter<AvailablePackageBean>? = null
    // Holds the last empty-state view inflated by showNoDataList so that hideEmptyView can remove
    // it.
    private var emptyView : View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_list)
        title = "选择套餐"
        // Only pull-down refresh is offered; each load here passes the same argument 1 and
        // replaces the whole list.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadPackageList(1)
            }
        })
        // The presenter hides this loading view as soon as a successful response arrives, before
        // choosing the list or empty state.
        showLoadingView()
        mPresenter.loadPackageList(1)
    }


    override fun showPageListSuc() {
        hideLoadingView()
        hideEmptyView()
        refresh_layout.finishRefresh(true)
        // The layout manager, divider decoration and adapter are set up only on this first pass,
        // so repeated refreshes don't stack another decoration onto the list.
        if (commonAdapter == null){
            commonAdapter = object : CommonAdapter<AvailablePackageBean>(this@SelectPkgListActivity, R.layout.adapter_item_avaclass, mPresenter.list){
                override fun convert(holder: ViewHolder?, t: AvailablePackageBean?, position: Int) {
                    if(t != null) {
                        // Rows alternate backgrounds by position: 0, 2 and 4 get the green
                        // drawable, and 1, 3 and 5 get the blue one.
                        if (position % 2 == 0) {
                            holder?.setBackgroundRes(R.id.item_bg, R.drawable.dorraria_iol_layer_green_item_bg)
                        } else {
                            holder?.setBackgroundRes(R.id.item_bg, R.drawable.dorraria_iol_layer_blue_item_bg)
                        }
                        holder?.setText(R.id.tv_id, "套餐ID:${t.userPackageId}")
                        holder?.setText(R.id.tv_buy_time, "购买时间:${DateTimeUtils.formatToDate(t.createTime)}" )
                        holder?.setText(R.id.tv_times_2, "${t.remainingTimes}节")
                        holder?.setText(R.id.tv_title, t.packageName)
                        holder?.setText(R.id.tv_date, "有效期至:${DateTimeUtils.formatToTime(t.expireDate)}" )

                        // The listener captures this row's bean t, so a tap opens the calendar for
                        // the package shown in that row.
                        val btnLook = holder!!.getView<View>(R.id.btn_look)
                        ClickUtils.filterQuickClick(btnLook, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(this@SelectPkgListActivity, ReservationCalendarActivity::class.java)
                                // The id is passed as a String extra under "packageId", so the
                                // receiving screen must read it back as a string.
                                intent.putExtra("packageId", t.userPackageId.toString())
                                startActivity(intent)
                            }
                        })
                    }
                }

            }
            recycler_view.layoutManager = LinearLayoutManager(this@SelectPkgListActivity)
            recycler_view.addItemDecoration(RecyclerViewItemDecoration(this@SelectPkgListActivity, 1))
            recycler_view.adapter = commonAdapter
        }else{
            // The presenter refilled the same list object in place, so the existing adapter only
            // has to redraw.
            commonAdapter?.notifyDataSetChanged()
        }
    }

    override fun showPageListFailed() {
        // Retry shows the loading view again and repeats the same load with 1.
        showNetWorkErrorView(View.OnClickListener {
            showLoadingView()
            mPresenter.loadPackageList(1)
        })
    }

    override fun hideEmptyView() {
        super.hideEmptyView()
        // Besides the base empty view, this removes the floating view from showNoDataList, but
        // only if one was ever inflated.
        if (emptyView != null){
            hideFloatView(emptyView!!)
        }
    }

    override fun showNoDataList() {
        // The presenter has already cleared the list, so this drops rows left from an earlier
        // load; before the first success the adapter is null and nothing happens.
        commonAdapter?.notifyDataSetChanged()
        // A fresh view is inflated on every empty result and replaces the one held in emptyView.
        emptyView = View.inflate(this, R.layout.empty_no_reservation, null)
        emptyView?.findViewById<TextView>(R.id.tv_des)?.apply {
            setText("列表暂空，请先购买哦～")
        }
        emptyView?.findViewById<TextView>(R.id.tv_go_reservation)?.apply {
            setText("立即购买")
        }
        // The "立即购买" button opens the main activity on tab 0.
        ClickUtils.filterQuickClick(emptyView!!.findViewById(R.id.tv_go_reservation), object : View.OnClickListener{
            override fun onClick(v: View?) {
                TranSparringMainActivity.enterWithTab(this@SelectPkgListActivity, 0)
            }
        })
        showFloatView(emptyView!!)
    }

}
