/*
 * Runs one singleton through the whole call flow: init stores the app credentials and opens the
 * local message database, then iolLogin fetches a token over HTTP and connects through
 * ConnectionManager. callTranslator asks the server to match a translator and starts a per-second
 * wait timer. The first translator acceptance stops the timer, joins the voice channel in voice
 * mode and starts the heartbeats: one sent every 10 s and one watched with a 30 s timeout. Every
 * hang-up path goes through leaveChannelAndEndHeartBeat and then reports the end to the server.
 * Call state lives in the shared IolInfo singleton. A non-null sendHeartBeatDisposable means a
 * conversation and a non-null answerDisposable means waiting for an answer.
 */
package com.brarilin.iolht.core;

import android.Manifest;
import android.accounts.AuthenticatorException;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.framework.netutils.NetworkUtils;
import com.brarilin.iolht.CallCode;
import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.agora.AgoraChatCallback;
import com.brarilin.iolht.agora.CallEngineEventHandler;
import com.brarilin.iolht.bean.CallInfoBean;
import com.brarilin.iolht.bean.ChatBean;
import com.brarilin.iolht.bean.ChatHistoryTxtBean;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.RecommendationBean;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.bean.TranslatorStatusBean;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.brarilin.iolht.core.enums.ConnectStatus;
import com.brarilin.iolht.core.enums.ConversationMode;
import com.brarilin.iolht.core.enums.TipsMessageType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.IolInComingMessageListener;
import com.brarilin.iolht.core.message.MessageBuilder;
import com.dorraria.base.http.response.BaseResponse;
import com.brarilin.iolht.http.HttpResponseSubscriber;
import com.brarilin.iolht.http.IolHtConfig;
import com.brarilin.iolht.http.RetrofitUtils;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.iolht.utils.LangMaps;
import com.brarilin.iolht.utils.PermissionCheckUtils;
import com.brarilin.iolht.utils.ToastUtil;
import com.brarilin.iolht.utils.log.LogUtils;
import com.brarilin.iolht.utils.log.UploadLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * 呼翻译入口类
 * 使用流程：
 * 1.设置IolLoginCallback
 * 2.调用iolLogin(String clientId)
 * 3.设置IolCallTranslatorCallback
 * 4.设置CallParams，调用callTranslator()
 */
public class IolHt {

    /**
     * Assigned lazily by iolLogin or setIolInComingMessageListener and null until then; isLogin,
     * isConnected and getConnectStatus guard for that, and setOnKitOutListener silently does
     * nothing.
     */
    private ConnectionManager connectionManager;

    //登录监听回调
    private IolLoginCallback mIolLoginCallback;
    //打电话监听回调
    private IolCallTranslatorCallback mIolCallTranslatorCallback;
    /**
     * Holds the running login subscription; while it is live and not disposed, a new iolLogin call
     * returns early instead of starting a second request.
     */
    private Disposable mLoginDisposable;

    /**
     * Set by init and read by the network check, string lookup, voice engine init and database
     * helper, so init must run before any of these.
     */
    public Context mContext;

    //呼翻译的参数的封装
    private CallParams callParams;

    //聊天数据中心
    private IolInfo mIolInfo;

    /**
     * Blocks overlapping mode switches; switchCallMode sets it before starting async work and each
     * path clears it in onEnd or onFailed.
     */
    private boolean isSwitchModeLoaging = false;

    /**
     * Created once by initGreenDao during init; the history loaders use it, so they need init to
     * have run.
     */
    private IolMessageDao iolMessageDao;
    /**
     * Non-null exactly while heartbeats are being sent, which isConversation treats as an active
     * conversation.
     */
    private Disposable sendHeartBeatDisposable;
    private Disposable msgHistoryDisposable;
    /**
     * Emitter of the heartbeat monitor; each onNext restarts its 30 s timeout, and a null or
     * disposed emitter means no monitor is running.
     */
    private ObservableEmitter<Integer> mHeartBeatEmitter;
    /**
     * Non-null while the wait-for-answer timer exists, which isStartCallAndWait reports as
     * waiting.
     */
    private Disposable answerDisposable;

    /**
     * The holder class is initialised by the JVM only on first access, so the single instance is
     * created lazily and exactly once.
     */
    public static IolHt getInstance() {
        return SingleHolder.iolht;
    }

    private static class SingleHolder {
        private static IolHt iolht = new IolHt();
    }

    /**
     * Private so getInstance is the only way in; it also loads IolHtConfig and caches the IolInfo
     * singleton.
     */
    private IolHt() {
        IolHtConfig.init();
        mIolInfo = IolInfo.getInstance();
    }

