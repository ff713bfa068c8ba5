/*
 * Adds a ReturnData holding a single PhotoQuestionBean under the key photoAnswer.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;

public class PhotoQuestionResult extends BaseResult {

    public ReturnData data;
    public class ReturnData{
        public PhotoQuestionBean photoAnswer;
    }

}
