/*
 * A response wrapper that exposes the translator's status as the string data.translatorStatus.
 */
package com.brarilin.te.http.result;

public class TranslatorStateResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String translatorStatus;
    }
}
