/*
 * Lets the user pick a reservation time slot for one day and then either choose a topic or submit
 * the booking directly. The intent extras fill ReservationTimePresenter with the starting day,
 * package id and allowed date range, and the topic id decides the submit button's mode. The arrows
 * step the presenter's day and re-query, and the presenter calls back showAppointTime with the
 * slots, updateItem when selection flags change, and commitSuc after a successful submit. onCreate
 * reads mPresenter, so it relies on createPresenter having set it.
 */
package com.dorraria.transnparing.reservation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.TranSparringMainActivity
import com.dorraria.transnparing.bean.PointTime
import com.dorraria.transnparing.topic.SelectTopicActivity
import com.dorraria.transnparing.utils.DateTimeUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_time_reservation.*

import java.io.Serializable

/**
 * 预约 时间选择
 */
class ReservationTimeActivity : BaseActivity<ReservationTimeActivity, ReservationTimePresenter>() {

    /**
     * When present, the button submits directly; when null or empty, it opens topic selection
     * first.
     */
    private var topicId: String? = null

    override fun createPresenter() {
        val calendar = intent.getSerializableExtra("calendar") as Calendar
        val pkgId = intent.getStringExtra("userPackageId")
        mPresenter = ReservationTimePresenter(calendar, pkgId)
        topicId = intent.getStringExtra("topicId")
        val rangStart = intent.getStringExtra("startDate")
        val rangEnd = intent.getStringExtra("endDate")
        mPresenter.setRangeStart(rangStart)
        mPresenter.setRangeEnd(rangEnd)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_reservation)
        setTitle("预约")
        tv_year_month.text = mPresenter.getCurrentDate()
        // preDate and nextDate show their own toast and return false at the range edge, so the
        // label and the slot query change only when the day actually moved.
        iv_pre.setOnClickListener {
            if (mPresenter.preDate()) {
                tv_year_month.text = mPresenter.getCurrentDate()
                mPresenter.queryReservationTime()
            }
        }

        iv_next.setOnClickListener {
            if (mPresenter.nextDate()) {
                tv_year_month.text = mPresenter.getCurrentDate()
                mPresenter.queryReservationTime()
            }
        }
        // Fetches slots for the initial day; the grid stays empty until the presenter's success
        // callback reaches showAppointTime.
        mPresenter.queryReservationTime()

        //选择话题= 提交
        if (!topicId.isNullOrEmpty()) {
            btn_select_topic.text = "提交预约"
        } else {
            btn_select_topic.text = "选择话题"
        }

    }

    /**
     * Runs on every successful query, so the adapter and the button listener are rebuilt each time
     * the day changes. The adapter gets the same list the presenter stores, so flags flipped in
     * the presenter show up after notifyItemChanged.
     */
    fun showAppointTime(timeList: List<PointTime>) {
        recycler_view.layoutManager = GridLayoutManager(this, 4)
        recycler_view.adapter = object : CommonAdapter<PointTime>(this, R.layout.adapter_point_time, timeList) {
            override fun convert(holder: ViewHolder?, t: PointTime?, position: Int) {
                if (t == null) return
                val tvTimeStr = holder?.getView<TextView>(R.id.tv_time_str)
                tvTimeStr?.text = DateTimeUtils.serializeTime(t.datetime)
                // The enabled and selected states mirror the slot's availability and selection
                // flags, which the item layout can style.
                tvTimeStr?.isEnabled = t.isAvailable
                tvTimeStr?.isSelected = t.isSelected
                tvTimeStr?.setOnClickListener {
                    // Uses the position bound here; the presenter clears all other selections
                    // before toggling this one.
                    mPresenter.select(position)
                }
            }
        }
        ClickUtils.filterQuickClick(btn_select_topic, View.OnClickListener {
            // The presenter resets the selection to null on every tap, so this check also covers
            // the case where nothing is currently chosen.
            if (mPresenter.currentSelectPointTime == null) {
                ToastUtil.showMessage("请选择预约的时间点！")
                return@OnClickListener
            }

            // Without a topic, the chosen slot and package id travel to SelectTopicActivity; with
            // one, the booking is committed here.
            if (topicId.isNullOrEmpty()) {
                val intent = Intent(this@ReservationTimeActivity, SelectTopicActivity::class.java)
                intent.putExtra("packageId", mPresenter.pkgId)
                intent.putExtra("pointTime", mPresenter.currentSelectPointTime as Serializable)
                startActivity(intent)
            } else {
                mPresenter.commit(topicId!!)
            }
        })
    }

    /**
     * The presenter calls this once for each slot whose isSelected flag it changed.
     */
    fun updateItem(position: Int) {
        recycler_view.adapter?.notifyItemChanged(position)
    }

    /**
     * Called only from the commit success callback; it closes this screen and opens the main
     * activity on tab index 1.
     */
    fun commitSuc() {
        ToastUtil.showMessage("预约成功！")
        finish()

        TranSparringMainActivity.enterWithTab(this, 1)

    }

}
