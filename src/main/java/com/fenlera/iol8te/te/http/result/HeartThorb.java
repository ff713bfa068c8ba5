/*
 * Adds a HeartThorbData whose only field is the hasResult string.
 */
package com.fenlera.iol8te.te.http.result;

public class HeartThorb extends BaseResult {

    /**
     * {"data":{"hasResult":"1"}}
     */

    public HeartThorbData data;
    public class HeartThorbData{
        public String hasResult;
    }

}
