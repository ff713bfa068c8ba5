/*
 * Adds a ReturnData with the same nine id, name and direct strings as
 * LanguageListResult.ReturnData, but without its language lists.
 */
package com.fenlera.iol8te.te.http.result;

public class SubmitLanguageResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String langTextId;
        public String langTextName;
        public String langTextDirect;
        public String langImId;
        public String langImName;
        public String langImDirect;
        public String langPicId;
        public String langPicName;
        public String langPicDirect;
    }
}