    /**
     * Throws IllegalArgumentException for a null or empty key or secret. The key is stored before
     * the secret is checked, so a bad secret still leaves the new key in IolHtConfig.
     */
    public void init(Context context, String appKey, String appSecret) {

        this.mContext = context;

        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey must be not null");
        }
        IolHtConfig.appKey = appKey;

        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("appSecret must be not null");
        }
        IolHtConfig.appSecret = appSecret;

        // Runs after mContext is assigned because the database helper needs the context.
        initGreenDao();
    }

    public void setIolLoginCallback(IolLoginCallback iolLoginCallback) {
        this.mIolLoginCallback = iolLoginCallback;
    }

    /**
     * 登录使用twilio接入咨询系统
     *
     * @param clientId 标识申请认证的用户，可以是游客id，也可以是登录用户名
     */
    public void iolLogin(String clientId) {
        // Uses whatever callback was set earlier; with none, login results are only logged.
        iolLogin(clientId, mIolLoginCallback);
    }

    /**
     * 登录使用twilio接入咨询系统
     *
     * @param clientId 标识申请认证的用户，可以是游客id，也可以是登录用户名
     */
    public void iolLogin(final String clientId, IolLoginCallback iolLoginCallback) {
        // Token info is cleared first, so isLogin and isConnected report false from here until the
        // new token is stored.
        mIolInfo.clearTwilioInfo();
        connectionManager = ConnectionManager.getInstance();
        mIolLoginCallback = iolLoginCallback;
        // The callback is replaced before this check, so if a login is already running it is the
        // newly passed callback that will hear its result.
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            //正在登录中，直接返回
            return;
        }
        //http 获取twilioToken
        RetrofitUtils.getHtApiService().getTwilioToken(IolHtConfig.Url.URL_CONVERSATION_INIT, 1, clientId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(new Function<BaseResponse<TwilioTokenBean>, TwilioTokenBean>() {
                @Override
                public TwilioTokenBean apply(@NonNull BaseResponse<TwilioTokenBean> baseResponse)
                        throws Exception {
                    // A non-success response becomes an AuthenticatorException carrying errorMsg,
                    // which skips the connection step and lands in onError as onLoginError.
                    if (baseResponse.isSuccess()) {
                        UploadLogUtils.writeLog("twilioToken获取成功");
                        return baseResponse.data;
                    }
                    throw new AuthenticatorException(baseResponse.errorMsg);
                }
            }).flatMap(new Function<TwilioTokenBean, ObservableSource<ConnectStatus>>() {
            @Override
            public ObservableSource<ConnectStatus> apply(@NonNull TwilioTokenBean twilioTokenBean)
                    throws Exception {
                // The clientId is attached and the bean stored before connecting, so isLogin can
                // see a token as soon as the connection reports logged in.
                twilioTokenBean.setClientId(clientId);
                mIolInfo.setmTwilioTokenBean(twilioTokenBean);
                //连接xmpp服务器
                return connectionManager.createXmppObservable(twilioTokenBean);
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ConnectStatus>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Saved here so the in-flight check in the next iolLogin call can see this
                    // subscription.
                    mLoginDisposable = d;
                }

                @Override
                public void onNext(@NonNull ConnectStatus connectStatus) {
                    //仅打印连接状态，登录成功在onComplete中回调
                    LogUtils.i(connectStatus.getMsg());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors from the token request and from the connection both arrive here on
                    // the main thread.
                    LogUtils.e("IOL_SDK 登陆失败 " + e.getMessage());
                    UploadLogUtils.writeLog("twilioToken获取失败");
                    if (mIolLoginCallback != null) {
                        mIolLoginCallback.onLoginError(e);
                    }
                }

                @Override
                public void onComplete() {
                    // Success is reported only when the connection observable completes;
                    // disposeLogin then clears the field so a later login is allowed.
                    if (mIolLoginCallback != null) {
                        mIolLoginCallback.onLoginSuc();
                    }
                    disposeLogin();
                }
            });
    }

    /**
     * 登出
     */
    public void iolLogout() {
        // Only an active conversation blocks logout; a call still waiting for an answer is not
        // checked here.
        if (isConversation()) {
            ToastUtil.showToast("正在通话中，无法退出登陆！");
            return;
        }
        UploadLogUtils.writeLog("sdk 登出");
        // Disconnects only when a token exists, a manager exists and it reports connected.
        if (isConnected()) {
            connectionManager.disConnect();
        }
        // Releases the voice engine and stops every subscription and timer before the shared call
        // and token info are cleared.
        AgoraManager.getInstance().release();
        disposeLogin();
        disposeLoadChat();
        endAnswerWaitTime();
        endHeartBeat();
        mIolInfo.clearInfo();
        mIolInfo.clearTwilioInfo();
    }

    /**
     * 释放登录订阅
     */
    private void disposeLogin() {
        // Nulls the field even when it is already disposed, so the in-flight check in iolLogin
        // sees no running login.
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            mLoginDisposable.dispose();
        }
        mLoginDisposable = null;
    }

    //注册通话过程中的提示消息回调
    private void setTipsMessageInterface() {
        // Installed only after a call request succeeds with code 300000, so tips messages arriving
        // before that reach whatever handler was registered earlier, if any.
        connectionManager.setTipsMessageInterface(new TipsMessageInterface() {
            @Override
            public void collectTransOnLine(Message message) {

            }

            @Override
            public void iHungUpTheCall() {
                //收到译员挂断消息通知
                LogUtils.i("挂断了");
                // A translator hang-up is acted on only during a conversation or while waiting;
                // code 1 gives reason TransComplete when in conversation.
                if (isConversation() || isStartCallAndWait()) {
                    leaveChannelAndEndHeartBeat(1);
                }
            }

            @Override
            public void timeoutStartCancel() {
                //30s内通话未建立
                UploadLogUtils
                    .writeLog(
                        "30s超时未建立通话，订单异常结束。订单flowId:" +
                            (mIolInfo.getCallInfoBean() != null ? mIolInfo.getCallInfoBean()
                                .getFlowId() : "null"));
                // The flowId is logged only when call info exists, so a missing bean logs the text
                // null instead of throwing.
                leaveChannelAndEndHeartBeat(CallCode.ERROR_30S_TIMEOUT);
            }

            @Override
            public void translatorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
                //只接受第一个接单的译员消息
                if (mIolInfo.getTranslatorInfoBean() != null) {
                    return;
                }
                //译员接单通知，订单通话开始
                mIolInfo.setTranslatorInfoBean(translatorInfoBean);
                // Stopping the timer first keeps its completion from firing the no-answer hang-up
                // once a translator has accepted.
                endAnswerWaitTime();
                // Also fixes the translator bean in IolInfo, which later tips and heartbeats use
                // for flowId and recipient.
                joinChannelAndStartHeartBeat(translatorInfoBean);
                UploadLogUtils.writeLog(
                    "匹配到译员，订单flowId:" + translatorInfoBean.getFlowId() + "，译员"
                        + translatorInfoBean.getUserid() + "接单");
            }

            @Override
            public void finishCallByNetError() {
                //译员端网络异常
                leaveChannelAndEndHeartBeat(CallCode.ERROR_NET_WORK);
                // Logged after the hang-up has been started.
                UploadLogUtils.writeLog("译员端网络异常断开，订单异常结束！");
            }

            @Override
            public void killTheApp() {

            }

            @Override
            public void iolHeartBeat() {
                // Every translator heartbeat is routed into the monitor so it can restart the 30 s
                // timeout.
                startMonitorHeartBeat();
            }
        });
    }

    /**
     * With a live monitor the beat just restarts its timeout. With no monitor but heartbeats being
     * sent, a monitor is created and replays this beat (what = 1). With neither, the beat is
     * dropped, so beats outside a conversation have no effect.
     */
    private void startMonitorHeartBeat() {
        if (mHeartBeatEmitter != null && !mHeartBeatEmitter.isDisposed()) {
            LogUtils.i("收到一次心跳");
            mHeartBeatEmitter.onNext(1);
        } else if (sendHeartBeatDisposable != null) {
            createHeartBeatMonitor(1);
        }
    }

    /**
     * Completing the emitter ends the monitor subscription and its timeout; nulling it lets
     * startMonitorHeartBeat or startHeartBeat create a new one.
     */
    private void endMonitorHeartBeat() {
        if (mHeartBeatEmitter != null && !mHeartBeatEmitter.isDisposed()) {
            mHeartBeatEmitter.onComplete();
            mHeartBeatEmitter = null;
        }
    }

    /**
     * 创建心跳监听，30s内没有收到译员心跳则结束通话
     *
     * @param what 1 表示由收到的心跳触发创建
     */
    private void createHeartBeatMonitor(final int what) {
        // Creates a monitor only when none is running, so there is at most one timeout watcher.
        if (mHeartBeatEmitter == null || mHeartBeatEmitter.isDisposed()) {
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                    // Because of subscribeOn(io), this runs on an io thread, so the field is set
                    // after createHeartBeatMonitor has already returned.
                    mHeartBeatEmitter = e;
                    LogUtils.i("创建了mHeartBeatEmitter " + what);
                    //由收到的心跳触发创建时，补发这次心跳
                    if (what == 1) {
                        mHeartBeatEmitter.onNext(what);
                    }
                }
            }).timeout(30, TimeUnit.SECONDS, new ObservableSource<Integer>() {
                // timeout switches to this fallback when 30 s pass after subscription or after the
                // last beat. For example, with beats at 0 s and 12 s and none after, it fires near
                // 42 s and hangs up with ERROR_30S_HEART_BEAT_TIMEOUT.
                @Override
                public void subscribe(Observer<? super Integer> observer) {
                    LogUtils.i("30s未接到译员心跳");
                    leaveChannelAndEndHeartBeat(CallCode.ERROR_30S_HEART_BEAT_TIMEOUT);
                    // Cleared here too, because leaveChannelAndEndHeartBeat ends heartbeats only
                    // when its leave succeeds and a conversation is active.
                    endMonitorHeartBeat();
                    observer.onComplete();
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {

                    // Captured so onComplete can dispose the subscription once the monitor or its
                    // fallback finishes.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        LogUtils.w("accept heart beat " + integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; they do not end the call.
                        LogUtils.i("accept heart beat error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
        }
    }

    /**
     * Becomes true in startHeartBeat and false in endHeartBeat; the waiting phase does not count.
     */
    public boolean isConversation() {
        return sendHeartBeatDisposable != null;
    }

    /**
     * 挂断逻辑
     * 0 用户主动挂断
     * 1 译员挂断
     * 60003 30s通话未建立(异常)
     * 60004 30s未接到心跳断开连接(异常)
     * 60005 译员端网络异常断开(异常)
     * 60006 指定时间内无人接单
     * 60007 用户账号被踢下线(异常)
     *
     * @param code 挂断原因
     */
    void leaveChannelAndEndHeartBeat(final int code) {
        // The voice channel is always left first, even in IM mode or while waiting; everything
        // else happens only in the success callback. Without a modifier this is package-private.
        AgoraManager.getInstance().leaveChannel(new AgoraChatCallback() {
            @Override
            public void onSuccess() {
                // Default reason for any path that skips the switch, e.g. hangUpCall while
                // waiting: code 0 with the timer alive keeps UserCancle and gives no onHungUp.
                String reason = "UserCancle";
                // Only a started conversation with no wait timer notifies the translator and maps
                // the code; the no-answer timeout reaches this point with the timer still set, so
                // it keeps UserCancle.
                if (!isStartCallAndWait() && isConversation()) {
                    switch (code) {
                        case 0:
                        case 1:
                            // Both codes 0 and 1 send the IHungUpTheCall tip, using the translator
                            // bean stored at acceptance.
                            MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.TIPS)
                                .setFlowId(mIolInfo.getTranslatorInfoBean().getFlowId())
                                .setMsgId(UUID.randomUUID().toString())
                                .setSendTo(mIolInfo.getTranslatorInfoBean().getUserid())
                                .setMsgTips(TipsMessageType.IHungUpTheCall).create());
                            // For example, code 0 gives UserComplete and code 1 gives
                            // TransComplete.
                            reason = code == 0 ? "UserComplete" : "TransComplete";
                            if (mIolCallTranslatorCallback != null) {
                                mIolCallTranslatorCallback.onHungUp(code);
                            }
                            break;
                        case CallCode.ERROR_30S_TIMEOUT:
                        case CallCode.ERROR_30S_HEART_BEAT_TIMEOUT:
                        case CallCode.ERROR_NET_WORK:
                            reason = "UserSensorTransOffLine";
                            break;
                        case CallCode.ERROR_KIT_OUT:
                            reason = "UserIMOffLine";
                            break;
                        // Any other code keeps UserCancle.
                        default:
                            break;
                    }
                    endHeartBeat();
                }

                // Runs on every successful leave, so both waiting and conversation end up stopped
                // before the server is told and the engine is released.
                endAnswerWaitTime();
                // For codes other than 0 and 1 this also raises an error callback with a text for
                // the code.
                hangUpCallByHttp(reason, code);
                AgoraManager.getInstance().release();
            }

            @Override
            public void onFailed(int code) {
                if (mIolCallTranslatorCallback != null) {
                    CallTranslatorException callTranslatorException =
                        new CallTranslatorException("call hang up error", code);
                    callErrorOnMainThread(callTranslatorException);
                }
            }
        });
    }

    /**
     * 获取当前会话模式
     *
     * @return current conversation mode
     */
    public ConversationMode getCurrentCallMode() {
        // Dereferences callParams, so setCallParams must have run first.
        return callParams.getMode();
    }

    /**
     * 切换模式
     */
    public void switchCallMode(final OnModeChangeListener modeChangeListener) {

        // Returns silently when there is no conversation or IM is unavailable; only the
        // in-progress case shows a toast.
        if (!isConversation()) {
            return;
        }

        if (!isImAvailable()) {
            return;
        }

        if (isSwitchModeLoaging) {
            ToastUtil.showToast(mContext.getString(com.brarilin.iolht.R.string.iol_ht_switch_mode_loading));
            return;
        }

        // Set before any async step so a second tap during the switch is refused.
        isSwitchModeLoaging = true;

        final ConversationMode currentMode = callParams.getMode();
        // Voice to IM: leave the channel, set IM locally at once, then tell the server and the
        // translator. IM to voice: join first, tell the server, and set voice only after the
        // server succeeds.
        if (currentMode == ConversationMode.VoiceChat) {
            //1.离开频道
            AgoraManager.getInstance().leaveChannel(new AgoraChatCallback() {
                @Override
                public void onSuccess() {
                    // The mode changes before the server answers, so a failed switch request still
                    // leaves the local mode as IM with the channel already left.
                    callParams.setMode(ConversationMode.IM);
                    //2.通知服务器切换到IM模式
                    RetrofitUtils.getHtApiService().switchMode(IolHtConfig.Url.URL_SWITCH_MODE,
                        mIolInfo.getCallInfoBean().getFlowId(),
                        ConversationMode.IM.getLabel())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpResponseSubscriber<String>() {
                            @Override
                            public void onSuccess(String result) {
                                //发送自定义消息通知译员离开语音频道
                                MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.TIPS)
                                    .setFlowId(mIolInfo.getTranslatorInfoBean().getFlowId())
                                    .setMsgId(UUID.randomUUID().toString())
                                    .setSendTo(mIolInfo.getTranslatorInfoBean().getUserid())
                                    .setMsgTips(TipsMessageType.UserExitAgora).create());

                                if (modeChangeListener != null) {
                                    modeChangeListener.onModeChange(ConversationMode.IM);
                                }
                            }

                            @Override
                            public void onEnd() {
                                // Clears the guard in the subscriber's onEnd hook.
                                isSwitchModeLoaging = false;
                            }
                        });
                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed leave keeps voice mode and reports nothing besides clearing the
                    // guard.
                    isSwitchModeLoaging = false;
                }
            });

        } else {
            //1.加入频道，再通知服务器切换到语音模式
            final TranslatorInfoBean translatorInfoBean = mIolInfo.getTranslatorInfoBean();
            // Joins the channel with the translator's flowId, the same value used when the call
            // first started.
            AgoraManager.getInstance()
                .joinChannel(translatorInfoBean.getFlowId(), new AgoraChatCallback() {
                    @Override
                    public void onSuccess() {
                        RetrofitUtils.getHtApiService().switchMode(IolHtConfig.Url.URL_SWITCH_MODE,
                            mIolInfo.getCallInfoBean().getFlowId(),
                            ConversationMode.VoiceChat.getLabel())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpResponseSubscriber<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // If the server request fails, the channel stays joined while
                                    // the local mode is still IM.
                                    callParams.setMode(ConversationMode.VoiceChat);
                                    //发送自定义消息通知译员加入语音频道
                                    MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.TIPS)
                                        .setFlowId(mIolInfo.getTranslatorInfoBean().getFlowId())
                                        .setMsgId(UUID.randomUUID().toString())
                                        .setSendTo(mIolInfo.getTranslatorInfoBean().getUserid())
                                        .setMsgTips(
                                            TipsMessageType.UserUseVoiceCallingTranslator)
                                        .create());

                                    if (modeChangeListener != null) {
                                        modeChangeListener.onModeChange(ConversationMode.VoiceChat);
                                    }
                                }

                                @Override
                                public void onEnd() {
                                    isSwitchModeLoaging = false;
                                }
                            });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // Goes through callErrorOnMainThread, which also releases the voice
                        // engine.
                        if (mIolCallTranslatorCallback != null) {
                            CallTranslatorException callTranslatorException =
                                new CallTranslatorException("接听错误 ", errorCode);
                            callErrorOnMainThread(callTranslatorException);
                        }

                        isSwitchModeLoaging = false;
                    }
                });
        }
    }


    /**
     * 语音模式下先加入频道
     * 开始接听回调
     * 开启心跳
     */
    private void joinChannelAndStartHeartBeat(final TranslatorInfoBean translatorInfoBean) {
        // In voice mode the start callback and heartbeats wait for a successful join; a failed
        // join reports an error and never starts heartbeats, so isConversation stays false.
        if (callParams.getMode() == ConversationMode.VoiceChat) {
            AgoraManager.getInstance()
                .joinChannel(translatorInfoBean.getFlowId(), new AgoraChatCallback() {
                    @Override
                    public void onSuccess() {
                        orderStartCallBack(translatorInfoBean);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (mIolCallTranslatorCallback != null) {
                            CallTranslatorException callTranslatorException =
                                new CallTranslatorException("接听错误 ", errorCode);
                            callErrorOnMainThread(callTranslatorException);
                        }
                    }
                });
        } else {
            orderStartCallBack(translatorInfoBean);
        }
    }

    /**
     * observeOn posts onAnswerSuc to the main thread asynchronously, so startHeartBeat runs on the
     * calling thread, usually before the callback arrives.
     */
    private void orderStartCallBack(final TranslatorInfoBean translatorInfoBean) {
        //在主线程回调
        Observable.just(translatorInfoBean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<TranslatorInfoBean>() {

                Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(TranslatorInfoBean translatorInfoBean) {
                    if (mIolCallTranslatorCallback != null) {
                        mIolCallTranslatorCallback.onAnswerSuc(translatorInfoBean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    // Disposes the one-item subscription once its value has been delivered.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            });
        startHeartBeat();
    }

    /**
     * Sends the error to the main thread; delivery releases the voice engine and then calls
     * onError on the callback field as it is at that moment.
     */
    private void callErrorOnMainThread(final CallTranslatorException callTranslatorException) {
        //在主线程回调
        Observable.just(callTranslatorException)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<CallTranslatorException>() {

                Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(CallTranslatorException callTranslatorException) {
                    // The engine is released before the app hears of the error.
                    AgoraManager.getInstance().release();
                    mIolCallTranslatorCallback.onError(callTranslatorException);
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
    }

    /**
     * Stops sending, nulls the field so isConversation becomes false, and ends the monitor, in
     * that order.
     */
    private void endHeartBeat() {
        if (sendHeartBeatDisposable != null && !sendHeartBeatDisposable.isDisposed()) {
            sendHeartBeatDisposable.dispose();
        }
        sendHeartBeatDisposable = null;
        endMonitorHeartBeat();
    }

    /**
     * 开始发送心跳，同时开始监听译员心跳
     */
    private void startHeartBeat() {
        // Clears any previous sender and monitor first, so repeated starts never leave two
        // running.
        endHeartBeat();
        //每10s向译员发送一次心跳
        sendHeartBeatDisposable = Observable.interval(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // interval's first tick comes 10 s after start, not at once; if the translator
                    // bean has been cleared by then, the sender stops itself.
                    if (mIolInfo.getTranslatorInfoBean() == null) {
                        endHeartBeat();
                        return;
                    }
                    //发送心跳自定义消息给译员
                    MsgEmitter.sendMsg(MessageBuilder.build().setType(Type.TIPS)
                        .setFlowId(mIolInfo.getTranslatorInfoBean().getFlowId())
                        .setMsgId(UUID.randomUUID().toString())
                        .setSendTo(mIolInfo.getTranslatorInfoBean().getUserid())
                        .setMsgTips(TipsMessageType.IolHeartBeat).create());
                }
            });
        // -1 means no beat is replayed, so the 30 s timeout counts from subscription.
        createHeartBeatMonitor(-1);
    }


    /**
     * Creates the manager if needed, so the listener can be registered before iolLogin.
     */
    public void setIolInComingMessageListener(IolInComingMessageListener inComingMessageListener) {
        if (connectionManager == null) {
            connectionManager = ConnectionManager.getInstance();
        }
        connectionManager.setIolInComingMessageListener(inComingMessageListener);
    }

    /**
     * 设置呼翻译的相关参数设置
     *
     * @param callParams parameters
     */
    public void setCallParams(CallParams callParams) {
        // callTranslator, getCurrentCallMode, switchCallMode and startAnswerWaitTime all read this
        // object.
        this.callParams = callParams;
    }

    /**
     * 设置call translator callback
     *
     * @param iolCallTranslatorCallback callback
     */
    public void setIolCallTranslatorCallback(IolCallTranslatorCallback iolCallTranslatorCallback) {
        mIolCallTranslatorCallback = iolCallTranslatorCallback;
    }

    /**
     * After this, call events are dropped in every path that checks the field for null.
     */
    public void removeCallTranslatorCallback() {
        mIolCallTranslatorCallback = null;
    }

    /**
     * 呼叫译员，使用默认callback
     */
    public void callTranslator() {
        // Uses the stored callback, which may be null.
        callTranslator(mIolCallTranslatorCallback);
    }

    /**
     * 呼叫译员
     */
    public void callTranslator(final IolCallTranslatorCallback iolCallTranslatorCallback) {
        // A missing callParams is a programming error and throws.
        if (callParams == null) {
            throw new IllegalArgumentException(
                "callParams not set,please call setCallParams before callTranslator");
        }

        //配置权限
        if (!PermissionCheckUtils.checkPermissionAt(Manifest.permission.RECORD_AUDIO) ||
            !PermissionCheckUtils.checkPermissionAt(Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
            // A missing permission only shows a toast; the callback is neither stored nor called.
            ToastUtil.showToast("呼单需要麦克风权限");
            return;
        }
        // Replaced only after the permission check, so an earlier callback stays in place when
        // permission is missing.
        mIolCallTranslatorCallback = iolCallTranslatorCallback;

        // Without network or login, the failure is reported synchronously as 60008 and no request
        // is made.
        if (!isImAvailable()) {
            if (mIolCallTranslatorCallback != null) {
                mIolCallTranslatorCallback.onCallFailed("60008");
            }
            return;
        }

        // A null or empty map is sent as null; otherwise the map is sent as a JSON object string.
        Map<String, String> extraParams = callParams.getExtraParams();
        String jsExtraParams = null;
        //空map也传null
        if (extraParams != null && extraParams.size() != 0) {
            JSONObject jsonObject = new JSONObject(extraParams);
            jsExtraParams = jsonObject.toString();
        }
        IolInfo.getInstance().clearInfo();

        String srcLangId = LangCodeUtils.getLangId(callParams.getSrcLangCode());
        String tarLangId = LangCodeUtils.getLangId(callParams.getTarLangCode());

        String[] mapLangId;

        //一方为语言id "1" 时，按映射表换算语言对
        if (srcLangId.equals("1")) {
            // Source id "1" takes both ids from the table looked up by target. For source "1" and
            // target X, a table entry A and B sends A and B; with no entry, target becomes null
            // and later falls back to X, so "1" and X are sent unchanged.
            mapLangId = LangMaps.getMapLangId(tarLangId);
            if (mapLangId != null) {
                srcLangId = mapLangId[0];
                tarLangId = mapLangId[1];
            } else {
                tarLangId = null;
            }
        } else if (tarLangId.equals("1")) {
            // Mirrors the source case when the target id is "1", looking up the table by the
            // source id.
            mapLangId = LangMaps.getMapLangId(srcLangId);
            if (mapLangId != null) {
                srcLangId = mapLangId[0];
                tarLangId = mapLangId[1];
            } else {
                tarLangId = null;
            }
        }

        //呼翻译，请求服务器
        RetrofitUtils.getHtApiService().callTranslator(IolHtConfig.Url.URL_CALL,
            TextUtils.isEmpty(srcLangId) ? LangCodeUtils.getLangId(callParams.getSrcLangCode())
                : srcLangId,
            TextUtils.isEmpty(tarLangId) ? LangCodeUtils.getLangId(callParams.getTarLangCode())
                : tarLangId,
            callParams.getTranslatorId(), callParams.getMode().getLabel(),
            callParams.getJudgeTransId(), callParams.getServiceType().getType(), jsExtraParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HttpResponseSubscriber<CallInfoBean>() {
                // The result is stored before the code is checked, so IolInfo holds it even when
                // the call is refused. Only 300000 starts the voice engine, tips handler and wait
                // timer; any other code is reported as 300002.
                @Override
                public void onSuccess(CallInfoBean result) {
                    IolInfo.getInstance().setCallInfoBean(result);
                    String code = result.getCode();
                    UploadLogUtils.writeLog("呼单成功code：" + code + "，系统正在尝试匹配译员");
                    if ("300000".equals(code)) {
                        AgoraManager.getInstance()
                            .initAgora(mContext, result.agoraAPPKey,
                                result.agoraJoinChannelByKey);
                        // Registered only now, so acceptance and timeout tips are handled only for
                        // an accepted call.
                        setTipsMessageInterface();
                        //等待接单时间监听
                        startAnswerWaitTime();

                        if (mIolCallTranslatorCallback != null) {
                            mIolCallTranslatorCallback.onCallSuc();
                        }
                    } else {
                        if (mIolCallTranslatorCallback != null) {
                            mIolCallTranslatorCallback.onCallFailed("300002");
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (mIolCallTranslatorCallback != null) {
                        callErrorOnMainThread(
                            new CallTranslatorException(errorMsg, CallCode.ERROR_CALL));
                    }
                    UploadLogUtils.writeLog("呼单错误，匹配译员异常" + errorMsg);
                }

                @Override
                public void onFailed(BaseResponse baseResponse) {
                    if (mIolCallTranslatorCallback != null) {
                        mIolCallTranslatorCallback.onCallFailed("60009");
                    }

                    UploadLogUtils.writeLog("呼单失败 " + baseResponse.errorMsg);
                }
            });
    }

    /**
     * Both network and login are required; it needs mContext from init.
     */
    public boolean isImAvailable() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return false;
        }

        if (!isLogin()) {
            return false;
        }
        return true;
    }

    /**
     * 是否正在等待译员接单
     */
    public boolean isStartCallAndWait() {
        return answerDisposable != null;
    }

    /**
     * 创建计时器
     */
    private void startAnswerWaitTime() {
        // Emits 0..N-1 once per second, so the callback gets 1..N. With N = 60 it shows 1 to 60,
        // then doOnComplete hangs up with ERROR_TIME_OUT_NO_ANSWER on the timer thread. N = 0
        // hangs up at once, and a negative N makes take throw.
        if (answerDisposable != null && !answerDisposable.isDisposed()) {
            answerDisposable.dispose();
        }
        answerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(callParams.getWaitAnswerTimeout())
            .doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    LogUtils.i("呼叫等等的时间到了");
                    leaveChannelAndEndHeartBeat(CallCode.ERROR_TIME_OUT_NO_ANSWER);
                }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                    if (mIolCallTranslatorCallback != null) {
                        mIolCallTranslatorCallback.onAnswerWaiting(aLong + 1);
                    }
                }
            });
    }

    //停止计时
    private void endAnswerWaitTime() {
        // Disposing before the last tick also stops doOnComplete, so no no-answer hang-up follows.
        if (answerDisposable != null && !answerDisposable.isDisposed()) {
            answerDisposable.dispose();
        }
        answerDisposable = null;
    }

    /**
     * 挂断通话或取消等待接单
     */
    public void hangUpCall() {
        // Code 0 means UserCancle while waiting and UserComplete with onHungUp(0) during a
        // conversation.
        leaveChannelAndEndHeartBeat(0);
    }

    //返回twilio登录状态
    public boolean isLogin() {
        // Needs a stored token and a manager before asking the manager.
        if (mIolInfo.getmTwilioTokenBean() == null) {
            return false;
        }
        if (connectionManager == null) {
            return false;
        }
        return connectionManager.isLogin();
    }

    /**
     * Returns None until a manager has been created.
     */
    public ConnectStatus getConnectStatus() {
        if (connectionManager == null) {
            return ConnectStatus.None;
        }
        return connectionManager.getConnectStatus();
    }

    //返回是否在线
    public boolean isConnected() {
        if (mIolInfo.getmTwilioTokenBean() == null) {
            return false;
        }
        if (connectionManager == null) {
            return false;
        }
        return connectionManager.isConnected();
    }

    /**
     * 通知服务器挂断呼叫
     */
    private void hangUpCallByHttp(final String reason, int code) {
        // Codes other than 0 and 1 first raise an error for the code. Without call info no request
        // is sent and onConversationEnd never fires.
        if (code != 0 && code != 1) {
            callBackError(code);
        }
        CallInfoBean callInfoBean = mIolInfo.getCallInfoBean();
        if (callInfoBean != null) {
            //用户挂断服务器
            RetrofitUtils.createTmService().hangupCall(IolHtConfig.Url.URL_HANGUP_CALL, callInfoBean.getFlowId(), reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<ConversationInfo>() {
                    @Override
                    public void onSuccess(ConversationInfo result) {
                        //清空通话信息
                        IolInfo.getInstance().clearInfo();
                        if (mIolCallTranslatorCallback != null) {
                            mIolCallTranslatorCallback.onConversationEnd(result);
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        //清空通话信息
                        IolInfo.getInstance().clearInfo();
                        // A failed server hang-up is reported as ERROR_CALL_HANG_UP whatever the
                        // original code was.
                        callBackError(CallCode.ERROR_CALL_HANG_UP);
                    }

                    @Override
                    public void onFailed(BaseResponse baseResponse) {
                        //清空通话信息
                        IolInfo.getInstance().clearInfo();
                        callBackError(CallCode.ERROR_CALL_HANG_UP);
                    }
                });
        }
    }

    /**
     * Maps six known codes to error texts; any other code, including 0, 1 and ERROR_CALL, returns
     * without a callback.
     */
    private void callBackError(int code) {
        if (mIolCallTranslatorCallback == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        switch (code) {
            case CallCode.ERROR_30S_TIMEOUT:
                sb.append("30s通话未建立");
                break;
            case CallCode.ERROR_30S_HEART_BEAT_TIMEOUT:
                sb.append("30s未接到译员发送的心跳");
                break;
            case CallCode.ERROR_NET_WORK:
                sb.append("网络异常");
                break;
            case CallCode.ERROR_CALL_HANG_UP:
                sb.append("订单异常结束");
                break;
            case CallCode.ERROR_TIME_OUT_NO_ANSWER:
                sb.append("指定时间内无人接单");
                break;
            case CallCode.ERROR_KIT_OUT:
                sb.append("用户账号被踢下线");
                break;
            default:
                return;
        }

        callErrorOnMainThread(new CallTranslatorException(sb.toString(), code));
    }

    /**
     * 打开/关闭静音
     *
     * @param mute 是否静音
     */
    public void setMute(boolean mute) {
        // Ignored unless a conversation is active, so it has no effect while waiting.
        if (isConversation()) {
            AgoraManager.getInstance().setMute(mute);
        }
    }

    /**
     * 是打开/关闭扬声器
     *
     * @param speaker true opens speaker,false otherwise.
     */
    public void setSpeaker(boolean speaker) {
        if (isConversation()) {
            AgoraManager.getInstance().setSpeaker(speaker);
        }
    }

    /**
     * set call engine event Handler
     *
     * @param mCallEngineEventHandler handler
     */
    public void setCallEngineEventHandler(CallEngineEventHandler mCallEngineEventHandler) {
        // Passed straight to AgoraManager, so it can be set before any call.
        AgoraManager.getInstance().setCallEngineEventHandler(mCallEngineEventHandler);
    }

    /**
     * Does nothing before the manager exists, so call it after iolLogin or
     * setIolInComingMessageListener.
     */
    public void setOnKitOutListener(IolKitOutListener listener) {
        if (connectionManager != null) {
            connectionManager.setIolKitOutListener(listener);
        }
    }

    /**
     * 获取服务器保存的推荐译员列表
     *
     * @param srcLangCode             原语言
     * @param tarLangCode             目标语言
     * @param httpResponseSubscriber .
     */
    public void getCommendTranslators(String srcLangCode, String tarLangCode,
        HttpResponseSubscriber<RecommendationBean> httpResponseSubscriber) {
        // The caller's subscriber gets the result on the main thread.
        RetrofitUtils.getHtApiService().getCommendTranslators(IolHtConfig.Url.URL_COMMOND_TRANSLATOR_LIST, srcLangCode,
            tarLangCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpResponseSubscriber);
    }

    /**
     * 获取译员在线状态
     *
     * @param translatorId 译员id
     * @param httpResponseSubscriber
     */
    public void getTranslatorStatus(String translatorId,
        HttpResponseSubscriber<TranslatorStatusBean> httpResponseSubscriber) {
        RetrofitUtils.getHtApiService().getTranslatorsStatus(IolHtConfig.Url.URL_TRANSLATOR_ONLINE_STATUS,
            translatorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpResponseSubscriber);
    }

    /**
     * 评价订单
     *
     * @param flowId                 flowId
     * @param translatorId           translatorId 译员id
     * @param score                  译员得分
     * @param customerEvaluate       用户评价内容
     * @param httpResponseSubscriber
     */
    public void evaluateOrder(String flowId, String translatorId, int score,
        String customerEvaluate, HttpResponseSubscriber<String> httpResponseSubscriber) {
        // The service takes the evaluation text before score and translatorId, unlike this
        // method's parameter order.
        RetrofitUtils.getHtApiService().evaluateOrder(IolHtConfig.Url.URL_EVALUATE_ORDER, flowId, customerEvaluate, score,
            translatorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpResponseSubscriber);
    }

    /**
     * 加载会话聊天记录，优先取本地数据库，没有再取云端
     *
     * @param flowId                       会话flowId
     * @param iolMessageHistoryLIstCallback IolMessageHistoryListCallback
     */
    public void loadConversationChat(final String flowId,
        final IolMessageHistoryListCallback iolMessageHistoryLIstCallback) {
        // Cancels the previous load. concat subscribes to the database first; it emits only a
        // non-empty list, so take(1) reaches the cloud source only when nothing is stored locally.
        disposeLoadChat();
        Observable.concat(getDbMsgListObservable(flowId), getCloudMsgListObservable(flowId))
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<IolMessage>>() {

                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    // Saved so the next load or logout can cancel this one.
                    msgHistoryDisposable = d;
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull List<IolMessage> iolMessageList) {
                    if (iolMessageHistoryLIstCallback != null) {
                        iolMessageHistoryLIstCallback.onLoadAllMessages(iolMessageList);
                    }
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    if (iolMessageHistoryLIstCallback != null) {
                        iolMessageHistoryLIstCallback.onLoadError(e);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private void disposeLoadChat() {
        if (msgHistoryDisposable != null && !msgHistoryDisposable.isDisposed()) {
            msgHistoryDisposable.dispose();
        }
    }

    private Observable<List<IolMessage>> getDbMsgListObservable(final String flowId) {
        return Observable.create(new ObservableOnSubscribe<List<IolMessage>>() {
            @Override
            public void subscribe(
                @io.reactivex.annotations.NonNull ObservableEmitter<List<IolMessage>> e)
                throws Exception {
                // Query errors are swallowed and treated as no local data, which sends the load to
                // the cloud.
                List<IolMessage> messageList = null;
                try {
                    messageList = iolMessageDao.queryBuilder()
                        .where(IolMessageDao.Properties.FlowId.eq(flowId))
                        .build()
                        .list();
                    LogUtils.i("调用数据库查询");
                } catch (Exception real) {
                    real.printStackTrace();
                }
                // An empty result is not emitted, so the concat moves on to the cloud source.
                if (messageList != null && messageList.size() > 0) {
                    e.onNext(messageList);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<List<IolMessage>> getCloudMsgListObservable(final String flowId) {

        return RetrofitUtils.getHtApiService()
            .getConversationTextList(IolHtConfig.Url.URL_GET_CONVERSATION_TEXT_LIST, flowId)
            .subscribeOn(Schedulers.io())
            .map(new Function<BaseResponse<ChatBean>, ChatBean>() {
                @Override
                public ChatBean apply(@NonNull BaseResponse<ChatBean> baseResponse) throws Exception {

                    // A null data field ends the stream with an error, because RxJava map does not
                    // accept null results.
                    return baseResponse.data;
                }
            })
            .flatMap(new Function<ChatBean, ObservableSource<ResponseBody>>() {
                @Override
                public ObservableSource<ResponseBody> apply(@NonNull ChatBean chatBean)
                    throws Exception {
                    LogUtils.i("调用云端查询");
                    // No download URL yields an empty body, which becomes an empty bean and
                    // finally an empty list.
                    if (TextUtils.isEmpty(chatBean.getDownloadUrl())) {
                        return Observable.just(
                            ResponseBody.create(MediaType.parse("text"), new byte[] {}))
                            .subscribeOn(Schedulers.io());
                    }
                    return RetrofitUtils.getHtApiService()
                        .loadConversationTextFile(chatBean.getDownloadUrl())
                        .subscribeOn(Schedulers.io());
                }
            })
            .observeOn(Schedulers.io())
            .map(new Function<ResponseBody, ChatHistoryTxtBean>() {
                @Override
                public ChatHistoryTxtBean apply(@NonNull ResponseBody responseBody)
                    throws Exception {

                    if (responseBody == null) {
                        return new ChatHistoryTxtBean();
                    }
                    // bytes reads the whole body into memory.
                    byte[] bytes = responseBody.bytes();
                    if (bytes == null || bytes.length == 0) {
                        return new ChatHistoryTxtBean();
                    }

                    // Decoded with the platform default charset and parsed as JSON.
                    return new Gson().fromJson(new String(bytes), ChatHistoryTxtBean.class);
                }
            })
            .observeOn(Schedulers.io())
            .map(new Function<ChatHistoryTxtBean, List<IolMessage>>() {
                @Override
                public List<IolMessage> apply(@NonNull ChatHistoryTxtBean bean) throws Exception {
                    List<IolMessage> result = new ArrayList<>();
                    List<ChatHistoryTxtBean.ImNodeListBean> imNodeList = bean.getImNodeList();
                    // No node list gives an empty list, which is still emitted and written.
                    if (imNodeList == null) {
                        return result;
                    }
                    //翻译成DB Bean
                    for (ChatHistoryTxtBean.ImNodeListBean imNodeListBean : imNodeList) {
                        // Each node gets the bean's flowId and translatorId as recipient, and its
                        // type is looked up from the node subject.
                        result.add(MessageBuilder.build()
                            .setFlowId(bean.getFlowId())
                            .setMsgId(imNodeListBean.getMessageId())
                            .setSendTo(bean.getTranslatorId())
                            .setType(Type.getTypeByDes(imNodeListBean.getSubject()))
                            .setBodyContent(imNodeListBean.getBody())
                            .create());
                    }
                    return result;
                }
            })
            .map(new Function<List<IolMessage>, List<IolMessage>>() {
                @Override
                public List<IolMessage> apply(@NonNull List<IolMessage> iolMessages)
                    throws Exception {
                    LogUtils.i("云端返回的数据插入到数据库");
                    // Written in one transaction; insertOrReplace overwrites rows whose key
                    // already exists, and later loads of this flowId then come from the database.
                    iolMessageDao.insertOrReplaceInTx(iolMessages);
                    return iolMessages;
                }
            })
            .subscribeOn(Schedulers.io());
    }

    private void initGreenDao() {
        if (iolMessageDao == null) {
            // Opened only once. The dev helper drops its tables on a schema version change, so
            // stored history does not survive a schema upgrade.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "iol_message.db");
            SQLiteDatabase db = helper.getWritableDatabase();
            iolMessageDao = new DaoMaster(db).newSession().getIolMessageDao();
        }
    }
}
