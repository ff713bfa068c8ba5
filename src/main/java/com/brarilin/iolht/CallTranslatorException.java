package com.brarilin.iolht;

/**
 * Checked exception carrying a numeric code along with the message.
 */
public class CallTranslatorException extends Exception {
    // 异常状态码
    private int errorCode;

    // 获取异常状态码
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 新建一个异常
     *
     * @param errorMessage 异常内容
     * @param errorCode    异常状态码
     */
    public CallTranslatorException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }
}
