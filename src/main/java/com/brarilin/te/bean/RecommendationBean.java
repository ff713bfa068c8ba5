/*
 * Read-only carousel item holding image, introduction and target URL, with getters only and no
 * setter in this class.
 */
package com.brarilin.te.bean;

/**
 * 发现页轮播图
 */
public class RecommendationBean {
    private String image;
    private String introduce;
    private String contentURL;

    public String getImage() {
        return image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getContentURL() {
        return contentURL;
    }
}
