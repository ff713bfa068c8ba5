/*
 * Presenter for the playback screen, keyed by one lesson id. loadChatList reads a JSON string
 * stored under that id through SpUtil on an io thread. It parses the string into MsgBean objects
 * and hands them to the view on the main thread, or shows an empty view if the read or parse
 * fails. It then starts loadVideoUrl(false) right away. That call fills videoUrl, which the
 * activity reads later. Only a fetch with isHand true opens the player when it completes.
 */
package com.dorraria.transnparing.mine

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.pciverson.transparing.R
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.utils.SpUtil
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.VideoUrlBean
import com.dorraria.transnparing.im.MsgBean

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/***
 * 回放
 */
class BackPlayPresenter(private var lessonId: Int) : BasePresenter<BackPlayActivity>() {

    /**
     * Null until the first successful fetch. The activity reads this to decide whether to fetch
     * again before playing.
     */
    var videoUrl:String?= null

    fun loadChatList() {
        Observable.create(object : ObservableOnSubscribe<List<MsgBean>> {
            override fun subscribe(emitter: ObservableEmitter<List<MsgBean>>) {
                // The storage key is the lesson id as text; for example, lesson 42 is read from
                // key "42".
                val json = SpUtil.decodeString(lessonId.toString())
                // A missing or empty string goes to onError, so the user sees the cleared-history
                // empty view.
                if (!json.isNullOrEmpty()) {
                    // The Gson TypeToken only supplies the generic List<MsgBean> type. The parsing
                    // itself is done by fastjson.
                    var type = object : TypeToken<List<MsgBean>>() {}.type
                    // Observable.create routes any exception thrown here to onError, so malformed
                    // JSON also leads to the empty view.
                    val list = JSON.parseObject<List<MsgBean>>(json, type)
                    emitter.onNext(list)
                    emitter.onComplete()
                } else {
                    emitter.onError(IllegalArgumentException())
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<MsgBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: List<MsgBean>) {
                    getView().showChatList(t)
                }

                override fun onError(e: Throwable) {
                    // The message says the chat history was cleared and shows the empty-chat icon.
                    getView().showNoDataView(
                        "聊天记录被清除了",
                        R.drawable.icon_empty_chat,
                        null
                    )
                }

                override fun onComplete() {

                }

            })

        // Not chained to the chat load, so the URL request runs at the same time and does not
        // depend on the chat result.
        loadVideoUrl(false)
    }


    /***
     * 获取回放地址
     */
    fun loadVideoUrl(isHand: Boolean) {
        // The request body is built from lessonId by ApiRequestBody.cancelAppointmentRequest.
        ApiUtils.getApi().loadVideoUrl(ApiRequestBody.cancelAppointmentRequest(lessonId)).compose(
            loadViewSchTrans()
        ).subscribe(object : HttpResponseSubscriber<VideoUrlBean>() {
            override fun onSuccess(t: VideoUrlBean) {
                // The URL is cached even for silent fetches, so a later tap can open the player
                // without another request.
                videoUrl = t.recordUrl
                // Only a fetch started by a tap with no URL yet (isHand true) opens the player.
                // The silent fetch from loadChatList only stores the URL.
                if(isHand){
                    getView().loadSuc()
                }
            }
        })
    }
}
