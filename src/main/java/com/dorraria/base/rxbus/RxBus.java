/*
 * Process-local event bus built on one serialized PublishSubject. post pushes objects in, and
 * getFlowable and getDecoFlowable hand out type-filtered Flowables that buffer under backpressure.
 * doSubscribe attaches a consumer that runs on the main thread. releaseBus completes the subject
 * and clears the singleton, so the next getDefault creates a fresh bus.
 */
package com.dorraria.base.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * @description: 不能跨进程
 */
public class RxBus {

    private static String TAG = "RxEvent";

    private final Subject<Object> bus;

    private RxBus() {
        // Serializing lets post be called from several threads without breaking the observer
        // contract.
        this.bus = PublishSubject.create().toSerialized();
    }


    private static volatile RxBus defaultInstance = null;

    public static RxBus getDefault() {
        // Double-checked locking; the volatile field makes the published instance visible to other
        // threads.
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }


    public void post(Object obj) {
        // With no subscribers the event is dropped; a PublishSubject does not keep items for later
        // subscribers anyway.
        if (!hasObservers()) {
            return;
        }
        bus.onNext(obj);
    }


    /**
     * Chosen at compile time for RxEvent arguments; it behaves the same as the Object overload.
     */
    public void post(RxEvent obj) {
        if (!hasObservers()) {
            return;
        }
        bus.onNext(obj);
    }

    /**
     * 返回指定类型的带背压的Flowable实例
     */
    public <T> Flowable<T> getFlowable(Class<T> tClass) {
        // ofType filters by instanceof, so a subscriber to a supertype also receives events of its
        // subclasses.
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(tClass);
    }

    /**
     * 返回RxEvent类型的带背压的Flowable实例
     */
    public <T> Flowable<RxEvent<T>> getDecoFlowable(Class<T> tClass) {

        try {
            // Returns every RxEvent whatever its payload type, because tClass is not used to
            // filter, so consumers must match by id or tag. Null is returned only if the class
            // lookup fails.
            return (Flowable) bus.toFlowable(BackpressureStrategy.BUFFER).ofType(Class.forName("com.dorraria.base.rxbus.RxEvent"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 一个默认的订阅方法
     */
    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // Subscription setup runs on a new thread, and delivered items are switched to the main
        // thread.
        return getFlowable(type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next) {
        return getFlowable(type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Exception {
                        //不处理这个错误异常
                    }
                });
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 结束总线并释放单例
     */
    public void releaseBus() {
        // Existing subscribers receive completion. A bus instance still held elsewhere then has no
        // observers, so its post calls do nothing.
        bus.toSerialized().onComplete();
        defaultInstance = null;
    }
}
