/*
 * A response wrapper whose data carries the ad content text and, in a nested ContentData, the
 * click-through URL.
 */
package com.brarilin.te.http.result;

public class ADContentResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String content;
        public ContentData contentData;
    }

    public class ContentData {
        public String clickURL;
    }
}
