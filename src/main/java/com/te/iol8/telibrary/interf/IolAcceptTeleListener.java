/*
 * onException has an empty default, so implementers need only two methods.
 */
package com.te.iol8.telibrary.interf;

/**
 * 接听(加入语音频道)的回调
 */
public interface IolAcceptTeleListener {
    void onSuccess();

    void onFailed(int code);

    default void onException(Throwable throwable) {
    }
}
