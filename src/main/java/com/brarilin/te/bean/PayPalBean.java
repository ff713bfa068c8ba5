/*
 * PayPal order parameters and the return page, all as public string fields.
 */
package com.brarilin.te.bean;

/**
 * PayPal 支付参数（网页传来）
 */
public class PayPalBean {
    public String buyId, title, note, totalFee, endURL;
}
