/*
 * Wraps a CallBillingBean as the data of a common HTTP result.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.common.BaseHttpResultBean;

public class CallBillingResultBean extends BaseHttpResultBean {
    private CallBillingBean data;

    public CallBillingBean getData() {
        return data;
    }
}
