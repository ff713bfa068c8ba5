/*
 * Keeps one lesson's chat messages in memory and mirrors them to storage through SpUtil, keyed by
 * the lesson id as a string. Construction starts a thread pool and queues a restore of the saved
 * JSON, which then notifies the registered Observable. Every add queues a save of the whole list.
 * After shutdown the pool is null, so later adds stay in memory only.
 */
package com.dorraria.transnparing.im

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorraria.base.utils.SpUtil

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class MsgMutableList(lessonId: Int) {

    private var poolExecutor: ThreadPoolExecutor? = null

    var msgList: MutableList<MsgBean> = mutableListOf()

    var lessonId: String = lessonId.toString()

    var observable: Observable? = null
    var gson = Gson()

    init {
        createThreadPool()
        restoreChatList()
    }

    /**
     * 从本地恢复
     */
    private fun restoreChatList() {
        // Restore runs off the caller's thread, so an observer registered after it finishes is
        // never told. Restored messages are appended after any added in the meantime.
        poolExecutor?.execute {
            SpUtil.decodeString(lessonId)?.let {
                if (it.isNotEmpty()) {
                    val mutableList: MutableList<MsgBean> = JSON.parseObject(it, object : TypeToken<List<MsgBean>>() {}.type)
                    synchronized(this) { this.msgList.addAll(mutableList) }
                    observable?.onLoadComplete()
                }
            }
        }
    }

    fun add(msgBean: MsgBean) {
        synchronized(this) { msgList.add(msgBean) }
        poolExecutor?.execute {
            // Every add saves the whole list, serialized as msgList stands when the task runs. The
            // pool runs saves side by side, so one at a time: the last to run writes the whole list.
            synchronized(this) {
                val toJSONString = JSON.toJSONString(msgList)
                SpUtil.encode(lessonId, toJSONString)
            }
        }
    }

    fun indexOf(msgBean: MsgBean): Int {
        return msgList.indexOf(msgBean)
    }

    fun clear() {
        msgList.clear()
    }

    fun shutdown() {
        shutdownThreadPool()
        clear()
    }

    private fun createThreadPool() {
        poolExecutor?.run { this.shutdownNow() }
        // With a queue bounded at 128, a task that arrives when the maximum threads are busy and
        // the queue is full is rejected by the executor's default policy, which throws.
        poolExecutor = ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1,
                Runtime.getRuntime().availableProcessors() * 2 + 1,
                2, TimeUnit.SECONDS,
                ArrayBlockingQueue<Runnable>(128))
    }

    private fun shutdownThreadPool() {
        poolExecutor?.run {
            this.shutdownNow()
            poolExecutor = null
        }
    }

    fun registerObservable(observable: Observable) {
        this.observable = observable
    }

    interface Observable {
        fun onLoadComplete()
    }

}
