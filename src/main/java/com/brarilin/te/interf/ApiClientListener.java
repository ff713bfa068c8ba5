/*
 * errorDo carries no cause, so callers cannot tell one kind of failure from another.
 */
package com.brarilin.te.interf;

/**
 * 老版接口请求的回调：成功时拿到返回的内容和状态码，失败时 errorDo
 */
public interface ApiClientListener {
    void successDo(String result, int statusCode);

    void errorDo();
}
