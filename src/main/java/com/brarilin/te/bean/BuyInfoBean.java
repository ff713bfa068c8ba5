/*
 * Payment parameters and the page to return to, held as plain public string fields.
 */
package com.brarilin.te.bean;

/**
 * 支付宝支付参数（网页传来）
 */
public class BuyInfoBean {
    public String payInfo, endURL;
}
