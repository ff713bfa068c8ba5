package com.dorraria.transnparing.im

/**
 * Field names must equal the MsgPipe pair keys, because MsgMatcher sets them by reflection.
 */
class MsgBean {

    // 消息的 id
    var msgId: String? = null
    // 消息类型
    var msgType: Int = 0
    // 消息成功、失败的状态标识
    var sendStatus: Int = 0
    // 发出的消息还是接收的消息
    var sendOrReceiver = "send"
    // 消息方的头像
    var imgHeader = ""
    // 文本消息是具体文本内容, 图片消息是图片的远程地址
    var content = ""
    // 本地图片地址
    var localPath = ""

}
