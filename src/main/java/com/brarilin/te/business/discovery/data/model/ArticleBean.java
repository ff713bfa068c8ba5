/*
 * Holds one discovery article as read-only data: title, description, article address and a list of
 * image addresses. Only getters are declared, so nothing in this class sets the fields, and each
 * stays null until something outside assigns it.
 */
package com.brarilin.te.business.discovery.data.model;

import java.util.List;

/**
 * 描    述： 一篇发现文章：标题、简介、文章地址和图片
 */
public class ArticleBean {

    private String title;
    private String description;
    /*文章地址，相对于服务器或完整地址*/
    private String articleURL;
    /**
     * A list of images, where ArticalBean carries a single image string.
     */
    private List<String> imageList;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArticleURL() {
        return articleURL;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
