/*
 * Adds a ReturnData with type and content strings and a nested ContentData.
 */
package com.fenlera.iol8te.te.http.result;

public class WebActivityResult extends BaseResult {
    public ReturnData data;
    public class ReturnData{
        public String type;
        public String content;
        public ContentData contentData;
    }
}
