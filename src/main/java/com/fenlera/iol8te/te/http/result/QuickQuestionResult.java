/*
 * Adds a ReturnData whose list holds plain strings rather than beans.
 */
package com.fenlera.iol8te.te.http.result;

import java.util.ArrayList;

public class QuickQuestionResult  extends BaseResult{

    public ReturnData data;
    public class ReturnData{
        public ArrayList<String> list;
    }
}
