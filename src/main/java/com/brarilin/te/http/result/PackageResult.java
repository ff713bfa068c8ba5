/*
 * A response wrapper whose data.list holds PackageBean entries, each with name, detail, status and
 * toActivate.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.PackageBean;

import java.util.ArrayList;

public class PackageResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<PackageBean> list;
    }
}
