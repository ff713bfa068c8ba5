/*
 * Plain holder with public string fields; AliPayLogic reads title, note, totalFee, buyId and
 * endURL.
 */
package com.fenlera.iol8te.te.ui.recharge;

/**
 * 支付宝订单（网页的 buyPackage 传来）：endURL 是支付结果页
 */
public class BuyInfoBean {
    public String title;
    public String note;
    public String totalFee;
    public String buyId;
    public String beginTime;
    public String endTime;
    public String endURL;
}
