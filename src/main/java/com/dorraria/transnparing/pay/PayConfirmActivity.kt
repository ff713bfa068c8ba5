/*
 * Shows an order's price and package name and runs its payment. The pay button asks the presenter
 * for prepayment data, and getPayInfoSuc passes that data and this activity to the listener held
 * by PayManager. That listener's outcome arrives in payResult, where a success starts the
 * presenter's polling, which ends in paySuc or payFailed, each showing a PayResultDialog.
 */
package com.dorraria.transnparing.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.bean.BuyOrderDetailBean
import com.dorraria.transnparing.bean.PayInfoBean
import com.dorraria.transnparing.bean.PayResult
import com.dorraria.transnparing.bean.PayResultBean
import com.dorraria.transnparing.bean.PayResultCode
import com.dorraria.transnparing.reservation.SelectPkgListActivity

class PayConfirmActivity : BaseActivity<PayConfirmActivity, PayConfirmPresenter>(), PayResultCallback {

    override fun createPresenter() {
        // The launching intent must carry a BuyOrderDetailBean under this key; without it the cast
        // throws before the screen is shown.
        mPresenter = PayConfirmPresenter(intent.getSerializableExtra("BuyOrderDetailBean") as BuyOrderDetailBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_confirm)
        setTitle("支付订单")
        findViewById<View>(R.id.title_divider).visibility = View.VISIBLE
        ClickUtils.filterQuickClick(findViewById<Button>(R.id.btn_pay), View.OnClickListener {
            showLoadingView()
            val rg = findViewById<RadioGroup>(R.id.rg)
            // Only these two radio ids start a request; the string passed becomes payMethod, which
            // getPayInfoSuc compares to pick the listener call.
            when (rg.checkedRadioButtonId) {
                R.id.rb_ali_pay -> {
                    mPresenter.getPayInfo("AliPay")
                }
                R.id.rb_wx_pay -> {
                    //微信支付
                    mPresenter.getPayInfo("WXPay")
                }
            }
        })

        findViewById<TextView>(R.id.tv_order_price).text = "¥" + mPresenter.orderDetailBean.payPrice

        findViewById<TextView>(R.id.tv_product_name).text = mPresenter.orderDetailBean.packageName

        findViewById<Button>(R.id.btn_pay).text = "确认支付(¥" + mPresenter.orderDetailBean.payPrice + ")"

    }

    override fun payResult(result: PayResult) {
        hideLoadingView()
        when (result.resultCode) {
            // Success starts server polling; the success dialog appears only once the presenter
            // sees the expected status.
            PayResultCode.PAY_CODE_SUC -> {//支付成功
                mPresenter.queryPayResult()
            }
            PayResultCode.PAY_CODE_CANCEL -> {//支付取消
                payFailed("用户取消支付")
            }
            else -> {//支付失败
                payFailed("支付失败")
            }
        }
    }

    fun paySuc(t: PayResultBean) {
        PayResultDialog(this@PayConfirmActivity
                , 1, View.OnClickListener { v ->
            val tag = if (v.tag == null) {
                0
            } else {
                v.tag as Int
            }
            if (tag != 1) {
                setResult(Activity.RESULT_OK)
                finish()
                val intent = Intent(this@PayConfirmActivity, SelectPkgListActivity::class.java)
                startActivity(intent)
            } else {
                finish()
            }

        }).show()

    }

    fun payFailed(errorMsg: String?) {
        // A null message, which the presenter's onFailed can pass, shows neither toast nor dialog
        // and leaves the screen open.
        errorMsg?.let {
            ToastUtil.showMessage(it)
            PayResultDialog(this@PayConfirmActivity
                    , 0, View.OnClickListener {
                finish()

            }).show()
        }
    }

    fun getPayInfoSuc(payMethod: String, t: PayInfoBean) {
        if (payMethod == "WXPay") {
            // With no listener registered in PayManager the safe call does nothing, so no payment
            // starts and payResult is never called.
            PayManager.payOrderInfoListener?.preWXPay(t.weiXinPrepaymentParameter, this)
        } else if (payMethod == "AliPay") {
            PayManager.payOrderInfoListener?.preAliPay(t.aliPrepaymentParameter, this)
        }
    }

}
