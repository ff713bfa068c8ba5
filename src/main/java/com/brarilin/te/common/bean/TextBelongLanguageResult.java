/*
 * Answer of TeServiceApi.textBelongLanguage; its fields are public, and langId here is an int, not
 * a string as in the language beans.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 一段文字属于哪个语种
 */
public class TextBelongLanguageResult extends BaseHttpResultBean {

    public TextBelongLanguageData data;

    public static class TextBelongLanguageData {
        public int langId;
    }
}
