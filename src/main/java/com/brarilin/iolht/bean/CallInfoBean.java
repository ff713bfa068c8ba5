/*
 * Mutable holder for one call: a flow id, link type, result code and message, plus three Agora key
 * strings. Every field is public and also has a getter and setter, so a write through either path
 * changes the same value. Nothing is validated and null is accepted.
 */
package com.brarilin.iolht.bean;

public class CallInfoBean {

    /**
     * AcceptStanzaFilter rejects any threaded message whose thread differs from this value, so it
     * must be set before such messages arrive.
     */
    public String flowId;
    public String linkType;
    public String code;
    public String msg;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String agoraAPPKey;
    public String agoraJoinChannelByKey;
    public String agoraRecordingServiceKey;

    public String getAgoraAPPKey() {
        return agoraAPPKey;
    }

    public void setAgoraAPPKey(String agoraAPPKey) {
        this.agoraAPPKey = agoraAPPKey;
    }

    public String getAgoraJoinChannelByKey() {
        return agoraJoinChannelByKey;
    }

    public void setAgoraJoinChannelByKey(String agoraJoinChannelByKey) {
        this.agoraJoinChannelByKey = agoraJoinChannelByKey;
    }

    public String getAgoraRecordingServiceKey() {
        return agoraRecordingServiceKey;
    }

    public void setAgoraRecordingServiceKey(String agoraRecordingServiceKey) {
        this.agoraRecordingServiceKey = agoraRecordingServiceKey;
    }
}
