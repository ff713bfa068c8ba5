/*
 * Carries the accepting translator's details between parts of the app. Because it implements
 * Serializable, it can be passed in an Intent or Bundle. Six of the seven fields have setters, so
 * callers can fill or change them after creation.
 */
package com.brarilin.iolht.bean;

import java.io.Serializable;

/**
 * The translator who took the order, as the call service sends it when the order is accepted.
 */
public class TranslatorInfoBean implements Serializable {

    /**
     * The field is spelled userid in lower case, and its getter and setter follow that spelling.
     */
    private String userid;
    private String userName;
    private String image;
    private String flowId;
    /**
     * Source and target language ids, "src-tar".
     */
    private String langDirection;
    private String translatorRemark;
    /**
     * "IM" or "VoiceChat".
     */
    private String conversationMode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getLangDirection() {
        return langDirection;
    }

    public void setLangDirection(String langDirection) {
        this.langDirection = langDirection;
    }

    public String getTranslatorRemark() {
        return translatorRemark;
    }

    public void setTranslatorRemark(String translatorRemark) {
        this.translatorRemark = translatorRemark;
    }

    /**
     * No setter exists for this field, so it keeps the value it held when the object was created
     * or deserialized.
     */
    public String getConversationMode() {
        return conversationMode;
    }

    @Override
    public String toString() {
        // Prints five of the seven fields. image and translatorRemark are left out of the log
        // text.
        return "TranslatorInfoBean{userid='" + userid + "', userName='" + userName + "', flowId='" + flowId
                + "', langDirection='" + langDirection + "', conversationMode='" + conversationMode + "'}";
    }
}
