/*
 * Read-only entry with no setters; getSupportLans returns the stored list itself, so a caller's
 * changes to it change this object.
 */
package com.brarilin.te.common.bean;

import java.util.ArrayList;

/**
 * 描    述： 一个语种能和哪些语种互译（语言id列表）
 */
public class LanguageIdSupportLans {

    private String langId;
    private ArrayList<String> supportLans;

    public String getLangId() {
        return langId;
    }

    public ArrayList<String> getSupportLans() {
        return supportLans;
    }
}
