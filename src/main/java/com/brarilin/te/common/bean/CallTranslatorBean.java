/*
 * Source and target language ids for a call started from an ad; it is Serializable so it can be
 * put into a Bundle.
 */
package com.brarilin.te.common.bean;

import java.io.Serializable;

/**
 * 描    述： 广告带来的呼叫：源语言和目标语言的id
 */
public class CallTranslatorBean implements Serializable {

    private String srcLangId;
    private String tarLangId;

    public String getSrcLangId() {
        return srcLangId;
    }

    public String getTarLangId() {
        return tarLangId;
    }
}
