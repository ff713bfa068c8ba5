/*
 * Lets the user pick one stage and one level, and saves the choice to the server and the local
 * user record. onCreate reads the "type" extra and asks the presenter to load every stage and
 * level. The presenter calls back showStageAndLevel, which builds stage rows and level items and
 * marks the user's current choices. Clicks store the selection in the presenter's
 * currentSelectStage and currentSelectLevel fields. btn_change sends them through the presenter,
 * which calls changeUserLevelAndStageSuc when the update succeeds.
 */
package com.dorraria.transnparing.mine

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.TranSparringMainActivity
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.bean.ALLStageAndLevelBean
import com.dorraria.transnparing.bean.ClientParams
import com.dorraria.transnparing.bean.UserStage

import kotlinx.android.synthetic.main.activity_setting_info.*

class SettingInfoActivity() : BaseActivity<SettingInfoActivity, SettingInfoPresenter>() {
    // Most stage buttons per horizontal row: with 3, stages 0–2 go in row 0 and stage 3 starts row
    // 1.
    private val MAX_STAGE_COUNT_IN_ONE_LINE = 3
    // 1 means the info-collection flow, which goes on to the main screen. Any other value means
    // plain settings. Read in onCreate and checked again when the update succeeds.
    private var type = 0

    override fun createPresenter() {
        mPresenter = SettingInfoPresenter()
    }

