/*
 * Lists the ways a call can end. Each constant carries a fixed string code from "1" to "5", which
 * getHangUpType returns; this code is not the constant's ordinal.
 */
package com.brarilin.te.common.basecall.bean;

public enum HangUpType {
    /*正常取消订单*/
    NORMAL_CANCLE_ORDER("1"),

    /*正常通话流程*/
    NORMAL_HANGUPTYPE("2"),

    /* 被动挂断*/
    PASSIVE_HANGUPTYPE("3"),

    /*强制性挂断*/
    FORCE_HANGUPTYPE("4"),

    /* 通话中断*/
    EXCEPTION_HANGUPTYPE("5");

    private String hangUpType;

    public String getHangUpType() {
        return hangUpType;
    }

    HangUpType(String hangUpType) {
        this.hangUpType = hangUpType;
    }
}
