/*
 * Adds a ReturnData whose only field is a list of CollectBean entries.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.CollectBean;

import java.util.ArrayList;

public class CollectionResult extends BaseResult {
    public ReturnData data;
    public class ReturnData{
        public ArrayList<CollectBean> list;
    }
}
