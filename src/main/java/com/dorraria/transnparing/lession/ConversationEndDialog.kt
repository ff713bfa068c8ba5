/*
 * Bottom-anchored dialog shown when a lesson ends. It shows the service time in whole minutes and
 * offers three exits. Each exit tags the clicked view with a code, passes it to the single shared
 * listener, then closes the dialog. The listener tells the choices apart only by the tag: 1 for
 * booking again, 0 for ending, 2 for the close icon. Only these three controls can close the
 * dialog.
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
import kotlinx.android.synthetic.main.dorraria_iol_dialog_conversation_end.*

/***
 * 结束课程弹窗
 */
class ConversationEndDialog(
    context: Context,
    private val serviceTime: Int,
    private var clickListener: View.OnClickListener,
) : Dialog(context, R.style.BottomDialogTheme) {

    private val mContext = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_dialog_conversation_end)

        val lp = window?.attributes
        // The context must be an Activity, or this cast throws. The width is 92% of the screen
        // width.
        lp?.width = (DeviceUtils.getScreenWidth(mContext as Activity) * 0.92).toInt()
        lp?.gravity = Gravity.BOTTOM
        setCancelable(false)
        setCanceledOnTouchOutside(false)


        val tv_minute: TextView = findViewById(R.id.tv_call_time)

        // Integer division truncates: 150 gives "2 分钟", and anything below 60 gives "0 分钟".
        tv_minute.text = "${serviceTime / 60} 分钟"


        tv_res.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //再次预约
                v?.tag = 1
                // The tag is set just before this call, so the listener can read which choice was
                // made. If v is null, no tag is set and the listener receives null.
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
                // Code 2 marks the close icon, so the listener can treat it apart from tv_end (0)
                // and tv_res (1).
                v?.tag = 2
                clickListener.onClick(v)
                dismiss()
            }
        })

    }
}
