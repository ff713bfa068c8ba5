/*
 * Adds a ReturnData with two separate PhotoQuestionBean lists, list and demoList, on top of
 * BaseResult's code, result and msg.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;

import java.util.ArrayList;

public class PhotoQuestionListResult extends BaseResult {
    /**
     * code :
     * result :
     * msg : 正常返回
     */

    public ReturnData data;
    public class ReturnData{
        public ArrayList<PhotoQuestionBean> list;
        public ArrayList<PhotoQuestionBean> demoList;
    }
}
