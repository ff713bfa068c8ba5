/*
 * Shows a list of coupon packages and their total count. The activity asks its presenter to load
 * on creation. The presenter fills a list shared with the adapter and calls back
 * showCouponPkgListSuc, which builds the RecyclerView adapter on the first call and only refreshes
 * it afterwards. Each row can expand its rule text in place, and its use button opens the main
 * screen.
 */
package com.dorraria.transnparing.coupon

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.transnparing.TranSparringMainActivity
import com.dorraria.transnparing.bean.CouponPackage
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_coupon_pkg_list.*

class CouponPkgListActivity : BaseActivity<CouponPkgListActivity, CouponPkgListPresenter>() {
    // Null until the first showCouponPkgListSuc call. After that the same adapter is reused, so
    // later calls only refresh it.
    var adapter : CommonAdapter<CouponPackage>? = null

    override fun createPresenter() {
        mPresenter = CouponPkgListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_pkg_list)
        title = "券包"
        // Must come after setContentView, because the presenter calls showCouponPkgListSuc right
        // after subscribing, and that method touches tv_coupon_count and recycler_view.
        mPresenter.loadCouponPkgList()
    }
     // The presenter calls this both right after starting the request and on success. The adapter
     // is given mPresenter.list itself, so rows added to that list later show up after
     // notifyDataSetChanged without a new adapter.
     fun showCouponPkgListSuc() {
        tv_coupon_count.text = mPresenter.getCouponCount().toString()
        var localAdapter = adapter
        if (localAdapter == null) {
                adapter = object : CommonAdapter<CouponPackage>(this, R.layout.adapter_item_coupon, mPresenter.list) {
                    override fun convert(holder: ViewHolder?, t: CouponPackage?, position: Int) {
                        if (t == null) return
                        holder?.setText(R.id.tv_price_value,"¥ ${t.couponDeductions}")
                        holder?.setText(R.id.tv_count,"*${t.eachCouponNum}张")
                        holder?.setText(R.id.tv_coupon_name,t.couponName)
                        // Turn escaped line breaks into real ones
                        holder?.setText(R.id.tv_rule_detail,"${t.couponDetails.replace("\\n","\n")}")
                        // The bottom image shows only for packages holding more than one coupon:
                        // eachCouponNum 3 shows it, while 1 hides it.
                        holder?.setVisible(R.id.iv_bottom,t.eachCouponNum>1)
                        val iv = holder?.getView<View>(R.id.iv_arrow)
                        // The expanded flag lives on the CouponPackage itself, so it survives view
                        // recycling. Expanded rows show the detail with the arrow at -90 degrees,
                        // and collapsed rows hide it with the arrow at 90.
                        if (t.isExpand){
                            holder?.setVisible(R.id.tv_rule_detail,true)
                            iv?.rotation = -90.0f
                        } else {
                            holder?.setVisible(R.id.tv_rule_detail,false)
                            iv?.rotation = 90.0f
                        }
                        holder?.setOnClickListener(R.id.tv_rule,object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Flipping the flag and rebinding only this row lets convert
                                // redraw the detail and the arrow.
                                t.isExpand = !t.isExpand
                                notifyItemChanged(position)
                            }
                        })
                        var btn_go_use = holder!!.getView<View>(R.id.btn_go_use)
                        ClickUtils.filterQuickClick(btn_go_use, View.OnClickListener {
                            TranSparringMainActivity.enterWithTab(this@CouponPkgListActivity,0)
                        })
                    }
                }
                // The layout manager and divider are set only in this first-call branch, so
                // repeated calls don't stack extra decorations.
                recycler_view.layoutManager = LinearLayoutManager(this)
                recycler_view.addItemDecoration(RecyclerViewItemDecoration(this,1))

                recycler_view.adapter = adapter
        } else {
            localAdapter.notifyDataSetChanged()
        }
    }
}
