/*
 * Bottom-anchored dialog that asks the user to confirm hanging up. The end button passes its click
 * to the caller's listener and then closes the dialog. The cancel button only closes it. Back
 * presses and outside taps are turned off, so one of these two buttons has to close it.
 */
package com.dorraria.transnparing.lession

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.pciverson.transparing.R
import com.dorraria.base.utils.DeviceUtils
import kotlinx.android.synthetic.main.dorraria_iol_dialog_confirm_hung_up.*

/***
 * 再次确认是否挂断弹窗
 */
class ConfirmHungUpDialog(context: Context, private var callListener: View.OnClickListener) :
    Dialog(context, R.style.BottomDialogTheme) {

    private val mContext = context


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_dialog_confirm_hung_up)

        val lp = window?.attributes
        // The context must be an Activity, or this cast throws. The width is 92% of the screen:
        // for a 1080 px screen, 1080 * 0.92 = 993.6, which is truncated to 993.
        lp?.width = (DeviceUtils.getScreenWidth(mContext as Activity) * 0.92).toInt()
        lp?.gravity = Gravity.BOTTOM
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        tv_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 点击挂断按钮
                callListener.onClick(v)
                // Runs after the listener returns, so the listener gets the click while the dialog
                // is still showing.
                dismiss()
            }

        })

        tv_cancel.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }


}
