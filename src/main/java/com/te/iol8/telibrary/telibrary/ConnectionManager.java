/*
 * Keeps one shared XMPP connection for the SDK and sends all of its messages. connect builds the
 * connection from the static HOST, Domain and PORT and opens it on a background task; login then
 * authenticates and sets presence. Outgoing chat, chat-state and tip messages all pass through
 * sendPacket, which takes each stanza id from mUdID. Incoming messages are handled inside
 * packetFilter: it matches the body against tip labels, checks that the thread equals
 * IolManager.flowId, and uses chatMessageIdList to drop repeats. A Handler with numeric what codes
 * retries failed sends after 2 s, runs sensitive-word checks, uploads logs and looks up the
 * translator after a reconnect.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.te.iol8.telibrary.Constant.FileType;
import com.te.iol8.telibrary.bean.LoginInfo;
import com.te.iol8.telibrary.bean.SensitiveWord;
import com.te.iol8.telibrary.bean.UserState;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.te.iol8.telibrary.interf.ReCallUserListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.result.CheckSensitiveWordsResult;
import com.te.iol8.telibrary.result.TranslatorByFlowId;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 单例模式实现Im登录
 */

public class ConnectionManager {

    /**
     * XMPP server host. connect does nothing while this is empty. sendVoiceMessage and
     * sendPicMessage overwrite it with xmppHost from the login response, but neither rebuilds the
     * connection that already exists.
     */
    public static String HOST = "";
    /**
     * Appended to the bare domain so that the resource part can be taken from the result, for
     * example "chat" + "/CORE" gives resource "CORE". LoginAsyncTask strips the slash to log in
     * with the same resource.
     */
    public static String CORE = "/CORE";
    public static String Domain = "";
    /**
     * Defaults to the standard XMPP client port. It is replaced by Integer.parseInt of xmppPort
     * from the login response.
     */
    public static int PORT = 5222;

    /**
     * Created eagerly when the class loads, so the Handler field below is created at the same
     * moment, on that thread.
     */
    private static ConnectionManager sInstance = new ConnectionManager();

    /**
     * Null until the first connect. While it is null, isConnect returns false and isLogin falls
     * back to the isLogin field. Each connect call disconnects the previous connection and
     * replaces it.
     */
    private XMPPTCPConnection mXmppConnection;//mXmppConnection 连接XMPP服务器的连接对象
    private ConnectionConfiguration mConfiguration;//ConnectionConfiguration 连接XMPP服务器时host和端口的配置对像

    /**
     * Called when the connection closes with a stream conflict error, which is the case where the
     * same account signed in elsewhere.
     */
    private IolKickOutListener mKicOutListener;

    /**
     * Receives the whole body of any admitted message that starts with the ReCallUser label.
     */
    private ReCallUserListener mReCallUserListener;

    /**
     * Version string taken from the "version" key of a TransnerInfoJsonStr payload. reconnectingIn
     * strips its dots and compares the result with 122. For example "1.2.2" gives 122 and the
     * Iam30sTimeOut path, while "1.2.1" gives 121 and the IHungUpTheCall path.
     */
    public String sdkVersion = "";

    /**
     * This class only ever sets it to true, at the moment it ends a call because the reconnect
     * attempt count reached its limit.
     */
    public boolean isNoNetWorkMsg = false;

    /**
     * Returned by isLogin only when there is no connection. Nothing in this class assigns it, so
     * in that case isLogin reports false.
     */
    private boolean isLogin = false;

    /**
     * Points to the most recent login task. Each login call creates a new one, because an
     * AsyncTask can run only once.
     */
    LoginAsyncTask loginAsyncTask;

    /**
     * Points to the most recent connect task, created anew by each connect call.
     */
    ConnectAsyncTask connectAsyncTask;

    /**
     * Reconnection manager of the current connection. connect turns automatic reconnection off on
     * the old manager before it builds a new connection.
     */
    ReconnectionManager reconnectionManager;

    /**
     * Limit for counted reconnect attempts during a call. Both checks use ==, so they fire only on
     * exactly the 30th attempt.
     */
    int reConnectIMTltoalTime = 30;
    /**
     * Counts reconnect attempts. It goes up in reconnectingIn and on a failed connect, and is
     * reset when a reconnect succeeds or a connect completes. A value above zero is also what
     * tells authenticated that this sign-in follows a reconnect.
     */
    int reConnectIMTimes = 0;

    /**
     * Attached to a connection only by addConnectionListener. A connection created later by
     * connect does not get it unless that method is called again.
     */
    ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void connected(XMPPConnection connection) {
            TLog.log("connected");
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            TLog.log("authenticated");
            //Smack 4.2 的重连只通知 authenticated，不再调用 reconnectionSuccessful
            if (reConnectIMTimes > 0) {
                reconnectionSuccessful();
            }
        }

        @Override
        public void connectionClosed() {
            TLog.log("connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            TLog.log("connectionClosedOnError" + e.toString());
            // connectingLost is reported for every close caused by an error, before the conflict
            // check.
            if (mApiReConnectListener != null) {
                mApiReConnectListener.connectingLost();
            }
            // Matches the text of an XMPP stream error whose condition is "conflict". The server
            // sends this when another session takes over the same account and resource, so the
            // kick-out listener fires.
            if (e.toString().contains("conflict") && e.toString().contains("urn:ietf:params:xml:ns:xmpp-streams")) {
                if (mKicOutListener != null) {
                    mKicOutListener.onEvent();
                }
                TLog.log("在其他段登录，被踢下线");
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            // The log shows the count before this attempt is added.
            TLog.log("reconnectingIn  " + reConnectIMTimes);
            reConnectIMTimes += 1;
            //通话中重连次数达到上限时结束通话
            if (reConnectIMTimes == reConnectIMTltoalTime && IolManager.isCalling) {
                if (mTipsMessageInterface != null) {
                    reConnectIMTimes = 0;
                    isNoNetWorkMsg = true;
                    AgoraVoiceManage.getInstance().leaveChannel(null);
                    // An empty sdkVersion or one below 122 sends IHungUpTheCall, and any other
                    // version sends Iam30sTimeOut; both paths then finish the call as TimeOut.
                    // While the connection is down, sendTipsMessage fails and keeps re-posting
                    // itself every 2 s through Handler code 16 until it gets through.
                    if (TextUtils.isEmpty(sdkVersion) || Integer.parseInt(sdkVersion.replace(".", "")) < 122) {
                        getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, IolManager.flowId, TipsMessageType.IHungUpTheCall);
                        mTipsMessageInterface.finishabNormalCall(FinshType.TimeOut);
                    } else {
                        getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, IolManager.flowId, TipsMessageType.Iam30sTimeOut);
                        mTipsMessageInterface.finishabNormalCall(FinshType.TimeOut);
                    }
                }
            }
        }

