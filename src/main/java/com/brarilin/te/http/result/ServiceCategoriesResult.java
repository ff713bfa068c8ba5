/*
 * Response wrapper that exposes service categories as data.list, an ArrayList of
 * ServiceCategories.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.bean.ServiceCategories;

import java.util.ArrayList;

public class ServiceCategoriesResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<ServiceCategories> list;
    }
}
