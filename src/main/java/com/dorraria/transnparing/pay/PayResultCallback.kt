/*
 * Receives a payment outcome; PayConfirmActivity branches on its resultCode.
 */
package com.dorraria.transnparing.pay

import com.dorraria.transnparing.bean.PayResult

interface PayResultCallback {


    fun payResult(result: PayResult)
}