    // Set only when type is 1, and handed to the main screen after a successful update.
    private var clientParams: ClientParams? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_info)
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            title = "用户信息收集"
            btn_change.text = "进入首页"
            // The cast is non-null, so the collection flow must supply a ClientParams extra or
            // this line throws.
            clientParams = intent.getSerializableExtra("ClientParams") as ClientParams
        } else {
            title = "信息设置"
        }
        // The result arrives later through showStageAndLevel, or through the presenter's retry
        // view on failure.
        mPresenter.loadALLStageAndLevel()
    }


    // Rebuilds both lists from scratch and rebinds btn_change each time it runs.
    fun showStageAndLevel(t: ALLStageAndLevelBean) {
        // Runs before the views are built so that each new stage or level item can compare its id
        // with the preselection and highlight itself.
        setCurrentSelectItem(t)
        ll_stages.removeAllViews()
        t.userStages.forEachIndexed { index, userStage ->
            val maxIndex = index / MAX_STAGE_COUNT_IN_ONE_LINE
            // The tag holds the index of the last row created. Stages arrive in order and one row
            // is added per new index, so a matching tag means that row is child maxIndex.
            val linearLayout = if (ll_stages.tag != null && ll_stages.tag == maxIndex) {
                ll_stages.getChildAt(maxIndex) as LinearLayout
            } else {
                val linearLayout = LinearLayout(this)
                ll_stages.tag = maxIndex
                ll_stages.addView(linearLayout)
                linearLayout
            }
            addUserStageToView(linearLayout, userStage)
        }

        ll_levels.removeAllViews()
        t.userLevels.forEach { level ->
            val view = View.inflate(this, R.layout.item_level, null)
            Glide.with(this).load(level.levelIcon).apply(GlideRequestOptions.configNormalOptions()).into(view.findViewById<ImageView>(R.id.iv_level_icon))
            val tvLevelDes = view.findViewById<TextView>(R.id.tv_level_des)
            tvLevelDes.text = level.levelDetailed
            val tvLevelName = view.findViewById<TextView>(R.id.tv_mode_name)
            tvLevelName.text = level.levelName
            // Selection is single-choice: clear every level first, then store and mark this one.
            view.findViewById<ConstraintLayout>(R.id.cl_item).setOnClickListener {
                resetAllLevelCheck()
                mPresenter.currentSelectLevel = level
                view.isSelected = true
                view.findViewById<ImageView>(R.id.iv_select_check_box).setImageResource(R.drawable.pay_checked)
            }
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            val params = LinearLayout.LayoutParams(-1, -2)
            val marginTop = resources.getDimension(R.dimen.dp_10).toInt()
            params.setMargins(0, marginTop, 0, marginTop)
            ll_levels.addView(view, params)
            // Highlights the level that setCurrentSelectItem matched from the saved user info.
            mPresenter.currentSelectLevel?.let {
                if (it.levelId == level.levelId) {
                    view.isSelected = true
                    view.findViewById<ImageView>(R.id.iv_select_check_box).setImageResource(R.drawable.pay_checked)
                }
            }
        }
        btn_change.setOnClickListener {
            // Both a stage and a level must be chosen before the update is sent.
            if (mPresenter.currentSelectLevel == null || mPresenter.currentSelectStage == null) {
                ToastUtil.showMessage("请选择级别！")
                return@setOnClickListener
            }
            mPresenter.changeUserLevelAndStage()
        }

    }

    // Matches by id against the loaded lists, so the presenter holds the same objects the views
    // were built from. An id that is not found yields null, and any exception keeps whatever
    // selection was already there.
    private fun setCurrentSelectItem(t: ALLStageAndLevelBean) {
        try {
            val userInfo = UserInfoManager.getUserInfo()
            if (userInfo != null) {
                val levelId = userInfo.userLevel.levelId
                mPresenter.currentSelectLevel = t.userLevels.find { it.levelId == levelId }
                val stageId = userInfo.userStage.stageId
                mPresenter.currentSelectStage = t.userStages.find { it.stageId == stageId }
            }
        } catch (e: Exception) {
        }
    }

    // This parameter shadows the ll_stages field and is the row, not the outer container.
    private fun addUserStageToView(ll_stages: LinearLayout, userStage: UserStage) {
        ll_stages.gravity = Gravity.CENTER_HORIZONTAL
        val textView = TextView(this)
        textView.text = userStage.stageName
        textView.gravity = Gravity.CENTER
        val padding = resources.getDimension(R.dimen.dp_20).toInt()
        textView.setPadding(padding, 0, padding, 0)
        textView.setBackgroundResource(R.drawable.selector_stage_item_bg)

        // The color state list lets the text color follow the isSelected state set below.
        textView.setTextColor(resources.getColorStateList(R.color.selector_category_name_textcolor))
        val params = LinearLayout.LayoutParams(-2, -2)
        val marginTop = resources.getDimension(R.dimen.dp_10).toInt()
        params.setMargins(marginTop, marginTop, marginTop, marginTop)
        ll_stages.addView(textView, params)
        textView.setOnClickListener {
            resetAllStage()
            mPresenter.currentSelectStage = userStage
            textView.isSelected = true
        }
        mPresenter.currentSelectStage?.let {
            if (it.stageId == userStage.stageId) {
                textView.isSelected = true
            }
        }
    }

    // Walks both levels of nesting: each child of ll_stages is a row LinearLayout holding stage
    // TextViews.
    private fun resetAllStage() {
        mPresenter.currentSelectStage = null
        for (i in 0 until ll_stages.childCount) {
            val ll_stage = ll_stages.getChildAt(i) as LinearLayout
            for (j in 0 until ll_stage.childCount) {
                val view = ll_stage.getChildAt(j)
                view.isSelected = false
            }
        }
    }

    // Swaps the check box image back as well as clearing isSelected, because a checked level is
    // also shown by its pay_checked image.
    internal fun resetAllLevelCheck() {
        mPresenter.currentSelectLevel = null
        for (i in 0 until ll_levels.childCount) {
            val view = ll_levels.getChildAt(i)
            view.isSelected = false
            view.findViewById<ImageView>(R.id.iv_select_check_box).setImageResource(R.drawable.pay_unchecked)
        }
    }


    // Called by the presenter only after the server update and the local save.
    fun changeUserLevelAndStageSuc() {
        if (type == 1) {
            ToastUtil.showMessage("收集成功")
            clientParams?.let {
                TranSparringMainActivity.enter(this, it)
            }
        } else {
            ToastUtil.showMessage("修改成功")
        }
        finish()
    }
}
