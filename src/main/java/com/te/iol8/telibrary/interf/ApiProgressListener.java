package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Packet;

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
    void successDo(String result, int code, Packet packet);
}
