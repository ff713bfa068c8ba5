/*
 * Holds one splash ad from the server: image and link addresses, an optional translator-call
 * payload as JSON text, and a display window given as start and end times in milliseconds.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 开屏广告。图片先下载到本地，在有效期内才显示；点击打开 linkUrl，
 * 带 adTranslatorInfo（CallTranslatorBean 的 JSON）的广告可以直接呼叫译员
 */
public class AdContentBean {

    private String imageUrl;
    private String linkUrl;
    private String adTranslatorInfo;
    /*开始和结束时间(毫秒)*/
    private long startTime;
    private long endTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAdTranslatorInfo() {
        return adTranslatorInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
