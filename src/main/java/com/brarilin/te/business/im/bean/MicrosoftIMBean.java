/*
 * Holds the changing state of one machine-translation chat row. It keeps both language ids, source
 * and target text, translation state, playback state and a local voice file path. Setters allow
 * the row to be updated in place as translation and playback move forward. Plain int fields
 * default to 0, so a new instance starts as a left-side message that is still translating.
 */
package com.brarilin.te.business.im.bean;

/**
 * 机器翻译界面的一条消息。messageType 0 是左边（原语言说），1 是右边（目标语言说）；
 * translateType 0 翻译中，1 已翻译，-1 翻译失败；playVoiceState 1 正在播放
 */
public class MicrosoftIMBean {
    private int messageType;
    private String srcLanId;
    private String tarLanId;
    private String srcContent;
    private String tarContent;
    private int translateType;
    private int playVoiceState;
    /**
     * Stays null until setLocalVoiceUrlPath is called; nothing in this class fills it.
     */
    private String localVoiceUrlPath;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSrcLanId(String srcLanId) {
        this.srcLanId = srcLanId;
    }

    public String getTarLanId() {
        return tarLanId;
    }

    public void setTarLanId(String tarLanId) {
        this.tarLanId = tarLanId;
    }

    public String getSrcContent() {
        return srcContent;
    }

    public void setSrcContent(String srcContent) {
        this.srcContent = srcContent;
    }

    public String getTarContent() {
        return tarContent;
    }

    public void setTarContent(String tarContent) {
        this.tarContent = tarContent;
    }

    public void setTranslateType(int translateType) {
        this.translateType = translateType;
    }

    public int getPlayVoiceState() {
        return playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getLocalVoiceUrlPath() {
        return localVoiceUrlPath;
    }

    public void setLocalVoiceUrlPath(String localVoiceUrlPath) {
        this.localVoiceUrlPath = localVoiceUrlPath;
    }
}
