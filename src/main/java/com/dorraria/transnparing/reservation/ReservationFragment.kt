/*
 * Shows the user's reservation list in a pull-to-refresh RecyclerView and reacts to results pushed
 * back by ReservationPresenter. The presenter owns the backing list and loads it when the fragment
 * starts, on pull-to-refresh, on retry after a network error and when the video-chat screen
 * returns. It then calls showPageListSuc, showNoDataList or showPageListFailed here. Row taps for
 * cancel and start-class go back to the presenter, which answers through cancelSuc or
 * getLessionDetailSuc. The adapter is built once over the presenter's list and is only notified
 * after that, so the presenter has to change that same list instance instead of replacing it.
 */
package com.dorraria.transnparing.reservation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.pciverson.transparing.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dorraria.base.BaseFragment
import com.dorraria.base.utils.ClickUtils
import com.dorraria.transnparing.bean.ClassBean
import com.dorraria.transnparing.bean.LessionDetailBean
import com.dorraria.transnparing.lession.StudentVideoChatViewActivity
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.transnparing.utils.DateTimeUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.disposables.Disposable

import com.bumptech.glide.Glide
import android.widget.ImageView

/**
 *
 * 預約列表
 */
class ReservationFragment : BaseFragment<ReservationFragment, ReservationPresenter>() {

    /**
     * Stays null until the first non-empty load, and showPageListSuc uses that null to decide
     * whether to build the adapter or just refresh it.
     */
    private var commonAdapter: CommonAdapter<ClassBean>? = null
    /**
     * Holds the empty-state float view so hideEmptyView can remove it once data arrives.
     */
    private var emptyView: View? = null
    private var subscribe: Disposable? = null;


