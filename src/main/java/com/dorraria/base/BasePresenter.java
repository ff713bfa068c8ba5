/*
 * Base presenter that holds its view through a soft reference and offers an RxJava transformer
 * that runs work off the main thread while showing the view's loading state. BaseFragment attaches
 * the view in onCreate and detaches it in onDestroy. getView throws ViewRecoverException once the
 * reference is cleared, so code that may run after detach should check isAttachView first.
 */
package com.dorraria.base;

import com.dorraria.base.exception.ViewRecoverException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;

public class BasePresenter<V extends ICommonView> {
    private SoftReference<V> mView;

    /**
     * Package-private, so only classes in this package, such as BaseFragment, attach views. The
     * hook runs after the reference is set.
     */
    void attachView(final V view) {
        mView = new SoftReference<>(view);

        onAttachView();
    }

    void detachView() {
        if (mView != null) {
            mView.clear();
        }
        onDetachView();
    }

    public boolean isAttachView() {
        return mView != null && mView.get() != null;
    }

    public V getView() throws ViewRecoverException {
        if (!isAttachView()) {
            throw new ViewRecoverException(getClass().getName() + "'s view is recycled");
        }
        return mView.get();
    }


    protected <T> ObservableTransformer<T, T> loadViewSchTrans() {
        return loadViewSchTrans(true);
    }

    /**
     * 结合异步操作自动显示和隐藏视图界面的loading框
     *
     * @param isShow true 显示loading框
     */
    protected <T> ObservableTransformer<T, T> loadViewSchTrans(final boolean isShow) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The later subscribeOn(mainThread) makes subscription, and with it
                // showLoadingView, happen on the main thread, while subscribeOn(io) moves the
                // upstream work to an IO thread. Results and hideLoadingView arrive on the main
                // thread. doFinally runs on completion, error or disposal, so the loading view is
                // hidden in each case.
                return upstream.subscribeOn(
                        Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isAttachView() && isShow) {
                                    getView().showLoadingView();
                                }
                            }
                        })

                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (isAttachView() && isShow) {
                                    getView().hideLoadingView();
                                }
                            }
                        });

            }
        };
    }


    protected void onAttachView() {
    }

    protected void onDetachView() {
    }

}
