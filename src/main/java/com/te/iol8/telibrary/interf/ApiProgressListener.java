package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Stanza;

/**
 * 用于监听上传进度回调
 */

public interface ApiProgressListener {
    /**
     * 失败
     */
    void errorDo();

    /**
     * 上传进度
     *
     * @param progress 进度
     */
    void progress(int progress);

    /**
     * 成功回调
     *
     * @param result json
     * @param code   返回码
     * @param packet 对应的数据包
     */
    default void successDo(String result, int code, Stanza packet) {
        successDo(result, code);
    }

    /**
     * 成功回调
     *
     * @param result json
     * @param code   返回码
     */
    default void successDo(String result, int code) {
    }
}