    companion object {
        /**
         *
         * @param param1 String
         * @param param2 String
         * @return ReservationFragment
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ReservationFragment().apply {
                    // Both strings go into the fragment arguments under the keys arg_p1 and
                    // arg_p2.
                    arguments = Bundle().apply {
                        putString("arg_p1", param1)
                        putString("arg_p2", param2)
                    }
                }
    }

    /**
     * Assigns mPresenter, which every callback below dereferences.
     */
    override fun createPresenter() {
        mPresenter = ReservationPresenter()
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_paring_reservation)
        setTitle("预约")

        // Only pull-to-refresh is enabled, because each load replaces the whole list instead of
        // paging.
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshListener(object : OnRefreshListener {
                    override
                    fun onRefresh(refreshLayout: RefreshLayout) {
                        // A refresh reloads the full list, and showPageListSuc ends the refresh
                        // animation once the load succeeds.
                        mPresenter.loadReservationList()
                    }
                })

        // The title bar's right-hand text opens SelectPkgListActivity, the same screen the empty
        // view links to.
        titleViews.right_container_title_text.visibility = View.VISIBLE
        titleViews.right_container_title_text.text = "去预约"
        ClickUtils.filterQuickClick(titleViews.right_container, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mIntent: Intent = Intent(activity, SelectPkgListActivity::class.java)
                startActivity(mIntent)
            }
        })


    }

    override fun onFragmentStartLazy() {
        super.onFragmentStartLazy()
        // Reloads each time the fragment starts, so bookings made on the selection screen appear
        // on return.
        mPresenter.loadReservationList()
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        if (subscribe != null && !subscribe!!.isDisposed()) {
            subscribe?.dispose()
        }
    }

    /**
     * Called by the presenter after a non-empty load. The first call builds the adapter over
     * mPresenter.list and wires up the RecyclerView, and later calls only notify the adapter
     * because it shares that list.
     */
    fun showPageListSuc() {
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
        // Removes an empty-state overlay left by an earlier empty result, for example after the
        // first reservation is booked.
        hideEmptyView()
        if (commonAdapter == null) {
            commonAdapter = object : CommonAdapter<ClassBean>(activity, R.layout.adapter_item_reservation, mPresenter.list) {
                override fun convert(holder: ViewHolder?, t: ClassBean?, position: Int) {

                    t?.let {
                        // 设置背景
                        if (position % 2 == 0) {
                            // Rows alternate backgrounds by position: positions 0, 2 and 4 get the
                            // green drawable, and 1, 3 and 5 get the blue one.
                            holder?.setBackgroundRes(R.id.item_bg, R.drawable.dorraria_iol_layer_green_item_bg)
                        } else {
                            holder?.setBackgroundRes(R.id.item_bg, R.drawable.dorraria_iol_layer_blue_item_bg)
                        }
                        //设置老师名称
                        holder?.setText(R.id.tv_name,
                                if (!TextUtils.isEmpty(t.teacherNickname)) t.teacherNickname
                                else "等待老师")


                        // 设置去上课按钮 默认显示
                        holder?.setVisible(R.id.btn_go_class, true)
                        // 设置取消预约按钮
                        holder?.setVisible(R.id.tv_cancel, false)
                        // The cancel button ends up visible only when the bean's canBeCancel flag
                        // is set.
                        holder?.setVisible(R.id.tv_cancel, it.canBeCancel)

                        // The status code picks the state label, and 100 also hides the
                        // go-to-class button. Any status other than 100, 200 or 300 leaves
                        // tv_revs_state untouched.
                        when (it.status) {
                            200 -> {
                                holder?.setText(R.id.tv_revs_state, "预约成功")
                            }
                            100 -> {
                                holder?.setText(R.id.tv_revs_state, "等待领取")
                                holder?.setVisible(R.id.btn_go_class, false)
                            }
                            300 -> {
                                holder?.setText(R.id.tv_revs_state, "课程开始")


                            }
                        }

                        holder?.setText(R.id.tv_title, it.packageName)
                        // The planned start time is formatted by DateTimeUtils.formatToTime and
                        // placed after a fixed label.
                        holder?.setText(R.id.tv_time, "预约时间:" + DateTimeUtils.formatToTime(it.plannedStartTime))
                        holder?.setText(R.id.tv_topic_name, "预约话题:" + it.topicName)

                        val vCancel = holder?.getView<View>(R.id.tv_cancel)
                        // Cancelling first asks for confirmation in CancelResvDialog. Only its
                        // confirm listener calls the presenter, which removes the row through
                        // cancelSuc on success.
                        ClickUtils.filterQuickClick(vCancel!!, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                activity?.let { CancelResvDialog(it, object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        mPresenter.cancelResv(t)
                                    }
                                }).show() }

                            }
                        })

                        // 去上课按钮点击事件
                        val vLink = holder!!.getView<View>(R.id.btn_go_class)
                        ClickUtils.filterQuickClick(vLink, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The presenter ignores repeat taps while an enter-lesson request
                                // is pending, and on success it opens the video chat through
                                // getLessionDetailSuc.
                                mPresenter.startPractice(t)
                            }
                        })

                        // Loads the teacher avatar with circular options and a placeholder
                        // drawable; passing the fragment to Glide ties the request to the
                        // fragment's lifecycle.
                        Glide.with(this@ReservationFragment).load(t.teacherHeadIcon).apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest)).into(holder.getView<ImageView>(R.id.iv_teacher_header)!!)

                    }
                }
            }

            // This setup runs only alongside adapter creation, so the layout manager and the
            // divider decoration are added once.
            view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(RecyclerViewItemDecoration(activity, 1))
            view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = commonAdapter

        } else {
            commonAdapter!!.notifyDataSetChanged()
        }

    }

    //加载失败
    fun showPageListFailed() {

        // The retry listener shows the loading view and reloads the list.
        showNetWorkErrorView(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingView()
                mPresenter.loadReservationList()

            }
        })
    }

    /**
     * Besides the base behaviour, this also removes the reservation-specific empty view if one was
     * shown.
     */
    override fun hideEmptyView() {
        super.hideEmptyView()
        if (emptyView != null) {
            hideFloatView(emptyView)
        }
    }

    //没有数据
    fun showNoDataList() {
        // Notifies first so that rows from a list that is now empty are cleared beneath the
        // overlay.
        commonAdapter?.notifyDataSetChanged()
        // Each call inflates a new empty view and replaces the reference that hideEmptyView uses.
        emptyView = View.inflate(activity, R.layout.empty_no_reservation, null)

        val vCancel = emptyView?.findViewById<TextView>(R.id.tv_go_reservation)
        ClickUtils.filterQuickClick(vCancel!!, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mIntent: Intent = Intent(activity, SelectPkgListActivity::class.java)
                startActivity(mIntent)
            }
        })

        showFloatView(emptyView)
    }

    //取消预约成功
    fun cancelSuc(position: Int) {
        // position is the index the presenter read just before removing the bean, so it matches
        // the adapter's row.
        commonAdapter?.notifyItemRemoved(position)
        // Cancelling the last reservation switches to the empty state; for example, a list of 1
        // drops to size 0.
        if (mPresenter.list.size == 0) {
            showNoDataList()
        }
    }

    //获取学生课程详情成功 发起聊天
    fun getLessionDetailSuc(lessionDetailBean: LessionDetailBean) {
        val mIntent: Intent = Intent(activity, StudentVideoChatViewActivity::class.java)
        mIntent.putExtra("LessionDetailBean", lessionDetailBean)
        // onActivityResult checks this same request code to reload the list when the chat screen
        // closes.
        startActivityForResult(mIntent, 1991)
    }

    //聊天结束后 跳转回该页面
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code qualifies, so the list refreshes however the chat screen was left.
        if (requestCode == 1991) {
            mPresenter.loadReservationList()
        }
    }


}
