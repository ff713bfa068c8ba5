/*
 * Holds a single process-wide PayOrderInfoListener; registering replaces any earlier one, and
 * unregistering sets the slot to null.
 */
package com.dorraria.transnparing.pay

object PayManager {

    var payOrderInfoListener: PayOrderInfoListener? = null

    fun registerPayOrderInfoListener(payOrderInfoListener: PayOrderInfoListener) {
        this.payOrderInfoListener = payOrderInfoListener
    }

    fun unregisterPayOrderInfoListener() {
        this.payOrderInfoListener = null
    }
}
