/*
 * Carries type, content and code strings plus a nested ContentData, which itself extends
 * BaseResult.
 */
package com.fenlera.iol8te.te.http.bean;

import com.fenlera.iol8te.te.http.result.ContentData;

public class WidgetData {
    /**
     * type : 1
     * content : 引导语
     * code :
     */

    public String type;
    public String content;
    public String code;

    public ContentData contentData;
}
