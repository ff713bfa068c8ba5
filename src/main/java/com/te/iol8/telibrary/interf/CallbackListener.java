/*
 * One method receives the info as JSON together with its flowId.
 */
package com.te.iol8.telibrary.interf;

import org.json.JSONObject;

/**
 * 回呼信息的回调
 */
public interface CallbackListener {
    void callbackInfo(JSONObject info, String flowId);
}
