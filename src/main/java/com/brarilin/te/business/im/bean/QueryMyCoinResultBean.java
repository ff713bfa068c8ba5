/*
 * Wraps the remaining minutes as a plain int, which is 0 when the field is absent.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 通话中剩余可用的时长（分钟），小于0时已用完
 */
public class QueryMyCoinResultBean extends BaseHttpResultBean {
    private int data;

    public int getData() {
        return data;
    }
}
