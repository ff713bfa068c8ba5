/*
 * Lesson-end dialog that inflates its own layout but follows the same flow as
 * ConversationEndDialog. It shows the service time in truncated minutes and has three exits. Each
 * exit writes a code into the clicked view's tag (1 booking again, 0 ending, 2 close icon), calls
 * the one shared listener, then dismisses. The listener must switch on that tag. Cancel-on-back
 * and outside-touch cancelling are both off, so only these controls close it.
 */
package com.dorraria.transnparing.lession

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.pciverson.transparing.R
import com.dorraria.base.utils.DeviceUtils
import kotlinx.android.synthetic.main.dorraria_iol_dialog_conversation_free_end.*

/***
 * 结束课程弹窗
 */
class ConversationEndFreeDialog(
    context: Context,
    private val serviceTime: Int,
    private var clickListener: View.OnClickListener,
) : Dialog(context, R.style.BottomDialogTheme) {

    private val mContext = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_dialog_conversation_free_end)

        val lp = window?.attributes
        // The context has to be an Activity for this cast to succeed. The width is 0.92 of the
        // screen width, truncated to an int.
        lp?.width = (DeviceUtils.getScreenWidth(mContext as Activity) * 0.92).toInt()
        lp?.gravity = Gravity.BOTTOM
        setCancelable(false)
        setCanceledOnTouchOutside(false)



        val tv_minute: TextView = findViewById(R.id.tv_call_time)

        // For example, 3599 / 60 = 59, so the text reads "59 分钟". Leftover seconds are dropped.
        tv_minute.text = "${serviceTime / 60} 分钟"

        tv_res.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //再次预约
                v?.tag = 1
                // The listener runs before dismiss() and can read the tag set on the line above.
                clickListener.onClick(v)
                dismiss()
            }
        })

        tv_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //结束课程
                v?.tag = 0
                clickListener.onClick(v)
                dismiss()
            }

        })

        iv_close.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Tag 2 distinguishes the close icon from the two text buttons.
                v?.tag = 2
                clickListener.onClick(v)
                dismiss()
            }
        })
    }
}
