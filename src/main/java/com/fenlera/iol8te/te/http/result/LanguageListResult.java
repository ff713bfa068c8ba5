/*
 * Extends BaseResult with a ReturnData describing the current language selection for three modes,
 * text, Im and Pic. Each mode has an id, a name and a direct string, plus its own list of
 * LanguageBean entries.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.LanguageBean;

import java.util.ArrayList;

public class LanguageListResult extends BaseResult {
    /**
     * data : {"langTextId":"1","langTextName":"英语-中文","langTextDirect":"100|101","langImId":"1","langImName":"英语-中文","langImDirect":"100|101","langPicId":"16","langPicName":"确认并上传照片","langPicDirect":"1"}
     */

    public ReturnData data;
    public class ReturnData {
        /**
         * The text, Im and Pic groups each repeat the same id, name and direct triple. In the
         * sample, a direct value holds two ids joined by a pipe, and it is kept here as one
         * unsplit string.
         */
        public String langTextId;
        public String langTextName;
        public String langTextDirect;
        public String langImId;
        public String langImName;
        public String langImDirect;
        public String langPicId;
        public String langPicName;
        public String langPicDirect;
        /**
         * langId : null
         * langName : null
         * status : null
         */

        public ArrayList<LanguageBean> langImList;
        /**
         * langId : null
         * langName : null
         * status : null
         */

        public ArrayList<LanguageBean> langTextList;
        /**
         * langId : null
         * langName : null
         * status : null
         */

        public ArrayList<LanguageBean> langPicList;
    }
}
