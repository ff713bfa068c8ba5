/*
 * Shows the home screen: it sizes the header to the screen, asks IndexPresenter for page content,
 * and renders sale packages, the latest lesson and the free-trial entry through its public show
 * methods. Those methods look views up in contentView, so they are only usable after
 * onCreateViewLazy has set the layout. The page reloads through loadPageContent on first creation,
 * on pull-to-refresh, on either RxBus subscription firing and on return from the video chat
 * screen. Both subscriptions are held in fields so onDestroyViewLazy can dispose them when the
 * view goes away.
 */
package com.dorraria.transnparing.index

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.FloatingActionButton
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.pciverson.transparing.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dorraria.base.BaseFragment
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEventDecoConsumer
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.DeviceUtils
import com.dorraria.transnparing.bean.FreeTrialPackage
import com.dorraria.transnparing.bean.LatestLesson
import com.dorraria.transnparing.bean.LessionDetailBean
import com.dorraria.transnparing.bean.SalePackage
import com.dorraria.transnparing.coupon.CouponPkgListActivity
import com.dorraria.transnparing.lession.StudentVideoChatViewActivity
import com.dorraria.transnparing.reservation.ReservationCalendarActivity
import com.dorraria.transnparing.reservation.SelectPkgListActivity
import com.dorraria.transnparing.utils.DateTimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 首页
 */
class IndexFragment : BaseFragment<IndexFragment, IndexPresenter>() {

    /**
     * Called by BaseFragment to supply mPresenter before any view code runs.
     */
    override fun createPresenter() {
        mPresenter = IndexPresenter()
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_paring_index)
        setTitle("陪你说")

        // 根据屏幕大小自适应
        val layoutParams = contentView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams
        // Height follows width at a 560:750 ratio. For example, a 1080 px wide screen gives 1080 *
        // 560 / 750 = 806.4, truncated to 806 px.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = (DeviceUtils.getScreenWidth(activity) * 560f / 750).toInt()
        // The changed params are assigned back so the layout picks up the new size.
        contentView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams = layoutParams

        val paint = contentView.findViewById<TextView>(R.id.tv_product_des).paint
        // This sets the flags to underline only and replaces any flags the paint already had.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG

        mPresenter.loadPageContent()
        contentView.findViewById<FloatingActionButton>(R.id.iv_call).setOnClickListener {
        }

