package com.fenlera.iol8te.te.http.bean;

/**
 * SharePic keeps its capital S to match the documented key. Any of the fields may be null when the
 * key is absent.
 */
public class ShareBean {

    /**
     * shareText : {shareText}                         //分享文本
     * shareTitle : {shareTitle}                       //分享标题
     * SharePic : {SharePic}                           //分享图片地址
     * shareUrl : {shareUrl}                           //分享链接
     * shareSuccessUrl : {shareSuccessUrl}            //分享成功回调链接
     * callbackData : {callbackData}                   //回调参数
     */

    public String shareText;
    public String shareTitle;
    public String SharePic;
    public String shareUrl;
    public String shareSuccessUrl;
    public String callbackData;
}
