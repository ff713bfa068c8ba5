/*
 * One queued in-app push: its type, the title and content to show, and an optional click payload
 * such as an article or a translator. The three-argument constructor leaves data null for pushes
 * that need nothing on click.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.constant.AppPushType;

/**
 * 描    述： 排队等待显示的一条app内推送；data 是点击时要用的对象（文章、译员）
 */
public class AppPushShowBean {

    private AppPushType appPushType;
    private String title;
    private String content;
    private Object data;

    public AppPushShowBean(AppPushType appPushType, String title, String content) {
        this.appPushType = appPushType;
        this.title = title;
        this.content = content;
    }

    /**
     * Delegates to the three-argument constructor, then adds the payload.
     */
    public AppPushShowBean(AppPushType appPushType, String title, String content, Object data) {
        this(appPushType, title, content);
        this.data = data;
    }

    public AppPushType getAppPushType() {
        return appPushType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Object getData() {
        return data;
    }
}
