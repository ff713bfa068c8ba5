/*
 * One text question-and-answer entry with ids, language ids, timePoint and flowId, plus the
 * booleans isLoading, isNeedResend, isRead and isNew; the last three start false.
 */
package com.fenlera.iol8te.te.http.bean;

public class TextBean {
    public String answer;
    public String answerId;
    public String issue;
    public String issueId;
    public String langId;
    public String type;// 1：提问  2：回复
    public String timePoint;
    public String srclangId;

    public String flowId;
    public boolean isLoading;
    public boolean isNeedResend=false;
    public boolean isRead=false;
    public boolean isNew=false;
}