        // Only pull-down refresh is used, and each refresh reloads the whole page.
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            mPresenter.loadPageContent()
        }

        // 进入购买包服务列表
        ClickUtils.filterQuickClick(contentView.findViewById(R.id.iv_go_coupon)) {
            startActivity(Intent(activity, CouponPkgListActivity::class.java))
        }

        // Bus events are handled on the main thread before reloading. The 64 passed to the
        // consumer goes unchanged to RxEventDecoConsumer.
        subscribe = RxBus.getDefault().getDecoFlowable(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxEventDecoConsumer<String>(64) {
                override fun onReceiveEvent(data: String?) {
                    super.onReceiveEvent(data)
                    mPresenter.loadPageContent()
                }
            })

        // Unlike the subscription above, this one has no observeOn, so loadPageContent runs on
        // whatever thread the bus emits on.
        refreshSub = RxBus.getDefault().getDecoFlowable(String::class.java)
            .subscribe(object : RxEventDecoConsumer<String>(5) {
                override fun onReceiveEvent(data: String?) {
                    super.onReceiveEvent(data)
                    mPresenter.loadPageContent()
                }
            })
    }

    /**
     * Both disposables come from onCreateViewLazy and live only until onDestroyViewLazy.
     */
    private var subscribe: Disposable? = null
    private var refreshSub: Disposable? = null
    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        // A disposal is skipped when the subscription was never made or is already disposed.
        subscribe?.takeIf { !it.isDisposed }?.dispose()
        refreshSub?.takeIf { !it.isDisposed }?.dispose()
    }

    companion object {
        private const val ARG_P1 = "arg_p1"
        private const val ARG_P2 = "arg_p2"

        /**
         * Puts both strings into the arguments bundle under ARG_P1 and ARG_P2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): IndexFragment {
            return IndexFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_P1, param1)
                    putString(ARG_P2, param2)
                }
            }
        }
    }

    /**
     * 展示售卖套餐列表
     */
    fun showSaleList(salePackages: List<SalePackage>) {
        removePreviewLayout()
        // Ends the refresh spinner started by the refresh listener and marks it successful.
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
        // Old rows are cleared first, so repeated loads do not stack duplicate packages.
        contentView.findViewById<LinearLayout>(R.id.ll_buy_list).removeAllViews()
        // Row height comes from the dp_114 dimension, or WRAP_CONTENT when activity is null.
        val h = activity?.resources?.getDimension(R.dimen.dp_114)?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT
        // One params object with 16/5 margins is shared by every row added below.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
        params.setMargins(
            activity!!.resources.getDimension(R.dimen.dp_16).toInt(),
            activity!!.resources.getDimension(R.dimen.dp_5).toInt(),
            activity!!.resources.getDimension(R.dimen.dp_16).toInt(),
            activity!!.resources.getDimension(R.dimen.dp_5).toInt()
        )
        salePackages.forEachIndexed { index, sp ->
            val view = View.inflate(activity, R.layout.item_package_sale, null)
            // Rows at odd indexes (second, fourth and so on) get the green background, giving
            // alternating rows.
            if (index % 2 != 0) {
                view.setBackgroundResource(R.drawable.dorraria_iol_layer_green_item_bg)
            }
            view.findViewById<TextView>(R.id.tv_title).text = sp.packageName
            view.findViewById<TextView>(R.id.tv_package_des).text = sp.packageDetails
            view.findViewById<TextView>(R.id.tv_package_price).text = "¥" + sp.price
            view.findViewById<TextView>(R.id.tv_times).text = "${sp.packageTimes}次"
            // The detail screen receives the tapped package's packageId.
            ClickUtils.filterQuickClick(view.findViewById(R.id.btn_look)) {
                val intent = Intent(activity, BuyPackageDetailActivity::class.java)
                intent.putExtra("packageId", sp.packageId)
                startActivity(intent)
            }
            contentView.findViewById<LinearLayout>(R.id.ll_buy_list).addView(view, params)
        }
    }

    /**
     * 最近课堂信息
     */
    fun showRecentClass(latestLesson: LatestLesson?) {
        // With no latest lesson, both the heading and the lesson card are hidden.
        if (latestLesson == null) {
            contentView.findViewById<TextView>(R.id.tv_recent_reservation).visibility = View.GONE
            contentView.findViewById<ConstraintLayout>(R.id.cl_recent_list).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.tv_recent_reservation).visibility = View.VISIBLE
            contentView.findViewById<ConstraintLayout>(R.id.cl_recent_list).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_topic).text = "话题：" + latestLesson.topicName
            contentView.findViewById<TextView>(R.id.tv_start_time).text =
                "开始时间：" + DateTimeUtils.formatToTime(latestLesson.plannedStartTime)
            // Any status other than 100 enables the enter button; status 100 shows a disabled
            // waiting label.
            if (latestLesson.status != 100) {
                contentView.findViewById<Button>(R.id.btn_enter_class).text = "进入课堂"
                contentView.findViewById<Button>(R.id.btn_enter_class).isEnabled = true
            } else {
                contentView.findViewById<Button>(R.id.btn_enter_class).text = "等待领取"
                contentView.findViewById<Button>(R.id.btn_enter_class).isEnabled = false
            }
            // The click handler is set in both branches and hands this lesson to the presenter.
            ClickUtils.filterQuickClick(contentView.findViewById(R.id.btn_enter_class)) {
                mPresenter.startPractice(latestLesson)
            }
        }
    }

    /**
     * 免费
     */
    fun showFreeView(freeTrialPackage: FreeTrialPackage?) {
        // The button is always made visible; only its label and targets depend on whether a trial
        // package exists.
        contentView.findViewById<Button>(R.id.btn_free_listen).visibility = View.VISIBLE
        if (freeTrialPackage == null) {
            // With no trial package, the button opens package selection and the description link
            // opens ProductDesActivity with TitleType 1 and no ids.
            contentView.findViewById<Button>(R.id.btn_free_listen).text = "立即预约"
            ClickUtils.filterQuickClick(contentView.findViewById(R.id.btn_free_listen)) {
                val intent = Intent(activity, SelectPkgListActivity::class.java)
                startActivity(intent)
            }
            ClickUtils.filterQuickClick(contentView.findViewById(R.id.tv_product_des)) {
                val intent = Intent(activity, ProductDesActivity::class.java)
                intent.putExtra("TitleType", 1)
                startActivity(intent)
            }
        } else {
            // With a trial package, both targets get userPackageId and topicId as strings; the
            // description uses TitleType 0.
            contentView.findViewById<Button>(R.id.btn_free_listen).text = "免费领取试听课程"
            ClickUtils.filterQuickClick(contentView.findViewById(R.id.btn_free_listen)) {
                val intent = Intent(activity, ReservationCalendarActivity::class.java)
                intent.putExtra("packageId", freeTrialPackage.userPackageId.toString())
                intent.putExtra("topicId", freeTrialPackage.topicId.toString())
                startActivity(intent)
            }
            ClickUtils.filterQuickClick(contentView.findViewById(R.id.tv_product_des)) {
                val intent = Intent(activity, ProductDesActivity::class.java)
                intent.putExtra("TitleType", 0)
                intent.putExtra("packageId", freeTrialPackage.userPackageId.toString())
                intent.putExtra("topicId", freeTrialPackage.topicId.toString())
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the video chat screen with the lesson detail, using request code 1991 so its result is
     * matched in onActivityResult.
     */
    fun getLessionDetailSuc(lessionDetailBean: LessionDetailBean) {
        val intent = Intent(activity, StudentVideoChatViewActivity::class.java)
        intent.putExtra("LessionDetailBean", lessionDetailBean)
        startActivityForResult(intent, 1991)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page reloads after the video chat screen returns, whatever the result code.
        if (requestCode == 1991) {
            mPresenter.loadPageContent()
        }
    }
}
