/*
 * Envelope for a server reply: a status flag, error fields and the typed payload on success.
 */
package com.dorraria.base.http.response;

public class BaseResponse<T> {

    public String result; //1 成功 0 失败
    public String errorCode; //错误码
    public String errorMsg;
    public String errorDetail;
    public T data; //返回正确时, 此处为返回的业务数据

    /**
     * Only the exact string "1" counts as success; a null or any other value is failure.
     */
    public boolean isSuccess() {
        return "1".equals(result);
    }
}
