/*
 * Converts between the transport message IolMessage and the view model InComingMessage.
 * transformSendBean turns a message the user composed into a sendable IolMessage through
 * MessageBuilder. transformToViewBean goes the other way for display and fills sender details from
 * the shared IolInfo singleton according to direction. setMessageByPaymentMessage splits payment
 * messages, which carry an original and a translation, into six combined msgType codes. Both
 * directions need a logged-in session, because setSendTo and the outgoing branch read the Twilio
 * token bean.
 */
package com.brarilin.iolht.core.message;

import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.PaymentMessage;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.bean.VoiceMessage;
import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.Type;

public class InComingMessageParser {

    /**
     * Only the text, image and voice codes are mapped. For any other msgType no type is set, so
     * create() throws IllegalArgumentException. Voice passes srcVoiceTime as the size field.
     * setSendTo runs before the switch, so a missing login fails first with "sdk not login".
     */
    public IolMessage transformSendBean(InComingMessage bean) {
        MessageBuilder mb = MessageBuilder.build()
                .setMsgId(bean.getMsgId())
                .setSendTo(bean.getUserId());

        switch (bean.getMsgType()) {
            //文本
            case MsgTypeConstants.MSG_TYPE_TEXT:
                mb.setType(Type.TEXT)
                        .setMsgText(bean.getSrcContent());
                break;
            //图片
            case MsgTypeConstants.MSG_TYPE_IMAGE:
                mb.setType(Type.IMAGE)
                        .setMsgImage(bean.getSrcContent());
                break;
            //语音
            case MsgTypeConstants.MSG_TYPE_VOICE:
                mb.setType(Type.VOICE)
                        .setMsgVoice(bean.getSrcContent(), bean.getSrcVoiceTime());
                break;
        }

        return mb.create();
    }

    /**
     * direct 1 means incoming from the translator and 2 means outgoing from this user. Any other
     * value leaves the sender fields empty and status INIT. The result is timestamped with the
     * current time, not the message's own time.
     */
    public InComingMessage transformToViewBean(IolMessage bean, int direct) {
        InComingMessage icb = new InComingMessage();
        icb.setCreateTime(System.currentTimeMillis());
        icb.setDirect(direct);
        icb.setMsgId(bean.getMsgId());
        icb.setStatus(MsgSendStatus.INIT);
        if (direct == 1) {
            //通过翻译员信息补充用户信息
            TranslatorInfoBean trInfo = IolInfo.getInstance().getTranslatorInfoBean();
            // If no translator info is stored yet, the sender name, id and avatar stay null.
            if (trInfo != null) {
                icb.setUserHeader(trInfo.getImage());
                icb.setUserId(trInfo.getUserid());
                icb.setUserName(trInfo.getUserName());
            }
        } else if (direct == 2) {
            //发送状态目前只对用户发出去到消息有效
            icb.setStatus(MsgSendStatus.SENDING);
            // Reads the user id straight from the stored Twilio token bean, so a session must
            // exist.
            icb.setUserId(IolInfo.getInstance().getmTwilioTokenBean().getUserId());
        }

        // TIPS and RECOMMEND leave msgType at its default 0, which equals MSG_TYPE_SYSTEM, and
        // leave srcContent null.
        switch (bean.getType()) {
            //文本
            case TEXT:
                //普通文本用bodyContent获取
                icb.setSrcContent(bean.getBodyContent());
                icb.setMsgType(MsgTypeConstants.MSG_TYPE_TEXT);
                break;
            //图片
            case IMAGE:
                icb.setSrcContent(bean.getBodyContent());
                icb.setMsgType(MsgTypeConstants.MSG_TYPE_IMAGE);
                break;

            case TIPS:
                break;
            case VOICE:
                // A VOICE message that is not a VoiceMessage instance gets no content and msgType
                // 0. MessageBuilder.create builds a VoiceMessage for VOICE, so messages it makes
                // take this branch.
                if (bean instanceof VoiceMessage) {
                    //语音消息，取url
                    VoiceMessage vm = (VoiceMessage) bean;
                    icb.setSrcContent(vm.getVoiceUrl());
                    icb.setSrcVoiceTime(vm.getVoiceSize());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_VOICE);
                }
                break;
            case PAYMENT:
                //支付消息，根据类型和直接拿字段
                setMessageByPaymentMessage(icb, bean);
                break;

            case RECOMMEND:
                break;
        }
        return icb;
    }

    /**
     * 根据支付消息类型构建message
     *
     * @param icb  需要赋值对象
     * @param bean
     */
    private void setMessageByPaymentMessage(InComingMessage icb, IolMessage bean) {
        if (bean instanceof PaymentMessage) {
            PaymentMessage pm = (PaymentMessage) bean;
            int type = -1;
            switch (pm.getPaymentMessageType()) {
                case "text2text":
                    type = MsgTypeConstants.MSG_TYPE_TEXT_2_TEXT;
                    break;
                case "text2voice":
                    type = MsgTypeConstants.MSG_TYPE_TEXT_2_VOICE;
                    break;
                case "picture2text":
                    type = MsgTypeConstants.MSG_TYPE_PIC_2_TEXT;
                    break;
                case "picture2voice":
                    type = MsgTypeConstants.MSG_TYPE_PIC_2_VOICE;
                    break;
                case "voice2text":
                    type = MsgTypeConstants.MSG_TYPE_VOICE_2_TEXT;
                    break;
                case "voice2voice":
                    type = MsgTypeConstants.MSG_TYPE_VOICE_2_VOICE;
                    break;
            }
            // Every branch copies the source and translated content. Voice lengths are added only
            // on the audio side: text2voice gets tarVoiceTime, voice2text gets srcVoiceTime and
            // voice2voice gets both.
            switch (type) {
                case MsgTypeConstants.MSG_TYPE_TEXT_2_TEXT:
                    //t2t 文本给文本
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_TEXT_2_TEXT);
                    break;
                case MsgTypeConstants.MSG_TYPE_TEXT_2_VOICE:
                    //t2v 文本给语音
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setTarVoiceTime(pm.getTranslateVoiceTime());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_TEXT_2_VOICE);
                    break;
                case MsgTypeConstants.MSG_TYPE_PIC_2_TEXT:
                    //p2t 图片给文本
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_PIC_2_TEXT);
                    break;
                case MsgTypeConstants.MSG_TYPE_PIC_2_VOICE:
                    //p2v 图片给语音
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setTarVoiceTime(pm.getTranslateVoiceTime());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_PIC_2_VOICE);
                    break;
                case MsgTypeConstants.MSG_TYPE_VOICE_2_TEXT:
                    //v2t 语音给文本
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setSrcVoiceTime(pm.getSrcVoiceTime());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_VOICE_2_TEXT);
                    break;
                case MsgTypeConstants.MSG_TYPE_VOICE_2_VOICE:
                    //v2v 语音给语音
                    icb.setSrcContent(pm.getSrcMessageContent());
                    icb.setTarContent(pm.getTranslateContent());
                    icb.setSrcVoiceTime(pm.getSrcVoiceTime());
                    icb.setTarVoiceTime(pm.getTranslateVoiceTime());
                    icb.setMsgType(MsgTypeConstants.MSG_TYPE_VOICE_2_VOICE);
                    break;
            }
        }
    }
}
