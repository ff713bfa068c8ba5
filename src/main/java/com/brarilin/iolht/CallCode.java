/*
 * Holds the error codes for call handling, both as ints and as string codes.
 */
package com.brarilin.iolht;

/**
 * @function:异常处理代码
 */
public interface CallCode {
    int ERROR_CALL = 60000;
    int ERROR_CALL_ANSWER = 60001;
    int ERROR_CALL_HANG_UP = 60002;
    int ERROR_30S_TIMEOUT = 60003;
    int ERROR_30S_HEART_BEAT_TIMEOUT = 60004;
    int ERROR_NET_WORK = 60005;
    /**
     * These negative codes sit apart from the 60000-range call errors above.
     */
    int ERROR_INVALID_ARGUMENT = -2;
    int ERROR_NOT_READY = -3;
    int ERROR_REFUSED = -5;
    int ERROR_TIME_OUT_NO_ANSWER = 60006;
    int ERROR_KIT_OUT = 60007;

    String CODE_CALL_MATCHING = "300000";
    String CODE_SDK_NO_CONNECT = "60008";
    String CODE_CALL_FAILED = "60009";
    String CODE_CALL_NO_MATCH_TRANSLATOR = "300002";
}
