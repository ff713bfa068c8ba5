package com.brarilin.framework.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the app's requests: only onNext must be written; errors and completion are
 * ignored unless overridden. doInBackground answers whether a result was already handled off the
 * main thread; false leaves all handling to onNext.
 */
public abstract class FlexObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    public boolean doInBackground(T t) {
        return false;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
