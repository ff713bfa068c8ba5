/*
 * Enumerates the three outcome codes that PayResult carries in resultCode.
 */
package com.dorraria.transnparing.bean

enum class PayResultCode{
  PAY_CODE_SUC,
  PAY_CODE_FAIL,
  PAY_CODE_CANCEL
}
