package com.brarilin.te.http.bean;

/**
 * 可用套餐项
 */
public class AvailableSetBean {
}