        @Override
        public void reconnectionSuccessful() {
            TLog.log("reconnectionSuccessful");
            reConnectIMTimes = 0;
            if (mApiReConnectListener != null) {
                mApiReConnectListener.reConnectSuccess();
                TLog.log("重新注册IM监听");
            }
            //重连后状态
            if (IolManager.isCalling) {
                // Presence is restored to match whether a call is active, in the same way as after
                // a normal login.
                setPresence(UserState.BUSY);
            } else {
                setPresence(UserState.ON_LINE);
            }
            handler.sendEmptyMessage(68);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            // Reconnect attempts continue, so the listener is told that reconnection is still in
            // progress rather than that it has ended.
            TLog.log("reconnectionFailed");
            if (mApiReConnectListener != null) {
                mApiReConnectListener.reConnecting();
            }
        }
    };
    /**
     * Registered together with packetFilter, so it sees only the stanzas the filter returns true
     * for, that is, the ones the filter did not consume.
     */
    StanzaListener packetListener = new StanzaListener() {

        @Override
        public void processStanza(Stanza packet) {
            // Message stanzas are recognised by the start of their serialized XML, and only then
            // is the cast to Message made.
            if (packet.toXML().toString().startsWith(("<message"))) {
                Message message = (Message) packet;
                String s = "发送消息 [From] " + packet.getFrom() + " [内容] = " + message.getBody() + " [Thread] " + message.getThread() + " [Subject] " + message.getSubject();
                TLog.log("发送消息 = " + s);

            }
        }
    };
    /**
     * All incoming dispatch happens here, as a side effect of accept. An admitted message is
     * processed and then rejected with false, so packetListener never sees it. Any other stanza is
     * accepted with true and left unprocessed.
     */
    StanzaFilter packetFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza packet) {
            if (packet.toXML().toString().startsWith(("<message"))) {
                Message message = (Message) packet;
                TLog.log("收到消息 [From] " + packet.getFrom() + " [内容] = " + message.getBody() + " [Thread] " + message.getThread() + " [Subject] " + message.getSubject());
                if (message != null) {
                    // A message without a sender cannot be matched against admin or a translator,
                    // so it is passed on without dispatch.
                    if (message.getFrom() == null) {
                        return true;
                    }
                    // Takes the local part of the sender, for example "admin@chat/CORE" gives
                    // "admin".
                    String sendfrom = message.getFrom().toString().split("@")[0];
                    //只处理通话中或来自admin的消息
                    if (AgoraVoiceManage.getInstance().isDialogue || "admin".equals(sendfrom) || "admin2".equals(sendfrom)) {
                        if (message.getBody() == null) {
                            //无消息体时只检查输入状态
                        } else if (message.getBody().equals(TipsMessageType.IHungUpTheCall.getLabel())) {
                            writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + message.getFrom() + "]");
                            // Only a hang-up for the current flow leaves the voice channel. That
                            // step and the clearing of isDialogue run even for a repeated stanza;
                            // only the callback is deduplicated.
                            if (IolManager.flowId.equals(message.getThread())) {
                                AgoraVoiceManage.getInstance().leaveChannel(null);
                                AgoraVoiceManage.getInstance().isDialogue = false;
                                // A stanza id already in chatMessageIdList means this tip was
                                // handled before, so the callback runs at most once per id until
                                // the list is cleared on going ONLINE.
                                if (mTipsMessageInterface != null && IolManager.flowId.equals(message.getThread()) && !chatMessageIdList.contains(message.getStanzaId())) {
                                    mTipsMessageInterface.iHungUpTheCall();
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + message.getFrom() + "]");
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                            }
                        } else if (message.getBody().startsWith(TipsMessageType.ReCallUser.getLabel())) {
                            if (mReCallUserListener != null) {
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.ReCallUser.getLabel() + "] from [" + message.getFrom() + "]");
                                mReCallUserListener.reCallUser(message.getBody());
                            }
                        } else if (message.getBody().equals(TipsMessageType.TranserIsCallingTheUser.getLabel())) {
                            writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + message.getFrom() + "]");
                            //转接人已呼叫用户
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null) {
                                if (!chatMessageIdList.contains(message.getStanzaId())) {
                                    mTipsMessageInterface.transerIsCallingTheUser(message);
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + message.getFrom() + "]");
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                                sendfrom = message.getFrom().toString().split("@")[0];
                                if (!"admin".equals(sendfrom)) {
                                    AgoraVoiceManage.translatorId = sendfrom;
                                }
                            }
                        } else if (message.getBody().equals(TipsMessageType.BuilldCallLineError.getLabel())) {
                            // BuilldCallLineError is reported once per stanza id, and only for the
                            // current flow.
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null && !chatMessageIdList.contains(message.getStanzaId())) {
                                mTipsMessageInterface.builldCallLineError();
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.BuilldCallLineError.getLabel() + "] from [" + message.getFrom() + "]");
                                chatMessageIdList.add(message.getStanzaId());
                            }
                        } else if (message.getBody().contains(TipsMessageType.TransnerInfoJsonStr.getLabel())) {
                            //转接请求
                            if (IolManager.flowId.equals(message.getThread())) {
                                try {
                                    // The "TransnerInfoJsonStr:" prefix is removed before parsing.
                                    // For example, the body
                                    // TransnerInfoJsonStr:{"version":"1.2.2"} sets sdkVersion to
                                    // "1.2.2", and a payload without "version" sets it to "". If
                                    // parsing fails, sdkVersion keeps its previous value.
                                    JSONObject jsonObject = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                                    if (jsonObject.has("version")) {
                                        sdkVersion = jsonObject.getString("version");
                                    } else {
                                        sdkVersion = "";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mTipsMessageInterface != null) {
                                    if ("ChatWithAgora".equals(IolManager.linkType)) {
                                    }
                                    // The callback is deduplicated, but the translatorId update
                                    // and the isSupportVoice reply below run every time this
                                    // branch matches.
                                    if (!chatMessageIdList.contains(message.getStanzaId())) {
                                        mTipsMessageInterface.transnerInfoJsonStr(message);
                                        writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TransnerInfoJsonStr.getLabel() + "] from [" + message.getFrom() + "]");
                                        chatMessageIdList.add(message.getStanzaId());
                                    }
                                    sendfrom = message.getFrom().toString().split("@")[0];
                                    if (!"admin".equals(sendfrom)) {
                                        AgoraVoiceManage.translatorId = sendfrom;
                                    }
                                    // Replies to the translator with an isSupportVoice tip. That
                                    // tip is sent through the retrying sendTipsMessage, so it
                                    // keeps trying every 2 s while the connection is down.
                                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, IolManager.flowId, TipsMessageType.isSupportVoice);

                                }
                            }

                        } else if (message.getBody().equals(TipsMessageType.orderMsg.getLabel())) {
                            //订单消息
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null && !chatMessageIdList.contains(message.getStanzaId())) {
                                // The whole Message is handed over, so the receiver can read the
                                // thread and sender as well as the body.
                                mTipsMessageInterface.orderMsg(message);
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.orderMsg.getLabel() + "] from [" + message.getFrom() + "]");
                                chatMessageIdList.add(message.getStanzaId());
                            }
                        } else if (message.getBody().equals(TipsMessageType.TimeoutStartCancel.getLabel())) {
                            // TimeoutStartCancel is honoured only for the current flow.
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null) {
                                if (!chatMessageIdList.contains(message.getStanzaId())) {
                                    mTipsMessageInterface.timeoutStartCancel();
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TimeoutStartCancel.getLabel() + "] from [" + message.getFrom() + "]");
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                                // Clearing isDialogue means later messages are admitted only when
                                // they come from admin or admin2. This happens even when the
                                // stanza is a repeat.
                                AgoraVoiceManage.getInstance().isDialogue = false;
                                if (currentIMState == IMState.BUSY) {
                                }
                            }
                        } else if (message.getBody().startsWith(TipsMessageType.isSupportVoice.getLabel())) {
                            // isSupportVoice bodies can carry a suffix, so startsWith is used.
                            // They are not deduplicated, so every copy reaches the callback.
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null) {
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.isSupportVoice.getLabel() + "] from [" + message.getFrom() + "]");
                                mTipsMessageInterface.isSupportVoice(message);
                            }
                        } else if (message.getBody().equals(TipsMessageType.FinishabNormalCall.getLabel())) {
                            //服务器通知挂断
                            if (IolManager.flowId.equals(message.getThread())) {
                                AgoraVoiceManage.getInstance().leaveChannel(null);
                                AgoraVoiceManage.getInstance().isDialogue = false;
                                // The channel is left first, so the call has already ended on this
                                // device when FinshType.Sever is reported.
                                if (mTipsMessageInterface != null && !chatMessageIdList.contains(message.getStanzaId())) {
                                    mTipsMessageInterface.finishabNormalCall(FinshType.Sever);
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.FinishabNormalCall.getLabel() + "] from [" + message.getFrom() + "]");
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                            }
                        } else if (message.getBody().equals(TipsMessageType.Iam30sTimeOut.getLabel())) {
                            // Iam30sTimeOut is forwarded for the current flow without any
                            // duplicate check.
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null) {
                                mTipsMessageInterface.Iam30sTimeOut();
                            }
                        } else if (message.getBody().startsWith(TipsMessageType.CollectTransOnLine.getLabel())) {
                            //接收到集中展示的在线译员
                            if (mTipsMessageInterface != null) {
                                // CollectTransOnLine is forwarded regardless of thread, because
                                // the list of online translators is not tied to a flow.
                                mTipsMessageInterface.collectTransOnLine(message);
                            }
                        } else if (message.getBody().equals(TipsMessageType.IkillTheApp.getLabel())) {
                            //对方强制关闭app
                            if (IolManager.flowId.equals(message.getThread()) && mTipsMessageInterface != null) {
                                // IkillTheApp is forwarded only for the current flow and is not
                                // deduplicated.
                                mTipsMessageInterface.IkillTheApp();
                            }
                        } else if (message.getBody().startsWith("uploadlog")) {
                            String fileNameDate = "";
                            // Only admin or admin2 may request a log upload. Requests from other
                            // admitted senders are consumed and get no reply.
                            sendfrom = message.getFrom().toString().split("@")[0];
                            if ("admin".equals(sendfrom) || "admin2".equals(sendfrom)) {
                                if (message.getBody().startsWith("uploadlogs")) {
                                    //上传发送日志
                                    fileNameDate = message.getBody().replace("uploadlogs-", "");
                                    logfilePath = IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" + SENDTIPS + "_" + fileNameDate + ".txt";
                                    logfile = new File(logfilePath);
                                    logmessage = message;
                                    // isPlainFileNamePart keeps the requested name inside the log
                                    // directory. A name that fails the check, or a file that does
                                    // not exist, gets a "NoSuchFile" reply instead of an upload.
                                    if (isPlainFileNamePart(fileNameDate) && logfile.exists()) {
                                        // sendEmptyMessage carries no data, so the request, file
                                        // and path are passed to Handler code 67 through the
                                        // logmessage, logfile and logfilePath fields.
                                        handler.sendEmptyMessage(67);
                                    } else {
                                        sendMessage(message.getFrom().toString(), "NoSuchFile");
                                    }
                                } else if (message.getBody().startsWith("uploadlogr")) {
                                    //上传接收日志
                                    fileNameDate = message.getBody().replace("uploadlogr-", "");
                                    // Same as the send-log case, but with the "recevie" file type,
                                    // so received-tip logs are uploaded.
                                    logfilePath = IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" + RECEVIE + "_" + fileNameDate + ".txt";
                                    logfile = new File(logfilePath);
                                    logmessage = message;
                                    if (isPlainFileNamePart(fileNameDate) && logfile.exists()) {
                                        handler.sendEmptyMessage(67);
                                    } else {
                                        sendMessage(message.getFrom().toString(), "NoSuchFile");
                                    }
                                }
                            }
                        } else {
                            //防空translatorId;
                            if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                                // Only fills translatorId when it is empty, taking the sender
                                // unless that sender is "admin".
                                sendfrom = message.getFrom().toString().split("@")[0];
                                if (!"admin".equals(sendfrom)) {
                                    AgoraVoiceManage.translatorId = sendfrom;
                                }
                            }
                            // Without an accept listener, ordinary messages are consumed and
                            // dropped.
                            if (mMessageAcceptListener != null) {
                                // Bodies with these Hw prefixes skip the flow check, because they
                                // describe call progress rather than chat in the current flow.
                                // They are deduplicated, and messages whose subject is Text are
                                // recorded but not forwarded.
                                if (message.getBody().startsWith("HwAllocationMsg") || message.getBody().startsWith("HwReceivedMsg") || message.getBody().startsWith("HwCallingMsg")
                                        || message.getBody().startsWith("HwCallSuccessMsg") || message.getBody().startsWith("HwCallFailedlMsg") || message.getBody().startsWith("HwHungUpMsg")
                                        || message.getBody().startsWith("HwStatusMsg") || message.getBody().startsWith("HwStartMsg")) {
                                    if (!chatMessageIdList.contains(message.getStanzaId())) {
                                        if (!message.getSubject().equals(MessageType.Text.getLabel())) {
                                            mMessageAcceptListener.onEvent(message, null);
                                        }
                                        chatMessageIdList.add(message.getStanzaId());
                                    }
                                } else if (IolManager.flowId.equals(message.getThread()) && !chatMessageIdList.contains(message.getStanzaId())) {
                                    //文本消息先检测敏感字符
                                    if (message.getSubject().equals(MessageType.Text.getLabel())) {
                                        // A Text message is not delivered directly. Handler code
                                        // 69 first runs checkSensitiveWords and then passes the
                                        // message to the accept listener together with the
                                        // returned word list.
                                        handler.obtainMessage(69, message).sendToTarget();
                                    } else {
                                        mMessageAcceptListener.onEvent(message, null);
                                    }
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                            }
                        }
                        // Chat-state elements are checked on every admitted message, including
                        // tips and messages without a body.
                        if (message.toXML().toString().contains("http://jabber.org/protocol/chatstates")) {
                            ChatStateExtension idExt1 = (ChatStateExtension) message
                                    .getExtension("composing",
                                            "http://jabber.org/protocol/chatstates");
                            ChatStateExtension idExt2 = (ChatStateExtension) message
                                    .getExtension("paused",
                                            "http://jabber.org/protocol/chatstates");
                            // When a message carries both a composing and a paused element,
                            // composing wins.
                            if (idExt1 != null) {
                                if (mIolInputingListener != null) {
                                    mIolInputingListener.inputComposing();
                                }
                                TLog.log("对方正在输入......");
                            } else if (idExt2 != null) {
                                if (mIolInputingListener != null) {
                                    mIolInputingListener.inputPause();
                                }
                                TLog.log("对方停止输入");
                            }
                        }
                        // Returning false consumes the message, so packetListener does not also
                        // log it.
                        return false;
                    }
                }
            }

            // Non-message stanzas, messages without a sender, and messages from senders that were
            // not admitted all pass to packetListener.
            return true;
        }
    };

    ApiReConnectListener mApiReConnectListener;
    /**
     * Runs on the Looper of the thread that created the singleton. Each what code is checked with
     * its own if: 69 sensitive-word check, 68 translator lookup, 67 log upload, 65 ping failure
     * report, 64 periodic ping, and 17, 16 and 9 for retrying failed sends.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 69) {
                ConnectionManager.this.checkSensitiveWords((Message) msg.obj, new IolInComingMessageLister() {
                    @Override
                    public void onEvent(Message message, ArrayList<SensitiveWord> mSensitiveWordsList) {
                        // The result is delivered to whichever accept listener is registered when
                        // the check returns, not the one that was set when the message arrived.
                        mMessageAcceptListener.onEvent(message, mSensitiveWordsList);
                    }
                });
            }
            if (msg.what == 68) {
                //重连之后获取翻译员id
                ApiClientHelper.getTranslatorByFlowId(new ApiClientListener() {
                    @Override
                    public void successDo(String data, int tag, Stanza packet) {

                    }

                    @Override
                    public void successDo(String data, int tag) {
                        String string = data;
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // The "data" object is read before "result" is checked, so a reply
                            // without "data" raises JSONException, which is only logged.
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if ("1".equals(jsonObject.getString("result"))) {
                                // Replaces the cached translator details and translatorId only
                                // when result is "1". Any other result leaves them as they were.
                                IolManager.translatorByFlowId = new TranslatorByFlowId();
                                IolManager.translatorByFlowId.data.translatorId = dataJson.getString("translatorId");
                                IolManager.translatorByFlowId.data.translatorName = dataJson.getString("translatorName");
                                IolManager.translatorByFlowId.data.translatorIcon = dataJson.getString("translatorIcon");
                                AgoraVoiceManage.translatorId = IolManager.translatorByFlowId.data.translatorId;

                                TLog.log("重连成功后获取到译员id");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorDo() {

                    }
                });
            }
            if (msg.what == 67) {
                //上传日志文件
                uploadAndroidLog(logmessage, logfile, logfilePath);
            }
            if (msg.what == 65) {
                // Reports a failed ping to HOST for the current flow. Every outcome of the report
                // is ignored.
                ApiClientHelper.uploadException("Ping Xmpp服务器" + HOST + "  失败", "", IolManager.flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String data, int tag, Stanza packet) {

                    }

                    @Override
                    public void successDo(String data, int tag) {

                    }

                    @Override
                    public void errorDo() {

                    }
                });
            }
            if (msg.what == 64) {
                try {
                    // pingMyServer blocks this Handler's thread until the server replies or the
                    // ping times out.
                    TLog.log("ping 服务器结果 = " + pingManager.pingMyServer());
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                }
                // Re-posts itself every 30000 ms, so once code 64 is posted the pings continue
                // until the Handler's queue stops.
                handler.sendEmptyMessageDelayed(64, 30000);
            }
            if (msg.what == 17) {
                Bundle b = msg.getData();
                String sendTo = b.getString("sendTo");
                String flowId = b.getString("flowId");
                String userName = b.getString("userName");
                String image = b.getString("image");
                // Retries the four-argument sendTipsMessage. If that fails again it posts code 17
                // once more, so retries repeat every 2 s until the send succeeds.
                ConnectionManager.this.sendTipsMessage(sendTo, flowId, userName, image);
            }
            if (msg.what == 16) {
                Bundle b = msg.getData();
                String sendTo = b.getString("sendTo");
                String flowId = b.getString("flowId");
                String tipsMessageType = b.getString("tipsMessageType");
                // Retries the plain tip send, which re-posts code 16 after each failure.
                ConnectionManager.this.sendTipsMessage(sendTo, flowId, tipsMessageType);
            }
            if (msg.what == 9) {
                Bundle b = msg.getData();
                String sendTo = b.getString("sendTo");
                String flowId = b.getString("flowId");
                // "0" means composing. Any other value, including the missing value left when a
                // state other than composing or paused failed, resends paused.
                if ("0".equals(b.getString("chatState"))) {
                    ConnectionManager.this.sendChatStateMessage(flowId, sendTo, ChatState.composing, null);
                } else {
                    ConnectionManager.this.sendChatStateMessage(flowId, sendTo, ChatState.paused, null);
                }
            }
        }
    };
    private TipsMessageInterface mTipsMessageInterface;
    private IolInputingListener mIolInputingListener;
    private IolInComingMessageLister mMessageAcceptListener;

    /**
     * Created by ConnectAsyncTask after each successful connect, and null before the first one.
     */
    PingManager pingManager;

    /**
     * May return null before connect has run.
     */
    public XMPPConnection getmXmppConnection() {
        return mXmppConnection;
    }

    /**
     * Smack 4.2 takes addresses as jxmpp JIDs; the ones this SDK builds are always valid.
     */
    static Jid jid(String address) {
        // Turns the checked stringprep error into an unchecked IllegalArgumentException. An
        // address with illegal characters therefore throws out of whichever send method built it.
        try {
            return JidCreate.from(address);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Always the same instance, created when the class loads.
     */
    public static ConnectionManager getInstance() {

        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to get the instance.
     */
    private ConnectionManager() {
    }

    /*************************
     * 初始化连接操作
     *****************************/
    public void init(ApiClientListener apiClientListener) {
        // Connects only when there is no open connection. When already connected,
        // apiClientListener is never called.
        if (!isConnect()) {
            connect(apiClientListener);
        }
    }

    /********************
     * 判断是否登录
     *****************************/
    public boolean isLogin() {
        // Asks the live connection whether it is authenticated, and falls back to the field only
        // when no connection exists.
        if (mXmppConnection != null) {
            return mXmppConnection.isAuthenticated();
        } else {
            return isLogin;
        }
    }

    /********************
     * 监听重连
     *****************************/
    public void setmApiReConnectListener(ApiReConnectListener apiReConnectListener) {
        // Used by connectionListener to report lost, pending and successful reconnections.
        this.mApiReConnectListener = apiReConnectListener;
    }

    /********************
     * 判断是否连接
     *****************************/
    public boolean isConnect() {
        // Without a connection object this is always false.
        if (mXmppConnection != null) {
            return mXmppConnection.isConnected();
        } else {
            return false;
        }
    }

    /********************
     * 创建连接
     *****************************/
    public void connect(final ApiClientListener apiClientListener) {
        // With an empty HOST nothing is built and apiClientListener is never called, so callers
        // waiting on it get no answer.
        if (!TextUtils.isEmpty(HOST)) {
            if (mXmppConnection != null) {
                TLog.log("mXmppConnection exist!!!");
                // The previous connection is closed and then replaced. Listeners registered on it
                // do not move to the new one, so addConnectionListener and addPacketListener must
                // be called again after connect.
                mXmppConnection.disconnect();
            }
            if (reconnectionManager != null) {
                TLog.log("reconnectionManager exist!!!");
                // Turns off auto-reconnect on the old connection so it cannot come back alongside
                // the new one.
                reconnectionManager.disableAutomaticReconnection();
            }
            SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
            // Domain "@chat" gives XMPP domain "chat" and resource "CORE" (taken from
            // "chat/CORE"). IolManager.mUserId serves as both username and password, and
            // connecting waits at most 5000 ms.
            XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(jid(Domain.replace("@", "")).asDomainBareJid())
                    .setConnectTimeout(5000)
                    .setHost(HOST)
                    .setSendPresence(true)
                    .setCompressionEnabled(false)
                    .setPort(PORT)
                    .setResource(jid(Domain.replace("@", "") + CORE).getResourceOrThrow())// Resource
                    .setCompressionEnabled(false)// disable compression support
                    .setUsernameAndPassword(IolManager.mUserId, IolManager.mUserId)// accountId password
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled) // SecurityMode
                    .setCompressionEnabled(false)//disable compression support
                    .build();
            mXmppConnection = new XMPPTCPConnection(configuration);
            // The reconnection manager is bound to the new connection and set to retry with a
            // random increasing delay.
            reconnectionManager = ReconnectionManager.getInstanceFor(mXmppConnection);
            reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
            reconnectionManager.setFixedDelay(5);
            reconnectionManager.enableAutomaticReconnection();
            // Stream management lets Smack resume the session after a drop; the resumed flag in
            // authenticated reports when that happened.
            mXmppConnection.setUseStreamManagement(true);
            connectAsyncTask = new ConnectAsyncTask(apiClientListener);
            // The blocking connect runs off the calling thread. Its result comes back only through
            // apiClientListener, called from the background thread.
            connectAsyncTask.execute();
        }
    }

    /**
     * Opens mXmppConnection in the background. Success is reported through successDo("", 0) and
     * every failure through errorDo. The task result is always true and is not used.
     */
    class ConnectAsyncTask extends AsyncTask<String, Integer, Boolean> {
        ApiClientListener mApiClientListener;

        ConnectAsyncTask(ApiClientListener apiClientListener) {
            this.mApiClientListener = apiClientListener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                TLog.log("正在连接...");
                // Blocks until the stream is up or the 5000 ms connect timeout passes. It opens
                // the stream only; login is a separate step.
                mXmppConnection.connect();
                if (mApiClientListener != null) {
                    // Success is reported before the ping manager is set up. reConnect relies on
                    // this callback to start reLogin.
                    mApiClientListener.successDo("", 0);
                }
                reConnectIMTimes = 0;
                // Pings the server every 10 s on this connection. Failed pings are only logged.
                pingManager = PingManager.getInstanceFor(mXmppConnection);
                //10s
                pingManager.setPingInterval(10);
                pingManager.registerPingFailedListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        TLog.log("pingManager  pingFailed ");
                    }
                });
                TLog.log("Connected to " + mXmppConnection.getHost());
            } catch (XMPPException e) {
                TLog.log(" Failed to connect to " + mXmppConnection.getHost());
                try {
                    Thread.sleep(1000);
                    reConnectIMTimes += 1;

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    TLog.log("InterruptedException = " + e1.toString());
                }

                //通话中重连次数达到上限时挂断
                if (reConnectIMTimes == reConnectIMTltoalTime && IolManager.isCalling) {
                    if (mTipsMessageInterface != null) {
                        reConnectIMTimes = 0;
                        isNoNetWorkMsg = true;
                        mTipsMessageInterface.iHungUpTheCall();
                    }
                }
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
            } catch (IllegalThreadStateException e) {
                TLog.log("XMpp登陆异常IllegalThreadStateException");
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            } catch (SmackException e) {
                TLog.log("XMpp登陆异常SmackException");
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            } catch (IOException | InterruptedException e) {
                TLog.log("XMpp登陆异常IOException");
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            }
            return true;
        }
    }

    /****************登录*********************/
    public void login(String account, String pwd, LoginCallBack loginCallBack) {
        // A new task is needed on each call. Login does nothing, and calls no callback, unless a
        // connect has completed first.
        loginAsyncTask = new LoginAsyncTask(account, pwd, loginCallBack);
        loginAsyncTask.execute();
    }

    /**
     * Logs in on a background thread. Success and XMPP or state errors are reported through
     * loginCalllBack from that thread.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {
        LoginCallBack loginCalllBack;
        String account;
        String pwd;

        LoginAsyncTask(String account, String pwd, LoginCallBack loginCallBack) {
            this.loginCalllBack = loginCallBack;
            this.account = account;
            this.pwd = pwd;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no connection, no open stream, or an already authenticated session, the task
            // finishes silently and the callback is never called.
            if (mXmppConnection != null) {
                try {
                    if (isConnect()) {
                        if (!isLogin()) {
                            // The resource "CORE" comes from CORE without its slash, matching the
                            // resource in the connection configuration.
                            mXmppConnection.login(account, pwd, Resourcepart.from(CORE.replace("/", "")));
                            TLog.log(" success to login in as " + account);
                            LoginInfo loginInfo = new LoginInfo(account);
                            loginCalllBack.onSuccess(loginInfo);
                            // Presence is sent only after onSuccess returns, chosen by whether a
                            // call is active.
                            if (IolManager.isCalling) {
                                setPresence(UserState.BUSY);
                            } else {
                                setPresence(UserState.ON_LINE);
                            }
                        }
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                    TLog.log(" Failed to login in as " + account);
                    loginCalllBack.onFailed(e);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    TLog.log("IllegalStateException Failed to login in as " + account);
                    loginCalllBack.onFailed(e);
                } catch (SmackException e) {
                    e.printStackTrace();
                    TLog.log("SmackException Failed to login in as " + account + e.toString());
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    TLog.log("IOException Failed to login in as " + account);
                }
            }
            return true;
        }
    }

    public void reLogin() {
        // Uses IolManager.mUserId as both account and password, the same credentials the
        // connection configuration carries.
        if (!TextUtils.isEmpty(IolManager.mUserId)) {
            ConnectionManager.getInstance().login(IolManager.mUserId,
                    IolManager.mUserId, new LoginCallBack() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            TLog.log("重新注册IM监听");
                            // Sets presence again after LoginAsyncTask has already done so, so a
                            // successful relogin sends presence twice.
                            if (IolManager.isCalling) {
                                setPresence(UserState.BUSY);
                                TLog.log("重连后状态置为BUSY");
                            } else {
                                setPresence(UserState.ON_LINE);
                                TLog.log("重连后状态置为ON_LINE");
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // On a reported failure it tries again at once for as long as the
                            // stream stays open, so the chain ends only when login succeeds or the
                            // connection drops.
                            if (isConnect()) {
                                reLogin();
                            }
                        }
                    });
        }
    }


    public void reConnect() {
        // Only when not authenticated does it build a whole new connection and log in again once
        // the connect succeeds. Connect failures are ignored here.
        if (!isLogin()) {
            connect(new ApiClientListener() {
                @Override
                public void successDo(String response, int tag) {
                    reLogin();
                }

                @Override
                public void successDo(String data, int tag, Stanza packet) {

                }

                @Override
                public void errorDo() {

                }
            });
        }
    }

    /*********************************
     * 注册连接监听
     ******************************************/
    public void addConnectionListener(IolKickOutListener connectionListener) {
        // Only one kick-out listener is kept, and a new call replaces it. The shared
        // connectionListener is attached only to the connection that exists at the time of the
        // call.
        mKicOutListener = connectionListener;
        if (mXmppConnection != null) {
            mXmppConnection.addConnectionListener(this.connectionListener);
        }
    }

    /*********************************
     * 重新呼叫翻译人员
     ******************************************/
    public void addReCallUserListener(ReCallUserListener reCallUserListener) {
        // Only one recall listener is kept, and a new call replaces it.
        mReCallUserListener = reCallUserListener;
    }

    /*********************************
     * 自定义输入监听
     ******************************************/
    public void addInputingListener(IolInputingListener reCallUserListener) {
        // Receives composing and paused notices from admitted messages; a new call replaces the
        // previous listener.
        mIolInputingListener = reCallUserListener;
    }

    /*********************************
     * 注册接受消息监听
     ******************************************/

    public void addPacketListener(TipsMessageInterface tipsMessageInterface, IolInComingMessageLister messageAcceptListener) {
        // Sets both targets of the filter's dispatch and attaches the listener and filter pair to
        // the current connection.
        this.mMessageAcceptListener = messageAcceptListener;
        mTipsMessageInterface = tipsMessageInterface;
        if (mXmppConnection != null) {
            mXmppConnection.addPacketListener(packetListener, packetFilter);
        }
    }

    /**
     * Changes only the accept listener and keeps any tips interface set earlier.
     */
    public void addPacketListener(IolInComingMessageLister messageAcceptListener) {
        this.mMessageAcceptListener = messageAcceptListener;
        if (mXmppConnection != null) {
            mXmppConnection.addPacketListener(packetListener, packetFilter);
        }
    }

    /*********************************
     * 移除接受消息监听
     ******************************************/
    public void removePacketListener() {
        if (mXmppConnection != null) {
            // Removing packetListener also stops packetFilter, since the two were added as a pair.
            mXmppConnection.removePacketListener(packetListener);
        }
    }

    /*********************************
     * 发送语音消息 自带上传七牛
     ******************************************/
    //voiceSize 编码后文件大小
    public void sendVoiceMessage(final String toUserName, String voicefilePath, final String voiceSize, String messageId, final ApiProgressListener apiClientListener) {
        // Logs in to the API first to refresh tokens and XMPP settings, then uploads the voice
        // file, then sends a Voice message whose body is
        // CustomJsonStr:{"voiceUrl":base+key,"voiceSize":voiceSize}. Login failure, a missing
        // response key, or upload failure all reach errorDo.
        ApiClientHelper.loginIol(IolManager.userID, "0", new ApiClientListener() {
            @Override
            public void successDo(String response, int tag) {
                TLog.log("初始化SDK成功");
                try {
                    // Any missing key in the login response throws JSONException, which is
                    // reported through errorDo before any upload starts.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    IolManager.ip = dataJson.getString("ip");
                    IolManager.utcTimestamp = dataJson.getString("utcTimestamp");
                    IolManager.currentTimestamp = System.currentTimeMillis() + "";
                    IolManager.mUserId = dataJson.getString("userId");
                    IolManager.token = dataJson.getString("token");
                    //七牛信息
                    IolManager.qiNiuToken = dataJson.getString("qiNiuToken");
                    IolManager.qiNiuUploadImageUrl = dataJson.getString("qiNiuUploadImageUrl");
                    IolManager.qiNiuBaseUrl = dataJson.getString("qiNiuBaseUrl");
                    APIConfig.HTTPURL_QINIUSAVA = IolManager.qiNiuBaseUrl;
                    IolManager.xmppHost = dataJson.getString("xmppHost");
                    IolManager.xmppPort = dataJson.getString("xmppPort");
                    IolManager.xmppDomain = "@" + dataJson.getString("xmppDomain");

                    // The connection settings are updated for the next connect; the open
                    // connection keeps the settings it was built with.
                    Domain = IolManager.xmppDomain;
                    HOST = IolManager.xmppHost;
                    PORT = Integer.parseInt(IolManager.xmppPort);

                    ApiClientHelper.upLoadImage(IolManager.qiNiuToken, FileType.VOICE, voicefilePath, new ApiProgressListener() {
                        @Override
                        public void successDo(String data, int tag, Stanza packet) {
                            TLog.log("上传成功");
                            String ket = "";
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // If the upload reply has no "key", ket stays "" and the URL sent
                                // is just the base URL.
                                ket = jsonObject.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONObject jsonSend = new JSONObject();
                            try {
                                jsonSend.put("voiceUrl", APIConfig.HTTPURL_QINIUSAVA + ket);
                                jsonSend.put("voiceSize", voiceSize);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String message = "CustomJsonStr:" + jsonSend.toString();
                            // messageId becomes the stanza id through mUdID. Only a successful
                            // send is passed on to apiClientListener.
                            ConnectionManager.getInstance().sendMessage(toUserName, message, messageId, MessageType.Voice, new ApiClientListener() {
                                @Override
                                public void successDo(String data, int tag, Stanza packet) {
                                    if (apiClientListener != null) {
                                        apiClientListener.successDo(data, tag, packet);
                                    }
                                }

                                @Override
                                public void successDo(String data, int tag) {
                                }

                                @Override
                                public void errorDo() {
                                }
                            });
                        }

                        @Override
                        public void progress(int progress) {
                            if (apiClientListener != null) {
                                // Upload progress is passed straight through to the caller.
                                apiClientListener.progress(progress);
                            }
                        }

                        @Override
                        public void errorDo() {
                            if (apiClientListener != null) {
                                apiClientListener.errorDo();
                            }
                        }
                    });
                } catch (JSONException e) {
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void successDo(String data, int tag, Stanza packet) {

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });

    }

    /*********************************
     * 发送图片自带上传七牛
     ******************************************/
    public void sendPicMessage(final String toUserName, String filePath, String messageId, final ApiProgressListener apiClientListener) {

        // Records messageId as the next stanza id. sendMessage sets the same value again before
        // sending.
        mUdID = messageId;
        ApiClientHelper.loginIol(IolManager.userID, "0", new ApiClientListener() {
            @Override
            public void successDo(String response, int tag) {
                TLog.log("初始化SDK成功");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    IolManager.ip = dataJson.getString("ip");
                    IolManager.utcTimestamp = dataJson.getString("utcTimestamp");
                    IolManager.currentTimestamp = System.currentTimeMillis() + "";
                    IolManager.mUserId = dataJson.getString("userId");
                    IolManager.token = dataJson.getString("token");
                    //七牛信息
                    IolManager.qiNiuToken = dataJson.getString("qiNiuToken");
                    IolManager.qiNiuUploadImageUrl = dataJson.getString("qiNiuUploadImageUrl");
                    IolManager.qiNiuBaseUrl = dataJson.getString("qiNiuBaseUrl");
                    APIConfig.HTTPURL_QINIUSAVA = IolManager.qiNiuBaseUrl;
                    IolManager.xmppHost = dataJson.getString("xmppHost");
                    IolManager.xmppPort = dataJson.getString("xmppPort");
                    IolManager.xmppDomain = "@" + dataJson.getString("xmppDomain");
                    Domain = IolManager.xmppDomain;
                    HOST = IolManager.xmppHost;
                    PORT = Integer.parseInt(IolManager.xmppPort);
                    ApiClientHelper.upLoadImage(IolManager.qiNiuToken, FileType.IMAGE, filePath, new ApiProgressListener() {
                        @Override
                        public void successDo(String data, int tag, Stanza packet) {
                            TLog.log("上传成功");
                            String ket = "";
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                ket = jsonObject.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The image message body is simply the public URL, base + key, with no
                            // JSON wrapper.
                            String message = APIConfig.HTTPURL_QINIUSAVA + ket;
                            ConnectionManager.getInstance().sendMessage(toUserName, message, messageId, MessageType.Image, new ApiClientListener() {
                                @Override
                                public void successDo(String data, int tag, Stanza packet) {
                                    if (apiClientListener != null) {
                                        apiClientListener.successDo(data, tag, packet);
                                    }
                                }

                                @Override
                                public void successDo(String data, int tag) {

                                }

                                @Override
                                public void errorDo() {

                                }
                            });
                        }

                        @Override
                        public void progress(int progress) {
                            if (apiClientListener != null) {
                                apiClientListener.progress(progress);
                            }
                        }

                        @Override
                        public void errorDo() {
                            if (apiClientListener != null) {
                                apiClientListener.errorDo();
                            }
                        }
                    });
                } catch (JSONException e) {
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void successDo(String data, int tag, Stanza packet) {

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });

    }

    /****************
     * 发送ChatState的消息体，对方会接到正在输入的提示
     *
     * @param toUserName
     * @param chatState
     *****************************/

    public void sendChatStateMessage(final String flowId, final String toUserName, ChatState chatState, final ApiClientListener apiClientListener) {
        // Sends a chat-state notice to toUserName + Domain, threaded by flowId when one is given.
        // The body is the state's text, for example "composing", and the subject is "ChatState".
        Message message = new Message(jid(toUserName + Domain), Message.Type.chat);
        if (flowId != null) {
            message.setThread(flowId);
        }
        //设置正在输入
        ChatStateExtension extension = new ChatStateExtension(chatState);
        message.addExtension(extension);
        message.setSubject("ChatState");
        message.setBody(chatState.toString());
        //判断连接
        if (mXmppConnection != null) {
            // A fresh random id, because chat-state notices have no caller-supplied message id.
            mUdID = UUID.randomUUID() + "";
            sendPacket(message, new ApiClientListener() {
                @Override
                public void successDo(String data, int tag) {
                    if (apiClientListener != null) {
                        apiClientListener.successDo(data, tag);
                    }
                }

                @Override
                public void successDo(String data, int tag, Stanza packet) {

                }

                @Override
                public void errorDo() {
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    // On failure the notice is queued again under code 9 after 2000 ms with "0"
                    // for composing or "1" for paused. The retry passes a null listener, so later
                    // failures keep re-posting without telling anyone.
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", toUserName);
                    bundle.putString("flowId", flowId);
                    if (chatState == ChatState.composing) {
                        bundle.putString("chatState", "0");
                    } else if (chatState == ChatState.paused) {
                        bundle.putString("chatState", "1");
                    }
                    message.setData(bundle);
                    message.what = 9;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }
    }


    /****************
     * 发送Message的消息体
     *
     * @param messageId
     * @param content
     * @param toUserName
     *****************************/
    public void sendMessage(final String toUserName, String content, String messageId, final MessageType messageType, final ApiClientListener apiClientListener) {
        // Sends a message of the given type to toUserName + Domain on the current flow's thread.
        // An empty recipient calls errorDo at once, so a non-null listener is required in that
        // case.
        TLog.log("Sending text [" + content + "] to [" + toUserName + "]");
        // The caller's id becomes the stanza id in sendPacket. An empty id makes sendPacket use a
        // random UUID instead.
        mUdID = messageId;
        if (TextUtils.isEmpty(toUserName)) {
            apiClientListener.errorDo();
            return;
        }
        Message message = new Message(jid(toUserName + Domain), Message.Type.chat);
        if (IolManager.flowId != null) {
            message.setThread(IolManager.flowId);
        }
        message.setSubject(messageType.getLabel());
        if (content != null) {
            message.setBody(content);
        }
        //判断连接
        if (mXmppConnection != null) {
            sendPacket(message, apiClientListener);
        }
    }

    /**
     * XMPP连接状态
     */
    public enum IMState {
        ONLINE,
        BUSY,
        OFFLINE,
        UNAVAILABLE
    }

    //当前的状态 初始默认在线
    public IMState currentIMState = IMState.ONLINE;

    /**
     * Holds the id for the next stanza. Each sender sets it before calling sendPacket, and
     * sendPacket reads it but never clears it.
     */
    public String mUdID = "";

    /**
     * Stanza ids already dispatched, used to drop repeated deliveries. contains scans the whole
     * list, and the list is emptied whenever presence is set to ONLINE.
     */
    public ArrayList<String> chatMessageIdList = new ArrayList<>();


    /**
     * Sends any stanza. Success means only that the stanza was handed to Smack, not that it was
     * delivered. A connection object that exists but is closed gives errorDo; a null connection
     * object gives no callback at all.
     */
    public void sendPacket(Stanza packet, final ApiClientListener presenceCallback) {
        // Logged before the id is set, so the logged XML does not yet show the id that will be
        // sent.
        TLog.analytics("消息体= " + packet.toXML());
        if (mXmppConnection != null) {
            if (isConnect()) {
                try {
                    //设置messageId
                    if (!mUdID.equals("")) {
                        // The id is copied from mUdID, which the caller set just before this call.
                        packet.setPacketID("" + mUdID);
                    } else {
                        packet.setPacketID("" + UUID.randomUUID());
                    }
                    mXmppConnection.sendPacket(packet);
                    if (presenceCallback != null) {
                        TLog.log("发送信息成功");
                        presenceCallback.successDo("0", 0, packet);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (presenceCallback != null) {
                        TLog.log("发送信息失败");
                        presenceCallback.errorDo();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (presenceCallback != null) {
                        TLog.log("发送信息失败");
                        presenceCallback.errorDo();
                    }
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                    if (presenceCallback != null) {
                        TLog.log("发送信息失败");
                        presenceCallback.errorDo();
                    }
                }
            } else {
                if (presenceCallback != null) {
                    TLog.log("发送信息失败");
                    presenceCallback.errorDo();
                }
                TLog.log("IM服务器未连接");
            }
        }
    }

    //发送状态
    public void setPresence(int i) {
        // Ignored unless the connection is open. Codes 0 to 3 select the presence sent, and any
        // other code sends nothing.
        if (mXmppConnection != null && isConnect()) {
            mUdID = UUID.randomUUID() + "";
            switch (i) {
                // Available (Online)
                case 0:
                    Presence presence0 = new Presence(Presence.Type.available);
                    // status 设置签名(status非空即可设置签名)
                    presence0.setStatus("online");
                    // 设置优先级 是通过Presence.setPriority()设置，优先级范围在-128到127之间，越大优先级越大，默认设置为0
                    presence0.setPriority(9);
                    // 设置离线、在线、忙碌等 status的状态，通过Presence.setMode()设置
                    presence0.setMode(Presence.Mode.chat);
                    sendPacket(presence0, null);
                    // Going online starts a fresh session. Clearing the received-info flag and the
                    // handled-id list lets tips from the next call be processed even if they reuse
                    // old stanza ids.
                    IolManager.isHasReciveTransInfo = false;
                    currentIMState = IMState.ONLINE;
                    // 每次上线状态清空已处理的消息Id
                    chatMessageIdList.clear();
                    writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                    TLog.log("设置在线");
                    break;
                case 1:
                    Presence presence1 = new Presence(Presence.Type.available);
                    // Busy is still available presence, with do-not-disturb mode and status
                    // "busy".
                    presence1.setMode(Presence.Mode.dnd);
                    // status 设置签名(status非空即可设置签名)
                    presence1.setStatus("busy");
                    // 设置优先级 是通过Presence.setPriority()设置，优先级范围在-128到127之间，越大优先级越大，默认设置为0
                    presence1.setPriority(9);
                    sendPacket(presence1, null);
                    currentIMState = IMState.BUSY;
                    TLog.log("设置忙碌");
                    writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                    System.out.println(presence1.toXML());
                    break;
                case 2:
                    Presence presence2 = new Presence(Presence.Type.available);
                    // "Offline" here is available presence in away mode with priority 0, so the
                    // server still sees the session as online.
                    presence2.setMode(Presence.Mode.away);
                    // status 设置签名(status非空即可设置签名)
                    presence2.setStatus("offline");
                    // 设置优先级 是通过Presence.setPriority()设置，优先级范围在-128到127之间，越大优先级越大，默认设置为0
                    presence2.setPriority(0);
                    currentIMState = IMState.OFFLINE;
                    sendPacket(presence2, null);
                    TLog.log("设置离线");
                    writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                    break;
                case 3:
                    // Of the four codes, only this one sends unavailable presence, which the
                    // server treats as the session going offline.
                    Presence presence3 = new Presence(Presence.Type.unavailable);
                    presence3.setStatus("unavailable");
                    currentIMState = IMState.UNAVAILABLE;
                    sendPacket(presence3, null);
                    TLog.log("设置不可用");
                    writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                    System.out.println(presence3.toXML());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Labels equal their names and are sent as tip bodies. packetFilter matches some of them
     * exactly and others as prefixes; labels it does not test fall through to ordinary message
     * handling.
     */
    public enum TipsMessageType {
        ReCallUser("ReCallUser"),
        isSupportVoice("isSupportVoice"),
        orderMsg("orderMsg"),
        TimeoutStartCancel("TimeoutStartCancel"),
        FinishabNormalCall("FinishabNormalCall"),
        IHungUpTheCall("IHungUpTheCall"),//主动挂断
        TranserIsCallingTheUser("TranserIsCallingTheUser"),//转接人呼叫用户
        BuilldCallLineError("BuilldCallLineError"),
        UserUseVoiceCallingTranslator("UserUseVoiceCallingTranslator"),
        TransnerInfoJsonStr("TransnerInfoJsonStr"),
        UserCancelTheOrder("UserCancelTheOrder"),//用户取消订单
        IkillTheApp("IkillTheApp"),//用户直接杀死app
        Iam30sTimeOut("Iam30sTimeOut"),
        UserStartTheOrder("UserStartTheOrder"),
        CollectTransOnLine("CollectTransOnLine");

        private String label;

        TipsMessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The label is sent as the message subject. Incoming messages whose subject is "Text" are
     * routed through the sensitive-word check.
     */
    public enum MessageType {
        Image("Image"),
        Text("Text"),
        Voice("Voice"),
        TipsMessage("TipsMessage");

        private String label;

        MessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /***********************
     * 断开连接
     *****************************/

    public void disConnect() {
        // During a dialogue the translator is told first with an IkillTheApp tip, sent before the
        // stream closes. translatorId is then cleared.
        if (AgoraVoiceManage.getInstance().isDialogue) {
            ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, IolManager.flowId, TipsMessageType.IkillTheApp);
            AgoraVoiceManage.translatorId = "";
        }
        try {
            if (mXmppConnection != null && isConnect()) {
                mXmppConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************
     * 发送Message的消息体
     *
     * @param toUserName
     *****************************/
    public void sendMessage(String toUserName, String bodyStr) {
        // Sends a TipsMessage-subject body with no callback. A failure is only logged by
        // sendPacket and is not retried.
        Message message = new Message(jid(toUserName + Domain), Message.Type.chat);
        if (IolManager.flowId != null) {
            message.setThread(IolManager.flowId);
        }
        message.setSubject(MessageType.TipsMessage.getLabel());
        message.setBody(bodyStr);
        sendPacket(message, null);
    }


    /*********************************
     * 发送提示TipsMessage消息
     ******************************************/
    public void sendTipsMessage(final String sendTo, final String flowId, final String content) {
        // Every tip sent this way is also appended to the day's sendTips log file, which an admin
        // can later request through "uploadlogs".
        TLog.log("Sending text [" + content + "] to [" + sendTo + "]");
        writeLogs(SENDTIPS, "Sending Tipsmessage [" + content + "] to [" + sendTo + "]");
        Message message = new Message(jid(sendTo + Domain), Message.Type.chat);
        if (flowId != null) {
            message.setThread(flowId);
        }
        message.setSubject(MessageType.TipsMessage.getLabel());
        message.setBody(content);
        TLog.analytics("msg消息 = " + message.toXML());
        if (mXmppConnection != null) {
            // Each tip gets a new random id, since tips are not tracked by message id.
            mUdID = UUID.randomUUID() + "";
            sendPacket(message, new ApiClientListener() {
                @Override
                public void successDo(String data, int tag) {
                }

                @Override
                public void successDo(String data, int tag, Stanza packet) {

                }

                @Override
                public void errorDo() {
                    // A failed tip is sent again after 2000 ms through Handler code 16. Because
                    // the retry calls this method again, it repeats every 2 s for as long as
                    // sending fails.
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendTo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("tipsMessageType", content);
                    message.setData(bundle);
                    message.what = 16;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }
    }

    public void sendTipsMessage(final String sendTo, final String flowId, final TipsMessageType content) {
        // Sends the enum's label as the body, for example IHungUpTheCall sends "IHungUpTheCall".
        sendTipsMessage(sendTo, flowId, content.getLabel());
    }

    /**
     * Sends the user's name and image as the body
     * {"TransnerInfoJsonStr":{"userName":...,"image":...}}. Unlike the string overload it writes
     * nothing to the log file, and it retries through Handler code 17.
     */
    public void sendTipsMessage(final String sendTo, final String flowId, final String userName, final String image) {
        TLog.log("Sending text [" + "TransnerInfoJsonStr" + "] to [" + sendTo + "]");
        Message message = new Message(jid(sendTo + Domain), Message.Type.chat);
        if (flowId != null) {
            message.setThread(flowId);
        }
        message.setSubject(MessageType.TipsMessage.getLabel());
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject1.put("userName", userName);
            jsonObject1.put("image", image);
            jsonObject2.put(TipsMessageType.TransnerInfoJsonStr.getLabel(), jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setBody(jsonObject2.toString());
        if (mXmppConnection != null) {
            mUdID = UUID.randomUUID() + "";
            sendPacket(message, new ApiClientListener() {
                @Override
                public void successDo(String data, int tag) {
                }

                @Override
                public void successDo(String data, int tag, Stanza packet) {

                }

                @Override
                public void errorDo() {
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendTo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("userName", userName);
                    bundle.putString("image", image);
                    message.setData(bundle);
                    message.what = 17;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }
    }

    /**
     * These three fields pass a log upload request from packetFilter to Handler code 67, since
     * sendEmptyMessage carries no data.
     */
    private File logfile;
    private Message logmessage;
    private String logfilePath;


    /**
     * Log type names used in file names. For example, user "u1" writing sendTips on a given day
     * writes to ANDROID_LOG + "u1_sendTips_" + yyyyMMdd + ".txt".
     */
    String SENDTIPS = "sendTips";
    String RECEVIE = "recevie";

    /**
     * Rejects null and any text containing '/', '\\', the platform separator or NUL, so the result
     * cannot point outside the log directory.
     */
    private static boolean isPlainFileNamePart(String part) {
        return part != null
                && part.indexOf('/') < 0
                && part.indexOf('\\') < 0
                && part.indexOf(File.separatorChar) < 0
                && part.indexOf('\0') < 0;
    }

    public void writeLogs(String sendType, String content) {
        // Each entry starts with a timestamp formatted with Locale.US, so the digits stay ASCII
        // whatever the device locale, and ends with a newline.
        String id = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + " " + content + "\n";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // One file per user, log type and day.
        File file = new File(IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" + sendType + "_" + format.format(new Date()) + ".txt");
        if (!file.exists()) {
            try {
                // A failure to create the file is only logged, and the write below is still
                // attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtil.write(file, id);
    }

    public void uploadAndroidLog(final Message message, final File file, final String logfilePath) {

        // Uploads the log file and answers the requester twice: first with the file size, for
        // example "2048 B", then with qiNiuBaseUrl + key. A failed upload answers with one failure
        // message instead.
        ApiClientHelper.upLoadText(IolManager.qiNiuToken, FileType.TEXT, logfilePath, new ApiProgressListener() {
            @Override
            public void successDo(String data, int tag, Stanza packet) {
                TLog.log("上传成功");
                sendMessage(message.getFrom().toString(), file.length() + " B");
                String ket = "";
                try {
                    JSONObject jsonObject = new JSONObject(data + "");
                    ket = jsonObject.getString("key");
                } catch (JSONException o) {
                    o.printStackTrace();
                }
                sendMessage(message.getFrom().toString(), IolManager.qiNiuBaseUrl + ket);
            }

            @Override
            public void progress(int progress) {

            }

            @Override
            public void errorDo() {
                TLog.log("上传失败");
                sendMessage(message.getFrom().toString(), "上传七牛失败");
            }
        });
    }

    /****************
     * 实时检测敏感字符
     ******************************************/
    public void checkSensitiveWords(String contents, String sendUdId, final MessageCheckListener messageCheckListener) {
        // Only a reply whose result is "1" produces a callback with the parsed words. Any other
        // result produces no callback at all. A JSON error or request failure calls back with the
        // list of a freshly created CheckSensitiveWordsResult.
        ApiClientHelper.checkSensitiveWords(contents, sendUdId, new ApiClientListener() {
            @Override
            public void successDo(String data, int tag, Stanza packet) {

            }

            @Override
            public void successDo(String data, int tag) {
                String string = data;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if ("1".equals(jsonObject.getString("result"))) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                        checkSensitiveWordsResult.data.originalContents = dataJson.getString("originalContents");
                        checkSensitiveWordsResult.data.messageId = dataJson.getString("messageId");
                        JSONArray dataJsonJSONArray = dataJson.getJSONArray("sensitiveWordsList");
                        for (int j = 0; j < dataJsonJSONArray.length(); j++) {
                            JSONObject teamJsonChild = dataJsonJSONArray.getJSONObject(j);
                            SensitiveWord sensitiveWord = new SensitiveWord();
                            sensitiveWord.sensitiveLevel = teamJsonChild.getString("sensitiveLevel");
                            // Flattens the JSON array by removing brackets and quotes and
                            // splitting on commas. For example ["a","b"] becomes "a,b" and then
                            // {"a","b"}.
                            sensitiveWord.sensitiveWords = teamJsonChild.getJSONArray("sensitiveWords").toString().replace("[", "").replace("]", "").replace("\"", "").split(",");
                            checkSensitiveWordsResult.data.sensitiveWordsList.add(sensitiveWord);
                        }
                        if (messageCheckListener != null) {
                            messageCheckListener.onEvent(sendUdId, checkSensitiveWordsResult.data.sensitiveWordsList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                    if (messageCheckListener != null) {
                        messageCheckListener.onEvent(sendUdId, checkSensitiveWordsResult.data.sensitiveWordsList);
                    }
                }
            }

            @Override
            public void errorDo() {
                CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                if (messageCheckListener != null) {
                    messageCheckListener.onEvent(sendUdId, checkSensitiveWordsResult.data.sensitiveWordsList);
                }
            }
        });
    }

    /****************
     * 实时检测敏感字符
     ******************************************/
    public void checkSensitiveWords(final org.jivesoftware.smack.packet.Message message, final IolInComingMessageLister iolInComingMessageLister) {
        // Same parsing as the overload above, but it calls back with the original Message so the
        // chat can be delivered together with its flagged words.
        ApiClientHelper.checkSensitiveWords(message, "", new ApiClientListener() {
            @Override
            public void successDo(String data, int tag, Stanza packet) {

            }

            @Override
            public void successDo(String data, int tag) {
                String string = data;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if ("1".equals(jsonObject.getString("result"))) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                        checkSensitiveWordsResult.data.originalContents = dataJson.getString("originalContents");
                        checkSensitiveWordsResult.data.messageId = dataJson.getString("messageId");
                        JSONArray dataJsonJSONArray = dataJson.getJSONArray("sensitiveWordsList");
                        for (int j = 0; j < dataJsonJSONArray.length(); j++) {
                            JSONObject teamJsonChild = dataJsonJSONArray.getJSONObject(j);
                            SensitiveWord sensitiveWord = new SensitiveWord();
                            sensitiveWord.sensitiveLevel = teamJsonChild.getString("sensitiveLevel");
                            sensitiveWord.sensitiveWords = teamJsonChild.getJSONArray("sensitiveWords").toString().replace("[", "").replace("]", "").replace("\"", "").split(",");
                            checkSensitiveWordsResult.data.sensitiveWordsList.add(sensitiveWord);
                        }
                        if (iolInComingMessageLister != null) {
                            iolInComingMessageLister.onEvent(message, checkSensitiveWordsResult.data.sensitiveWordsList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                    if (iolInComingMessageLister != null) {
                        iolInComingMessageLister.onEvent(message, checkSensitiveWordsResult.data.sensitiveWordsList);
                    }
                }
            }

            @Override
            public void errorDo() {
                CheckSensitiveWordsResult checkSensitiveWordsResult = new CheckSensitiveWordsResult();
                if (iolInComingMessageLister != null) {
                    iolInComingMessageLister.onEvent(message, checkSensitiveWordsResult.data.sensitiveWordsList);
                }
            }
        });
    }

    /**
     * Sever is reported when the server sends FinishabNormalCall. TimeOut is reported when
     * reconnect attempts reach their limit during a call.
     */
    public enum FinshType {
        Sever,
        TimeOut
    }
}
