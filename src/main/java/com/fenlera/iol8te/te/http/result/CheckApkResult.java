/*
 * Adds update info: a download url and update text, with adapterVer and curVer as float numbers.
 */
package com.fenlera.iol8te.te.http.result;

public class CheckApkResult extends BaseResult {

    public UpdateApkBean data;
    public class UpdateApkBean{
        public String url;
        public float adapterVer;
        public float curVer;
        public String updateStr;
    }
}
