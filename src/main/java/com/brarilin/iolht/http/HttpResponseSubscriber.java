/*
 * Adapts RxJava's Observer to the BaseResponse envelope. Each response is split by isSuccess:
 * success goes to onSuccess with its data, and failure goes to onFailed with the whole response,
 * which by default toasts errorMsg. Transport errors and exceptions thrown by those hooks both end
 * in onError(String), which toasts a fixed busy message. onEnd runs after completion or after an
 * error, and the final Observer methods catch and log whatever the hooks throw.
 */
package com.brarilin.iolht.http;

import android.text.TextUtils;

import com.brarilin.iolht.utils.ToastUtil;
import com.brarilin.iolht.utils.log.LogUtils;
import com.dorraria.base.http.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpResponseSubscriber<T> implements Observer<BaseResponse<T>> {
    /**
     * Keeps no Disposable, so this subscriber cannot cancel the stream itself.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onComplete() {
        try {
            onEnd();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        LogUtils.e("onError：" + " [" + Thread.currentThread().getName() + "]  " + e.getMessage());
        try {
            onError(e.getMessage());
            onEnd();
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtils.e("数据异常 " + e1.getMessage());
        }
    }

    @Override
    public final void onNext(BaseResponse<T> o) {
        try {
            if (o.isSuccess()) {   //业务成功的回调
                onSuccess(o.data);
            } else { //业务失败的回调
                onFailed(o);
            }
        } catch (Exception e) {
            // Routing through onError(Throwable) means a throwing onSuccess or onFailed still
            // reaches onError(String) and then onEnd.
            onError(e);
        }
    }

    public abstract void onSuccess(T t);

    /**
     * 自定义业务失败处理方式,默认提示错误信息
     * 若局部有特殊处理，请重写该方法
     *
     * @param o
     */
    public void onFailed(BaseResponse o) {
        if (!TextUtils.isEmpty(o.errorMsg)) {
            ToastUtil.showMessage(o.errorMsg);
        }
    }

    /**
     * 自定义网络异常处理方式, 默认提示网络繁忙
     * 若局部有特殊处理请重写该方法
     *
     * @param errorMsg
     */
    public void onError(String errorMsg) {
        LogUtils.e("onError：" + errorMsg);
        ToastUtil.showMessage("网络繁忙，稍后再试！");
    }

    /**
     * 结束的时候调用，业务相关
     */
    public void onEnd() {

    }
}
