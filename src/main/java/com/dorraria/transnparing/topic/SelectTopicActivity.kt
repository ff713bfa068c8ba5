/*
 * Shows a two-level picker: a horizontal row of category chips taken from the presenter's topic
 * list, and below it the series of the selected category, where the selected series expands to
 * list its topics. The selection lives in the presenter's currentSelectTopic and
 * currentSelectSery, and each click changes those fields and then rebuilds the affected views from
 * them. showTopicCategoryView marks a chip only when currentSelectTopic equals one of the listed
 * topics, so a selection such as the one setDefaultCategory makes has to be in place first.
 * showNextTopic is the other display: it hides the chip row and shows one fixed series for the
 * next lesson. It also records the id of the topic whose status is 2 as nextTopicId.
 */
package com.dorraria.transnparing.topic

import android.graphics.Color
import android.os.Bundle
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.TranSparringMainActivity
import com.dorraria.transnparing.bean.PointTime
import com.dorraria.transnparing.bean.Sery
import com.dorraria.transnparing.bean.Topic

class SelectTopicActivity : BaseActivity<SelectTopicActivity, SelectTopicPresenter>() {


    /**
     * The pointTime extra must be present and be a PointTime, or the cast throws before the
     * presenter exists.
     */
    override fun createPresenter() {
        val userPackageId = intent.getStringExtra("packageId")
        val pointTime = intent.getSerializableExtra("pointTime") as PointTime
        mPresenter = SelectTopicPresenter(userPackageId, pointTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before loading so that the show methods can find their containers.
        setContentView(R.layout.activity_all_topic)
        setTitle("选择话题")
        mPresenter.loadAllTopic()
        findViewById<Button>(R.id.btn_commit_revs).setOnClickListener {
            mPresenter.commit()
        }

    }


    /**
     * Rebuilds the chip row from scratch and then the series list. Margins give 10dp at the outer
     * edges and 10dp between chips. For three chips the start/end margins are (10,5), (5,5) and
     * (5,10).
     */
    fun showTopicCategoryView() {
        findViewById<LinearLayout>(R.id.ll_category_container).removeAllViews()
        mPresenter.topicDetailInfo?.topicList?.forEachIndexed { index, topic ->
            val layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.dp_80).toInt(), resources.getDimension(R.dimen.dp_36).toInt())
            if (index == 0) {
                layoutParams.marginStart = resources.getDimension(R.dimen.dp_10).toInt()
                layoutParams.marginEnd = resources.getDimension(R.dimen.dp_5).toInt()
            } else if (index == mPresenter.topicDetailInfo!!.topicList.size - 1) {
                layoutParams.marginStart = resources.getDimension(R.dimen.dp_5).toInt()
                layoutParams.marginEnd = resources.getDimension(R.dimen.dp_10).toInt()
            } else {
                layoutParams.marginStart = resources.getDimension(R.dimen.dp_5).toInt()
                layoutParams.marginEnd = resources.getDimension(R.dimen.dp_5).toInt()
            }
            createTextView(layoutParams).apply {
                text = topic.categoryName
                this@SelectTopicActivity.findViewById<LinearLayout>(R.id.ll_category_container).addView(this)
                setOnClickListener {
                    // Clicking the chip that is already selected does nothing, so the expanded
                    // series is not reset.
                    if (mPresenter.currentSelectTopic == topic) {
                        return@setOnClickListener
                    }
                    mPresenter.currentSelectTopic = topic
                    // Assumes every category has at least one series; an empty series list throws
                    // here.
                    mPresenter.currentSelectSery = topic.series[0]
                    // The series list is rebuilt from whichever chip is now marked selected.
                    // currentSelectSery moves to the first series of the new category.
                    selectCategoryIndex(updateCategoryViewsStatus())
                }
            }
        }
        // If currentSelectTopic matches no chip, the status update returns null and the series
        // container is only cleared.
        selectCategoryIndex(updateCategoryViewsStatus())
    }

    /**
     * Selects the first category and its first series. It throws if topicDetailInfo is null, the
     * topic list is empty, or that category has no series.
     */
    fun setDefaultCategory() {
        mPresenter.apply {
            currentSelectTopic = topicDetailInfo?.topicList?.get(0)
            currentSelectSery = currentSelectTopic!!.series[0]
        }
    }

    /**
     * Clears and refills the series list for the given topic. A null topic leaves the list empty
     * but padded. Each item's click stores the new series and calls this method again, so the
     * whole list is rebuilt and only the newly chosen series stays expanded.
     */
    fun selectCategoryIndex(currentSelectTopic: Topic?) {
        findViewById<LinearLayout>(R.id.ll_series_container).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_series_container).setPadding(0, resources.getDimension(R.dimen.dp_5).toInt(), 0, resources.getDimension(R.dimen.dp_5).toInt())
        currentSelectTopic?.let { topic ->
            val layoutParams = LinearLayout.LayoutParams(-1, -2)
            layoutParams.setMargins(resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_5).toInt(), resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_5).toInt())
            topic.series.forEachIndexed { index, sery ->
                val item = View.inflate(this@SelectTopicActivity, R.layout.item_select_pkg_series, null)
                item.findViewById<TextView>(R.id.tv_sery_name).text = sery.seriesName
                item.findViewById<LinearLayout>(R.id.ll_sery_click).setOnClickListener {
                    if (mPresenter.currentSelectSery == sery) {
                        return@setOnClickListener
                    }
                    mPresenter.currentSelectSery = sery
                    selectCategoryIndex(topic)
                }
                selectSeryView(sery, item)
                findViewById<LinearLayout>(R.id.ll_series_container).addView(item, layoutParams)

            }
        }
    }

    /**
     * Animates the bounds change of the item. If the series is the current one, it expands the
     * series with a checked box and one row per topic. Otherwise it collapses and empties the
     * series and shows an unchecked box.
     */
    private fun selectSeryView(sery: Sery, item: View) {
        TransitionManager.beginDelayedTransition(item.findViewById<LinearLayout>(R.id.ll_series_item), ChangeBounds())
        if (sery == mPresenter.currentSelectSery) {

            item.findViewById<LinearLayout>(R.id.ll_series_topic_container).visibility = View.VISIBLE
            item.findViewById<LinearLayout>(R.id.ll_series_topic_container).removeAllViews()
            item.findViewById<LinearLayout>(R.id.ll_series_item).isSelected = true
            item.findViewById<ImageView>(R.id.iv_select_check_box).setImageResource(R.drawable.pay_checked)
            // The rows form a connected timeline. The first row hides its top line and is coloured
            // blue, the last row drops its bottom line, and middle rows keep both. With a single
            // topic only the first-row branch applies, so its bottom line stays.
            sery.seriesTopics.forEachIndexed { index, topic ->
                val v = View.inflate(this, R.layout.item_series_topic, null)
                v.findViewById<TextView>(R.id.tv_sery_content).text = topic.topicName
                // Each row is labelled with the topic's priority as its session number.
                v.findViewById<TextView>(R.id.tv_sery_times).text = "第" + topic.priority + "次"
                if (index == 0) {
                    v.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#089CFE"))
                    v.findViewById<View>(R.id.view_line_top).visibility = View.INVISIBLE


                } else if (index == sery.seriesTopics.size - 1) {
                    v.findViewById<View>(R.id.view_line).visibility = View.GONE
                    v.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#333333"))

                } else {
                    v.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#333333"))
                }
                item.findViewById<LinearLayout>(R.id.ll_series_topic_container).addView(v)
            }

        } else {
            item.findViewById<LinearLayout>(R.id.ll_series_item).isSelected = false
            item.findViewById<LinearLayout>(R.id.ll_series_topic_container).visibility = View.GONE
            item.findViewById<LinearLayout>(R.id.ll_series_topic_container).removeAllViews()
            item.findViewById<ImageView>(R.id.iv_select_check_box).setImageResource(R.drawable.pay_unchecked)
        }
    }

    /**
     * Walks the topic list and the chip container's children together by index, so chips must have
     * been added in list order. It sets each chip's selected state by equality with
     * currentSelectTopic and returns the matching topic, or null if none matches.
     */
    fun updateCategoryViewsStatus(): Topic? {
        var topic: Topic? = null
        mPresenter.topicDetailInfo?.topicList?.forEachIndexed { index, t ->
            val categoryView = findViewById<LinearLayout>(R.id.ll_category_container).getChildAt(index)
            // Chip text colour and background come from selector resources, so they follow this
            // selected flag.
            categoryView.isSelected = t == mPresenter.currentSelectTopic
            if (categoryView.isSelected) {
                topic = t
            }
        }
        return topic
    }


    /**
     * Builds a centred chip whose colours come from selectors, so chips restyle when isSelected
     * changes.
     */
    private fun createTextView(layoutParams: LinearLayout.LayoutParams): TextView {
        val textView = TextView(this)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(resources.getColorStateList(R.color.selector_category_name_textcolor))
        textView.setBackgroundResource(R.drawable.selector_category_name_bg)
        textView.layoutParams = layoutParams
        return textView
    }


    /**
     * Called once booking succeeds: it closes this screen and opens the main activity on tab index
     * 1.
     */
    fun commitSuc() {
        ToastUtil.showMessage("预约成功！")
        finish()
        TranSparringMainActivity.enterWithTab(this@SelectTopicActivity, 1)
    }

    /**
     * Replaces the frame layout's content with a read-only card for nextLessonTopic. It requires
     * both topicDetailInfo and nextLessonTopic to be non-null.
     */
    fun showNextTopic() {
        findViewById<HorizontalScrollView>(R.id.hsv_category_container).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_layout).removeAllViews()
        val v = View.inflate(this, R.layout.layout_next_topic, null)
        val nextLessonTopic = mPresenter.topicDetailInfo!!.nextLessonTopic!!
        v.findViewById<TextView>(R.id.tv_category_name).text = "———— " + nextLessonTopic.category + " ————"
        v.findViewById<LinearLayout>(R.id.ll_series_container).removeAllViews()
        val item = View.inflate(this, R.layout.item_select_pkg_series, null)
        item.findViewById<TextView>(R.id.tv_sery_name).text = nextLessonTopic.series
        // The card has no checkbox because it cannot be toggled. It is still marked selected and
        // expanded so that it uses the selected styling.
        item.findViewById<ImageView>(R.id.iv_select_check_box).setVisibility(View.GONE)
        item.findViewById<LinearLayout>(R.id.ll_series_item).isSelected = true
        item.findViewById<LinearLayout>(R.id.ll_series_topic_container).visibility = View.VISIBLE
        nextLessonTopic.topicList.forEachIndexed { index, sub ->
            val inflate = View.inflate(this, R.layout.item_series_topic, null)
            inflate.findViewById<TextView>(R.id.tv_sery_content).text = sub.topicName
            inflate.findViewById<TextView>(R.id.tv_sery_times).text = "第" + sub.priority + "次"
            // The connector lines follow the same first, last and middle rule as in
            // selectSeryView.
            if (index == 0) {
                inflate.findViewById<View>(R.id.view_line_top).visibility = View.INVISIBLE
            } else if (index == nextLessonTopic.topicList.size - 1) {
                inflate.findViewById<View>(R.id.view_line).visibility = View.GONE
                inflate.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
            } else {
                inflate.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
            }
            // Status 1 is grey and status 2 is blue. If several topics have status 2, the last one
            // sets nextTopicId. If none does, nextTopicId keeps its earlier value.
            when (sub.status) {
                1 -> inflate.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#999999"))

                2 -> {
                    inflate.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#089CFE"))
                    mPresenter.nextTopicId = sub.topicId
                }
                else -> inflate.findViewById<TextView>(R.id.tv_sery_content).setTextColor(Color.parseColor("#333333"))

            }
            item.findViewById<LinearLayout>(R.id.ll_series_topic_container).addView(inflate)
        }
        // The single card gets a 10dp margin on every side.
        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        layoutParams.setMargins(resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_10).toInt())
        v.findViewById<LinearLayout>(R.id.ll_series_container).addView(item, layoutParams)
        findViewById<FrameLayout>(R.id.frame_layout).addView(v)
    }
}
