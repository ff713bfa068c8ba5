/*
 * Shows the user's finished practice lessons in a pull-to-refresh list, with PracticeListPresenter
 * fetching the data and calling back into showPracticeListSuc or showNoDataList. The adapter is
 * built on the first successful load and reads the presenter's own list object, so later loads
 * only need notifyDataSetChanged. Each row opens comment, summary or playback screens by putting
 * the lesson or its lessonId into an Intent. An event-bus subscription created alongside the
 * adapter marks a row as evaluated when a position string arrives, and onDestroy disposes it.
 */
package com.dorraria.transnparing.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pciverson.transparing.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dorraria.base.BaseFragment
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEventDecoConsumer
import com.dorraria.transnparing.Conf
import com.dorraria.transnparing.bean.FinishedLessonsBean
import com.dorraria.transnparing.utils.DateTimeUtils
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.disposables.Disposable

class PracticeListFragment : BaseFragment<PracticeListFragment, PracticeListPresenter>() {
    /**
     * Null until the first successful load; the null check in showPracticeListSuc uses it to
     * decide whether to build the list or only redraw it.
     */
    private var commonAdapter: CommonAdapter<FinishedLessonsBean>? = null
    /**
     * Created together with the adapter, so it exists only after a non-empty load; released in
     * onDestroy.
     */
    private var subscribe : Disposable? = null


    override fun createPresenter() {
        mPresenter = PracticeListPresenter()
    }

