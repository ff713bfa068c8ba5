/*
 * Display names for connection and login states, with each constant's text read from Android
 * string resources through the IolHt singleton's context.
 */
package com.brarilin.iolht.core.enums;

import com.brarilin.iolht.R;
import com.brarilin.iolht.core.IolHt;

public enum ConnectStatus {
    /**
     * These lookups run once, when the enum class is first initialized, so IolHt and its context
     * must be ready by then, and later locale changes do not update getMsg.
     */
    Configed(IolHt.getInstance().mContext.getString(R.string.connect_status_config_complete)),
    Connecting(IolHt.getInstance().mContext.getString(R.string.connect_status_connecting)),
    Connected(IolHt.getInstance().mContext.getString(R.string.connect_status_connected)),
    Logining(IolHt.getInstance().mContext.getString(R.string.connect_status_logining)),
    Logined(IolHt.getInstance().mContext.getString(R.string.connect_status_logined)),
    None(IolHt.getInstance().mContext.getString(R.string.connect_status_none));

    private String msg;

    public String getMsg() {
        return msg;
    }

    ConnectStatus(String msg) {
        this.msg = msg;
    }
}
