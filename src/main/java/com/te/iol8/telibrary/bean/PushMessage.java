/*
 * Serializable push payload of five public String fields: message type, trType, flow id, link type
 * and tips.
 */
package com.te.iol8.telibrary.bean;

import java.io.Serializable;

/**
 * 文件描述：推送消息bean
 */

public class PushMessage implements Serializable {
    public String msgType;
    public String trType;
    public String flowId;
    public String linkType;
    public String tips;

    /**
     * Prints each field in quotes; a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "PushMessage{" +
                "msgType='" + msgType + '\'' +
                ", trType='" + trType + '\'' +
                ", flowId='" + flowId + '\'' +
                ", linkType='" + linkType + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
