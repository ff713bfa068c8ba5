package com.brarilin.iolht.core;

/**
 * @Package: com.brarilin.iolht.core
 * @Description: 登录回调
 */

public interface IolLoginCallback {

    void onLoginSuc();

    void onLoginError(Throwable e);


}
