/*
 * Wraps the end-of-call reply as a public HangCallBean field.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.http.bean.HangCallBean;

/**
 * 结束通话的结果：data.serviceOrderId 为空时没有可评价的服务单
 */
public class HangCallResult extends BaseHttpResultBean {
    public HangCallBean data;
}
