/*
 * Bottom dialog for a payment result: result 0 swaps in the failure icon and text, other values
 * keep the layout's defaults, and both icons forward taps to the caller's listener before
 * dismissing.
 */
package com.dorraria.transnparing.pay

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pciverson.transparing.R
import com.dorraria.base.utils.DeviceUtils

class PayResultDialog(context: Context, private val result: Int, private val onClickListener: View.OnClickListener) : Dialog(context, R.style.BottomDialogTheme) {

    private val mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_suc)
        //设置布局宽度
        val p = window!!.attributes
        // The context must be an Activity for this cast; the width is 90% of the screen, e.g. 1080
        // px gives 972.
        p.width = (DeviceUtils.getScreenWidth(mContext as Activity/*当前Activity*/) * 0.9).toInt()
        window!!.setGravity(Gravity.BOTTOM)
        window!!.attributes = p
        // Back and outside taps cannot close it, so the two icons are the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        if (result == 0) {
            findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.dialog_pay_fail)
            findViewById<TextView>(R.id.tv_des).text = "支付失败，请重新购买课程！"
        }
        findViewById<ImageView>(R.id.iv_icon).setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Tag 1 lets the listener tell the close icon from the main icon.
            it.tag = 1
            onClickListener.onClick(it)
            dismiss()
        }
    }
}
