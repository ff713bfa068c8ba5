/*
 * WeChat Pay request fields plus the return page, all as public strings.
 */
package com.brarilin.te.bean;

/**
 * 微信支付参数（网页传来）
 */
public class WXBuyBean {
    public String appid, orderCode, partnerid, prepayid, attach, noncestr, timestamp, sign, endURL;
}
