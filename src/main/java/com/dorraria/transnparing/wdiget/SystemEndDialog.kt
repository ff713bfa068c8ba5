/*
 * Shows a bottom-anchored, non-cancelable dialog with a single OK button, which tags its view with
 * 0, hands it to the caller's listener and then dismisses.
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

import kotlinx.android.synthetic.main.dorraria_iol_dialog_system_end.*

class SystemEndDialog(context: Context, private var listener: View.OnClickListener?) : Dialog(context, R.style.BottomDialogTheme) {
    private val mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_dialog_system_end)

        val dialogWindow = this.window
        val lp = dialogWindow?.attributes
        if (lp != null) {
            // The cast requires an Activity context; any other Context throws ClassCastException
            // here. For example, a width of 1080 gives (1080 * 0.98).toInt() = 1058.
            val d = DeviceUtils.getScreenWidth(mContext as Activity)
            lp.width = (d * 0.98).toInt() // 宽度
        }
        lp?.gravity = Gravity.BOTTOM

        btn_ok.setOnClickListener {
            it.tag = 0
            this.listener?.onClick(it)
            dismiss()
        }
        // With back presses and outside touches ignored, the OK button is the only way to close
        // the dialog.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }
}
