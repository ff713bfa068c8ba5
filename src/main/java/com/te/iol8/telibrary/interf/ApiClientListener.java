package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Stanza;

/**
 * 文件描述：Api接口服务请求的回调接口
 */

public interface ApiClientListener {
    /**
     * 发生异常
     */
    void errorDo();

    /**
     * 成功返回
     *
     * @param result json
     * @param code   返回码
     */
    void successDo(String result, int code);


    /**
     * 成功返回
     *
     * @param result json
     * @param code   返回码
     * @param packet 对应的数据包
     */
    default void successDo(String result, int code, Stanza packet) {
        successDo(result, code);
    }
}
