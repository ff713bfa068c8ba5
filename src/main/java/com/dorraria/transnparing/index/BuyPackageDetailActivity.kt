/*
 * Shows one package's details and prices, and lets the user confirm an order and move on to
 * payment. The presenter is built from the "packageId" extra, and it must exist before onCreate
 * reads mPresenter.packageId. Control runs from onCreate to loadPkgDetail, then to showPkgDetail,
 * then through a pay click to confirmPay and on to alreadyConfirmPay. That last step opens
 * PayConfirmActivity, and a RESULT_OK answer closes this screen.
 */
package com.dorraria.transnparing.index

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.DeviceUtils
import com.dorraria.transnparing.bean.BrowsePriceBean
import com.dorraria.transnparing.bean.BuyOrderDetailBean
import com.dorraria.transnparing.pay.PayConfirmActivity

class BuyPackageDetailActivity : BaseActivity<BuyPackageDetailActivity, BuyPackageDetailPresenter>() {

    override fun createPresenter() {
        // A missing extra gives 0, which matches none of the image cases in onCreate, so the
        // layout's own image stays.
        val packageId = intent.getIntExtra("packageId", 0)
        mPresenter = BuyPackageDetailPresenter(packageId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_detail)
        setTitle("购买")

        val iv = findViewById<ImageView>(R.id.iv_pkg_detail)
        val layoutParams: ViewGroup.LayoutParams = iv.layoutParams
        val width = DeviceUtils.getScreenWidth(this).toFloat()
        // This keeps a 750:1946 width-to-height ratio. For example, a screen width of 1080 gives
        // 1080*1946/750 = 2802.24, which toInt truncates to 2802.
        val height = width * 1946 / 750
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = height.toInt()
        findViewById<ImageView>(R.id.iv_pkg_detail).layoutParams = layoutParams

        val packageId = mPresenter.packageId
        // Any id other than 2, 3 or 4 leaves the image unchanged.
        when (packageId) {
            2 -> findViewById<ImageView>(R.id.iv_pkg_detail).setImageResource(R.drawable.pkg_content_detail_zzl)
            3 -> findViewById<ImageView>(R.id.iv_pkg_detail).setImageResource(R.drawable.pkg_content_detail_sj)
            4 -> findViewById<ImageView>(R.id.iv_pkg_detail).setImageResource(R.drawable.pkg_content_detail_xq)
        }
        mPresenter.loadPkgDetail()
    }

    /**
     * The pay click handler is attached only here, after a successful load, so confirmPay cannot
     * start before prices are known.
     */
    fun showPkgDetail(bean: BrowsePriceBean) {
        val tvName = findViewById<TextView>(R.id.tv_pkg_name)
        tvName.setText(bean.packageName)
        val tvOrigPrice = findViewById<TextView>(R.id.tv_orig_price)
        tvOrigPrice.setText("¥" + bean.originalPrice)
        val tvTimes = findViewById<TextView>(R.id.tv_p_times)
        tvTimes.setText("/" + bean.packageTimes + "次")
        val tvTotalPrice = findViewById<TextView>(R.id.tv_total_price_value)
        tvTotalPrice.setText(bean.payPrice)
        val tvDesPrice = findViewById<TextView>(R.id.tv_discount_price)
        tvDesPrice.setText("已优惠" + bean.discountPrice + "元")
        val btnPay = findViewById<Button>(R.id.btn_pay)
        ClickUtils.filterQuickClick(btnPay, object : View.OnClickListener {
            override fun onClick(view: View?) {
                mPresenter.confirmPay()
            }
        })
    }

    fun alreadyConfirmPay(bean: BuyOrderDetailBean) {
        val intent = Intent(this@BuyPackageDetailActivity, PayConfirmActivity::class.java)
        intent.putExtra("BuyOrderDetailBean", bean)
        // The request code 9999 must match the check in onActivityResult.
        startActivityForResult(intent, 9999)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or other result leaves this screen open for another try.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            finish()
        }
    }
}
