/*
 * Splits a raw payment result on "};" and keeps only the resultStatus and result values. Empty or
 * null input leaves both values null.
 */
package com.brarilin.te.http.result;

import android.text.TextUtils;

/**
 * 支付宝支付结果：从 resultStatus={...};memo={...};result={...} 里取出状态码和结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Example: resultStatus={A};memo={};result={B} splits into resultStatus={A, memo={ and
        // result={B}. Only the last part keeps its brace, which value strips.
        for (String param : rawResult.split("\\};")) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = value(param, "resultStatus={");
            } else if (param.startsWith("result={")) {
                result = value(param, "result={");
            }
        }
    }

    private String value(String param, String prefix) {
        String value = param.substring(prefix.length());
        return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
