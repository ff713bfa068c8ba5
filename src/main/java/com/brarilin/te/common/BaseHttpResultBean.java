package com.brarilin.te.common;

/**
 * 描    述： 应用服务器返回的公共部分。result 为 1 时请求成功，其他值时 msg 是给用户看的原因
 */
public class BaseHttpResultBean {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
