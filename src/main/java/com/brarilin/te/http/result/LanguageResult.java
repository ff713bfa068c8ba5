/*
 * A response wrapper whose data.list holds LanguageBean entries, each pairing an id with a name.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.LanguageBean;

import java.util.ArrayList;

public class LanguageResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<LanguageBean> list;
    }
}
