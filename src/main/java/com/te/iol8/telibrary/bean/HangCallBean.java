/*
 * Serializable record of public String fields for one order: ids, total money, time used, package
 * money, remaining and cost, unpaid money and time, currency and pay status; no value is parsed or
 * checked.
 */
package com.te.iol8.telibrary.bean;

import java.io.Serializable;

public class HangCallBean implements Serializable{
    public String goodsId;
    public String orderId;
    public String serviceOrderId;
    public String totalMoney;
    public String useTime;
    public String packageMoney;
    public String packageRemain;
    public String packageCost;
    public String unpaidMoney;
    public String currencies;
    public String unpaidUseTime;
    public String payStatus;
}
