/*
 * A response wrapper that carries an online description and a colour value, both as strings.
 */
package com.brarilin.te.http.result;

public class OnlineTranslatorResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String onlineDesc, colorValue;
    }
}
