/*
 * Response wrapper that adds a NewUserStatiscticsBean payload under data to the common result
 * fields.
 */
package com.brarilin.te.business.main.bean;

import com.brarilin.te.common.BaseHttpResultBean;

public class NewUserStatiscticsReslutBean extends BaseHttpResultBean {
    private NewUserStatiscticsBean data;

    public NewUserStatiscticsBean getData() {
        return data;
    }
}
