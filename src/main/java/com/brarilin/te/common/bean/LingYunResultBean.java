/*
 * Mutable holder with a setter for each of its five fields, but only resCode and resMessage have
 * getters, so errorNo, result_token and data_Len can be written and never read back through this
 * class; every value, data_Len included, is kept as a string.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 灵云语音合成返回头里的结果字段
 */
public class LingYunResultBean {

    private String resCode;
    private String resMessage;
    private String errorNo;
    private String result_token;
    private String data_Len;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setResult_token(String result_token) {
        this.result_token = result_token;
    }

    public void setData_Len(String data_Len) {
        this.data_Len = data_Len;
    }
}
