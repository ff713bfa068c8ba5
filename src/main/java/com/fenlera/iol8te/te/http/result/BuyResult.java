/*
 * Adds a ReturnData with packageResult and its own msg, separate from the msg inherited from
 * BaseResult.
 */
package com.fenlera.iol8te.te.http.result;

public class BuyResult extends BaseResult {

    public ReturnData data;
    public class ReturnData{
        /**
         * packageResult : 1
         * msg : 购买成功，赠送56次文字翻译次数已到帐，赠送25次语音翻译次数已到帐
         */

        public String packageResult;
        public String msg;
    }
}
