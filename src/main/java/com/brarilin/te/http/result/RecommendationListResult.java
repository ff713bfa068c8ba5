/*
 * Response wrapper that exposes recommendations as data.list, an ArrayList of RecommendationBean.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.bean.RecommendationBean;

import java.util.ArrayList;

public class RecommendationListResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<RecommendationBean> list;
    }
}
