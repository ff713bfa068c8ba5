package com.brarilin.iolht.core;

/**
 * @Package: com.brarilin.iolht.core
 * @Description: 异地或者异常登录
 */
public interface IolKitOutListener {

    void onKitOut();
}
