/*
 * Response wrapper that exposes the category entries as data.list, an ArrayList of
 * CategoryListBean.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.bean.CategoryListBean;

import java.util.ArrayList;

public class CategoryListResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<CategoryListBean> list;
    }
}
