/*
 * Adds a ReturnData holding two TextBean lists, list and demoList, laid out like
 * PhotoQuestionListResult.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.TextBean;

import java.util.ArrayList;

public class TextListResult extends BaseResult {
    public ReturnData data;
    public class ReturnData {
        public ArrayList<TextBean> list;
        public ArrayList<TextBean> demoList;
    }
}
