package com.brarilin.iolht.core;

import android.text.TextUtils;

import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.MessageBuilder;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

@Entity
public class IolMessage {
    @Id(autoincrement = true)
    Long id;
    @Convert(converter = TypeConverter.class, columnType = String.class)
    private Type type;//消息类型
    private String toOrFrom;//消息接收或者发送人
    private String msgId;//消息体id
    private String flowId;//会话id
    private String bodyContent;
    @Convert(converter = MsgSendStatusConverter.class, columnType = Integer.class)
    private MsgSendStatus sendState;

    public Type getType() {
        return type;
    }

    public String getToOrFrom() {
        return toOrFrom;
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

    public MsgSendStatus getSendState() {
        return sendState;
    }

    public IolMessage(MessageBuilder builder) {
        this.type = builder.getType();
        this.toOrFrom = builder.getSendTo();
        this.msgId = builder.getMsgId();
        this.flowId = builder.getFlowId();
        this.bodyContent = builder.getBodyContent();
        this.sendState = builder.getSendState();
    }

    @Generated(hash = 704137332)
    public IolMessage(Long id, Type type, String toOrFrom, String msgId,
                      String flowId, String bodyContent, MsgSendStatus sendState) {
        this.id = id;
        this.type = type;
        this.toOrFrom = toOrFrom;
        this.msgId = msgId;
        this.flowId = flowId;
        this.bodyContent = bodyContent;
        this.sendState = sendState;
    }

    @Generated(hash = 1609523088)
    public IolMessage() {
    }


    public static class TypeConverter implements PropertyConverter<Type, String> {

        @Override
        public Type convertToEntityProperty(String databaseValue) {
            if (TextUtils.isEmpty(databaseValue)) {
                return null;
            }
            if (databaseValue.equals(Type.TEXT.getDes())) {
                return Type.TEXT;
            } else if (databaseValue.equals(Type.IMAGE.getDes())) {
                return Type.IMAGE;
            } else if (databaseValue.equals(Type.VOICE.getDes())) {
                return Type.VOICE;
            } else if (databaseValue.equals(Type.PAYMENT.getDes())) {
                return Type.PAYMENT;
            } else if (databaseValue.equals(Type.TIPS.getDes())) {
                return Type.TIPS;
            } else if (databaseValue.equals(Type.RECOMMEND.getDes())) {
                return Type.RECOMMEND;
            } else {
                return Type.TEXT;
            }
        }

        @Override
        public String convertToDatabaseValue(Type entityProperty) {
            return entityProperty == null ? null : entityProperty.getDes();
        }
    }

    public static class MsgSendStatusConverter implements PropertyConverter<MsgSendStatus, Integer> {

        @Override
        public MsgSendStatus convertToEntityProperty(Integer databaseValue) {
            if (databaseValue.intValue() == MsgSendStatus.INIT.getValue()) {
                return MsgSendStatus.INIT;
            } else if (databaseValue.intValue() == MsgSendStatus.SEND_SUC.getValue()) {
                return MsgSendStatus.SEND_SUC;
            } else if (databaseValue.intValue() == MsgSendStatus.SEND_FAIL.getValue()) {
                return MsgSendStatus.SEND_FAIL;
            } else if (databaseValue.intValue() == MsgSendStatus.SENDING.getValue()) {
                return MsgSendStatus.SENDING;
            } else {
                return MsgSendStatus.INIT;
            }
        }

        @Override
        public Integer convertToDatabaseValue(MsgSendStatus entityProperty) {
            return entityProperty == null ? 0 : entityProperty.getValue();
        }
    }

    public Message getMessage() {
        Message message = null;
        try {
            message = new Message(JidCreate.bareFrom(toOrFrom), Message.Type.chat);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException("Invalid recipient address: " + toOrFrom, e);
        }
        message.setStanzaId(msgId);
        message.setSubject(type.getDes());
        if (!TextUtils.isEmpty(flowId)) {
            message.setThread(flowId);
        }
        message.setBody(bodyContent);
        return message;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setToOrFrom(String toOrFrom) {
        this.toOrFrom = toOrFrom;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    void setSendState(MsgSendStatus sendState) {
        this.sendState = sendState;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
