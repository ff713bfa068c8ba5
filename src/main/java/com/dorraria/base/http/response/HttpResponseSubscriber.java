/*
 * Adapts an RxJava observer to BaseResponse envelopes: each item goes to onSuccess, onFailed or
 * onError(String), and stream termination goes to onEnd. Exceptions thrown by any subclass hook,
 * including ViewRecoverException, are caught and logged here, so they never reach RxJava.
 * Subclasses only override the non-final hooks.
 */
package com.dorraria.base.http.response;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorraria.base.exception.ViewRecoverException;
import com.brarilin.iolht.utils.log.LogUtils;
import com.dorraria.base.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpResponseSubscriber<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public final void onNext(BaseResponse<T> response) {

        try {
            // A successful reply with null data is treated as an error, so onSuccess always
            // receives a non-null payload.
            if (response.isSuccess()) {
                if (null == response.data) {
                    onError("data is null");
                } else {
                    onSuccess(response.data);
                }
            } else {
                onFailed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }

    public abstract void onSuccess(@NonNull T response) throws ViewRecoverException;

    /**
     * 服务端返回失败结果
     */
    public void onFailed(BaseResponse response) throws ViewRecoverException {
        if (!TextUtils.isEmpty(response.errorMsg)) {
            ToastUtil.showMessage(response.errorMsg);
        }
    }

    /**
     * 请求出错或返回数据为空
     */
    public void onError(String message) throws ViewRecoverException {
        // The message argument is ignored by default, so the same fixed text is shown for
        // transport failures and for null data.
        ToastUtil.showMessage("网络不给力，请稍后重试！");
    }

    /**
     * 结束，不论完成或者出错都会被调用
     */
    public void onEnd() throws ViewRecoverException {

    }


    @Override
    public final void onError(Throwable t) {
        LogUtils.e("onError： [" + Thread.currentThread().getName() + "]  " + t.getClass().getName() + ":" + t.getMessage());
        // onError(String) and onEnd share one try block, so if onError throws, onEnd is skipped.
        try {
            onError(t.getMessage());
            onEnd();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }

    @Override
    public final void onComplete() {
        try {
            // onNext never calls onEnd, so onEnd runs once per stream (here or after an error),
            // not once per item.
            onEnd();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }
}
