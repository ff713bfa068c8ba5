/*
 * Holds one photo question or answer record: image URL, question and answer text, feedback fields,
 * progress and status, all as strings. type and status are matched against the constants declared
 * at the end.
 */
package com.fenlera.iol8te.te.http.bean;

public class PhotoQuestionBean {
    public String id;
    public String langId;
    public String type;// 1：提问  2：回复
    public String photoUrl;
    public String issue;
    public String comment;
    public String answer;
    public String msg;
    public String msgTips;
    public String status; //1:提交，已表示不能其他问题   2：已接收，正在处理  3：完成
    public String flowId;
    public String freeMsg;
    public String freeFeedback;
    public String giveUpFeedback;
    public String feedback;
    public String shareUrl;
    public String time;
    public String timePoint;
    public String precent;
    public String feedbackType;
    public String isFree;
    public String star;
    public String taskId;

    /**
     * Values for type; TYPE_MSG adds a third code, 3, beyond the two listed in the field comment.
     */
    public static final String TYPE_ASK="1";
    public static final String TYPE_ANSWER="2";
    public static final String TYPE_MSG="3";

    /**
     * Values for status; STATUS_FAILURE uses -1, which lies outside the 1 to 3 range given in the
     * field comment.
     */
    public static final String STATUS_SUBMIT="1";
    public static final String STATUS_RECEIVE="2";  //已接收，正在处理
    public static final String STATUS_FINISH="3";
    public static final String STATUS_FAILURE="-1";
}
