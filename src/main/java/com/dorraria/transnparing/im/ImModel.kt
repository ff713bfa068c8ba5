/*
 * Connects a chat screen to the IM manager: it logs in if needed, installs a listener for incoming
 * messages, and sends text and picture messages to the teacher as JSON "chat" pipes. Every message
 * is stored in msgList, and the view is told the index that message holds in the list. Send
 * callbacks later set sendStatus to 1 on success or -1 on failure and report the index again.
 * Lesson-end events from IM are passed to the listener given to setLessonStatusListener. release
 * detaches the IM listener and clears mView and im, so later callbacks that check mView skip their
 * view updates.
 */
package com.dorraria.transnparing.im

import com.google.gson.Gson
import com.dorraria.TranSparringContext
import com.brarilin.iolht.utils.log.LogUtils
import com.dorraria.transnparing.UserInfoManager
import com.dorraria.transnparing.api.UploadProgressCallback
import com.dorraria.transnparing.bean.LessonEndInfoBean
import com.dorraria.transnparing.face.FaceManager
import com.dorraria.transnparing.lession.LessonStatusListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * teacherId is the peer of every C2C message sent; lessonId is only passed to MsgMutableList.
 */
class ImModel(imView: ImView?, teacherId: Int, lessonId: Int) {

    /**
     * Cleared by release; every use checks it for null first.
     */
    private var mView: ImView? = imView
    var msgList: MsgMutableList = MsgMutableList(lessonId)
    /**
     * Replaced in init by the constructor argument.
     */
    private var teacherId: Int = 0
    private var im: ImMessageMgr? = null
    private var gson: Gson
    private var lessonStatusListener: LessonStatusListener? = null

