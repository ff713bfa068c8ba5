package com.te.iol8.telibrary.interf;

/**
 * 挂断回调
 */

public interface IolHangupCallListener {
    /**
     * 失败
     */
    void errorDo();

    /**
     * 成功
     *
     * @param result json
     * @param code   返回码
     */
    void successDo(String result, int code);
}
