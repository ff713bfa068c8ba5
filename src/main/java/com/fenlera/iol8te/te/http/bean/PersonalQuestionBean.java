/*
 * Holds one message in a question conversation: ids, text, image and voice URLs, voice size,
 * timestamps and an unread flag that starts false. msgType and type are strings matched against
 * the constants below.
 */
package com.fenlera.iol8te.te.http.bean;

public class PersonalQuestionBean {
    public String id;
    public String msgId;
    public String conversationId;
    public String text;
    public String msgType;//0：表示翻译开始消息 1:提问 2：回复 3：表示翻译结束消息 4:当前解码不能识别您的支持的语言提示  5：引导语
    public String type;//1：文字  2：语音 3：图片
    public String time;
    public boolean isUnRead=false;

    public int voiceSize;
    public String create_time;
    public String imageUrl;
    public String voiceUrl;





    /**
     * These are the msgType codes as String constants; since they are Strings, compare them with
     * equals rather than ==.
     */
    public static final String TYPE_BEGIN="0";
    public static final String TYPE_ASK="1";
    public static final String TYPE_ANSWER="2";
    public static final String TYPE_FINISH_MSG="3";
    public static final String TYPE_TOAST_MSG="4";
    public static final String TYPE_DEMO="5";


    /**
     * These are the type codes, also String constants to compare with equals.
     */
    public static final String TXT="1";
    public static final String VOICE="2";
    public static final String IMAGE="3";
}
