/*
 * Describes one package by ids, title, duration, prices, usage counts and validity window, all
 * kept as strings. Each price appears twice, as discountPrice or originalPrice and a Num
 * counterpart, and any arithmetic on them must parse the strings first.
 */
package com.fenlera.iol8te.te.http.bean;

public class PackageBean {
    public String packageId;
    public String title;
    public String days;
    public String discountPrice;
    public String discountPriceNum;
    public String originalPrice;//原价
    public String originalPriceNum;//原价
    public String note;
    public String imTimes;// 语音翻译次数
    public String Tcode;
    public String picTimes;
    public String packageType;//1：图片翻译    2语音翻译  3 文字翻译
    public String buyId;
    public String beginTime;
    public String endTime;
    public String detailUrl;
    public String langId;
    public String langName;

}
