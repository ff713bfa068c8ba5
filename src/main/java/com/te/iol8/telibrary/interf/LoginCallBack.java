/*
 * Reports a login outcome: the LoginInfo on success, or the Throwable on failure.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.bean.LoginInfo;

public interface LoginCallBack {
    public void onSuccess(LoginInfo info);

    public void onFailed(Throwable throwable);
}
