/*
 * Holds one article recommended during a call: title, description, article address and a single
 * image. Only getters are declared, so the fields are filled from outside this class.
 */
package com.brarilin.te.business.im.bean;

/**
 * 通话中译员推荐的文章（文章消息里的一项）
 */
public class ArticalBean {
    private String title;
    private String description;
    private String articleURL;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArticleURL() {
        return articleURL;
    }

    public String getImage() {
        return image;
    }
}
