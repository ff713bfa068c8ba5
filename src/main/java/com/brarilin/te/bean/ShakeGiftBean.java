/*
 * Read-only shake prize record; type, content and times are all kept as strings and exposed only
 * through getters.
 */
package com.brarilin.te.bean;

/**
 * 摇一摇中奖内容
 */
public class ShakeGiftBean {
    private String largessType;
    private String largessContent;
    private String times;

    public String getLargessType() {
        return largessType;
    }

    public String getLargessContent() {
        return largessContent;
    }

    public String getTimes() {
        return times;
    }
}
