/*
 * Response carrying AvailableSetBean entries under data.list, plus three goods-type name strings
 * that match those in PackageInfoResult.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.AvailableSetBean;

import java.util.ArrayList;

public class AvailableSetResult extends BaseResult {
    public static String PERMISSIONGOODS = "PermissionGoods";
    public static String TIMESGOODS = "TimesGoods";
    public static String POSTPAIDGOODS = "PostpaidGoods";

    public ReturnData data;

    public class ReturnData {
        public ArrayList<AvailableSetBean> list;
    }

}
