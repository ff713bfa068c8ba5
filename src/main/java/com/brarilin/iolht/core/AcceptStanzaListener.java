/*
 * Handles each incoming XMPP message according to its subject. For tips messages, matchTipsType
 * decodes the body text and the result goes to TipsMessageInterface, with the admin sender and all
 * other senders handled by separate switches. Recommend and chat-state messages are dropped. Any
 * other subject is built into an IolMessage, converted by InComingMessageParser and handed to
 * IolInComingMessageListener on the Android main thread. Both targets are set through setters and
 * may be null, and events for a missing target are silently skipped.
 */
package com.brarilin.iolht.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.enums.TipsMessageType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.InComingMessageParser;
import com.brarilin.iolht.core.message.IolInComingMessageListener;
import com.brarilin.iolht.core.message.MessageBuilder;
import com.brarilin.iolht.utils.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class AcceptStanzaListener implements StanzaListener {
    /**
     * One parser is shared by every message this listener turns into a view bean.
     */
    private InComingMessageParser inComingMessageParser = new InComingMessageParser();
    private IolInComingMessageListener iolInComingMessageListener;
    private TipsMessageInterface tipsMessageInterface;

    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException,
            InterruptedException {
        // The cast assumes only Message stanzas are delivered here; any other stanza type throws
        // ClassCastException out of processStanza.
        final Message msg = (Message) packet;
        String packString = LogUtils.formatMessage(packet);
        LogUtils.i(packString);
        String body = msg.getBody();
        String type = msg.getSubject();
        // The sender is the local part of the from address: for abc@host/res, sendTo is abc.
        String sendTo = msg.getFrom().toString().split("@")[0];
        String flowId = msg.getThread();
        // The subject picks the path; a null subject matches none of the named cases and takes the
        // general branch.
        if (Type.TIPS.getDes().equals(type)) {
            //TIPS
            //如果是 admin 发来的消息
            if ("admin".equals(sendTo)) {
                // Admin tips go to dispatchAdminTipsBody, which reacts to a different set of tips
                // than the translator path.
                dispatchAdminTipsBody(body);
            } else {
                dispatchTranslatorTipsMessage(msg);
            }
        } else if (Type.RECOMMEND.getDes().equals(type)) {
            // recommend messages are ignored
        } else if ("ChatState".equals(type)) {
            // chat state messages are ignored
        } else {
            // With no listener set, ordinary messages are logged above and then discarded.
            if (iolInComingMessageListener != null) {
                try {
                    // The builder carries the thread as the flow id, the stanza id as the message
                    // id, and the raw body. Any exception while building is caught below and only
                    // printed.
                    MessageBuilder builder = MessageBuilder.build()
                            .setFlowId(flowId)
                            .setSendTo(sendTo)
                            .setMsgId(msg.getStanzaId())
                            .setMsgText(body)
                            .setType(Type.getTypeByDes(type));
                    final IolMessage message = builder.create();
                    // observeOn moves delivery to the Android main thread, so onReceive runs there
                    // rather than on the thread that called processStanza.
                    Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IolMessage>() {
                        private Disposable disposable;
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(IolMessage iolMessage) {
                            iolInComingMessageListener.onReceive(inComingMessageParser.transformToViewBean(iolMessage, 1));
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTipsMessageInterface(TipsMessageInterface tipsMessageInterface) {
        this.tipsMessageInterface = tipsMessageInterface;
    }

    public void setIolInComingMessageListener(IolInComingMessageListener iolInComingMessageListener) {
        this.iolInComingMessageListener = iolInComingMessageListener;
    }

    /**
     * Handles tips from non-admin senders, reading the body, thread and sender again from the
     * message.
     */
    private void dispatchTranslatorTipsMessage(Message msg) {
        String body = msg.getBody();
        String flowId = msg.getThread();
        String sendTo = msg.getFrom().toString().split("@")[0];
        TipsMessageType messageType = matchTipsType(body);
        // Empty bodies, and bodies that match no known label, are ignored.
        if (messageType == null) return;
        switch (messageType) {
            case TimeoutStartCancel:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.timeoutStartCancel();
                }
                break;
            case IHungUpTheCall:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.iHungUpTheCall();
                }
                break;
            case IolHeartBeat:  //心跳
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.iolHeartBeat();
                }
                break;
            case TransaltorAcceptedOrder: //译员接单的消息，给用户端的提醒
                // Strips the label and colon to leave the JSON payload; for a body <label>:{...},
                // only {...} is passed to Gson.
                String bodyContent = body.replace(TipsMessageType.TransaltorAcceptedOrder.getLabel() + ":", "");
                TranslatorInfoBean data = new Gson().fromJson(bodyContent, TranslatorInfoBean.class);
                data.setFlowId(flowId);
                // Before calling tipsMessageInterface, this builds a UserStartTheOrder tip to the
                // same sender in the same flow, with a fresh random message id, and hands it to
                // MsgEmitter.sendMsg. The reply is sent even when no interface is set.
                MessageBuilder starBuilder = MessageBuilder.build()
                        .setMsgId(UUID.randomUUID().toString())
                        .setSendTo(sendTo)
                        .setType(Type.TIPS)
                        .setMsgTips(TipsMessageType.UserStartTheOrder)
                        .setFlowId(flowId);
                MsgEmitter.sendMsg(starBuilder.create());
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.translatorAcceptedOrder(data);
                }
                break;
            // No break follows, but control only falls into the empty default.
            case IkillTheApp:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.killTheApp();
                }
            default:
                break;
        }
    }

    /**
     * Admin tips handle timeouts, hang-ups, pushed translator info and abnormal call ends.
     * Heartbeat, accepted-order and kill-app tips from admin are ignored.
     */
    private void dispatchAdminTipsBody(String body) {
        TipsMessageType messageType = matchTipsType(body);
        if (messageType == null) return;
        switch (messageType) {
            case TimeoutStartCancel:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.timeoutStartCancel();
                }
                break;
            case IHungUpTheCall:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.iHungUpTheCall();
                }
                break;
            case TransnerInfoJsonStr://译员信息推送过来了
                String bodyContent = body.replace(TipsMessageType.TransnerInfoJsonStr.getLabel() + ":", "");
                // The pushed translator info is parsed only to be logged; no callback is made for
                // it.
                TranslatorInfoBean data = new Gson().fromJson(bodyContent, TranslatorInfoBean.class);
                LogUtils.i("服务端已经匹配到译员，并将译员信息推送过来了,等待译员端的确认推送，就可以建立通话了。【译员信息："+data.toString());
                break;
            // An abnormal finish is reported as finishCallByNetError.
            case FinishabNormalCall:
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.finishCallByNetError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a body to a tip type by trying labels in a fixed order. Two labels are matched by
     * prefix because their bodies carry a JSON payload after the label; all others need an exact
     * match. ReCallUser, TranserIsCallingTheUser, UserUseVoiceCallingTranslator and
     * UserStartTheOrder are recognised here but handled by neither dispatcher.
     */
    private TipsMessageType matchTipsType(String body) {
        if (TextUtils.isEmpty(body)) return null;
        if (body.startsWith(TipsMessageType.TransnerInfoJsonStr.getLabel())) {
            return TipsMessageType.TransnerInfoJsonStr;
        } else if (body.equals(TipsMessageType.ReCallUser.getLabel())) {
            return TipsMessageType.ReCallUser;
        } else if (body.equals(TipsMessageType.TimeoutStartCancel.getLabel())) {
            return TipsMessageType.TimeoutStartCancel;
        } else if (body.equals(TipsMessageType.FinishabNormalCall.getLabel())) {
            return TipsMessageType.FinishabNormalCall;
        } else if (body.equals(TipsMessageType.IHungUpTheCall.getLabel())) {
            return TipsMessageType.IHungUpTheCall;
        } else if (body.equals(TipsMessageType.TranserIsCallingTheUser.getLabel())) {
            return TipsMessageType.TranserIsCallingTheUser;
        } else if (body.equals(TipsMessageType.UserUseVoiceCallingTranslator.getLabel())) {
            return TipsMessageType.UserUseVoiceCallingTranslator;
        } else if (body.equals(TipsMessageType.UserStartTheOrder.getLabel())) {
            return TipsMessageType.UserStartTheOrder;
        } else if (body.equals(TipsMessageType.IkillTheApp.getLabel())) {
            return TipsMessageType.IkillTheApp;
        } else if (body.startsWith(TipsMessageType.TransaltorAcceptedOrder.getLabel())) {
            return TipsMessageType.TransaltorAcceptedOrder;
        } else if (body.equals(TipsMessageType.IolHeartBeat.getLabel())) {
            return TipsMessageType.IolHeartBeat;
        }
        return null;
    }
}
