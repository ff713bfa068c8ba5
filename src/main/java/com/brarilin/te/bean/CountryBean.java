package com.brarilin.te.bean;

/**
 * 配置里的国家语言项（countryLangList）
 */
public class CountryBean {
}