    /**
     * Load-more is off, so reloads come only from pull-to-refresh, the empty view's click and the
     * presenter's error view, and each calls loadPracticeList, which replaces the whole list.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.activity_public_list)
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPresenter.loadPracticeList()
            }
        })
        mPresenter.loadPracticeList()
    }
    /**
     * Called by the presenter after it has refilled its list with at least one lesson; ends the
     * refresh animation as successful.
     */
    fun showPracticeListSuc() {
        hideEmptyView()
        removePreviewLayout()
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
        // The first call wires the RecyclerView, the adapter and the bus subscription; later calls
        // only notify, because the adapter holds the same list object that the presenter clears
        // and refills.
        if (this.commonAdapter == null) {
            this.commonAdapter = object : CommonAdapter<FinishedLessonsBean>(activity,R.layout.adapter_item_practice, mPresenter.list) {
                override fun convert(holder: ViewHolder?, t: FinishedLessonsBean?, position: Int) {
                    if (t != null) {
                        // Row backgrounds alternate by position: 0 green, 1 blue, 2 green.
                        if ((position% 2) == 0){
                            holder?.setBackgroundRes(R.id.item_bg,R.drawable.dorraria_iol_layer_green_item_bg)
                        }else{
                            holder?.setBackgroundRes(R.id.item_bg,R.drawable.dorraria_iol_layer_blue_item_bg)
                        }
                        holder?.setText(R.id.tv_id,"课程ID:"+t.lessonId)
                        holder?.setText(R.id.tv_buy_time, DateTimeUtils.formatToTime(t.plannedStartTime))
                        val teacherHeaderView = holder?.getView<ImageView>(R.id.iv_teacher_header)
                        // A null or empty teacherNickname falls back to a fixed placeholder label.
                        holder?.setText(R.id.tv_name,  if (t.teacherNickname.isNullOrEmpty()) "老师未知" else t.teacherNickname)
                        holder?.setText(R.id.tv_topic_name,  "话题："  + t.topicName )
                        holder?.setText(R.id.tv_time,  "练习时长:"  + t.duration  / 60+"分")
                        // An empty lessonEvaluationId means the lesson has no evaluation yet; only
                        // this branch also passes the row position to LessonCommentActivity, while
                        // the other branch passes just the lesson.
                        if (t.lessonEvaluationId.isNullOrEmpty()) {
                            holder?.setText(R.id.tv_comment, "去评价")
                            holder?.setOnClickListener(R.id.tv_comment,object : View.OnClickListener{
                                override fun onClick(view: View?) {
                                    val intent = Intent(activity, LessonCommentActivity::class.java)
                                    intent.putExtra("position", position)
                                    intent.putExtra("FinishedLessonsBean", t)
                                    startActivity(intent)
                                }
                            })
                        } else {
                            holder?.setText(R.id.tv_comment, "查看评价")
                            holder?.setOnClickListener(R.id.tv_comment,object : View.OnClickListener{
                                override fun onClick(view: View?) {
                                    val intent = Intent(activity, LessonCommentActivity::class.java)
                                    intent.putExtra("FinishedLessonsBean", t)
                                    startActivity(intent)
                                }
                            })
                        }
                        // Statuses 500 and 510 show the status label and all three actions; every
                        // other status hides the actions and shows the text from
                        // Conf.matchStatusStr in red, parsed as HTML by Html.fromHtml.
                        when(t.status){
                            500,510->{
                                holder?.setText(R.id.tv_class_status,  "上课状态：已完成")
                                holder?.setVisible(R.id.tv_comment,true)
                                holder?.setVisible(R.id.btn_final_class,true)
                                holder?.setVisible(R.id.btn_revert,true)
                            }
                            else ->{
                                holder?.setVisible(R.id.tv_comment,false)
                                holder?.setVisible(R.id.btn_final_class,false)
                                holder?.setVisible(R.id.btn_revert,false)
                                holder?.getView<TextView>(R.id.tv_class_status)!!.text = Html.fromHtml( "上课状态：<font color=\"red\">${Conf.matchStatusStr(t.status)}</font>")
                            }
                        }
                        // These listeners are set on every bind whatever the status; the buttons
                        // can only be tapped when the status branch above left them visible.
                        holder?.setOnClickListener(R.id.btn_final_class,object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                val intent = Intent(activity, LessonSumActivity::class.java)
                                intent.putExtra("lessonId", t.lessonId)
                                startActivity(intent)
                            }
                        })
                        holder?.setOnClickListener(R.id.btn_revert,object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                val intent = Intent(activity, BackPlayActivity::class.java)
                                intent.putExtra("lessonId", t.lessonId)
                                startActivity(intent)
                            }
                        })

                        // Loads the teacher avatar into the header view using the circle options
                        // from GlideRequestOptions with R.drawable.icon_agora_largest, tying the
                        // request to this fragment through Glide.with.
                        Glide.with(this@PracticeListFragment).load(t.teacherHeadIcon).apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest)).into(teacherHeaderView!!)
                    }
                }
            }
            contentView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
            contentView.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(RecyclerViewItemDecoration(activity, 1))
            contentView.findViewById<RecyclerView>(R.id.recycler_view).adapter = this.commonAdapter
            // Listens for String events on the shared RxBus; a string holding a row index marks
            // that row as evaluated.
            subscribe = RxBus.getDefault().getDecoFlowable(String::class.java)
                    .subscribe(object : RxEventDecoConsumer<String>(4) {
                        override fun onReceiveEvent(data: String?) {
                            super.onReceiveEvent(data)
                            if (data != null) {
                                try {
                                    // Example: the event "3" sets list[3].lessonEvaluationId to a
                                    // non-empty value and redraws row 3, so its next bind takes
                                    // the "view evaluation" branch. "-1" is ignored. A non-numeric
                                    // string or an index outside the list throws, and the empty
                                    // catch drops the event.
                                    val parseInt = Integer.parseInt(data)
                                    if (parseInt != -1) {
                                        mPresenter.list[parseInt].lessonEvaluationId = "1"
                                        this@PracticeListFragment.commonAdapter?.notifyItemChanged(parseInt)
                                    }
                                } catch (e: Exception) {

                                }
                            }
                        }
                    })

        } else {
            // The presenter cleared and refilled this same list object, so a full redraw shows the
            // new data.
            this.commonAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Called when the load returns an empty list; clicking the empty view shows the loader and
     * loads again.
     */
    fun showNoDataList() {
        removePreviewLayout()
        showNoDataView("尚无陪练记录", R.drawable.icon_empty_practice, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingView()
                mPresenter.loadPracticeList()
            }
        })
    }

    /**
     * Disposing the bus subscription stops events from reaching this fragment and the presenter's
     * list after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(subscribe!=null&& !(subscribe as Disposable).isDisposed){
            subscribe?.dispose()
        }
    }
}
