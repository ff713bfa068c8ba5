package com.fenlera.iol8te.te.http.result;

/**
 * Here data is a plain string, not a nested object.
 */
public class ActivateKornetResult extends BaseResult {
    /**
     * userId :
     * result : 1
     * msg : 赠送套餐已激活
     */

    public String data;
}
