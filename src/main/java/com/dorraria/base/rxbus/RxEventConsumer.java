/*
 * Base consumer that passes each bus item to onReceiveEvent and turns any exception into
 * onReceiveFail with its message, so handler errors do not end the subscription.
 */
package com.dorraria.base.rxbus;

import android.support.annotation.CallSuper;

import io.reactivex.functions.Consumer;

public abstract class RxEventConsumer<T> implements Consumer<T> {

    private static final String TAG = "RxEvent";

    @Override
    public void accept(T data) {
        try {
            onReceiveEvent(data);
        } catch (Exception e) {
            onReceiveFail(e.getMessage());
        }
    }

    /**
     * 子类务必实现
     */
    @CallSuper
    public void onReceiveEvent(T data) {

    }

    @CallSuper
    public void onReceiveFail(String message) {
    }
}
