/*
 * Shows a bottom-aligned confirmation dialog whose OK button passes the click to the supplied
 * listener and then dismisses, while its cancel button only dismisses. In onCreate the window
 * width is set to 90% of the screen, and back press and outside touches do not close it.
 */
package com.dorraria.transnparing.reservation

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import com.pciverson.transparing.R
import com.dorraria.base.utils.DeviceUtils

class CancelResvDialog constructor(context: Context,private val onClickListener: View.OnClickListener) : Dialog(context,R.style.BottomDialogTheme) {

    private val mContext = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_resv)
        val dialogWindow : Window = window
        val lp = dialogWindow.attributes
        // The context must be an Activity for this cast; on a 1080-pixel-wide screen the width
        // becomes 972.
        lp.width = (DeviceUtils.getScreenWidth(mContext as Activity) * 0.9).toInt()
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.attributes = lp
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }
}
