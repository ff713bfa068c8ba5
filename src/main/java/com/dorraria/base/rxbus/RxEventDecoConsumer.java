/*
 * Consumer for RxEvent items that passes only events matching its configured id or tag to
 * onReceiveEvent. Handler exceptions are reported through onReceiveFail instead of ending the
 * subscription.
 */
package com.dorraria.base.rxbus;

import android.support.annotation.CallSuper;

import com.dorraria.base.exception.RxEventException;

import io.reactivex.functions.Consumer;

public abstract class RxEventDecoConsumer<T> implements Consumer<RxEvent<T>> {

    private static final String TAG = "RxEvent";

    private int eventId = -1;

    private String eventTag = "";

    public RxEventDecoConsumer(int id) {
        // -1 is the default for "no id", so it cannot be requested.
        if (id == -1) {
            throw new RxEventException("eventId is not -1");
        }
        eventId = id;
    }

    public RxEventDecoConsumer(String tag) {
        if (tag == null) {
            throw new RxEventException("eventTag is not null");
        }
        eventTag = tag;
    }

    @Override
    public void accept(RxEvent<T> t) {

        // Either field may match. An event built with an id has a null tag, which never equals
        // eventTag.
        if (t.id == eventId || eventTag.equals(t.tag)) {
            try {
                onReceiveEvent(t.data);
            } catch (Exception e) {
                onReceiveFail(e.getMessage());
            }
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
