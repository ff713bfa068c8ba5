/*
 * Order dispatch modes, each mapped to the SDK's own value. getLinkType gives the value to put
 * into the order parameters under the LINKTYPE key.
 */
package com.brarilin.te.constant;

import com.te.iol8.telibrary.telibrary.ApiClientHelper;

/**
 * 发单方式：指定译员、按全时薪开单、先半时薪后全时薪；值与 SDK 的发单方式相同
 */
public enum LinkedType {
    SPECIFYTRANSLATOR(ApiClientHelper.SPECIFYTRANSLATOR),
    FULLTIME(ApiClientHelper.FULLTIME),
    FIRSTPARTTHENFULL(ApiClientHelper.FIRSTPARTTHENFULL);

    /**
     * 发单参数里发单方式的键
     */
    public static final String LINKTYPE = "linkedType";

    /**
     * Holds the SDK value passed in by each constant.
     */
    private final String linkType;

    LinkedType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkType() {
        return linkType;
    }
}
