/*
 * Ways a call or order can end; the constants carry no values beyond their names.
 */
package com.brarilin.te.constant;

/**
 * 挂断的方式：正常取消订单、正常挂断、被动挂断、异常挂断、其他异常挂断、超时取消订单、订单异常
 */
public enum HangUpType {
    NORMAL_CANCLE_ORDER, NORMAL_HANGUPTYPE, PASSIVE_HANGUPTYPE, ABNORMAL_HANGUPTYPE,
    OTHER_ABNORMAL_HANGUPTYPE, OVERTIME_CANCLE_ORDER, ORDER_EXCEPTION
}
