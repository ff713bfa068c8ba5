/*
 * Runs an instant-messaging session with a human translator. It places the call through the IolHt
 * SDK, turns SDK callbacks and incoming messages into IMMessage rows on the IMView, stores them
 * through ImModelIml, and runs the server-side billing that decides whether translated messages
 * are shown. After initData and initIOLIM, a call goes from callTranslator to placeCall to
 * mIolCallTranslatorCallback, and onAnswerSuc records mTranslatorInfoBean and calls startCall,
 * whose billing result sets mCallId and starts a 10-second balance poll. Plain incoming messages
 * are shown at once, while translated ones pass through itemBilling first. Hang-ups run
 * analysisHangupTelephoneType, then cancleOrder, then teServiceHangupTeletephone, and
 * cancleListener with cancelTimerTask release the callbacks and timers.
 */
package com.brarilin.te.business.im.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.CallCode;
import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.agora.CallEngineEventHandler;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.CallParams;
import com.brarilin.iolht.core.IolCallTranslatorCallback;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.MsgEmitter;
import com.brarilin.iolht.core.OnModeChangeListener;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.ConversationMode;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.InComingMessage;
import com.brarilin.iolht.core.message.IolInComingMessageListener;
import com.brarilin.iolht.core.message.MessageBuilder;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.collection.data.model.ShareBean;
import com.brarilin.te.business.im.bean.CallBillingBean;
import com.brarilin.te.business.im.bean.CallBillingResultBean;
import com.brarilin.te.business.im.bean.CollectTranslatorResultBean;
import com.brarilin.te.business.im.bean.HangCallResult;
import com.brarilin.te.business.im.bean.PackageBean;
import com.brarilin.te.business.im.bean.QueryMyCoinResultBean;
import com.brarilin.te.business.im.bean.ShareImMessageResultBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.dao.manager.GreenDaoManager;
import com.brarilin.te.business.im.model.iml.ImModelIml;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.im.view.ImNotification;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.basecall.bean.HangUpType;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.MachineTranslateUtil;
import com.brarilin.te.util.TeUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all session state in plain fields that SDK callbacks, HTTP observers and view calls read
 * and write. Most methods reach mTranslatorInfoBean or mTeApplication, so initData must have run
 * and many actions only make sense after a translator has answered. cancleListener undoes the
 * registrations made by initIOLIM.
 */
public class ImPresenter {

    private final Context mContext;
    private final IMView mIMView;
    private final ImModelIml mImModelIml;
    /**
     * Loaded from preferences in initData and written back as true by addAcceptSystemMessage, so
     * the first-message tip appears once for the stored preference, not once per session.
     */
    private boolean mFirstAcceptMessage;
    private TeApplication mTeApplication;
    /**
     * Set by onAnswerSuc on the SDK callback thread and null until a translator answers;
     * sendSystemMessage, collectMessage and the resend methods check for null, while startCall,
     * checkCollectedTranslator, shareMessage and commitFristContent read it directly.
     */
    public TranslatorInfoBean mTranslatorInfoBean;
    public boolean isDestroy;
    /**
     * Translated messages whose billing reply reported no success; they are neither shown nor
     * stored, and sendItemBilingMessages bills them again, with each one removed once its billing
     * succeeds.
     */
    private ArrayList<IMMessage> mItemBilingFailMessages = new ArrayList<>();
    /**
     * Counts recalls made after failure code "300002"; onCallFailed allows six of them and resets
     * the counter to zero when it gives up.
     */
    private int mAttempTimes;
    private Gson mGson;
    private ArrayList<PackageBean> mPackageBeanArrayListZh;
    private ArrayList<PackageBean> mPackageBeanArrayListEn;
    /**
     * Main-thread handler. SDK callbacks post their view work here, and it also holds the delayed
     * first-content tip and the balance poll, which cancelTimerTask removes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes sure the view's countdown starts once per call even though both onCallSuc and the
     * "300002" failure path can start it; it is cleared again only when recalls run out.
     */
    private boolean mStartCallCountDown;
    private String mSensitiveCommonModel;
    /**
     * One-shot flags for the balance poll: the first for the low-balance system message, the
     * second for the buy-package prompt, each shown at most once per presenter.
     */
    private boolean mShowTimeinsufficient;
    private boolean mShowGoBuyPackage;
    /**
     * Makes sure the new-user order notice goes to the translator at most once per presenter.
     */
    private boolean isSendNewOrder;
    /**
     * Retry counter shared by startCall and itemBilling; each allows three retries while it is
     * below 3 and resets it to zero on success or when it gives up, so failures in one flow use up
     * retries of the other.
     */
    private int mServiceAttemptTime;
    /**
     * Call id returned by the startCall billing reply; itemBilling, the balance poll and
     * serviceChangeToVoice send it, and it stays null if startCall never got a successful reply.
     */
    private String mCallId;
    /**
     * Set once the server reports the translator as collected or colleteTransaltor succeeds;
     * checkCollectedTranslator and colleteTransaltor then return early.
     */
    private boolean mIsCollectedTranslator;
    /**
     * Set when the collect guide messages have been added, so checkCollectedTranslator adds them
     * only once.
     */
    private boolean mIsShowCollecetMessage;
    /**
     * Filled by onConversationEnd; cancleOrder reads it after its delay to choose between the
     * server end-of-call request and just closing the screen.
     */
    private ConversationInfo mConversationInfo;
    /**
     * Pending 5-second recall timer from onCallFailed, disposed by cancelTimerTask.
     */
    private Disposable mRecallCountDown;
    /**
     * Pending delayed close from cancleOrder; the timer clears it when it fires and cancleListener
     * disposes it if the screen goes away first.
     */
    private Disposable mCancelOrderDelayClose;
    /**
     * Makes sure the "translator is serving you" system message is added at most once.
     */
    private boolean isShowTranslatorInfo;


    /**
     * Only stores the view and creates the model; initData must follow before any method that
     * reads mTeApplication or mGson.
     */
    public ImPresenter(Context context, IMView IMView) {
        mContext = context;
        mIMView = IMView;
        mImModelIml = new ImModelIml();
    }

    /**
     * Resets the recall counter, loads the first-message flag and the application object, and
     * parses the two package lists stored as JSON in the "service_config" preferences.
     */
    public void initData() {
        mAttempTimes = 0;
        mGson = new Gson();
        mFirstAcceptMessage = PreferenceHelper.readBoolean(mContext, "sp_app_config", "first_accept_message", false);
        mTeApplication = TeUtil.getTeApplication(mContext);
        mSensitiveCommonModel = mContext.getResources().getString(R.string.im_sensitive_common_model);
        // A TypeToken is needed because the generic element type of ArrayList is erased at
        // runtime, and Gson needs it to build PackageBean objects rather than maps.
        java.lang.reflect.Type type = new TypeToken<ArrayList<PackageBean>>() {
        }.getType();
        String chinese_package_list = PreferenceHelper.readString(mContext, "service_config", "package_list_zh", "");
        String english_package_list = PreferenceHelper.readString(mContext, "service_config", "package_list_en", "");
        mPackageBeanArrayListZh = mGson.fromJson(chinese_package_list, type);
        mPackageBeanArrayListEn = mGson.fromJson(english_package_list, type);
    }

    /**
     * Registers the engine, incoming-message, send-result and send-progress callbacks; the
     * call-translator callback is not registered here but handed to the SDK with each call in
     * placeCall.
     */
    public void initIOLIM() {
        IolHt.getInstance().setCallEngineEventHandler(mCallEngineEventHandler);
        IolHt.getInstance().setIolInComingMessageListener(new IolInComingMessageListener() {
            @Override
            public synchronized void onReceive(final InComingMessage msg) {
                // onReceive is synchronized on the listener object, so incoming messages are
                // turned into rows one at a time.
                dealMessageData(msg);
            }
        });
        MsgEmitter.registerMsgEmitterCallback(mMsgEmitterCallback);
        MsgEmitter.setMsgProgressCallback(mMsgProgressCallback);
    }


