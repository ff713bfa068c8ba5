/*
 * Shows a finished lesson's teacher, time range, two scores and a comment, either read-only from a
 * saved evaluation or as an editable form. The lesson arrives as a serialized intent extra, and
 * createPresenter builds the presenter from its lesson and evaluation ids. onCreate then binds the
 * basic info and asks the presenter to check for an existing evaluation, and the presenter answers
 * by calling showLessonSummary or showCommentView. Each score lives in its own EvaluationType, and
 * its number is also written into the last child of its row. The submit button hands the comment
 * and both totals back to the presenter.
 */
package com.dorraria.transnparing.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.floatingeditor.EditorCallback
import com.dorraria.base.floatingeditor.FloatEditorActivity
import com.dorraria.base.floatingeditor.InputCheckRule
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.bean.FinishedLessonsBean
import com.dorraria.transnparing.bean.LessonEvalationBean
import com.dorraria.transnparing.utils.DateTimeUtils
import com.dorraria.transparingteacher.mine.star.EvaluationType
import kotlinx.android.synthetic.main.activity_lesson_evalution.*

class LessonCommentActivity : BaseActivity<LessonCommentActivity,LessonCommentPresenter>(){

    // Holds the score sent as qualityScore; the ll_voice row displays it.
    private val evaluationType = EvaluationType("陪练质量")
    // Holds the score sent as attitudeScore; the ll_lc row displays it.
    private val evaluationTypeLc = EvaluationType("陪练态度")

    //陪练质量
    private val voiceClickListener = View.OnClickListener {
        // The tag is the child's index in ll_voice, assigned in showCommentView.
        val index = it.tag as Int
        setVoiceValue(index)
    }

    private fun setVoiceValue(index:Int){
        // The score is twice the child index, so tapping the child at index 3 gives 6 and the
        // default setVoiceValue(5) gives 10.
        evaluationType.totalValue = 2 * index
        evaluationType.show(ll_voice)
        (ll_voice.getChildAt(ll_voice.childCount - 1) as TextView).text = evaluationType.totalValue.toString()
    }

    //陪练态度
    private val lcClickListener = View.OnClickListener {
        val index = it.tag as Int
        // Despite the name of the method it calls, this updates evaluationTypeLc, the attitude
        // score shown in ll_lc.
        setQulityValue(index)
    }

    private fun setQulityValue(index:Int){
        evaluationTypeLc.totalValue = 2 * index
        evaluationTypeLc.show(ll_lc)
        (ll_lc.getChildAt(ll_lc.childCount -1) as TextView).text = evaluationTypeLc.totalValue.toString()
    }

    // Set only in createPresenter; bindBaseInfo reads it through a safe call.
    private  var lessonsBean:FinishedLessonsBean?=null

