package com.brarilin.te.bean;

/**
 * 资讯
 */
public class InformationBean {
}
