/*
 * Shows one lesson's summary: the lesson id from the intent goes into a LessonSumPresenter,
 * onCreate inflates the layout and asks that presenter to load, and the presenter calls back
 * showLessonSummary with the fetched bean. mPresenter must already be assigned by createPresenter
 * when onCreate calls checkLessonSummary. showLessonSummary then fills five score rows through
 * EvaluationType, the comment text, the teacher avatar and name, and the practice time range.
 */
package com.dorraria.transnparing.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.transnparing.bean.LessonSummaryDetailBean
import com.dorraria.transnparing.utils.DateTimeUtils
import com.dorraria.transparingteacher.mine.star.EvaluationType

class LessonSumActivity : BaseActivity<LessonSumActivity, LessonSumPresenter>() {
    /**
     * Each EvaluationType keeps one row's score in totalValue and renders it into a LinearLayout
     * through show. The overall row uses evaluationTypeAll.
     */
    private val evaluationType = EvaluationType("发音准确")
    private val evaluationTypeLc = EvaluationType("表达流畅")
    private val evaluationTypeWd = EvaluationType("词汇掌握")
    private val evaluationTypeLs = EvaluationType("听力理解")
    private val evaluationTypeAll = EvaluationType("总分")

    override fun createPresenter() {
        // If the extra is missing, -1 is passed to the presenter unchanged.
        val lessonId = intent.getIntExtra("lessonId", -1)
        mPresenter = LessonSumPresenter(lessonId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_unit)
        setTitle("课堂总结")
        mPresenter.checkLessonSummary()
    }

    fun showLessonSummary(t: LessonSummaryDetailBean) {
        // The overall row only gets show. The other four rows also write their score into the
        // row's last child.
        evaluationTypeAll.totalValue = t.averageScore
        evaluationTypeAll.show(findViewById<LinearLayout>(R.id.ll_all))

        // The following line casts the last child of ll_voice to TextView and sets it to the
        // score. It throws ClassCastException if that child is not a TextView. The three rows
        // below repeat the same step.
        evaluationType.totalValue = t.pronunciationScore
        evaluationType.show(findViewById<LinearLayout>(R.id.ll_voice))
        (findViewById<LinearLayout>(R.id.ll_voice).getChildAt(findViewById<LinearLayout>(R.id.ll_voice).childCount-1) as TextView).text = "${evaluationType.totalValue}"

        evaluationTypeLc.totalValue = t.fluencyScore
        evaluationTypeLc.show(findViewById<LinearLayout>(R.id.ll_lc))
        (findViewById<LinearLayout>(R.id.ll_lc).getChildAt(findViewById<LinearLayout>(R.id.ll_lc).childCount-1) as TextView).text = "${evaluationTypeLc.totalValue}"

        evaluationTypeWd.totalValue = t.vocabularyScore
        evaluationTypeWd.show(findViewById<LinearLayout>(R.id.ll_wd))
        (findViewById<LinearLayout>(R.id.ll_wd).getChildAt(findViewById<LinearLayout>(R.id.ll_wd).childCount-1) as TextView).text = "${evaluationTypeWd.totalValue}"

        evaluationTypeLs.totalValue = t.listeningScore
        evaluationTypeLs.show(findViewById<LinearLayout>(R.id.ll_ls))
        (findViewById<LinearLayout>(R.id.ll_ls).getChildAt(findViewById<LinearLayout>(R.id.ll_ls).childCount-1) as TextView).text = "${evaluationTypeLs.totalValue}"

        findViewById<TextView>(R.id.et_ly).text = t.lessonComments

        // The avatar is loaded with the options returned by configCircleOptions, which is given
        // the default student header drawable.
        Glide.with(this).load(t.teacherIcon)
            .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_default_student_header))
            .into(findViewById<ImageView>(R.id.iv_teacher_header))
        // Builds "practice time: start to end" by passing startTime and endTime through
        // DateTimeUtils.formatToTime.
        findViewById<TextView>(R.id.tv_teacher_pf).text = "练习时间：${DateTimeUtils.formatToTime(t.startTime)}至${DateTimeUtils.formatToTime(t.endTime)}"
        findViewById<TextView>(R.id.tv_teacher_name).text = t.teacherName
    }
}
