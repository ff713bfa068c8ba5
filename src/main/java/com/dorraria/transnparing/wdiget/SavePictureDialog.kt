/*
 * Shows a bottom-anchored dialog with a save action and a cancel. The save button tags its view
 * with 0, passes it to the caller's listener and then dismisses, while cancel only dismisses.
 */
package com.dorraria.transnparing.wdiget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.pciverson.transparing.R
import com.dorraria.base.utils.DeviceUtils

import kotlinx.android.synthetic.main.dorraria_iol_dialog_save_pic.*

class SavePictureDialog(context: Context, private var listener: View.OnClickListener?) : Dialog(context, R.style.BottomDialogTheme) {
    private val mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_dialog_save_pic)

        val dialogWindow = this.window
        val lp = dialogWindow?.attributes
        if (lp != null) {
            // The cast requires an Activity context; any other Context throws ClassCastException
            // here. For example, a width of 1080 gives (1080 * 0.98).toInt() = 1058.
            val d = DeviceUtils.getScreenWidth(mContext as Activity)
            lp.width = (d * 0.98).toInt() // 宽度
        }
        lp?.gravity = Gravity.BOTTOM

        tv_txt_trans.setOnClickListener {
            // The tag is set before the listener runs so the listener can read it from the view it
            // receives.
            it.tag = 0
            this.listener?.onClick(it)
            dismiss()
        }
        tv_cancel.setOnClickListener { dismiss() }
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }
}
