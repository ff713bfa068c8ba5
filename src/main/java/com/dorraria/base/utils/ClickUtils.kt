/*
 * Wraps a view's click listener so that clicks within CLICK_TIME milliseconds of the last accepted
 * one are dropped; every click, accepted or not, is still reported to the analytics helper.
 */
package com.dorraria.base.utils

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object ClickUtils {

    /**
     * 防止重复点击的时间间隔
     */
    const val CLICK_TIME: Long = 1000

    /**
     * 防重复点击
     *
     * @param view     view
     * @param listener click listener
     */
    @JvmStatic
    fun filterQuickClick(view: View, listener: View.OnClickListener) {
        view.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // The time is stored after the listener returns, so the gap counts from the end of
                // a slow handler.
                if (System.currentTimeMillis() - lastClickTime > CLICK_TIME) {
                    listener.onClick(view)
                    lastClickTime = System.currentTimeMillis()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }
}
