/*
 * Adds a ReturnData whose delLength is a count carried as a string.
 */
package com.fenlera.iol8te.te.http.result;

public class DeleteResult extends BaseResult {
  public  ReturnData data;
    public class ReturnData{
        /**
         * delLength : 1
         */

        public String delLength;
    }
}
