/*
 * Read-only record filled by parsing, with every field a string; type picks the destination, the
 * other six fields are the payload that destination reads, and any field the push leaves out stays
 * null.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 用户点开的推送带来的动作：type 决定去哪里（gotoCall、gotoShake、gotoCallPackage、
 * gotoPackageMall、gotoArticle、gotoPay、openWebView），其余字段是它要用的数据
 */
public class PushInfo {

    private String type;
    private String url;
    private String translatorId;
    private String srcLangId;
    private String tarLangId;
    private String goodsId;
    private String payUrl;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public String getSrcLangId() {
        return srcLangId;
    }

    public String getTarLangId() {
        return tarLangId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
