/*
 * Response wrapper whose data field is the AllConfigBean configuration payload.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.AllConfigBean;

public class AllConfigResult extends BaseResult {
    public AllConfigBean data;
}
