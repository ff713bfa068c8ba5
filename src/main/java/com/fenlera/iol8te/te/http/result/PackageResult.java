package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.PackageBean;

import java.util.ArrayList;

/**
 * The example above shows one PackageBean entry, not data itself. Each entry's numbers arrive as
 * strings.
 */
public class PackageResult extends BaseResult {
    /**
     * packageId : 9
     * title : xxxxx
     * days : 30
     * discountPrice : 0.01
     * note : 说明：主要是文字说明，如：累计30次，103.5折等。暂时默认：用户可累积翻译15次机会。
     * imTimes : 20
     * picTimes : 68
     * Tcode : 123
     */


    public ReturnData data;
    public class ReturnData {
        public ArrayList<PackageBean> packages;
    }
}
