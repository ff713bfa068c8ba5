/*
 * A plain holder of three public strings with no logic. The fields stay null until assigned.
 */
package com.brarilin.te.http.bean;

/**
 * 充值记录
 */
public class ChargeRecordBean {
    public String name, detail, content;
}