    init {
        this.teacherId = teacherId
        im = TranSparringContext.imMessageMgr
        // Login runs only when a manager exists and mLoginSuccess is false. When the user is
        // already logged in, or there is no manager, the else branch installs listeners at once;
        // otherwise they are installed only after onSuccess.
        if (null != im && !im!!.mLoginSuccess) {
            // The !! throws if no user info is stored, so a logged-in user is a precondition here.
            val userInfo = UserInfoManager.getUserInfo()!!
            if (null != im) {
                im!!.initialize(userInfo.userId.toString(), userInfo.imUserSig, userInfo.imAppId.toInt(), object : ImMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any) {
                        LogUtils.i("IM 登录成功")
                        if (im != null) {
                            im!!.setSelfProfile(userInfo.nickName, userInfo.headIcon)
                        }
                        // On a login error, setListener is never called, so incoming messages
                        // never reach msgList and the view only gets imError.
                        setListener(imView)
                    }

                    override fun onError(code: Int, errInfo: String?) {
                        LogUtils.e("IM 登录错误")
                        if (null != imView) {
                            imView.imError()
                        }
                    }
                })
            }
        } else {
            setListener(imView)
        }
        // Assigned last, but only transformChatBean reads it, and that runs from the send methods
        // after construction.
        gson = Gson()
    }

    private fun setListener(imView: ImView?) {
        if (im != null) {
            im!!.setIMMessageListener(object : ImChatMsgReceiverListener() {
                override fun onReceiverMsg(msgBean: MsgBean) {
                    // Tagged "receiver", the counterpart of the "send" tag set in sendMsg and
                    // sendPicMsg.
                    msgBean.sendOrReceiver = "receiver"
                    msgList.add(msgBean)
                    if (null != mView) {
                        // The index is looked up after add, so it is wherever MsgMutableList
                        // placed the bean.
                        mView!!.receivedMsg(msgList.indexOf(msgBean))
                    }
                    // A face message is still stored and announced as a normal message;
                    // receivedFace is an extra call with the mapped value.
                    if (FaceManager.isFace(msgBean.content)) {
                        if (null != mView) {
                            mView!!.receivedFace(FaceManager.faceValueMap.get(msgBean.content))
                        }
                    }
                }

                // With no listener set, lesson-end events are dropped.
                override fun lessonEndByTeacher(lessonEndInfoBean: LessonEndInfoBean) {
                    if (null != lessonStatusListener) {
                        lessonStatusListener!!.lessonEndByTeacher(lessonEndInfoBean)
                    }
                }

                override fun lessonEndBySystem(lessonEndInfoBean: LessonEndInfoBean) {
                    if (null != lessonStatusListener) {
                        lessonStatusListener!!.lessonEndBySystem(lessonEndInfoBean)
                    }
                }
            })
        }

        // Each call to setListener registers a new observer on msgList.
        msgList.registerObservable(object : MsgMutableList.Observable {
            override fun onLoadComplete() {
                // After a load completes, the list refresh is delayed by 1000 ms and delivered on
                // the main thread. The timer emits once and then completes.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Long> {
                            // Saved in onSubscribe so that onComplete can dispose it.
                            var disposable: Disposable? = null
                            override fun onComplete() {
                                if (null != disposable && !disposable!!.isDisposed()) {
                                    disposable!!.dispose()
                                }
                            }

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                            }

                            override fun onNext(t: Long) {
                                // Uses the constructor's imView rather than mView.
                                if (null != imView) {
                                    imView.updateList()
                                }
                            }

                            override fun onError(e: Throwable) {
                                // errors of the refresh timer are ignored
                            }
                        })
            }

        })
    }

    fun sendMsg(msg: String) {
        // The local copy lets the null check hold for the whole send, even if release later clears
        // this.im.
        val im = this.im
        if (null != im) {
            val msgBean = MsgBean()
            msgBean.content = msg
            // 0 marks text; sendPicMsg uses 1.
            msgBean.msgType = 0
            msgBean.sendOrReceiver = "send"
            msgBean.msgId = UUID.randomUUID().toString()
            msgBean.imgHeader = UserInfoManager.getUserInfo()!!.headIcon
            // The JSON is built now, so sendStatus changes made later by the callbacks are not
            // part of what is sent.
            val chatBean = transformChatBean(msgBean)
            msgList.add(msgBean)
            if (null != mView) {
                mView!!.sendMsg(msgList.indexOf(msgBean))
            }
            // The callbacks change the same bean object that is in msgList, then look up its
            // current index again.
            im.sendC2CCustomMessage(teacherId.toString(), chatBean, object : ImMessageMgr.Callback {
                override fun onSuccess(vararg args: Any) {
                    msgBean.sendStatus = 1
                    if (null != mView) {
                        mView!!.sendMsgSuc(msgList.indexOf(msgBean))
                    }
                }

                override fun onError(i: Int, s: String?) {
                    msgBean.sendStatus = -1
                    if (null != mView) {
                        mView!!.sendMsgFailed(msgList.indexOf(msgBean))
                    }
                }
            })
        }
    }

    // Serializes every non-null field of the bean as a name/value pair of a "chat" pipe message.
    internal fun transformChatBean(msgBean: MsgBean): String {
        val msgPipe = MsgPipe()
        msgPipe.type = "chat"
        msgPipe.timestamp = System.currentTimeMillis()
        // Only fields declared on MsgBean itself are read, not inherited ones, so local-only data
        // such as localPath and sendOrReceiver is sent too.
        val fields = MsgBean::class.java.getDeclaredFields()
        for (field in fields) {
            field.setAccessible(true)
            val name = field.getName()
            val `object` = field.get(msgBean)
            if (null != `object`) {
                msgPipe.pairs.add(MsgPipe.PairBean(name, `object`))
            }
        }
        return gson.toJson(msgPipe)
    }

    fun sendPicMsg(picList: ArrayList<String>) {
        // An empty list does nothing; only the first path is used and any others are ignored.
        if (picList.size > 0) {
            val localPath = picList[0]
            val im = this.im
            if (null != im) {
                val msgBean = MsgBean()
                msgBean.localPath = localPath
                msgBean.msgType = 1
                msgBean.sendOrReceiver = "send"
                msgBean.msgId = UUID.randomUUID().toString()
                msgBean.imgHeader = UserInfoManager.getUserInfo()!!.headIcon
                // Shown before the upload finishes. If the upload yields null, nothing is sent and
                // the message is marked as failed.
                msgList.add(msgBean)
                if (null != mView) {
                    mView!!.sendMsg(msgList.indexOf(msgBean))
                }
                // Progress reports are ignored; only the completion lambda acts on the result.
                QiNiuUtils.uploadFile(localPath, object : UploadProgressCallback {
                    override fun uploadProgress(progress: Long, total: Long) {

                    }
                }) { s ->
                    if (s != null) {
                        // content holds the string returned by the upload before serializing, so
                        // the pipe carries both content and localPath.
                        msgBean.content = s
                        val chatBean = transformChatBean(msgBean)
                        im.sendC2CCustomMessage(teacherId.toString(), chatBean, object : ImMessageMgr.Callback {
                            override fun onSuccess(vararg args: Any) {
                                msgBean.sendStatus = 1
                                if (null != mView) {
                                    mView!!.sendMsgSuc(msgList.indexOf(msgBean))
                                }
                            }

                            override fun onError(i: Int, s: String?) {
                                msgBean.sendStatus = -1
                                if (null != mView) {
                                    mView!!.sendMsgFailed(msgList.indexOf(msgBean))
                                }
                            }
                        })
                    } else {
                        msgBean.sendStatus = -1
                        if (null != mView) {
                            mView!!.sendMsgFailed(msgList.indexOf(msgBean))
                        }
                    }
                }
            }
        }
    }

    /**
     * Can be called at any time; events that arrive while no listener is set are lost.
     */
    fun setLessonStatusListener(lessonStatusListener: LessonStatusListener?) {
        this.lessonStatusListener = lessonStatusListener
    }

    fun release() {
        // msgList is shut down first, and the IM listener is then removed so no further incoming
        // messages are added.
        msgList.shutdown()
        if (im != null) {
            im!!.setIMMessageListener(null)
        }
        // Send callbacks still pending will update sendStatus but make no view calls.
        mView = null
        im = null
    }
}
