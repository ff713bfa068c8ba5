/*
 * Wraps one ContentBean as data; its type field decides how content and code are read.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.ContentBean;

public class ContentResult extends BaseResult {

    /**
     * data : {"content":"一对一提问超出11485功","type":"1","code":"1"}
     * code : 00
     * msg : OK
     */

    public ContentBean data;
}
