/*
 * Read-only news article record with no constructor or setters, so each field stays null unless
 * something writes the private fields directly; the getters just return them.
 */
package com.brarilin.te.bean;

/**
 * 资讯文章
 */
public class ContentMsgListBean {
    private String addtime;
    private String contentURL;
    private String title;
    private String image2;
    private String introduce;
    private String areaName;
    private String tag;

    public String getAddtime() {
        return addtime;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getTitle() {
        return title;
    }

    public String getImage2() {
        return image2;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getTag() {
        return tag;
    }
}
