package com.fenlera.iol8te.te.http.bean;

/**
 * One favourite of the user, as the collect list returns it: a text translation (type "1": issue and answer)
 * or an answered photo question (type "2": also photoUrl). id is what the delete sends as collectionId.
 */
public class CollectBean {
    public String id;
    public String flowId;
    public String type;
    public String issue;
    public String answer;
    public String photoUrl;
    public String langId;
    public String time;
}
