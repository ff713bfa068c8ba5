/*
 * A response wrapper that adds data.list, a list of ChargeRecordBean entries, to BaseResult.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.ChargeRecordBean;

import java.util.ArrayList;

public class ChargeRecordResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<ChargeRecordBean> list;
    }
}
