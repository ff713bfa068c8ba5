/*
 * Adds a ReturnData with langId, langName and status, plus lastLangId and lastLangName, which the
 * sample shows as empty.
 */
package com.fenlera.iol8te.te.http.result;

public class MapLocationResult extends BaseResult {
   public ReturnData data;
    public class ReturnData{
        /**
         * langId : 1
         * langName : 英文
         * status : 1
         * lastLangId :
         * lastLangName :
         */

        public String langId;
        public String langName;
        public String status;
        public String lastLangId;
        public String lastLangName;
    }
}