    /**
     * Receives the SDK's call life-cycle events. Every event that changes the view posts to
     * mHandler, because these methods run on the SDK's thread.
     */
    private IolCallTranslatorCallback mIolCallTranslatorCallback = new IolCallTranslatorCallback() {
        @Override
        public void onCallSuc() {
            //开始叫通译员并且收到成功回调
            TLog.d("onCallSuc");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onCallSuc and a "300002" failure can both arrive for one call, and the flag
                    // keeps the countdown from being restarted.
                    if (!mStartCallCountDown) {
                        //开始倒计时
                        mIMView.sartCountDown();
                        mStartCallCountDown = true;
                    }
                }
            });
        }

        @Override
        public void onCallFailed(final String code) {
            //发起叫服务失败
            TLog.d("onCallFailed" + code);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only code "300002" leads to automatic recalls; any other failure code shows
                    // the generic call error at once.
                    if ("300002".equals(code)) {
                        if (!mStartCallCountDown) {
                            //开始倒计时
                            mIMView.sartCountDown();
                            mStartCallCountDown = true;
                        }
                        // With the counter at 0 to 5 a recall is scheduled and the counter grows,
                        // so six recalls are tried, each 5 seconds after a failure; the seventh
                        // failure shows the no-translator error instead.
                        if (mAttempTimes < 6) {
                            mAttempTimes++;
                            //5秒后重新叫译员
                            mRecallCountDown = Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Long along) throws Exception {
                                    mIMView.recallTraslator();
                                }
                            });
                        } else {
                            //请求服务失败
                            mIMView.showCallTranslatorError(mContext.getString(R.string.no_translator));
                            // Both are reset so that a later call starts with a full set of
                            // recalls and a fresh countdown.
                            mAttempTimes = 0;
                            mStartCallCountDown = false;
                        }
                    } else {
                        //请求服务失败
                        mIMView.showCallTranslatorError(mContext.getResources().getString(R.string.im_call_translator_error));
                    }
                }
            });
        }

        @Override
        public void onError(final CallTranslatorException e) {
            //发起请求服务错误回调
            TLog.d("CallTranslatorException" + e.toString());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        // Four codes only add a build-failed system message, network and timeout
                        // codes show the passive hang-up dialog with false as its second argument,
                        // no-answer timeout triggers a recall through the view, and any other code
                        // is ignored.
                        switch (e.getErrorCode()) {
                            case CallCode.ERROR_REFUSED:
                                addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                                break;
                            case CallCode.ERROR_NOT_READY:
                                addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                                break;
                            case CallCode.ERROR_INVALID_ARGUMENT:
                                addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                                break;
                            case CallCode.ERROR_CALL_ANSWER:
                                addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                                break;
                            case CallCode.ERROR_CALL:
                                //网络异常
                                mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_net_error), false);
                                break;
                            case CallCode.ERROR_NET_WORK:
                                mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_0), false);
                                break;
                            case CallCode.ERROR_30S_TIMEOUT:
                                mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_1), false);
                                break;
                            case CallCode.ERROR_30S_HEART_BEAT_TIMEOUT:
                                mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_1), false);
                                break;
                            case CallCode.ERROR_TIME_OUT_NO_ANSWER:
                                mIMView.recallTraslator();
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onAnswerWaiting(long timeStamp) {
            //服务开始排队
            TLog.d("onAnswerWaiting" + timeStamp);
        }

        @Override
        public void onAnswerSuc(final TranslatorInfoBean info) {
            //开始叫听译员并且收到叫通译员回调信息
            TLog.d("onAnswerSuc" + info.toString());
            // Stored before posting, so the first-content tip removed next cannot fire once the
            // translator has answered.
            mTranslatorInfoBean = info;
            mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //叫通译员成功,开始显示译员和计费
                    mIMView.setTranslaotInfo(mTranslatorInfoBean);
                    // Both branches switch the view to chat, start billing through startCall and
                    // add the translator-name message once; only the voice branch checks
                    // mTranslatorInfoBean for null before reading the name.
                    if (mIMView.getOrderType() == OrderType.Voice) {//如果是语音服务
                        mIMView.changeToIM(OrderType.Voice);
                        //开始计费
                        startCall();
                        //显示译员信息
                        if (mTranslatorInfoBean != null && !TextUtils.isEmpty(mTranslatorInfoBean.getUserName()) && !isShowTranslatorInfo) {
                            isShowTranslatorInfo = true;
                            addSystemMessage(String.format(mContext.getString(R.string.im_translator_for_service), mTranslatorInfoBean.getUserName()));
                        }
                    } else {
                        mIMView.changeToIM(OrderType.Text);
                        //开始计费
                        startCall();
                        //显示译员信息
                        if (!TextUtils.isEmpty(mTranslatorInfoBean.getUserName()) && !isShowTranslatorInfo) {
                            isShowTranslatorInfo = true;
                            addSystemMessage(String.format(mContext.getString(R.string.im_translator_for_service), mTranslatorInfoBean.getUserName()));
                        }
                    }
                    // Passing false only shows or hides the collect entry, without adding the
                    // guide messages that itemBilling's call with true adds.
                    checkCollectedTranslator(false);
                }
            });
        }

        @Override
        public void onConversationEnd(ConversationInfo info) {
            //会话结束,保存会话信息
            TLog.d("onConversationEnd" + info.toString());
            // Only stored here; cancleOrder uses it later to end the call on the server.
            mConversationInfo = info;
        }

        @Override
        public void onHungUp(final int type) {
            //对方挂断电话
            TLog.d("onHungUp" + type);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only hang-up type 1 shows the dialog; other types are logged and ignored.
                    if (1 == type) {
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup), true);
                    }
                }
            });
        }
    };


    /**
     * Only the network quality event has an effect; every other engine event is received and
     * ignored.
     */
    private CallEngineEventHandler mCallEngineEventHandler = new CallEngineEventHandler() {
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            //通信的网络质量回调
            mIMView.changNetQuality(txQuality + 1);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            //通道事件回调
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            //rtc引擎重连回调

        }

        @Override
        public void onWarning(int warn) {
            //通话的警告回调

        }

        @Override
        public void onError(int err) {
            //通话的错误回调
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            //通话的连接变化回调
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            //离开通道事件回调
        }

        @Override
        public void onConnectionLost() {
            //连接丢失回调

        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            //音量改变事件回调
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            //音频通道改变回调
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            //有其他用户加入回调(暂时不用)
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            //有其他用户离开回调(暂时不用)
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            //有其他用户发送音频数据回调(暂时不用)
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            //麦克风状态回调(暂时不用)
        }

        @Override
        public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
            //其余用户的音频质量改变回调
        }
    };

    /**
     * Turns one incoming SDK message into an incoming row (direction 2). Types 1 to 3 are
     * untranslated and shown right away after a duplicate check; types 4 to 9 carry a translation
     * and go to itemBilling, which shows them only after billing; any other type builds a row that
     * is then dropped.
     */
    private void dealMessageData(final InComingMessage msg) {
        TLog.d("MsgType" + msg.getMsgType() + "        SrcContent" + msg.getSrcContent() + "   TarContent" + msg.getTarContent() + "  SrcVoiceTime " + msg.getSrcVoiceTime() + "  TarVoiceTime" + msg.getTarVoiceTime());
        final IMMessage message = new IMMessage();
        message.setMsgDirict(2);
        message.setMessageID(msg.getMsgId());
        message.setMyUserId(msg.getUserId());
        // The chat id is the MD5 of own user id followed by the sender's id, the same formula the
        // send methods use with the translator's id, so both directions of one conversation share
        // a chat id.
        message.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + msg.getUserId()));
        message.setCreatTime(System.currentTimeMillis());
        switch (msg.getMsgType()) {
            case 1:
                //服务端发送文字
                message.setMessageType(1);
                message.setTextContent(msg.getSrcContent());
                message.setReadText(msg.getSrcContent());
                message.setSendState(1);
                // Skips a message whose id the database already holds, so a redelivered message is
                // neither shown nor stored twice.
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(message)) {
                    return;
                }
                mIMView.addMessageItem(message);
                mImModelIml.daoAddMessage(mContext, message);
                addAcceptSystemMessage();
                // In the background a system notification is raised; in the foreground the view
                // shows its own new-message hint.
                if (mIMView.getAPPisBackgroup()) {
                    ImNotification.creatMessageNotification(mContext, IMActivity.class, message.getReadText(), Type.TEXT);
                } else {
                    mIMView.showNewMessage(Type.TEXT, message.getReadText());
                }
                break;
            case 2:
                //服务端发送图片
                String imageUrl = msg.getSrcContent();
                String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
                message.setMessageType(2);
                message.setImageSercviceUrl(imageUrl);
                // Only the local target path is set here; unlike voice messages the image is not
                // downloaded in this method.
                message.setImageLocalUrl(AppConfig.COMPRESS_PHOTO_PATH + imageName);
                message.setImageSendPercent(0);
                message.setSendState(1);
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(message)) {
                    return;
                }
                mIMView.addMessageItem(message);
                mImModelIml.daoAddMessage(mContext, message);
                addAcceptSystemMessage();
                if (mIMView.getAPPisBackgroup()) {
                    ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.IMAGE);
                } else {
                    mIMView.showNewMessage(Type.IMAGE, "");
                }
                break;
            case 3:
                //服务端发送语音
                String voiceUrl = msg.getSrcContent();
                String voiceTime = msg.getSrcVoiceTime();
                String voiceName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                message.setMessageType(3);
                message.setVoiceSercviceUrl(voiceUrl);
                message.setVoiceLocalUrl(AppConfig.VOICE_PATH + voiceName);
                message.setVoiceMessageTime(voiceTime);
                message.setSendState(1);
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(message)) {
                    return;
                }
                mIMView.addMessageItem(message);
                mImModelIml.daoAddMessage(mContext, message);
                //下载语音到本地
                TeUtil.downFile(voiceUrl, AppConfig.VOICE_PATH + voiceName);
                addAcceptSystemMessage();
                if (mIMView.getAPPisBackgroup()) {
                    ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.VOICE);
                } else {
                    mIMView.showNewMessage(Type.VOICE, "");
                }
                break;
            case 4:
                //服务端发送文字翻译为文字
                message.setMessageType(4);
                message.setTextContent(msg.getTarContent());
                message.setReadText(msg.getTarContent());
                //发送是原文
                message.setSrcMeesageContent(msg.getSrcContent());
                // Translated messages reach the list only through itemBilling; no duplicate check
                // is made here.
                itemBilling(message);
                break;
            case 5:
                //服务端发送文字翻译为语音
                String translateVoice = msg.getTarContent();
                message.setMessageType(5);
                // For translated voice the target content is the voice URL, downloaded into the
                // voice folder, while the source content is kept as text.
                message.setVoiceSercviceUrl(translateVoice);
                String translateVoiceName = translateVoice.substring(translateVoice.lastIndexOf("/") + 1, translateVoice.length());
                TeUtil.downFile(translateVoice, AppConfig.VOICE_PATH + translateVoiceName);
                message.setVoiceLocalUrl(AppConfig.VOICE_PATH + translateVoiceName);
                message.setVoiceMessageTime(msg.getTarVoiceTime());
                message.setSrcMeesageContent(msg.getSrcContent());
                itemBilling(message);
                break;
            case 6:
                //服务端发送图片翻译
                message.setMessageType(6);
                message.setTextContent(msg.getTarContent());
                message.setReadText(msg.getTarContent());
                //发送是原文
                String srcImageUrl = msg.getSrcContent();
                message.setSrcMeesageContent(srcImageUrl);
                String imageName2 = srcImageUrl.substring(srcImageUrl.lastIndexOf("/") + 1, srcImageUrl.length());
                // The original image is downloaded into the photo folder and its upload percentage
                // set to 100, since an incoming image has nothing left to upload.
                TeUtil.downFile(srcImageUrl, AppConfig.PHOTO_PATH + imageName2);
                message.setSrcMeesageLocalContent(AppConfig.PHOTO_PATH + imageName2);
                message.setImageSendPercent(100);
                itemBilling(message);
                break;
            case 7:
                //服务端发送图片语音翻译
                message.setMessageType(7);
                // Target content is the translated voice and source content the original image;
                // each is downloaded to its own folder and stored in its own field.
                String transVoiceContent = msg.getTarContent();
                message.setVoiceSercviceUrl(transVoiceContent);
                message.setVoiceMessageTime(msg.getTarVoiceTime());
                String transVoiceContentName = transVoiceContent.substring(transVoiceContent.lastIndexOf("/") + 1, transVoiceContent.length());
                TeUtil.downFile(transVoiceContent, AppConfig.VOICE_PATH + transVoiceContentName);
                message.setVoiceLocalUrl(AppConfig.VOICE_PATH + transVoiceContentName);
                //发送是原文
                String transImageContent = msg.getSrcContent();
                message.setSrcMeesageContent(transImageContent);
                String transImageContentName = transImageContent.substring(transImageContent.lastIndexOf("/") + 1, transImageContent.length());
                TeUtil.downFile(transImageContent, AppConfig.PHOTO_PATH + transImageContentName);
                message.setSrcMeesageLocalContent(AppConfig.PHOTO_PATH + transImageContentName);
                message.setImageSendPercent(100);
                itemBilling(message);
                break;
            case 8:
                //服务端发送语音翻译为文字
                message.setMessageType(8);
                message.setTextContent(msg.getTarContent());
                message.setReadText(msg.getTarContent());
                //发送语音原文
                String transTextContent = msg.getSrcContent();
                message.setSrcMeesageContent(transTextContent);
                // The original voice is downloaded into the voice folder and its length kept in
                // the separate source voice time field, while the translation is text.
                String transTextContentName = transTextContent.substring(transTextContent.lastIndexOf("/") + 1, transTextContent.length());
                TeUtil.downFile(transTextContent, AppConfig.VOICE_PATH + transTextContentName);
                message.setSrcMeesageLocalContent(AppConfig.VOICE_PATH + transTextContentName);
                message.setSrcVoiceMessageTime(msg.getSrcVoiceTime());
                itemBilling(message);
                break;
            case 9:
                //服务端发送语音语音翻译
                message.setMessageType(9);
                // Here the target content, the translated voice, goes into the main voice fields
                // and the source content, the original voice, into the source fields; each has its
                // own download and its own length.
                String srcVoiceContent = msg.getTarContent();
                message.setVoiceSercviceUrl(srcVoiceContent);
                message.setVoiceMessageTime(msg.getTarVoiceTime());
                String srcVoiceContentName = srcVoiceContent.substring(srcVoiceContent.lastIndexOf("/") + 1, srcVoiceContent.length());
                TeUtil.downFile(srcVoiceContent, AppConfig.VOICE_PATH + srcVoiceContentName);
                message.setVoiceLocalUrl(AppConfig.VOICE_PATH + srcVoiceContentName);
                //发送是原文
                String tarVoiceContent = msg.getSrcContent();
                message.setSrcMeesageContent(tarVoiceContent);
                String tarVoiceContentName = tarVoiceContent.substring(tarVoiceContent.lastIndexOf("/") + 1, tarVoiceContent.length());
                TeUtil.downFile(tarVoiceContent, AppConfig.VOICE_PATH + tarVoiceContentName);
                message.setSrcMeesageLocalContent(AppConfig.VOICE_PATH + tarVoiceContentName);
                //发送语音原文时间
                message.setSrcVoiceMessageTime(msg.getSrcVoiceTime());
                itemBilling(message);
                break;
        }
    }

    /**
     * Description:叫通译员服务
     *
     * @param callType        ：叫服务模式
     * @param orderType       ：叫服务类型,决定会话模式(IM或语音)
     * @param srcLan          ：原语言
     * @param targetLan       ：目标语言
     * @param translatorId    ：定向呼叫(可选，选择后才会生效)
     * @param isSensitiveText ：是否敏感词汇
     */
    public void callTranslator(CallType callType, OrderType orderType, String srcLan, String targetLan, String translatorId, boolean isSensitiveText) {
        // A recall calls back the translator of the kept flow; without its flow id nothing is placed.
        if (callType == CallType.TranslatorCall) {
            //转人工
            if (mTranslatorInfoBean != null && !TextUtils.isEmpty(mTranslatorInfoBean.getFlowId())) {
                // Nothing is placed when there is no answered translator or its flow id is empty;
                // otherwise the kept translator is called again.
                transaltorReCall(mTranslatorInfoBean.getFlowId());
            }
        } else {
            // All other call types go straight to the SDK with the given languages and optional
            // translator id.
            placeCall(callType, orderType, srcLan, targetLan, translatorId);
        }
    }

    /**
     * Places the call with the call SDK: the service type, the languages, the mode of the order
     * type and, when given, the translator it is directed to.
     */
    private void placeCall(CallType callType, OrderType orderType, String srcLan, String targetLan, String translatorId) {
        // The given languages are converted to SDK language codes before they go into the call
        // parameters.
        String srcLanCode = LangCodeUtils.getLangCode(srcLan);
        String tarLanCode = LangCodeUtils.getLangCode(targetLan);

        // 85 is passed as the longest wait for an answer, together with the user's avatar and
        // nickname from the application object.
        CallParams.Builder builder = new CallParams.Builder()
                .setSrcLangCode(srcLanCode)//原语言代码
                .setTarLangCode(tarLanCode)//目标语言代码
                .setServiceType(callType)//服务模式
                .setWaitAnswerTimeout(85)//最长等待服务连接时间
                .setUserIcon(mTeApplication.getUserBean().getImage())
                .setUserName(mTeApplication.getUserBean().getNickName());
        // FirstContent, Text and Picture orders use IM mode and Voice uses voice chat; any other
        // order type leaves the mode unset on the builder.
        switch (orderType) {
            case FirstContent:
            case Text:
            case Picture:
                builder.setMode(ConversationMode.IM);
                break;
            case Voice:
                builder.setMode(ConversationMode.VoiceChat);
                break;
        }
        // A null or empty id leaves the call undirected.
        if (!TextUtils.isEmpty(translatorId)) {
            builder.setTranslatorId(translatorId);
        }
        CallParams callParams = builder.create();
        // The parameters are set on the SDK singleton first because callTranslator takes only the
        // callback; that callback then receives onCallSuc, onAnswerSuc and the other call events.
        IolHt.getInstance().setCallParams(callParams);
        IolHt.getInstance().callTranslator(mIolCallTranslatorCallback);
    }


    /**
     * 1.首次收到消息时添加友好提示
     * 2.新用户首单时通知译员
     */
    private void addAcceptSystemMessage() {
        // Runs on every shown incoming message, but the flag makes the tip appear once, and the
        // preference keeps it from coming back.
        if (!mFirstAcceptMessage) {//只添加了一次
            mFirstAcceptMessage = true;
            addSystemMessage(mContext.getString(R.string.im_first_accept_message_tips));
            PreferenceHelper.write(mContext, "sp_app_config", "first_accept_message", true);
        }
        // A call count of 0 marks a user with no earlier calls; the notice reads
        // mTranslatorInfoBean directly and goes out once per presenter.
        if (mTeApplication.getUserStaticsInfo().getCallTimes() == 0 && !isSendNewOrder) {
            isSendNewOrder = true;
            // With sendSystemMessage's prefix the body becomes "SystemMessage:newOrder_" followed
            // by the localized text.
            sendSystemMessage(mTranslatorInfoBean.getUserid(), "newOrder_" + mContext.getString(R.string.im_new_user_order));
        }
    }

    /**
     * 发送系统通知给译员
     *
     * @param tarId
     */
    public void sendSystemMessage(String tarId, String content) {
        // Returns quietly before a translator has answered, since the flow id and the recipient
        // come from mTranslatorInfoBean.
        if (mTranslatorInfoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Each notice gets a fresh random id, and TIPS type keeps it apart from text, image and
        // voice messages.
        String msgId = UUID.randomUUID().toString();
        IolMessage myMessage = MessageBuilder.build()
                .setFlowId(mTranslatorInfoBean.getFlowId())
                .setMsgId(msgId)
                .setType(Type.TIPS)
                .setBodyContent("SystemMessage:" + content)
                .setSendTo(tarId)
                .create();
        MsgEmitter.sendMsg(myMessage);
    }


    /**
     * 输入状态通知(当前不发送)
     */
    public void sendInputStatus() {
        if (mIMView.getOrderType() == OrderType.Machine) {
            return;
        }
    }

    /**
     * 暂停输入状态通知(当前不发送)
     */
    public void sendPauseInputStatus() {
        if (mIMView.getOrderType() == OrderType.Machine) {
            return;
        }
    }

    /**
     * 发送机器人实时消息
     *
     * @param text
     */
    public void sendMachineTextMessage(int position, String text, boolean isEdit) {
        // A new entry is added as an outgoing type-10 row, and the index returned by
        // addMessageItem replaces the given position; an edit keeps the caller's position and adds
        // no row.
        if (!isEdit) {
            String msgId = UUID.randomUUID().toString();
            IMMessage message = new IMMessage();
            message.setMessageID(msgId);
            message.setMsgDirict(1);
            message.setMessageType(10);
            message.setTextContent(text);
            message.setReadText(text);
            message.setCreatTime(System.currentTimeMillis());
            message.setSendState(0);
            position = mIMView.addMessageItem(message);
        }
        // The last two arguments are false, so the reply comes back as a plain text row of type 1.
        machineTextTranslate(position, text, false, false);
    }

    /**
     * 发送机器人实时消息
     *
     * @param text
     */
    public void sendMachineTextMessage(int position, String text, boolean isLeft, boolean isEdit, boolean isMachineVideo) {
        // Only new input is translated, and nothing happens for an edit; isMachineVideo reaches
        // the listener only when isLeft is true, otherwise false is passed.
        if (!isEdit) {
            String msgId = UUID.randomUUID().toString();
            IMMessage message = new IMMessage();
            message.setMessageID(msgId);
            message.setMsgDirict(1);
            message.setMessageType(10);
            message.setTextContent(text);
            message.setReadText(text);
            message.setCreatTime(System.currentTimeMillis());
            message.setSendState(0);
            if (isLeft) {
                machineTextTranslate(position, text, true, isMachineVideo);
            } else {
                machineTextTranslate(position, text, true, false);
            }
        }
    }

    /**
     * 抽取成单方法,是要获取请求的position值作比对
     *
     * @param position
     * @param text
     */
    private void machineTextTranslate(int position, String text, boolean isMachine, boolean isMachineVideo) {
        // The translation utility is fetched once, on first use, and then reused.
        if (mMachineTranslateUtil == null) {
            mMachineTranslateUtil = MachineTranslateUtil.getIntance();
        }
        // The listener gets isMachine as its isMachineVoice and isMachineVideo as its isLeftVoice,
        // and these two decide the reply row's type in addTextMachineMessage.
        mMachineTranslateUtil.tanslateTextContent(mContext, mIMView.getSrcLanId(), mIMView.getTarLanId(), text, new MyOnMachineTranlateListener(position, text, isMachine, isMachineVideo));
    }

    private MachineTranslateUtil mMachineTranslateUtil;

    /**
     * 机器翻译结果回调
     */
    private class MyOnMachineTranlateListener implements MachineTranslateUtil.OnMachineTranlateListener {
        private int mPosition;
        private boolean misMachineVoice;
        private final String mtextContent;
        private boolean misLeftVoice;

        public MyOnMachineTranlateListener(int position, String textContent, boolean isMachineVoice, boolean isLeftVoice) {
            mPosition = position;
            misMachineVoice = isMachineVoice;
            mtextContent = textContent;
            misLeftVoice = isLeftVoice;
        }

        @Override
        public void onSuccess(String result) {
            // Original and translation are joined with "--", so "hello" translated as "你好" shows
            // as "hello--你好"; on failure the fixed failure text takes the place of the
            // translation.
            addTextMachineMessage(mtextContent + "--" + result, misMachineVoice, misLeftVoice);
        }

        @Override
        public void onFail() {
            addTextMachineMessage(mtextContent + "--" + "翻译失败", misMachineVoice, misLeftVoice);
        }
    }

    /**
     * Adds the machine reply as an incoming, already-delivered row and alerts the user; the row is
     * shown only and not written through daoAddMessage.
     */
    public void addTextMachineMessage(String textContent, boolean misMachineVoice, boolean misLeftVoice) {
        IMMessage message = new IMMessage();
        String messageID = UUID.randomUUID().toString();
        message.setMessageID(messageID);
        message.setMsgDirict(2);
        message.setSendState(1);
        // Type 16 when both flags are set, 17 when only misMachineVoice is set, and plain text
        // type 1 when misMachineVoice is false.
        if (misMachineVoice) {
            if (misLeftVoice) {
                message.setMessageType(16);
            } else {
                message.setMessageType(17);
            }
        } else {
            message.setMessageType(1);
        }
        message.setSendState(1);
        message.setTextContent(textContent);
        message.setReadText(textContent);
        message.setCreatTime(System.currentTimeMillis());
        mIMView.addMessageItem(message);
        if (mIMView.getAPPisBackgroup()) {
            ImNotification.creatMessageNotification(mContext, IMActivity.class, message.getReadText(), Type.TEXT);
        } else {
            mIMView.showNewMessage(Type.TEXT, message.getReadText());
        }
    }

    /**
     * 发送文字消息
     *
     * @param text
     * @param needSend 是否发送给译员
     */
    public void sendTextMessage(String text, boolean needSend) {
        // One random UUID serves as both the row id and the SDK message id, which is how
        // mMsgEmitterCallback finds the row again when the send result arrives.
        final IMMessage message = new IMMessage();
        String msgId = UUID.randomUUID().toString();
        message.setMessageID(msgId);
        message.setMsgDirict(1);
        message.setMessageType(10);
        message.setTextContent(text);
        message.setMyUserId(mTeApplication.getUserBean().getUserId());
        message.setReadText(text);
        message.setCreatTime(System.currentTimeMillis());
        // A message to be sent starts in state 0 and waits for the emitter result (1 sent, -1
        // failed); a local-only message is final at 1.
        if (needSend) {
            if (mTranslatorInfoBean != null) {
                message.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
            }
            message.setSendState(0);
        } else {
            message.setSendState(1);
        }
        // Stored before it is shown, so the row exists in the database even if sending fails
        // later.
        mImModelIml.daoAddMessage(mContext, message);
        mIMView.addMessageItem(message);
        if (needSend && mTranslatorInfoBean != null) {
            IolMessage myMessage = MessageBuilder.build()
                    .setFlowId(mTranslatorInfoBean.getFlowId())
                    .setMsgId(msgId)
                    .setMsgText(text)
                    .setType(Type.TEXT)
                    .setSendTo(mTranslatorInfoBean.getUserid())
                    .create();
            MsgEmitter.sendMsg(myMessage);
        } else {
            //首句发送3秒后添加提示
            mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
            mHandler.postDelayed(mFristContentSystemMessageRunnable, 3000);
        }
    }

    /**
     * 重新发送消息
     */
    public void sendTextMessage(int position, IMMessage imMessage) {
        // An older row may have been saved before a translator answered; its chat id is filled in
        // and written back before the resend.
        if (TextUtils.isEmpty(imMessage.getChatId())) {
            if (mTranslatorInfoBean != null) {
                imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
                mImModelIml.daoUpdateMessage(mContext, imMessage);
            }
        }
        if (mTranslatorInfoBean != null) {
            // The resend reuses the row's own message id, so the send result updates the same row
            // instead of a new one.
            IolMessage myMessage = MessageBuilder.build()
                    .setFlowId(mTranslatorInfoBean.getFlowId())
                    .setMsgId(imMessage.getMessageID())
                    .setMsgText(imMessage.getTextContent())
                    .setType(Type.TEXT)
                    .setSendTo(mTranslatorInfoBean.getUserid())
                    .create();
            MsgEmitter.sendMsg(myMessage);
        }
    }

    /**
     * 发送图片
     */
    public void sendPictureMessage(String imagePath, boolean needSend) {
        String msgId = UUID.randomUUID().toString();
        final IMMessage message = new IMMessage();
        message.setMessageID(msgId);
        message.setMsgDirict(1);
        // Type 11 is an outgoing image; the server URL starts empty and the upload percentage is
        // driven by mMsgProgressCallback.
        message.setMessageType(11);
        message.setImageLocalUrl(imagePath);
        message.setImageSercviceUrl("");
        message.setCreatTime(System.currentTimeMillis());
        message.setMyUserId(mTeApplication.getUserBean().getUserId());
        if (needSend) {
            if (mTranslatorInfoBean != null) {
                message.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
            }
            message.setSendState(0);
        } else {
            message.setSendState(1);
        }
        mImModelIml.daoAddMessage(mContext, message);
        message.setImageSendPercent(0);
        mIMView.addMessageItem(message);
        if (needSend && mTranslatorInfoBean != null) {
            IolMessage myMessage = MessageBuilder.build()
                    .setFlowId(mTranslatorInfoBean.getFlowId())
                    .setMsgId(message.getMessageID())
                    .setMsgImage(imagePath)
                    .setType(Type.IMAGE)
                    .setSendTo(mTranslatorInfoBean.getUserid())
                    .create();
            MsgEmitter.sendMsg(myMessage);
        }
    }

    /**
     * 重新发送图片消息
     */
    public void sendPictureMessage(int position, IMMessage imMessage) {
        // Unlike the text resend, the chat id is always recomputed and saved; with no answered
        // translator nothing is saved or sent.
        if (mTranslatorInfoBean != null) {
            imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
            mImModelIml.daoUpdateMessage(mContext, imMessage);
            IolMessage myMessage = MessageBuilder.build()
                    .setFlowId(mTranslatorInfoBean.getFlowId())
                    .setMsgId(imMessage.getMessageID())
                    .setMsgImage(imMessage.getImageLocalUrl())
                    .setType(Type.IMAGE)
                    .setSendTo(mTranslatorInfoBean.getUserid())
                    .create();
            MsgEmitter.sendMsg(myMessage);
        }
    }

    /**
     * 发送语音
     */
    public void sendVoiceMessage(String voicePath, long timeLength, boolean needSend) {
        //语音时长至少为1
        if (timeLength == 0) {
            timeLength = 1;
        }
        String msgId = UUID.randomUUID().toString();
        final IMMessage message = new IMMessage();
        message.setMessageID(msgId);
        message.setMsgDirict(1);
        message.setMessageType(12);
        message.setVoiceLocalUrl(voicePath);
        message.setVoiceSercviceUrl("");
        // The length is kept as a string, the same form incoming voice lengths arrive in.
        message.setVoiceMessageTime(timeLength + "");
        message.setCreatTime(System.currentTimeMillis());
        message.setMyUserId(mTeApplication.getUserBean().getUserId());
        if (needSend) {
            if (mTranslatorInfoBean != null) {
                message.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
            }
            message.setSendState(0);
        } else {
            message.setSendState(1);
        }
        mImModelIml.daoAddMessage(mContext, message);
        mIMView.addMessageItem(message);
        if (needSend) {
            if (mTranslatorInfoBean != null) {
                IolMessage myMessage = MessageBuilder.build()
                        .setFlowId(mTranslatorInfoBean.getFlowId())
                        .setMsgId(message.getMessageID())
                        .setMsgVoice(voicePath, timeLength + "")
                        .setType(Type.VOICE)
                        .setSendTo(mTranslatorInfoBean.getUserid())
                        .create();
                MsgEmitter.sendMsg(myMessage);
            }
        }

    }

    /**
     * 重新发送语音消息
     */
    public void sendVoiceMessage(int position, IMMessage imMessage) {
        if (mTranslatorInfoBean != null) {
            imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() + mTranslatorInfoBean.getUserid()));
            mImModelIml.daoUpdateMessage(mContext, imMessage);
            // The stored length is already a string, so the appended "" leaves it unchanged.
            IolMessage myMessage = MessageBuilder.build()
                    .setFlowId(mTranslatorInfoBean.getFlowId())
                    .setMsgId(imMessage.getMessageID())
                    .setMsgVoice(imMessage.getVoiceLocalUrl(), imMessage.getVoiceMessageTime() + "")
                    .setType(Type.VOICE)
                    .setSendTo(mTranslatorInfoBean.getUserid())
                    .create();
            MsgEmitter.sendMsg(myMessage);
        }
    }


    /**
     * 添加间隔用的高亮引导数据
     *
     * @param text
     */
    public void addGuideMessage(String text) {
        // Type 13 marks the highlighted guide row that colleteTransaltor later rewrites; like
        // system rows it goes to the view only and is not stored.
        IMMessage mIMMessage = new IMMessage();
        mIMMessage.setMessageType(13);
        mIMMessage.setTextContent(text);
        mIMView.addSystemMessage(mIMMessage);
    }

    /**
     * 添加系统消息
     *
     * @param text
     */
    public void addSystemMessage(String text) {
        // Type 0 is the system-row type also used by the balance poll; these rows are shown but
        // not written to the database.
        IMMessage mIMMessage = new IMMessage();
        mIMMessage.setMessageType(0);
        mIMMessage.setTextContent(text);
        mIMView.addSystemMessage(mIMMessage);
    }


    /**
     * 根据挂断类型延时结束订单
     */
    public void analysisHangupTelephoneType(HangUpType hangUpType) {
        // Each kind of hang-up ends the order after its own delay in milliseconds: 1000 for normal
        // and passive, 500 for forced, 1500 for exception and 2000 for a normal cancel; any other
        // value does nothing.
        switch (hangUpType) {
            case NORMAL_HANGUPTYPE:
                cancleOrder(1000);
                break;
            case PASSIVE_HANGUPTYPE:
                cancleOrder(1000);
                break;
            case FORCE_HANGUPTYPE:
                cancleOrder(500);
                break;
            case EXCEPTION_HANGUPTYPE:
                cancleOrder(1500);
                break;
            case NORMAL_CANCLE_ORDER:
                cancleOrder(2000);
                break;
            default:
                break;
        }
    }

    /**
     * 挂断电话,延时后调用结束接口或直接关闭页面
     */
    private void cancleOrder(long delayTime) {
        // The SDK call is hung up at once and only the closing step waits, with loading shown
        // throughout.
        mIMView.creadLoading();
        IolHt.getInstance().hangUpCall();//挂断电话
        // mConversationInfo is read only after the delay, so an onConversationEnd arriving in that
        // window is taken into account.
        mCancelOrderDelayClose = Observable.timer(delayTime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Long along) throws Exception {
                //先关闭连接
                if (mCancelOrderDelayClose != null && !mCancelOrderDelayClose.isDisposed()) {
                    mCancelOrderDelayClose.dispose();
                    mCancelOrderDelayClose = null;
                }
                // Without conversation data there is nothing to report to the server, so the
                // screen simply closes.
                if (mConversationInfo == null) {
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    return;
                }
                teServiceHangupTeletephone(mConversationInfo);
            }
        });
    }

    /**
     * 调用结束接口
     *
     * @param conversationInfo
     */
    private void teServiceHangupTeletephone(ConversationInfo conversationInfo) {
        // Reports the ended conversation to the server; loading is dismissed on every path, and
        // only a result of 1 leads to the service-end screen with the returned data, anything else
        // closes the screen.
        mImModelIml.teServiceHangeup(mContext, conversationInfo, new FlexObserver<HangCallResult>() {
            @Override
            public boolean doInBackground(HangCallResult file) {
                return false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(@NonNull HangCallResult result) {
                mIMView.dismissLoading();
                if (1 == result.getResult()) {
                    mIMView.gotoServiceEndUi(result.data);
                } else {
                    mIMView.finishActivity();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mIMView.dismissLoading();
                //离开页面
                mIMView.finishActivity();
            }
        });
    }

    public boolean judgeHasMessage(ArrayList<IMMessage> imMessages, ArrayList<IMMessage> itemBilingImMessages) {
        return false;
    }

    /**
     * Updates the send state of outgoing rows when the SDK reports a result.
     */
    private MsgEmitter.MsgEmitterCallback mMsgEmitterCallback = new MsgEmitter.MsgEmitterCallback() {
        @Override
        public void onResult(IolMessage msg) {
            ArrayList<IMMessage> imMessages = mIMView.getIMMessages();
            // Scans from the newest row backwards without stopping at the first match, so every
            // row with the same id is updated.
            for (int i = imMessages.size() - 1; i >= 0; i--) {
                IMMessage message = imMessages.get(i);
                if (msg.getMsgId().equals(message.getMessageID())) {
                    // An image result forces 100 percent whatever the outcome; other send states
                    // change nothing further and trigger no refresh.
                    if (msg.getType() == Type.IMAGE) {
                        message.setImageSendPercent(100);
                    }
                    switch (msg.getSendState()) {
                        case SEND_SUC:
                            message.setSendState(1);
                            mIMView.notifyItemChange(i);
                            break;
                        case SEND_FAIL:
                            message.setSendState(-1);
                            mIMView.notifyItemChange(i);
                            break;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {

        }
    };

    private MsgEmitter.MsgProgressCallback mMsgProgressCallback = new MsgEmitter.MsgProgressCallback() {
        @Override
        public synchronized void onProgress(IolMessage msg, double progress) {
            // Only image uploads report progress to rows; the double is truncated to int, so 57.9
            // becomes 57.
            if (msg.getType() == Type.IMAGE) {
                ArrayList<IMMessage> imMessages = mIMView.getIMMessages();
                for (int i = imMessages.size() - 1; i >= 0; i--) {
                    IMMessage message = imMessages.get(i);
                    if (msg.getMsgId().equals(message.getMessageID())) {
                        message.setImageSendPercent((int) progress);
                        mIMView.notifyItemChange(i);
                    }
                }
            }
        }
    };

    /**
     * 注销IOl回调,便于内存释放
     */
    public void cancleListener() {
        // A close timer still pending would later call the view after it is gone, so it is
        // disposed before the listeners are removed.
        if (mCancelOrderDelayClose != null && !mCancelOrderDelayClose.isDisposed()) {
            mCancelOrderDelayClose.dispose();
            mCancelOrderDelayClose = null;
        }
        // Clears the call callback the SDK kept from the last callTranslator as well as everything
        // registered in initIOLIM.
        IolHt.getInstance().setIolCallTranslatorCallback(null);
        IolHt.getInstance().setCallEngineEventHandler(null);
        IolHt.getInstance().setIolInComingMessageListener(null);
        MsgEmitter.unregisterMsgEmitterCallback(mMsgEmitterCallback);
        MsgEmitter.setMsgProgressCallback(null);
    }


    /**
     * 查询用户套餐时长,不足时提示购买,否则开始通话
     *
     * @param orderType
     */
    public void getUserPackageInfo(final OrderType orderType) {
        // Checks the user's remaining package before a call; loading is dismissed whether the
        // lookup succeeds or fails.
        mIMView.creadLoading();
        TeUtil.getUserStaticsData(mContext, new UserStaticsDataListener() {
            @Override
            public void onSuccess(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
                mIMView.dismissLoading();
                // Voice orders are checked against getTime and all other order types against
                // getTextTime; zero or less opens the no-package dialog, anything above starts the
                // call setup.
                if (orderType != OrderType.Voice) {
                    if (userStaticsInfo.getTextTime() <= 0) {
                        mIMView.showNoPackageDialog(orderType);
                    } else {
                        mIMView.initCallData(orderType);
                    }
                } else {
                    if (userStaticsInfo.getTime() <= 0) {
                        mIMView.showNoPackageDialog(orderType);
                    } else {
                        mIMView.initCallData(orderType);
                    }
                }
            }

            @Override
            public void onFail(int errorId, String errorString) {
                mIMView.dismissLoading();
            }
        });
    }

    /**
     * Stops the first-content tip, the 10-second balance poll and a pending recall; the delayed
     * close from cancleOrder is left to cancleListener.
     */
    public void cancelTimerTask() {
        mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
        mHandler.removeCallbacks(checkPakcageRunnable);
        if (mRecallCountDown != null && !mRecallCountDown.isDisposed()) {
            mRecallCountDown.dispose();
        }
    }


    /**
     * 设置异常挂断的译员信息
     */
    public void setExceptionHangupTranslatorInfo() {
        // Builds a separate bean carrying name, image, user id, remark and flow id, plus a
        // language direction joined as source id, "-", target id, and hands it to the application.
        if (mTranslatorInfoBean != null) {
            TranslatorInfoBean translatorInfoBean = new TranslatorInfoBean();
            translatorInfoBean.setUserName(mTranslatorInfoBean.getUserName());
            translatorInfoBean.setImage(mTranslatorInfoBean.getImage());
            translatorInfoBean.setUserid(mTranslatorInfoBean.getUserid());
            translatorInfoBean.setLangDirection(mIMView.getSrcLanId() + "-" + mIMView.getTarLanId());
            translatorInfoBean.setTranslatorRemark(mTranslatorInfoBean.getTranslatorRemark());
            translatorInfoBean.setFlowId(mTranslatorInfoBean.getFlowId());
            mTeApplication.setTranslatorRecallBean(translatorInfoBean);
            // the screen tells the main screen when it closes, which offers the recall
            mIMView.setSendExceptionHangupMessage(true);
        }
    }

    /**
     * 1.用户登录后才可以呼叫
     * 2.用户与IOl服务器是开启连接的状态
     * 3.未连接时重新登录IOl
     */
    public void checkCanCall() {
        // Checks run in order: without login the login page opens; with login but no live SDK
        // connection or SDK login, an SDK login is started and a busy toast shown, and the user
        // has to try again.
        if (!TeUtil.isLogin(mContext)) {
            //用户没有登录
            mIMView.goLogin();
            return;
        }
        if (!IolHt.getInstance().isConnected() || !IolHt.getInstance().isLogin()) {
            //用户与IOl未处于连接成功的状态
            ImManager intance = ImManager.getIntance();
            intance.imLogin(mContext, TeUtil.getTeApplication(mContext).getUserBean().getUserId());
            ToastUtil.showMessage(R.string.common_net_busy);
            return;
        }
        //显示图文和语音选择
        mIMView.showImCallPopuwindow();
    }


    /**
     * 请求首次发送内容
     */
    public void commitFristContent(String firstContent) {
        // Reads the flow id without a null check, so it needs an answered translator; success goes
        // on to coreKeepLive and failure dismisses loading with a toast.
        mImModelIml.commitFristContent(mContext, mTranslatorInfoBean.getFlowId(), firstContent, new FlexObserver<BaseHttpResultBean>() {
            @Override
            public boolean doInBackground(BaseHttpResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                if (1 == baseHttpResultBean.getResult()) {
                    coreKeepLive();
                } else {
                    mIMView.dismissLoading();
                    ToastUtil.showMessage(baseHttpResultBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mIMView.dismissLoading();
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * 非电话模式时关闭页面
     */
    public void coreKeepLive() {
        // In chat mode the screen closes after the first content is accepted; in telephone mode it
        // stays open.
        if (!mIMView.getIsTelePhone()) {
            mIMView.finishActivity();
        }
    }


    /**
     * 首句发送后延时添加的系统提示
     */
    private Runnable mFristContentSystemMessageRunnable = new Runnable() {
        @Override
        public void run() {
            addSystemMessage(mContext.getString(R.string.im_frist_content_3s_system_message));
        }
    };

    /**
     * 开始计费
     */
    private void startCall() {
        // With billing off nothing below runs, so there is no call id, no balance poll and no
        // location notice to the translator.
        if (!AppConfig.mBilling) {
            return;
        }
        final CallType callType = mIMView.getCallType();
        // One second after the answer the view's call location text goes to the translator as a
        // system notice.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendSystemMessage(mTranslatorInfoBean.getUserid(), mIMView.getCallLocal());
            }
        }, 1000);
        //增加摇一摇机会
        if (mTeApplication.isAddShakeTime()) {
            // The add-shake flag is cleared only on a result of 1, so a failed request is tried
            // again on the next call.
            mImModelIml.addShakeTime(mContext, new FlexObserver<BaseHttpResultBean>() {
                @Override
                public boolean doInBackground(BaseHttpResultBean file) {
                    return false;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                    if (1 == baseHttpResultBean.getResult()) {
                        mTeApplication.setAddShakeTime(false);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }
            });
        }
        String orderTypeString = "";
        OrderType orderType = mIMView.getOrderType();
        // Text, Picture and Voice map to "TEXT", "IMAGE" and "VOICE"; other order types send an
        // empty string.
        switch (orderType) {
            case Text:
                orderTypeString = "TEXT";
                break;
            case Picture:
                orderTypeString = "IMAGE";
                break;
            case Voice:
                orderTypeString = "VOICE";
                break;
        }
        String callTypeString = "";
        // The two shown call types map to "RANDOM" and "DIRECT"; every other call type sends an
        // empty string.
        switch (callType) {
            case All_Translator_Match_P10F:
                callTypeString = "RANDOM";
                break;
            case SPECIFIES:
                callTypeString = "DIRECT";
                break;
        }

        mImModelIml.startCall(mContext, mTranslatorInfoBean.getFlowId(), mTranslatorInfoBean.getUserid(), mIMView.getSrcLanId(), mIMView.getTarLanId(), mIMView.getOrderType(),
                orderTypeString,
                callTypeString,
                mIMView.getCallSource(),
                new FlexObserver<CallBillingResultBean>() {
                    @Override
                    public boolean doInBackground(CallBillingResultBean file) {
                        return false;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CallBillingResultBean callBillingBean) {
                        if (1 == callBillingBean.getResult()) {
                            // Counts successful calls up to a limit: a stored 10 becomes 11, which
                            // is above 10, so -1 is written instead, and from then on the check
                            // for 0 or more skips counting.
                            int totalCallTime = PreferenceHelper.readInt(mContext, "sp_app_config", "total_call_time", 0);
                            if (totalCallTime >= 0) {
                                PreferenceHelper.write(mContext, "sp_app_config", "total_call_time", ++totalCallTime);
                                if (totalCallTime > 10) {
                                    PreferenceHelper.write(mContext, "sp_app_config", "total_call_time", -1);
                                }
                            }
                            mServiceAttemptTime = 0;
                            // Only a successful reply yields the call id and starts the balance
                            // poll; an unsuccessful one forces a hang-up with the 500 ms delay.
                            if (callBillingBean.getData().isSuccess()) {
                                packgeUserTime(callBillingBean.getData());
                                mCallId = callBillingBean.getData().getCallId();
                                //开始定时判断，判断用户余额
                                checkPakcage();
                            } else {
                                analysisHangupTelephoneType(HangUpType.FORCE_HANGUPTYPE);
                            }
                        } else {
                            // Retries follow immediately with no delay: the counter at 0, 1 and 2
                            // allows three retries, then it is reset and the failure is dropped
                            // silently. Each retry reruns all of startCall, so the delayed notice
                            // to the translator is posted again.
                            if (mServiceAttemptTime < 3) {
                                mServiceAttemptTime++;
                                startCall();
                            } else {
                                mServiceAttemptTime = 0;
                            }
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (mServiceAttemptTime < 3) {
                            mServiceAttemptTime++;
                            startCall();
                        } else {
                            mServiceAttemptTime = 0;
                        }
                    }
                });
    }

    //10秒判断用户剩余套餐时间
    private void checkPakcage() {

        // One-shot post; the runnable schedules the next one only after a good reply, so an error
        // or a non-1 result ends the polling.
        mHandler.postDelayed(checkPakcageRunnable, 10000);
    }

    private Runnable checkPakcageRunnable = new Runnable() {
        @Override
        public void run() {
            OrderType orderType = mIMView.getOrderType();
            // Asks the server how much usable time the current call id has left, sending the order
            // type along.
            mImModelIml.checkPackge(mContext, orderType, mCallId, new FlexObserver<QueryMyCoinResultBean>() {
                @Override
                public boolean doInBackground(QueryMyCoinResultBean queryMyCoinResultBean) {
                    return false;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(@NonNull QueryMyCoinResultBean queryMyCoinResultBean) {
                    if (1 == queryMyCoinResultBean.getResult()) {
                        int usebleTime = queryMyCoinResultBean.getData();
                        // A value of 0 or more keeps polling. 5 or less adds the low-balance
                        // system row and tells the translator once, and 3 or less also opens the
                        // buy prompt once: 4 gives only the message, 3 gives both. A negative
                        // value forces a hang-up.
                        if (usebleTime >= 0) {
                            checkPakcage();
                            if (usebleTime <= 5 && !mShowTimeinsufficient) {
                                mShowTimeinsufficient = true;
                                IMMessage imMessage = new IMMessage();
                                imMessage.setMessageType(0);
                                imMessage.setTextContent(mContext.getString(R.string.im_package_insufficient_system));
                                mIMView.addSystemMessage(imMessage);
                                sendSystemMessage(mTranslatorInfoBean.getUserid(), mContext.getString(R.string.im_package_insufficient_system_totr));
                            }
                            if (usebleTime <= 3 && !mShowGoBuyPackage) {
                                mShowGoBuyPackage = true;
                                mIMView.showGoBuyPackage(mContext.getString(R.string.im_package_insufficient), mContext.getString(R.string.im_package_insufficient_content));
                            }
                        } else {
                            analysisHangupTelephoneType(HangUpType.FORCE_HANGUPTYPE);
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }
            });
        }
    };

    /**
     * 逐条消息计费,成功或多次请求失败后加入列表和数据库
     */
    private void itemBilling(final IMMessage imMessage) {
        // With billing off the message is shown and stored at once, with no duplicate check,
        // notification or collect check.
        if (!AppConfig.mBilling) {
            mIMView.addMessageItem(imMessage);
            mImModelIml.daoAddMessage(mContext, imMessage);
            return;
        }
        String itemBillingSrcType = "";
        String itemBillingTarType = "";
        String itemBillingSrcContent = "";
        String itemBillingTarContent = "";
        String itemBillingSrcImageFile = "";
        String itemBillingTarImageFile = "";
        String itemBillingSrcVoiceFile = "";
        String itemBillingTarVoiceFile = "";
        String itemBillingSrcVoiceTime = "";
        String itemBillingTarVoiceTime = "";
        // Maps the message type to the source and target kinds and fills only the fields for those
        // kinds; the target image file is always empty, and types outside 4 to 9 send all fields
        // empty.
        switch (imMessage.getMessageType()) {
            case 4:
                //文字翻译为文字
                itemBillingSrcType = "TEXT";
                itemBillingTarType = "TEXT";
                itemBillingSrcContent = imMessage.getSrcMeesageContent();
                itemBillingTarContent = imMessage.getTextContent();
                break;
            case 5:
                //文字翻译为语音
                itemBillingSrcType = "TEXT";
                itemBillingTarType = "VOICE";
                itemBillingSrcContent = imMessage.getSrcMeesageContent();
                itemBillingTarVoiceFile = imMessage.getVoiceSercviceUrl();
                itemBillingTarVoiceTime = imMessage.getVoiceMessageTime();
                break;
            case 6:
                //图片翻译为文字
                itemBillingSrcType = "IMAGE";
                itemBillingTarType = "TEXT";
                itemBillingSrcImageFile = imMessage.getSrcMeesageContent();
                itemBillingTarContent = imMessage.getTextContent();
                break;
            case 7:
                //图片翻译为语音
                itemBillingSrcType = "IMAGE";
                itemBillingTarType = "VOICE";
                itemBillingSrcImageFile = imMessage.getSrcMeesageContent();
                itemBillingTarVoiceFile = imMessage.getVoiceSercviceUrl();
                itemBillingTarVoiceTime = imMessage.getVoiceMessageTime();
                break;
            case 8:
                //语音翻译为文字
                itemBillingSrcType = "VOICE";
                itemBillingTarType = "TEXT";
                itemBillingSrcVoiceFile = imMessage.getSrcMeesageContent();
                itemBillingSrcVoiceTime = imMessage.getSrcVoiceMessageTime();
                itemBillingTarContent = imMessage.getTextContent();
                break;
            case 9:
                //语音翻译为语音
                itemBillingSrcType = "VOICE";
                itemBillingTarType = "VOICE";
                itemBillingSrcVoiceFile = imMessage.getSrcMeesageContent();
                itemBillingSrcVoiceTime = imMessage.getSrcVoiceMessageTime();
                itemBillingTarVoiceFile = imMessage.getVoiceSercviceUrl();
                itemBillingTarVoiceTime = imMessage.getVoiceMessageTime();
                break;

        }
        mImModelIml.itemBilling(mContext, mCallId, mIMView.getSrcLanId(), mIMView.getTarLanId(), mIMView.getOrderType(),
                itemBillingSrcType,
                itemBillingTarType,
                itemBillingSrcContent,
                itemBillingTarContent,
                itemBillingSrcImageFile,
                itemBillingTarImageFile,
                itemBillingSrcVoiceFile,
                itemBillingTarVoiceFile,
                itemBillingSrcVoiceTime,
                itemBillingTarVoiceTime,
                new FlexObserver<CallBillingResultBean>() {
                    // Holds the row index for the retry-exhausted path inside onNext; onNext's
                    // successful branch and onError use local variables instead.
                    private int position;

                    @Override
                    public boolean doInBackground(CallBillingResultBean file) {
                        return false;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CallBillingResultBean itemBillingResultBean) {
                        // A result of 1 means the server handled the request; the data's success
                        // flag then says whether the package covered this message.
                        if (1 == itemBillingResultBean.getResult()) {
                            mServiceAttemptTime = 0;
                            if (itemBillingResultBean.getData().isSuccess()) {
                                // A message re-billed from the failure list is removed once its
                                // billing succeeds, leaving only those still unpaid.
                                if (mItemBilingFailMessages.contains(imMessage)) {
                                    mItemBilingFailMessages.remove(imMessage);
                                }
                                final int position = mIMView.addMessageItem(imMessage);
                                mImModelIml.daoAddMessage(mContext, imMessage);
                                //计费成功后检查是否显示收藏译员
                                checkCollectedTranslator(true);
                                addAcceptSystemMessage();
                                // Types 4, 6 and 8 end in text and alert as text, while 5, 7 and 9
                                // end in voice and alert as voice with no preview.
                                switch (imMessage.getMessageType()) {
                                    case 4:
                                    case 6:
                                    case 8:
                                        if (mIMView.getAPPisBackgroup()) {
                                            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.TEXT);
                                        } else {
                                            mIMView.showNewMessage(Type.TEXT, imMessage.getReadText());
                                        }
                                        break;
                                    case 5:
                                    case 7:
                                    case 9:
                                        if (mIMView.getAPPisBackgroup()) {
                                            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.VOICE);
                                        } else {
                                            mIMView.showNewMessage(Type.VOICE, "");
                                        }
                                        break;
                                }
                                checkSensitiveWord(position, imMessage);
                            } else {
                                // With too little package left the message is kept out of the list
                                // and the database and stays in the failure list for
                                // sendItemBilingMessages, while the view offers to buy and hang
                                // up.
                                mItemBilingFailMessages.add(imMessage);
                                //如果套餐不足不加到数据库和列表里，接着记录失败状态，在套餐充值成功之后继续计费
                                mIMView.showGoBuyPackageAndHangup(mContext.getString(R.string.im_translate_message_package_insufficient), mContext.getString(R.string.im_translate_message_package_insufficient_content));
                            }
                        } else {
                            // Up to three immediate retries through the shared counter; after that
                            // the message is shown and stored without billing, but only after a
                            // duplicate check and with no in-app new-message hint.
                            if (mServiceAttemptTime < 3) {
                                mServiceAttemptTime++;
                                itemBilling(imMessage);
                            } else {
                                mServiceAttemptTime = 0;
                                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                                    return;
                                }
                                position = mIMView.addMessageItem(imMessage);
                                mImModelIml.daoAddMessage(mContext, imMessage);
                                checkCollectedTranslator(true);
                                //如果網絡失敗進行提示接受消息效果
                                addAcceptSystemMessage();
                                switch (imMessage.getMessageType()) {
                                    case 4:
                                    case 6:
                                    case 8:
                                        if (mIMView.getAPPisBackgroup()) {
                                            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.TEXT);
                                        }
                                        break;
                                    case 5:
                                    case 7:
                                    case 9:
                                        if (mIMView.getAPPisBackgroup()) {
                                            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.VOICE);
                                        }
                                        break;
                                }
                                checkSensitiveWord(position, imMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Same fallback for transport errors, except that no duplicate check is
                        // made before the row is added and stored.
                        if (mServiceAttemptTime < 3) {
                            mServiceAttemptTime++;
                            itemBilling(imMessage);
                        } else {
                            mServiceAttemptTime = 0;
                            int position = mIMView.addMessageItem(imMessage);
                            mImModelIml.daoAddMessage(mContext, imMessage);
                            checkCollectedTranslator(true);
                            //如果網絡失敗進行提示接受消息效果
                            addAcceptSystemMessage();
                            switch (imMessage.getMessageType()) {
                                case 4:
                                case 6:
                                case 8:
                                    if (mIMView.getAPPisBackgroup()) {
                                        ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.TEXT);
                                    }
                                    break;
                                case 5:
                                case 7:
                                case 9:
                                    if (mIMView.getAPPisBackgroup()) {
                                        ImNotification.creatMessageNotification(mContext, IMActivity.class, "", Type.VOICE);
                                    }
                                    break;
                            }
                            checkSensitiveWord(position, imMessage);
                        }
                    }
                });
    }

    private void checkSensitiveWord(int position, IMMessage imMessage) {
    }

    /**
     * 查询是否已收藏译员,未收藏时显示收藏入口
     */
    public void checkCollectedTranslator(boolean isShowCollect) {
        // Skips the server query once the guide has been shown or the translator is known to be
        // collected.
        if (mIsShowCollecetMessage) {
            return;
        }
        if (mIsCollectedTranslator) {
            return;
        }
        mImModelIml.requestHasCollectTransltor(mContext, mTranslatorInfoBean.getUserid(), new FlexObserver<CollectTranslatorResultBean>() {
            @Override
            public boolean doInBackground(CollectTranslatorResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull CollectTranslatorResultBean collectTranslatorResultBean) {
                if (1 == collectTranslatorResultBean.getResult()) {
                    // An id of "0" means not collected. With isShowCollect the event is logged,
                    // the guide and system rows are added once and the entry shown; without it
                    // only the entry is shown.
                    if ("0".equals(collectTranslatorResultBean.getData().getId())) {
                        if (isShowCollect) {
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_im_collect_tr", "收藏翻译官引导");
                            addGuideMessage(mContext.getResources().getString(R.string.im_collect_translator));
                            addSystemMessage(mContext.getResources().getString(R.string.im_collect_translator_system_message));
                            mIsShowCollecetMessage = true;
                            mIMView.showAndHideCollectTranslator(true);
                        } else {
                            mIMView.showAndHideCollectTranslator(true);
                        }
                    } else {
                        // Any other id means already collected; the entry is hidden, and only a
                        // call with isShowCollect also records this so later checks are skipped.
                        if (isShowCollect) {
                            mIsCollectedTranslator = true;
                            mIMView.showAndHideCollectTranslator(false);
                        } else {
                            mIMView.showAndHideCollectTranslator(false);
                        }

                    }
                } else {
                    ToastUtil.showMessage(collectTranslatorResultBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * 收藏消息
     */
    public void collectMessage(final IMMessage item) {
        // Before a translator has answered there is no flow id, so nothing is sent; server
        // failures and errors show nothing.
        if (mTranslatorInfoBean == null) {
            return;
        }
        mImModelIml.collectMessage(mContext, mTranslatorInfoBean.getFlowId(), item, new FlexObserver<BaseHttpResultBean>() {
            @Override
            public boolean doInBackground(BaseHttpResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                if (1 == baseHttpResultBean.getResult()) {
                    ToastUtil.showMessage(R.string.im_collect_success);
                    RedPointLogic.getInstance().hasCollect(mContext);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        });
    }

    /**
     * 收藏译员,成功后更新对应的引导消息
     *
     * @param position
     * @param imMessage
     */
    public void colleteTransaltor(final int position, final IMMessage imMessage) {
        // On success the flag is set, the entry hidden, the guide row at position rewritten to
        // plain text when a row and a non-negative position are given, and the translator
        // notified.
        if (mIsCollectedTranslator) {//如果已经收藏了就不再进行收藏
            return;
        }
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_collect_tr_total", "收藏译员");
        mImModelIml.collectTranslator(mContext, mTranslatorInfoBean.getUserid(), mTranslatorInfoBean.getFlowId(), new FlexObserver<BaseHttpResultBean>() {
            @Override
            public boolean doInBackground(BaseHttpResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                if (1 == baseHttpResultBean.getResult()) {
                    mIsCollectedTranslator = true;
                    ToastUtil.showMessage(R.string.im_collect_translator_success);
                    mIMView.showAndHideCollectTranslator(false);
                    if (imMessage != null && position >= 0) {
                        imMessage.setTextContent(mContext.getResources().getString(R.string.im_collect_translator_no_html));
                        mIMView.notifyItemChange(position);
                    }
                    RedPointLogic.getInstance().hasCollect(mContext);
                    //发送收藏译员的系统通知
                    sendSystemMessage(mTranslatorInfoBean.getUserid(), mContext.getString(R.string.im_send_collect_translator_message));
                } else {
                    ToastUtil.showMessage(baseHttpResultBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * 分享消息
     */
    public void shareMessage(IMMessage imMessage) {
        // Reads the flow and translator ids directly, so it needs an answered translator; the
        // returned ShareBean goes to the view.
        mImModelIml.shareMessage(mContext, mTranslatorInfoBean.getFlowId(), mTranslatorInfoBean.getUserid(), imMessage, new FlexObserver<ShareImMessageResultBean>() {
            @Override
            public boolean doInBackground(ShareImMessageResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull ShareImMessageResultBean shareImMessageResultBean) {
                if (1 == shareImMessageResultBean.getResult()) {
                    ShareBean shareBean = shareImMessageResultBean.getData();
                    mIMView.shareImMessage(shareBean);
                } else {
                    ToastUtil.showMessage(shareImMessageResultBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }


    public void sendItemBilingMessages() {
        // Bills each held message again; successful ones are removed by their billing callback,
        // and ones still unpaid are added to the list again.
        if (mItemBilingFailMessages.size() > 0) {
            for (IMMessage imMessage : mItemBilingFailMessages) {
                itemBilling(imMessage);
            }
        }
    }

    private void packgeUserTime(CallBillingBean callBillingBean) {

    }

    /**
     * 呼回该流水的译员：按译员 id 定向呼叫，语言与会话模式同本页
     */
    private void transaltorReCall(String flowId) {
        // Calls the kept translator again by user id, with the page's current order type and
        // language ids; placeCall converts those ids to language codes.
        placeCall(CallType.TranslatorCall, mIMView.getOrderType(), mIMView.getSrcLanId(), mIMView.getTarLanId(),
                mTranslatorInfoBean.getUserid());
    }

    public void serviceChangeToVoice() {
        // With billing off the mode switches at once and changeToVoice gets null billing data.
        if (!AppConfig.mBilling) {
            changeToVoice(null);
            return;
        }
        mImModelIml.serviceChangeToVoice(mContext, mCallId, mIMView.getSrcLanId(), mIMView.getTarLanId(), mTranslatorInfoBean.getUserid(), new FlexObserver<CallBillingResultBean>() {
            @Override
            public boolean doInBackground(CallBillingResultBean file) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull CallBillingResultBean changChatTypeBean) {
                // Only a successful billing reply switches the mode; too little package offers
                // buy-and-hang-up, and any other failure adds a build-failed system row, and every
                // failure path restores the text/voice switch UI.
                if (1 == changChatTypeBean.getResult()) {
                    if (changChatTypeBean.getData().isSuccess()) {
                        changeToVoice(changChatTypeBean.getData());
                    } else {
                        //如果套餐不足，挂断电话
                        mIMView.showGoBuyPackageAndHangup(mContext.getString(R.string.im_change_voice_message_package_insufficient), mContext.getString(R.string.im_translate_message_package_insufficient_content));
                        mIMView.showTextAndVoiceChangeUi();
                    }

                } else {
                    addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                    mIMView.showTextAndVoiceChangeUi();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                addSystemMessage(mContext.getString(R.string.im_system_message_build_fail));
                mIMView.showTextAndVoiceChangeUi();
            }
        });

    }

    public void changeToVoice(final CallBillingBean callBillingBean) {
        // Does nothing when the order is already voice; otherwise the view changes only after the
        // SDK reports the new mode, and the mode passed in is not checked.
        if (OrderType.Voice != mIMView.getOrderType()) {
            IolHt.getInstance().switchCallMode(new OnModeChangeListener() {
                @Override
                public void onModeChange(ConversationMode mode) {
                    addSystemMessage(mContext.getString(R.string.im_system_message_build_success));
                    packgeUserTime(callBillingBean);
                    mIMView.changToVoice();
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_im_tbar_voice_success", "图文转语音成功接通");
                }
            });
        }
    }
}
