/*
 * A balance-change record whose amount, source and time are all kept as raw, unparsed strings.
 */
package com.brarilin.te.http.bean;

/**
 * 余额变动
 */
public class TouchBalanceBean {
    public String id, changeAmount, changeSource, createTime, withDrawStatus;
}
