/*
 * Read-only pair with no setters or constructor, so its fields are filled only by reflection such
 * as Gson.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 支持的语种：id 和按app语言显示的名称
 */
public class LanguageBean {

    private String langId;
    private String langName;

    public String getLangId() {
        return langId;
    }

    public String getLangName() {
        return langName;
    }
}
