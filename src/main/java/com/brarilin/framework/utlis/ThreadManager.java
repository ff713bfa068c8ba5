/*
 * Gives network code RxJava's IO scheduler, a shared thread pool that grows as needed for blocking
 * work.
 */
package com.brarilin.framework.utlis;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程调度
 */
public class ThreadManager {

    /**
     * 网络请求所用的调度器(IO线程池)
     */
    public static Scheduler getNetWorkScheduler() {
        return Schedulers.io();
    }
}
