/*
 * Shows a long product description image fitted to the screen width with zoom turned off. Below it
 * is a button whose label and target depend on the "TitleType" extra. Type 0 leads to the
 * reservation calendar and passes along the package and topic ids. Type 1 leads to the package
 * selection list.
 */
package com.dorraria.transnparing.index

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.utils.ClickUtils
import com.dorraria.base.utils.DeviceUtils
import com.dorraria.transnparing.reservation.ReservationCalendarActivity
import com.dorraria.transnparing.reservation.SelectPkgListActivity

class ProductDesActivity : BaseActivity<ProductDesActivity, ProductDesPresenter>() {

    override fun createPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_des)
        setTitle("了解陪你说")

        val iv_des = findViewById<SubsamplingScaleImageView>(R.id.iv_img)
        val layoutParams = iv_des.layoutParams
        val width = DeviceUtils.getScreenWidth(this)
        // Integer math keeps a 750:5266 ratio. For example, a width of 1080 gives 5687280/750 =
        // 7583, with the remainder dropped.
        val height = width * 5266 / 750
        layoutParams.height = height
        iv_des.layoutParams = layoutParams
        iv_des.setImage(ImageSource.resource(R.drawable.product_des))
        iv_des.isZoomEnabled = false

        // A missing extra defaults to 0, the free-trial case. Other values leave the button's text
        // and click as the layout defines them.
        val typeFrom = intent.getIntExtra("TitleType", 0)
        when (typeFrom) {
            0 -> {
                val btn_get: Button = findViewById(R.id.btn_get)
                btn_get.text = "免费领取试听课程"
                ClickUtils.filterQuickClick(btn_get) {
                    val it = Intent(this, ReservationCalendarActivity::class.java)
                    // Inside the lambda, intent is this activity's intent, not the new one named
                    // it. A missing string extra is passed on as null.
                    it.putExtra("packageId", intent.getStringExtra("packageId"))
                    it.putExtra("topicId", intent.getStringExtra("topicId"))
                    startActivity(it)
                }
            }
            1 -> {
                val btn_get: Button = findViewById(R.id.btn_get)
                btn_get.text = "立即预约"
                ClickUtils.filterQuickClick(btn_get) {
                    val it = Intent(this, SelectPkgListActivity::class.java)
                    startActivity(it)
                }
            }
        }
    }
}
