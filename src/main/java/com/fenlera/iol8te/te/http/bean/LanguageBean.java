/*
 * Describes one language entry by id, names, speech environments and status string; the isSelcet
 * flag starts false.
 */
package com.fenlera.iol8te.te.http.bean;

public class LanguageBean {
    public String langId;
    public String langName;
    public String transLangName;//语言（将该语言进行翻译）
    public String asrEnv;  //asr语音环境
    public String ttsEnv; //tts语音环境
    public boolean isSelcet = false;
    public String status;//  状态，1：正常使用 2.暂时不能使用 3.即将开放
}
