/*
 * A plain holder that pairs a language id with its name, both kept as strings.
 */
package com.brarilin.te.http.bean;

/**
 * 语种：编号和名称
 */
public class LanguageBean {
    public String langId, langName;
}