    override fun createPresenter() {
        // Defaults to -1 when absent; the presenter later posts it as text in its success event.
        val intExtra = intent.getIntExtra("position", -1)
        lessonsBean = intent.getSerializableExtra("FinishedLessonsBean") as FinishedLessonsBean
        // The extra is cast to a non-null type and lessonId is read with !!, so a missing bean
        // throws here; a null or empty lessonEvaluationId puts the presenter in comment mode.
        mPresenter = LessonCommentPresenter(lessonsBean!!.lessonId,lessonsBean?.lessonEvaluationId)
        mPresenter.setPostion(intExtra)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_evalution)
        setTitle("服务评价")
        // Intent data is shown at once; showLessonSummary may later overwrite the same views with
        // server values.
        bindBaseInfo()
        // This uses mPresenter right after super.onCreate, so it relies on createPresenter having
        // run by then.
        mPresenter.checkLessonSummary()
    }

    private fun bindBaseInfo(){
        lessonsBean?.run {
            tv_teacher_name.text = this.teacherNickname
            Glide.with(this@LessonCommentActivity)
                .load(this.teacherHeadIcon)
                .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
                .into(iv_teacher_header)
            val timeSlot = DateTimeUtils.formatToTime(this.startTime) + "至" + DateTimeUtils.formatToTime(this.endTime)
            tv_teacher_pf.text = "练习时间：$timeSlot"
        }
    }

    // Called when an evaluation already exists; it fills the same views as the form but attaches
    // no listeners, so the text and scores cannot be changed.
    fun showLessonSummary(t: LessonEvalationBean) {
        et_ly.text = t.lessonComments
        evaluationType.totalValue = t.qualityScore

        evaluationType.show(ll_voice)

        (ll_voice.getChildAt(ll_voice.childCount - 1) as TextView).text = evaluationType.totalValue.toString()

        evaluationTypeLc.totalValue = t.attitudeScore
        evaluationTypeLc.show(ll_lc)
        (ll_lc.getChildAt(ll_lc.childCount -1) as TextView).text = evaluationTypeLc.totalValue.toString()

        tv_teacher_name.text = t.teacherName
        Glide.with(this@LessonCommentActivity)
            .load(t.teacherIcon)
            .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
            .into(iv_teacher_header)
        val timeSlot = DateTimeUtils.formatToTime(t.startTime) + "至" + DateTimeUtils.formatToTime(t.endTime)
        tv_teacher_pf.text = "练习时间：$timeSlot"
    }

    // Called when the lesson has no evaluation yet; it reveals the submit button, prefills a
    // default comment and starts both scores at 10 (index 5 times 2).
    fun showCommentView() {

        btn_commit_evalation.visibility = View.VISIBLE
        et_ly.setBackgroundResource(R.drawable.shape_corn_bg_white_10)
        et_ly.hint = "请给私教说几句话吧～"
        et_ly.setHintTextColor(resources.getColor(R.color.gray_9))
        et_ly.text = "陪练老师态度很好，对话很有意思，还想再多聊一会儿。"
        setVoiceValue(5)
        setQulityValue(5)

        // The comment is edited in a floating editor opened from this view, not typed in place.
        ClickUtils.filterQuickClick(et_ly, View.OnClickListener {
            FloatEditorActivity.openDefaultEditor(this,object : EditorCallback {
                override fun onAttached(rootView: ViewGroup?) {
                    val text = et_ly.text
                    // An empty field gets only a hint; otherwise its text is copied in and the
                    // cursor goes to the end.
                    if (text.isNullOrEmpty()) {
                        rootView?.findViewById<EditText>(R.id.et_content)?.hint = "请给私教说几句话吧~"
                    } else {
                        rootView?.findViewById<EditText>(R.id.et_content)?.setText(text)
                        rootView?.findViewById<EditText>(R.id.et_content)?.setSelection(text.length)
                    }
                }

                override fun onSubmit(content: String?) {
                    // A null result leaves the current comment as it is.
                    content?: return
                    et_ly.text = content
                }

                override fun onCancel() {}

            },InputCheckRule(200, 0))
        })

        for (i in 0 until ll_voice.childCount) {
            // The first and last children are skipped, and the last is the TextView that shows the
            // number, so only inner children get their index as a tag and become clickable.
            if (i == 0 || i == ll_voice.childCount -1) continue
            ll_voice.getChildAt(i).tag = i
            ll_voice.getChildAt(i).setOnClickListener(voiceClickListener)
        }

        for (i in 0 until ll_lc.childCount) {
            if (i == 0 || i == ll_lc.childCount -1) continue
            ll_lc.getChildAt(i).tag = i
            ll_lc.getChildAt(i).setOnClickListener(lcClickListener)
        }



        //提交评价
        btn_commit_evalation.setOnClickListener {
            val et_ly_value = et_ly.text.toString()
            // Only the comment is checked; a blank comment stops submission with a toast.
            if (TextUtils.isEmpty(et_ly_value)) {
                ToastUtil.showMessage("请填写评价内容")
                return@setOnClickListener
            }
            mPresenter.commitEvaltion(et_ly_value,evaluationType.totalValue,evaluationTypeLc.totalValue)
        }

    }
}
