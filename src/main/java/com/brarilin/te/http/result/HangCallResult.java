/*
 * A response wrapper whose data is a HangCallBean directly, with no nested ReturnData layer.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.HangCallBean;

public class HangCallResult extends BaseResult {
    public HangCallBean data;
}
