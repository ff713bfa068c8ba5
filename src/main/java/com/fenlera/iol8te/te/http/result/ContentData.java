/*
 * Extends BaseResult with index, name, content, type, code and clickURL strings; WidgetData and
 * WebActivityResult both nest it.
 */
package com.fenlera.iol8te.te.http.result;

public class ContentData extends BaseResult {

    public String index;
    public String name;
    public String content;
    public String type;
    public String code;
    public String clickURL;
}
