/*
 * Reports an operation's outcome: onSuccess when it works, otherwise onFailed with an integer
 * error code.
 */
package com.brarilin.iolht.agora;

public interface AgoraChatCallback {

    void onSuccess();

    void onFailed(int erroCode);
}
