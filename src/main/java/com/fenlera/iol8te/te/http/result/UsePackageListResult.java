/*
 * Adds a ReturnData with a PackageBean list and hasAlreadyBuyPackage, the same string flag that
 * UserBean carries.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.PackageBean;

import java.util.ArrayList;

public class UsePackageListResult extends BaseResult {

    public ReturnData data;
    public class ReturnData {
        public String hasAlreadyBuyPackage;
        public ArrayList<PackageBean> packages;
    }
}
