/*
 * Fluent builder that collects the address, type and body of an outgoing message and turns it into
 * an IolMessage subclass. Callers start with build(), set the recipient with setSendTo, the kind
 * with setType and a body through one content setter, then call create(). All content setters
 * overwrite the same bodyContent, so the last one called wins. create() passes the builder itself
 * to the chosen message constructor.
 */
package com.brarilin.iolht.core.message;

import android.text.TextUtils;

import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.PaymentMessage;
import com.brarilin.iolht.bean.RecommendMessage;
import com.brarilin.iolht.bean.VoiceMessage;
import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.TipsMessageType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.utils.log.LogUtils;

import java.util.UUID;

public class MessageBuilder {
    private String flowId;
    private String msgId;
    private String sendTo;
    private Type type;
    private String bodyContent;
    /**
     * Starts as INIT, and this class has no setter for it.
     */
    private MsgSendStatus sendState = MsgSendStatus.INIT;

    public MsgSendStatus getSendState() {
        return sendState;
    }

    private MessageBuilder() {

    }

    public Type getType() {
        return type;
    }


    public String getSendTo() {
        return sendTo;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public MessageBuilder setFlowId(String flowId) {
        this.flowId = flowId;
        return this;
    }


    /**
     * Appends the XMPP domain from the login token, so user id u1 with domain d becomes "u1@d".
     * Throws IllegalArgumentException when no token is stored. A null id yields "null@d", which
     * create() accepts as non-empty.
     */
    public MessageBuilder setSendTo(String toUserId) {
        if (IolInfo.getInstance().getmTwilioTokenBean() == null) {
            throw new IllegalArgumentException(" sdk not login");
        }
        this.sendTo = toUserId + "@" + IolInfo.getInstance().getmTwilioTokenBean().getXmppDomain();
        return this;
    }


    public MessageBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    public MessageBuilder setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    /**
     * 设置通知类消息的信息体
     *
     * @param type
     * @return
     */
    public MessageBuilder setMsgTips(TipsMessageType type) {
        this.bodyContent = type.getLabel();
        return this;
    }

    /**
     * 设置text
     *
     * @param text
     * @return
     */
    public MessageBuilder setMsgText(String text) {
        this.bodyContent = text;
        return this;
    }


    /**
     * 设置image地址
     *
     * @param imgUrl
     * @return
     */
    public MessageBuilder setMsgImage(String imgUrl) {
        this.bodyContent = imgUrl;
        return this;
    }

    public MessageBuilder setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
        return this;
    }

    /**
     * 构造voice信息体
     *
     * @param voiceUrl  语音url
     * @param voiceSize 语音大小
     * @return
     */
    public MessageBuilder setMsgVoice(String voiceUrl, String voiceSize) {
        // Wraps the URL and size in a fixed CustomJsonStr: prefix and JSON text: url a and size 3
        // give CustomJsonStr:{"voiceUrl":"a","voiceSize":"3"}.
        StringBuilder sb = new StringBuilder();
        sb.append("CustomJsonStr:{\"voiceUrl\":\"");
        sb.append(voiceUrl);
        sb.append("\",\"voiceSize\":\"");
        sb.append(voiceSize);
        sb.append("\"}");
        this.bodyContent = sb.toString();
        return this;
    }


    public static MessageBuilder build() {
        return new MessageBuilder();
    }

    /**
     * Checks run in order: a missing sendTo throws, a missing msgId is replaced by a random UUID
     * with a warning, then a missing type throws. PAYMENT, RECOMMEND and VOICE get their own
     * message classes, and every other type becomes a plain IolMessage.
     */
    public IolMessage create() {
        if (TextUtils.isEmpty(sendTo)) {
            throw new IllegalArgumentException("sendTo not set,please call setToOrFrom to set");
        }

        if (TextUtils.isEmpty(msgId)) {
            LogUtils.w("msgId not set,auto set random msgId");
            msgId = UUID.randomUUID().toString();
        }

        if (type == null) {
            throw new IllegalArgumentException("type not set,please call setType to set");
        }

        if (type == Type.PAYMENT) {
            return new PaymentMessage(this);
        } else if (type == Type.RECOMMEND) {
            return new RecommendMessage(this);
        } else if (type == Type.VOICE) {
            return new VoiceMessage(this);
        } else {
            return new IolMessage(this);
        }
    }

}
