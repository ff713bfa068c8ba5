/*
 * Base listener for IM callbacks that turns custom one-to-one messages into lesson-end and chat
 * events. onC2CCustomMessage parses the payload into a MsgPipe, switches on its type and hands a
 * parsed bean from MsgMatcher to one of three abstract callbacks that subclasses implement. All
 * other IMMessageListener callbacks are empty here, so subclasses override only what they need.
 */
package com.dorraria.transnparing.im

import com.alibaba.fastjson.JSON
import com.tencent.imsdk.TIMUserProfile
import com.brarilin.iolht.utils.log.LogUtils
import com.dorraria.transnparing.bean.LessonEndInfoBean

/**
 * IM消息接收监听
 */
abstract class ImChatMsgReceiverListener : ImMessageMgr.IMMessageListener {
    override fun onConnected() {
    }

    override fun onPusherChanged() {
    }

    override fun onForceOffline() {
    }

    /**
     * The raw payload is logged before parsing, so malformed messages still appear in the log.
     */
    override fun onC2CCustomMessage(sendID: String?, message: String?) {
        LogUtils.i("收到消息了：message:${message}")
        var msgPipe: MsgPipe?
        try {
            msgPipe = JSON.parseObject(message, MsgPipe::class.java)
        } catch (e: Exception) {
            // Payloads that fastjson cannot parse are dropped silently, with no callback.
            return
        }
        // A null result, e.g. from a null message, is ignored.
        if (msgPipe != null && msgPipe is MsgPipe) {
            val action = msgPipe.type
            // "500" means the teacher ended the lesson, "510" means the system ended it, and
            // "chat" is a chat message; any other type is ignored.
            when (action) {
                "500"->{
                    //老师下课
                    lessonEndByTeacher(MsgMatcher.parseLessonEndBean(msgPipe))
                }
                "510"->{
                    //系统下课
                    lessonEndBySystem(MsgMatcher.parseLessonEndBean(msgPipe))
                }
                "chat"-> {
                    //聊天消息
                    val msgBean = MsgMatcher.parseChatBean(msgPipe)
                    // Each chat message reaches subclasses only through this call.
                    onReceiverMsg(msgBean)
                }
            }
        }
    }

    override fun onGroupDestroyed(groupID: String?) {
    }

    override fun onGroupMemberEnter(groupID: String?, users: ArrayList<TIMUserProfile>?) {
    }

    override fun onGroupMemberExit(groupID: String?, users: ArrayList<TIMUserProfile>?) {
    }

    override fun onGroupTextMessage(groupID: String?, senderID: String?, userName: String?, headPic: String?, message: String?) {

    }

    override fun onGroupCustomMessage(groupID: String?, senderID: String?, message: String?) {
    }

    override fun onDisconnected() {
    }
    override fun onDebugLog(log: String?) {
    }

    /**
     * Called with the bean that MsgMatcher builds from the same MsgPipe; the teacher variant below
     * receives the same kind of bean.
     */
    abstract fun lessonEndBySystem(lessonEndInfoBean: LessonEndInfoBean)

    abstract fun lessonEndByTeacher(lessonEndInfoBean: LessonEndInfoBean)

    /**
     * 收到消息回调
     */
    abstract fun onReceiverMsg(msgBean:MsgBean)
}
