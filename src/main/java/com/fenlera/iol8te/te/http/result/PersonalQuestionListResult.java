/*
 * Adds a ReturnData with a list of ConversationBean entries and a separate head_text string.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.ConversationBean;

import java.util.ArrayList;

public class PersonalQuestionListResult extends BaseResult {
    public ReturnData data;
    public class ReturnData{
        public ArrayList<ConversationBean> list;
        public String head_text;
    }
}
