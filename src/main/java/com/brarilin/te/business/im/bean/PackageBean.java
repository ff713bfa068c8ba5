/*
 * Holds the two mall ids of a recommended package, one for each language.
 */
package com.brarilin.te.business.im.bean;

/**
 * 译员推荐的套餐（套餐消息），中文和英文商城里各有一个id
 */
public class PackageBean {
    private String zhId;
    private String enId;

    public String getZhId() {
        return zhId;
    }

    public String getEnId() {
        return enId;
    }
}
