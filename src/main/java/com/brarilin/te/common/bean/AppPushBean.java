/*
 * One in-app push kind: an on/off switch plus a title and text, with the En fields holding the
 * English pair.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 一种app内推送的开关和中英文文案
 */
public class AppPushBean {

    private String title;
    private String text;
    private String titleEn;
    private String textEn;
    private boolean push;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTextEn() {
        return textEn;
    }

    public boolean isPush() {
        return push;
    }
}
