/*
 * Response listing PackageInfoBean entries under data.list, with the same three goods-type name
 * strings as AvailableSetResult.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.PackageInfoBean;

import java.util.ArrayList;

public class PackageInfoResult extends BaseResult {
    public static String PERMISSIONGOODS = "PermissionGoods";
    public static String TIMESGOODS = "TimesGoods";
    public static String POSTPAIDGOODS = "PostpaidGoods";

    public ReturnData data;

    public class ReturnData {
        public ArrayList<PackageInfoBean> list;
    }
}
