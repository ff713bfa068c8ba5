/*
 * Runs one voice interpretation session, from asking for a translator to hanging up. onCreate
 * reads the launch bundle, shows the search screen and asks IolManager for a translator. Once the
 * voice channel reports that the other side joined, it swaps to the dialogue screen. Library
 * callbacks only post numbered messages to handler, so the UI work they trigger runs on the thread
 * that created the activity. The flags isCalling, userConnSuccess, isHangUping, leaveApp and
 * TimeoutStartCancel are shared by those callbacks, the broadcast receivers, the phone listener
 * and the timers, and they decide which of them may still act. Hang-ups are routed through
 * analysisHangupTelephoneType, which clears isCalling before reporting with the current flowId.
 */
package com.brarilin.te.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.bean.TranslatorInfo;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.AllocateTransltorState;
import com.brarilin.te.constant.HangUpType;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.fragment.DialogueFragment;
import com.brarilin.te.fragment.SearchFragment;
import com.brarilin.te.http.bean.HangCallBean;
import com.brarilin.te.http.bean.UserInfoBean;
import com.brarilin.te.http.result.CallResult;
import com.brarilin.te.http.result.HangCallResult;
import com.brarilin.te.http.result.HangupCallResult;
import com.brarilin.framework.utlis.MediaUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.telibrary.AgoraVoiceManage;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;
import com.twilio.client.Connection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

public class DialogueActivity extends BaseActivity {
    public AppContext app;
    public UserInfoBean user;
    /**
     * Shared voice manager. Its isDialogue flag is raised when a call request succeeds and cleared
     * in onDestroy, and timeoutStartCancel only acts while the flag is raised.
     */
    private AgoraVoiceManage agoraVoiceManage;
    public TranslatorInfo mTranslatorInfo;
    /**
     * Latch so userConnSuccess does its start-of-call work once, although messages 16 and 19 both
     * lead there.
     */
    private boolean userConnSuccess;
    /**
     * Sent as the id with the answer-success analytics events and with the accept-failure event.
     */
    public String translatorUUID;
    /**
     * Wall-clock moment the call connected, set in userConnSuccess.
     */
    public long startCallTime;
    public String userAccountUUID;
    /**
     * Currently open action mode, such as a text selection bar. dispatchTouchEvent finishes it on
     * any touch.
     */
    private ActionMode mMode;
    /**
     * True from the connection until analysisHangupTelephoneType or onDestroy clears it. It gates
     * the leave-channel, remote hang-up, abnormal finish, back press and other-login handling.
     */
    public boolean isCalling;
    /**
     * Order id from the call reply. It stays empty until the first reply and is sent with every
     * hang-up and error report.
     */
    public String flowId = "";
    private FragmentManager fm;
    private DialogueFragment dialogueFragment;
    private SearchFragment searchFragment;
    /**
     * Connection moment on the elapsedRealtime clock, which keeps counting through deep sleep and
     * ignores wall-clock changes.
     */
    public long chStartTime;
    private EventBus eventBus;
    /**
     * Cleared in hangupCallTips. onStart only reopens the dialogue screen while it is false.
     */
    public boolean StartTiming = false;
    /**
     * Set once the end-of-call box is shown, so later hangupCallTips calls return at once.
     */
    public boolean isHangUping = false;
    /**
     * Carries the delayed runnables (the 30 s connect timeout and the package-time reminders),
     * separate from handler, which only routes callback messages.
     */
    private Handler mhandler = new Handler();
    private MediaUtils mediaPlayTools;
    private boolean dialogueFragmentTransaction;
    /**
     * Set when the screen turns off or Home is pressed. It tells userConnSuccess not to swap
     * fragments while hidden, and tells onStart to do the swap on return.
     */
    public boolean leaveApp = false;
    public Connection mConnection = null;
    /**
     * Latest upstream quality from onNetworkQuality. It starts at 3, which message 18 shows as
     * tele_signal_1.
     */
    public int mTxQuality = 3;
    private Dialog packageUserDialogBox;
    private IolManager iolManager;
    private TelephonyManager tm;
    private MyPhoneStateListener listener;
    /**
     * Launch bundle, kept so initSrcActData can read it again when the user chooses to call again.
     */
    private Bundle bundle;
    /**
     * Extra request fields. Each initSrcActData rebuilds them, then getTranslator and the
     * busy-wait retry write isWait into them.
     */
    private Map<String, String> extraParams;
    /**
     * Paid minutes available. When positive, userConnSuccess schedules a reminder one minute
     * before they run out.
     */
    private int userTime;
    public LinkedType mLinkedType;
    public String mSrcLanId;
    public String mTarLanId;
    /**
     * On every connectivity change, shows a toast when no network is active. It does not end the
     * call itself.
     */
    private BroadcastReceiver mNetWorkstateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager.getActiveNetworkInfo();
            if (active == null) {
                ToastUtil.showMessage(R.string.net_error1);
            }
        }
    };
    /**
     * Tracks whether the user left the app: screen off or the Home key set leaveApp, and the other
     * reasons are ignored.
     */
    private BroadcastReceiver mScreenAndHomeReceiver = new BroadcastReceiver() {
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TLog.error("手机锁屏");
                leaveApp = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                TLog.error("手机亮屏");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                TLog.error("手机开锁");
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The system puts the cause of a close-system-dialogs broadcast under "reason".
                // Only "homekey" is acted on.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    leaveApp = true;
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole session so it does not sleep during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dialogue);
        ButterKnife.bind(this);
        // Order matters here. init creates iolManager, initData then uses it to place the call,
        // and registListener attaches the voice and message listeners after the request is sent.
        init();
        registBroadcast();
        initData();
        registListener();
    }

    /**
     * 初始化
     */
    private void init() {
        // The phone listener is added before the call is placed, so a regular phone call can
        // interrupt the session.
        addTelephoneListener();
        eventBus = EventBus.getDefault();
        iolManager = IolManager.getInstance();
        //声网初始化语音管理
        agoraVoiceManage = AgoraVoiceManage.getInstance();
        // Registration lets eventBus(String) receive posted strings. onDestroy unregisters it.
        eventBus.register(this);
    }

    /**
     * 添加电话监听器
     */
    private void addTelephoneListener() {
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        // LISTEN_CALL_STATE delivers idle, ringing and off-hook changes to MyPhoneStateListener.
        // onDestroy switches it back to LISTEN_NONE.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 注册广播
     */
    private void registBroadcast() {
        //锁屏与Home键
        IntentFilter mScreenAndHomeFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        mScreenAndHomeFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenAndHomeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenAndHomeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Screen on and screen off broadcasts reach only receivers registered at runtime, as here.
        // Both receivers are unregistered in onDestroy.
        registerReceiver(mScreenAndHomeReceiver, mScreenAndHomeFilter);
        // 注册网络的广播
        IntentFilter netWorkstateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkstateBroadcastReceiver, netWorkstateFilter);
    }

    @Override
    public void initData() {
        app = AppContext.getInstance();
        user = app.user;
        Intent intentData = getIntent();
        // The launching intent must carry this bundle, with a LinkedType under LINKED_TYPE.
        // Without them the next lines throw.
        bundle = intentData.getBundleExtra(APIConfig.Constant.BUNDLE);
        mLinkedType = (LinkedType) bundle.getSerializable(ActToActExtra.LINKED_TYPE);
        // getInt gives 0 when the key is absent, and 0 turns off the package-time timers.
        userTime = bundle.getInt(ActToActExtra.ABLE_USER_TIME);
        iolManager.setCallNameAndIcon(user.nickName, user.image);
        initSrcActData();
    }

    /**
     * Starts a request, or restarts one after "call again". It shows the search screen, rebuilds
     * extraParams with the default locale, and takes languages, translator id and service type
     * from the link type.
     */
    public void initSrcActData() {
        gotoSearchFragment();
        Map<String, String> map = HttpCore.getDefaultParam(this);
        extraParams = new HashMap<>();
        extraParams.put("locale", map.get("locale"));
        // Any other LinkedType value leaves extraParams with only the locale and places no call.
        switch (mLinkedType) {
            case FULLTIME:
                mSrcLanId = bundle.getString("srclan_id");
                mTarLanId = bundle.getString("tarlan_id");
                extraParams.put(ActToActExtra.USER_SERVICE_TYPE, bundle.getString(ActToActExtra.USER_SERVICE_TYPE));
                extraParams.put(ActToActExtra.USER_SERVICE_NAME, bundle.getString(ActToActExtra.USER_SERVICE_NAME));
                extraParams.put(LinkedType.LINKTYPE, mLinkedType.getLinkType());
                // Language-based request with no particular translator. The last argument is the
                // service type sent to the server.
                getTranslator(mSrcLanId, mTarLanId, "", "3");
                break;
            case SPECIFYTRANSLATOR:
                extraParams.put(LinkedType.LINKTYPE, mLinkedType.getLinkType());
                // Request for a specific translator: the languages are blank and the translator id
                // comes from the bundle.
                getTranslator("", "", bundle.getString(ActToActExtra.TRANSLATOR_ID), "1");
                break;
            case FIRSTPARTTHENFULL:
                extraParams.put(LinkedType.LINKTYPE, mLinkedType.getLinkType());
                mSrcLanId = bundle.getString("srclan_id");
                mTarLanId = bundle.getString("tarlan_id");
                extraParams.put(ActToActExtra.USER_SERVICE_TYPE, bundle.getString(ActToActExtra.USER_SERVICE_TYPE));
                extraParams.put(ActToActExtra.USER_SERVICE_NAME, bundle.getString(ActToActExtra.USER_SERVICE_NAME));
                extraParams.put(ActToActExtra.USER_SERVICE_TYPE, bundle.getString(ActToActExtra.USER_SERVICE_TYPE));
                getTranslator(mSrcLanId, mTarLanId, "", "4");
                break;
        }
    }

    /**
     * 获取翻译
     *
     * @param srcLanId
     * @param tarLanId
     * @param translatorUUID
     * @param serviceType
     */
    private void getTranslator(String srcLanId, String tarLanId, String translatorUUID, String serviceType) {
        // Records the caller id for analytics, then places a first, non-waiting request: isWait is
        // "0" in the extras and "0" is the sixth argument.
        userAccountUUID = app.user.userId;
        extraParams.put("isWait", "0");
        iolManager.callTranslator(srcLanId, tarLanId, IolManager.ConversationMode.VoiceChat, translatorUUID, serviceType, "0",
                extraParams,
                new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        SystemUtil.requestAudioFocus(getApplicationContext());
                        TLog.error("呼叫成功");
                        // Marks a dialogue in progress, so the library's 30 s timeout callback is
                        // honored from now on.
                        agoraVoiceManage.isDialogue = true;
                        Gson gson = new Gson();
                        // The JSON reply is parsed with Gson. data.code picks the branch below,
                        // and data.flowId becomes the order id for later hang-ups and reports.
                        CallResult callResult = gson.fromJson(result, CallResult.class);
                        CallResult.ReturnData returnData = callResult.data;
                        flowId = returnData.flowId;
                        TLog.log("发送推送订单消息成功");
                        // No translator online: the left button closes the screen, and the right
                        // one runs initSrcActData again with the same bundle.
                        if (AllocateTransltorState.NONE_ONLINE.equals(returnData.code)) {
                            Utils.sendErrorToTCAgent(DialogueActivity.this, "没有在线译员", userAccountUUID, flowId);
                            DialogUtils.createDialogTips(DialogueActivity.this, getResources().getString(R.string.no_online_translator),
                                    R.mipmap.tr_offline, getResources().getString(R.string.i_never), getResources().getString(R.string.call_again),
                                    new DialogUtils.DialogOnClick() {
                                        @Override
                                        public void leftOnClick() {
                                            finish();
                                        }

                                        @Override
                                        public void rightOnClick() {
                                            initSrcActData();
                                        }
                                    });
                        } else if (AllocateTransltorState.TR_BUSY.equals(returnData.code)) {
                            Utils.sendErrorToTCAgent(DialogueActivity.this, "译员繁忙", userAccountUUID, flowId);
                            DialogUtils.createDialogTips(DialogueActivity.this, getResources().getString(R.string.translator_busy),
                                    R.mipmap.tr_busy, getResources().getString(R.string.i_never), getResources().getString(R.string.wait_moment),
                                    new DialogUtils.DialogOnClick() {
                                        @Override
                                        public void leftOnClick() {
                                            // Cancels the pending request, then reports it as
                                            // ORDER_EXCEPTION, which goes straight to
                                            // hangUpTelephone without a progress dialog and also
                                            // clears isCalling.
                                            iolManager.cancelCall();
                                            analysisHangupTelephoneType(HangUpType.ORDER_EXCEPTION);
                                            Utils.sendErrorToTCAgent(DialogueActivity.this, "译员繁忙不等待", userAccountUUID, flowId);
                                            finish();
                                        }

                                        @Override
                                        public void rightOnClick() {
                                            Utils.sendErrorToTCAgent(DialogueActivity.this, "译员繁忙等待", userAccountUUID, flowId);
                                            //以等待方式重新呼叫
                                            if (searchFragment != null) {
                                                extraParams.put("isWait", "1");
                                                // The sixth argument and isWait both change from "0"
                                                // to "1" to mark the waiting request. Languages,
                                                // translator id and service type are the parameters
                                                // of the first call.
                                                iolManager.callTranslator(srcLanId, tarLanId, IolManager.ConversationMode.VoiceChat, translatorUUID, serviceType, "1",
                                                        extraParams, waitCallApiClientListener, new IolAcceptTeleListener() {
                                                            @Override
                                                            public void onSuccess() {
                                                            }

                                                            @Override
                                                            public void onFailed(int reason) {
                                                                // An accept failure on the waiting request shows the
                                                                // network-busy box, and confirming it closes the
                                                                // screen.
                                                                DialogUtils.createDialogBox3(DialogueActivity.this, "", getResources().getString(R.string.net_busy), ""
                                                                        , getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                                                                            @Override
                                                                            public void leftOnClick() {
                                                                            }

                                                                            @Override
                                                                            public void rightOnClick() {
                                                                                finish();
                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onException(Throwable exception) {

                                                            }


                                                        });
                                            }
                                        }
                                    });

                        } else {
                            Utils.sendErrorToTCAgent(DialogueActivity.this, "有空闲译员", userAccountUUID, flowId);
                            // A translator is free: a 60-second countdown starts on the search
                            // screen, unless a call is already connected.
                            if (searchFragment != null) {
                                //调用成功,开始倒计时
                                searchFragment.count_down_time = "60";
                                if (!isCalling) {
                                    searchFragment.initData();
                                    searchFragment.starTimeKeeping();
                                }
                            }
                            // Any sound still playing is stopped before the connecting tone
                            // starts. mediaPlayTools is also what playTipsVoice uses later, so no
                            // end-of-call ring is possible before this point.
                            mediaPlayTools = MediaUtils.getInstance();
                            if (mediaPlayTools.isPlaying()) {
                                mediaPlayTools.stop();
                            }
                            mediaPlayTools.playVoice(AppConfig.VOICE_PATH + "avchat_connecting.mp3", false);
                        }
                    }

                    @Override
                    public void errorDo() {
                        TLog.error("呼叫失败");
                        sendErrorToService("请求译员失败", "", "");
                        DialogUtils.createDialogBox(DialogueActivity.this, "",
                                getResources().getString(R.string.call_translator_error), "", getResources().getString(R.string.sure),
                                new DialogUtils.DialogOnClick() {
                                    @Override
                                    public void leftOnClick() {
                                    }

                                    @Override
                                    public void rightOnClick() {
                                        finish();
                                    }
                                });
                    }
                }, new IolAcceptTeleListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int reason) {
                        DialogUtils.createDialogBox3(DialogueActivity.this, "", getResources().getString(R.string.net_busy), ""
                                , getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                                    @Override
                                    public void leftOnClick() {
                                    }

                                    @Override
                                    public void rightOnClick() {
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }


                });
    }


    /**
     * 设置监听
     */
    private void registListener() {
        // Voice channel events only post message ids here, and the signal and connection work
        // happens in handler.
        iolManager.addAVConnectionListener(new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                TLog.log("onJoinChannelSuccess");
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                TLog.log("onLeaveChannel");
                // Leaving the channel while connected ends the call through message 20 and
                // hangupCallTips.
                if (isCalling) {
                    handler.sendEmptyMessage(20);
                }
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                TLog.error("onNetworkQuality网络质量" + txQuality + "   " + rxQuality);
                // Quality updates are dropped until the dialogue screen and both signal icons
                // exist, because message 18 writes to them without checks.
                if (dialogueFragment == null || dialogueFragment.dialogueIvSignal == null || dialogueFragment.dialogueIvOpenSignal == null) {
                    return;
                }
                mTxQuality = txQuality;
                handler.sendEmptyMessage(18);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                TLog.log("onUserJoined");
                // The remote side joining the channel is what marks the call as connected, through
                // message 19 and userConnSuccess.
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                TLog.log("onUserOffline");
            }

            @Override
            public void onConnectionLost() {
                TLog.log("onConnectionLost");
            }

            @Override
            public void onError(int err) {
                TLog.log("错误码" + err);
            }

            @Override
            public void onWarning(int warn) {
                TLog.log("onWarning");
            }
        });
        iolManager.setincomingCallListner(new IolInComingMessageLister() {
            @Override
            public void onEvent(org.jivesoftware.smack.packet.Message stanza) {
                // Chat stanzas go to message 24, which passes them to the dialogue screen only
                // during a call.
                handler.obtainMessage(24, stanza).sendToTarget();
            }
        }, new TipsMessageInterface() {
            @Override
            public void iHungUpTheCall() {
                TLog.error("iHungUpTheCall");
                // Remote hang-up, acted on only while connected.
                if (isCalling) {
                    handler.sendEmptyMessage(20);
                }
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message stanza) {
                TLog.error("transerIsCallingTheUser");
                // The translator took the order. Message 22 stops the countdown and starts the
                // 30-second connect timer.
                handler.sendEmptyMessage(22);
            }

            @Override
            public void sendFlowIdToTransner(org.jivesoftware.smack.packet.Message stanza) {
            }

            @Override
            public void builldCallLineError() {
            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message stanza) {
                // The translator profile JSON is parsed in message 25.
                handler.obtainMessage(25, stanza).sendToTarget();
            }

            @Override
            public void orderMsg(org.jivesoftware.smack.packet.Message stanza) {
            }

            @Override
            public void timeoutStartCancel() {
                //30s 超时检测
                if (agoraVoiceManage.isDialogue) {
                    handler.sendEmptyMessage(32);
                }
            }


            @Override
            public void finishabNormalCall(ConnectionManager.FinshType type) {

                // Abnormal finishes matter only during a connected call. A server-side finish goes
                // to message 33, a timeout to message 34, and other types are ignored.
                if (isCalling) {
                    switch (type) {
                        case Sever:
                            handler.sendEmptyMessage(33);
                            break;
                        case TimeOut:
                            handler.sendEmptyMessage(34);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void Iam30sTimeOut() {
                // Sent whatever isCalling is. hangupCallTips shows its box only once the dialogue
                // timer exists.
                handler.sendEmptyMessage(35);
            }

            @Override
            public void IkillTheApp() {
                // Also sent unconditionally, and ends in message 36 with its own suffix on the
                // error text.
                handler.sendEmptyMessage(36);
            }
        });
    }


    /**
     * Handles the reply to the waiting retry. The connecting tone restarts, flowId is replaced by
     * the new order id, and code picks the outcome.
     */
    private ApiClientListener waitCallApiClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            mediaPlayTools = MediaUtils.getInstance();
            if (mediaPlayTools.isPlaying()) {
                mediaPlayTools.stop();
            }
            mediaPlayTools.playVoice(AppConfig.VOICE_PATH + "avchat_connecting.mp3", false);
            TLog.error("result" + result + "  statusCode" + statusCode);
            Gson gson = new Gson();
            CallResult callResult = gson.fromJson(result, CallResult.class);
            flowId = callResult.data.flowId;
            String code = callResult.data.code;
            // Still no one online after waiting: confirming goes back to MainActivity instead of
            // finishing.
            if (AllocateTransltorState.NONE_ONLINE.equals(code)) {
                Utils.sendErrorToTCAgent(DialogueActivity.this, "等待译员接口返回没有译员", userAccountUUID, flowId);
                DialogUtils.createDialogBox(DialogueActivity.this, "", getResources().getString(R.string.no_online_translator), ""
                        , getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                            @Override
                            public void leftOnClick() {
                            }

                            @Override
                            public void rightOnClick() {
                                goActivity(MainActivity.class, Boolean.valueOf(true));
                            }
                        });
            } else if (AllocateTransltorState.TR_BUSY.equals(code)) {
                Utils.sendErrorToTCAgent(DialogueActivity.this, "等待译员接口返回繁忙", userAccountUUID, flowId);
                // Still busy: the countdown gets 90 seconds instead of 60.
                if (searchFragment != null) {
                    searchFragment.count_down_time = "90";
                    if (!isCalling) {
                        searchFragment.initData();
                        searchFragment.starTimeKeeping();
                    }
                }
            } else {
                Utils.sendErrorToTCAgent(DialogueActivity.this, "等待译员接口返回空闲", userAccountUUID, flowId);
                if (searchFragment != null) {
                    //有空闲 成功,开始倒计时
                    searchFragment.count_down_time = "60";
                    if (!isCalling) {
                        searchFragment.initData();
                        searchFragment.starTimeKeeping();
                    }
                }
            }
        }

        @Override
        public void errorDo() {
            // Reported with whatever flowId the first request left behind.
            sendErrorToService("请求译员失败", "", flowId);
            Utils.sendErrorToTCAgent(DialogueActivity.this, "error等待译员接口调用失败", userAccountUUID, flowId);
            DialogUtils.createDialogBox(DialogueActivity.this, "", getResources().getString(R.string.call_translator_error), ""
                    , getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {
                        }

                        @Override
                        public void rightOnClick() {
                            goActivity(MainActivity.class, Boolean.valueOf(true));
                        }
                    });
        }
    };
    /**
     * Runs 30 s after message 22 unless userConnSuccess removed it first. It cancels the order and
     * shows the overtime dialog once, guarded by TimeoutStartCancel, which message 32 also checks
     * and sets.
     */
    private Runnable noCallingTask = new Runnable() {
        @Override
        public void run() {
            if (searchFragment != null) {
                if (!TimeoutStartCancel) {
                    TimeoutStartCancel = true;
                    sendErrorToService("建立通话30s超时", "客户端30s超时，提示用户是否重新请求译员", flowId);
                    iolManager.cancelCall();
                    analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                    searchFragment.showOvertimeDialog();
                }
            }
        }
    };
    /**
     * Latch shared by noCallingTask and message 32 so the timeout cancel and its report run at
     * most once. The shown code only ever sets it to true.
     */
    public boolean TimeoutStartCancel;

    /**
     * Created on the main thread while the activity is constructed, so messages posted by library
     * callbacks are handled there. Each what value selects one branch below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 16 and 19 both close the search dialog and mark the connection. The
            // userConnSuccess latch makes the second arrival harmless.
            if (msg.what == 16) {
                if (searchFragment != null && searchFragment.dialogBox != null) {
                    searchFragment.dialogBox.dismiss();
                }
                Utils.sendErrorToTCAgent(DialogueActivity.this, "用户接听成功", translatorUUID, flowId);
                userConnSuccess();
            }
            if (msg.what == 17) {
                hangupCallTips(getResources().getString(R.string.end_dialogue));
            }
            //根据网络质量切换信号图标
            if (msg.what == 18) {
                // Lower tx quality shows more bars: 0 gives tele_signal_4, 1 gives _3, 2 gives _2
                // and 3 gives _1. Any other value leaves the icons unchanged.
                switch (mTxQuality) {
                    case 0:
                        dialogueFragment.dialogueIvSignal.setImageResource(R.mipmap.tele_signal_4);
                        dialogueFragment.dialogueIvOpenSignal.setImageResource(R.mipmap.tele_signal_4);
                        break;
                    case 1:
                        dialogueFragment.dialogueIvSignal.setImageResource(R.mipmap.tele_signal_3);
                        dialogueFragment.dialogueIvOpenSignal.setImageResource(R.mipmap.tele_signal_3);
                        break;
                    case 2:
                        dialogueFragment.dialogueIvSignal.setImageResource(R.mipmap.tele_signal_2);
                        dialogueFragment.dialogueIvOpenSignal.setImageResource(R.mipmap.tele_signal_2);
                        break;
                    case 3:
                        dialogueFragment.dialogueIvSignal.setImageResource(R.mipmap.tele_signal_1);
                        dialogueFragment.dialogueIvOpenSignal.setImageResource(R.mipmap.tele_signal_1);
                        break;
                    default:
                        break;
                }
            }
            if (msg.what == 19) {
                if (searchFragment != null && searchFragment.dialogBox != null) {
                    searchFragment.dialogBox.dismiss();
                }
                Utils.sendErrorToTCAgent(DialogueActivity.this, "用户接听成功", translatorUUID, flowId);
                userConnSuccess();
            }
            if (msg.what == 20) {
                hangupCallTips(getResources().getString(R.string.end_dialogue));
            }
            if (msg.what == 21) {
                // The int -1 is boxed, so the uploaded error content ends with "-1".
                acceptFail(-1);
            }
            //译员已接单，30s内未建立通话则超时
            if (msg.what == 22 && !isCalling) {
                searchFragment.stopTimeKeeping();
                if (searchFragment.tvInformTranslator != null) {
                    searchFragment.tvInformTranslator.setVisibility(View.VISIBLE);
                    searchFragment.tvInformTranslator.setText(R.string.translator_geted_order);
                }
                // Posted on mhandler with a fixed runnable, so userConnSuccess and onDestroy can
                // remove it by reference.
                mhandler.postDelayed(noCallingTask, 30000L);
            }
            if (msg.what == 24) {
                org.jivesoftware.smack.packet.Message stanza = (org.jivesoftware.smack.packet.Message) msg.obj;
                if (stanza != null && dialogueFragment != null && isCalling) {
                    dialogueFragment.acceptMessage(stanza);
                }
            }
            if (msg.what == 25) {
                org.jivesoftware.smack.packet.Message stanza = (org.jivesoftware.smack.packet.Message) msg.obj;
                // The body carries a "TransnerInfoJsonStr:" prefix. Everything after it is read as
                // TranslatorInfo JSON, replacing any earlier value.
                String tranInfo = stanza.getBody().replace("TransnerInfoJsonStr:", "");
                Gson gson = new Gson();
                mTranslatorInfo = gson.fromJson(tranInfo, TranslatorInfo.class);
            }
            // Same work as noCallingTask. It is skipped once connected, without a search screen,
            // or when the latch is already set.
            if (msg.what == 32 && !isCalling && searchFragment != null && !TimeoutStartCancel) {
                TimeoutStartCancel = true;
                sendErrorToService("建立通话30s超时", "客户端30s超时，提示用户是否重新请求译员", flowId);
                iolManager.cancelCall();
                analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                searchFragment.showOvertimeDialog();
            }
            if (msg.what == 33) {
                // Messages 33, 35 and 36 fill other_net_error with ":0", ":1" and ":2" so the
                // cases can be told apart. Message 34 uses net_error1.
                hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":0"));
            }
            if (msg.what == 34) {
                hangupCallTips(getResources().getString(R.string.net_error1));
            }
            if (msg.what == 35) {
                hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":1"));
            }
            if (msg.what == 36) {
                hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":2"));
            }
        }
    };

    /**
     * 接听失败，取消呼叫
     */
    private void acceptFail(Object obj) {
        // Cancels the request and reports it as ORDER_EXCEPTION, with no progress dialog. It then
        // shows an error box that closes the screen, and uploads the failure with the given
        // object's text.
        iolManager.cancelCall();
        analysisHangupTelephoneType(HangUpType.ORDER_EXCEPTION);
        showErrorDialog(getResources().getString(R.string.user_accept_error));
        sendErrorToService("接听电话失败", "错误信息：" + obj.toString(), flowId);
        Utils.sendErrorToTCAgent(this, "error用户接听失败，挂断失败", translatorUUID, flowId);
    }


    /**
     * Shows the end-of-call box once the dialogue screen exists, and confirming it sends the
     * passive hang-up report. The steps before the box run on each call.
     */
    public void hangupCallTips(String tips) {
        //防止重复调用
        if (isHangUping) {
            return;
        }
        playTipsVoice();
        // Removes both package-time timers so the reminder and the forced hang-up cannot fire
        // after the call ends.
        if (userTime > 0) {
            mhandler.removeCallbacks(endPackageUserOverRunnable);
            mhandler.removeCallbacks(packageUserOverRunnable);
        }
        //主动挂断弹框关闭
        if (dialogueFragment != null && dialogueFragment.hangupDialogBox != null) {
            dialogueFragment.hangupDialogBox.dismiss();
        }
        //主动挂断的模式切换关闭
        if (dialogueFragment != null && dialogueFragment.hrModeDialoge != null && dialogueFragment.hrModeDialoge.isShowing()) {
            dialogueFragment.hrModeDialoge.dismiss();
        }
        if (dialogueFragment != null && dialogueFragment.dialoguePlPhone != null) {
            // Hides the soft keyboard tied to the dialogue screen's phone input.
            SystemUtil.closeKey(this, dialogueFragment.dialoguePlPhone);
        }
        if (dialogueFragment != null && dialogueFragment.dialogueChUsetime != null) {
            dialogueFragment.dialogueChUsetime.stop();
            dialogueFragment.dialogueChOpenUsetime.stop();
            StartTiming = false;
            isHangUping = true;

            DialogUtils.createDialogBox3(this, "", tips, "", getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                @Override
                public void leftOnClick() {

                }

                @Override
                public void rightOnClick() {
                    // The report is sent only when the box is confirmed. The left side has no
                    // label and does nothing.
                    analysisHangupTelephoneType(HangUpType.PASSIVE_HANGUPTYPE);
                }
            });
        }
    }

    /**
     * Clears isCalling first, so later leave-channel or remote hang-up callbacks no longer reach
     * hangupCallTips. PASSIVE_HANGUPTYPE uses the translator-side hang-up, and every other listed
     * type uses hangUpTelephone. The two NORMAL types also show a progress dialog, which
     * MYApiClientListener or hangUp_error_dialogue dismisses.
     */
    public void analysisHangupTelephoneType(HangUpType mHangUpType) {
        isCalling = false;
        switch (mHangUpType) {
            case NORMAL_CANCLE_ORDER:
                DialogUtils.createLogoProgress(DialogueActivity.this, "");
                hangUpTelephone(mHangUpType);
                break;
            case OVERTIME_CANCLE_ORDER:
            case ORDER_EXCEPTION:
                hangUpTelephone(mHangUpType);
                break;
            case NORMAL_HANGUPTYPE:
                DialogUtils.createLogoProgress(DialogueActivity.this, "");
                hangUpTelephone(mHangUpType);
                break;
            case PASSIVE_HANGUPTYPE:
                passiveHangUpTelephone();
                break;
            case ABNORMAL_HANGUPTYPE:
                hangUpTelephone(mHangUpType);
                break;
            case OTHER_ABNORMAL_HANGUPTYPE:
                hangUpTelephone(mHangUpType);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TLog.error("开始了onStart");
        // Reopens the dialogue screen on return when the call connected while the app was hidden.
        // leaveApp is cleared either way.
        if (leaveApp && isCalling && !StartTiming) {
            TLog.error("开始了");
            gotoDialogue();
        }
        leaveApp = false;
    }

    @Override
    public void initView() {

    }

    /**
     * Replaces the container with the search screen and runs the transaction at once, so
     * searchFragment exists before the call reply arrives. A fresh SearchFragment is made only
     * while dialogueFragment is null, so each "call again" before connection gets a new one.
     */
    private void gotoSearchFragment() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        FragmentTransaction transaction1 = fm.beginTransaction();
        transaction1.setCustomAnimations(R.anim.search_fragment_in, R.anim.search_fragment_out);
        if (dialogueFragment == null) {
            searchFragment = new SearchFragment();
        }
        transaction1.replace(R.id.dialogue_fl, searchFragment);
        transaction1.commit();
        fm.executePendingTransactions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.analytics("onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 切换到对话界面
     */
    public void gotoDialogue() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.dialogue_fragment_in, R.anim.dialogue_fragment_out);
            if (dialogueFragment == null) {
                dialogueFragment = new DialogueFragment();
            }
            transaction.replace(R.id.dialogue_fl, dialogueFragment);
            transaction.commit();
            fm.executePendingTransactions();
            dialogueFragmentTransaction = true;
        } catch (Exception e) {
            TLog.error("开启聊天界面异常:" + e.toString());
        }
    }

    /**
     * 通话建立成功
     */
    private void userConnSuccess() {
        // Runs once per activity. It marks the call connected, removes the 30 s connect timer,
        // stops the countdown and records both start times.
        if (!userConnSuccess) {
            isCalling = true;
            userConnSuccess = true;
            mhandler.removeCallbacks(noCallingTask);
            searchFragment.stopTimeKeeping();
            startCallTime = System.currentTimeMillis();
            chStartTime = SystemClock.elapsedRealtime();
            // 计时开始
            if (userTime > 0) {
                // The reminder fires one minute before paid time ends. For userTime = 5 it fires
                // after (5 - 1) × 60 × 1000 = 240000 ms, and endPackageUserOverRunnable hangs up
                // 60 s later, at 5 minutes.
                mhandler.postDelayed(packageUserOverRunnable, ((userTime - 1) * 60 * 1000));
            }
            TLog.error(chStartTime + "时间");
            // While the app is hidden, the swap waits for onStart.
            if (!leaveApp) {
                gotoDialogue();
            }
        }
    }

    /**
     * Handles the second hang-up step, the callProcess report, for the type chosen in
     * analysisHangupTelephoneType. OVERTIME_CANCLE_ORDER and ORDER_EXCEPTION have no case, so
     * nothing happens for them here.
     */
    private class MYApiClientListener implements com.brarilin.te.interf.ApiClientListener {
        private HangUpType mHangUpType;

        public MYApiClientListener(HangUpType mHangUpType) {
            this.mHangUpType = mHangUpType;
        }

        @Override
        public void successDo(String content, int statusCode) {
            Utils.sendErrorToTCAgent(DialogueActivity.this, "公司挂断成功", "", "");
            Gson gson = new Gson();
            HangCallResult hangCallResult = gson.fromJson(content, HangCallResult.class);
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    DialogUtils.dismiss(DialogueActivity.this);
                    finish();
                    break;
                // A normal hang-up moves on to the summary step through hangUp_dialogue, while a
                // cancelled order just closes.
                case NORMAL_HANGUPTYPE:
                    DialogUtils.dismiss(DialogueActivity.this);
                    hangUp_dialogue(hangCallResult.data);
                    break;
                case ABNORMAL_HANGUPTYPE:
                    hangUp_dialogue(hangCallResult.data);
                    break;
                case OTHER_ABNORMAL_HANGUPTYPE:
                    finish();
                    break;
            }
        }

        @Override
        public void errorDo() {
            // On failure every listed type closes the screen, dismissing the progress dialog for
            // the NORMAL types that showed one.
            sendErrorToService("挂断电话失败", "", flowId);
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    DialogUtils.dismiss(DialogueActivity.this);
                    finish();
                    break;
                case NORMAL_HANGUPTYPE:
                    DialogUtils.dismiss(DialogueActivity.this);
                    finish();
                    break;
                case ABNORMAL_HANGUPTYPE:
                    finish();
                    break;
                case OTHER_ABNORMAL_HANGUPTYPE:
                    finish();
                    break;
            }
        }

    }

    /**
     * Hangs up in two steps. First comes the library hang-up for flowId, then its returned data
     * goes to ApiClientHelper.callProcess, whose outcome reaches MYApiClientListener. If the first
     * step fails, hangUp_error_dialogue decides what to close.
     */
    private void hangUpTelephone(final HangUpType mHangUpType) {
        iolManager.hangUpCall(flowId, new IolHangupCallListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                HangupCallResult hang = gson.fromJson(result, HangupCallResult.class);
                HangupCallResult.ReturnData returnData = hang.data;
                //公司挂断
                MYApiClientListener myApiClientListener = new MYApiClientListener(mHangUpType);
                ApiClientHelper.callProcess(getApplicationContext(), returnData, myApiClientListener);
            }

            @Override
            public void errorDo() {
                hangUp_error_dialogue(mHangUpType);
            }
        });
    }


    /**
     * Same two-step report, but through hangUpCallByTr. The progress dialog shown first is
     * dismissed on every outcome, and success leads to hangUp_dialogue.
     */
    private void passiveHangUpTelephone() {
        DialogUtils.createLogoProgress(DialogueActivity.this, "");
        iolManager.hangUpCallByTr(flowId, new IolHangupCallListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                HangupCallResult hang = gson.fromJson(result, HangupCallResult.class);
                HangupCallResult.ReturnData returnData = hang.data;
                //公司挂断
                ApiClientHelper.callProcess(getApplicationContext(), returnData, new com.brarilin.te.interf.ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        DialogUtils.dismiss(DialogueActivity.this);
                        Utils.sendErrorToTCAgent(DialogueActivity.this, "公司挂断成功", "", "");
                        Gson gson = new Gson();
                        HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
                        hangUp_dialogue(hangCallResult.data);
                    }

                    @Override
                    public void errorDo() {
                        DialogUtils.dismiss(DialogueActivity.this);
                        finish();
                    }
                });

            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(DialogueActivity.this);
                finish();
            }
        });
    }


    /**
     * 播放提示语
     */
    private void playTipsVoice() {
        // Rings only after mediaPlayTools was obtained by a call reply. Any failure is logged and
        // swallowed, so the hang-up steps that follow still run.
        try {
//      通话结束提示音
            if (mediaPlayTools != null) {
                mediaPlayTools.ring(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.error("hangupCallTips播放提示语失败");
        }
    }

    private void showErrorDialog(String tipsMessage) {
        // Closes the mode dialog first so the error box is not hidden behind it. Confirming the
        // box finishes the activity.
        if (dialogueFragment != null && dialogueFragment.hrModeDialoge != null && dialogueFragment.hrModeDialoge.isShowing()) {
            dialogueFragment.hrModeDialoge.dismiss();
        }
        DialogUtils.createDialogBox(this, "", tipsMessage, "", getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
            @Override
            public void rightOnClick() {
                finish();
            }

            @Override
            public void leftOnClick() {
            }
        });
    }


    /**
     * Uploads an exception report. The same title, content and flowId also go to
     * Utils.sendErrorToTCAgent only when that upload fails. The flowId parameter shadows the
     * field.
     */
    public void sendErrorToService(final String expTitle, final String expContent, final String flowId) {
        TLog.error(expTitle + "   " + expContent + "    " + flowId);
        ApiClientHelper.uploadException(this, expTitle, expContent, flowId, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                TLog.error("发送异常报告成功" + result + statusCode);
            }

            @Override
            public void errorDo() {
                TLog.error("发送异常报告失败");
                Utils.sendErrorToTCAgent(DialogueActivity.this, expTitle, expContent, flowId);
            }
        });
    }

    /**
     * Schedules the forced hang-up 60 s out before showing the reminder, so dismissing or ignoring
     * the box does not change the timing. Both buttons do nothing.
     */
    private Runnable packageUserOverRunnable = new Runnable() {
        @Override
        public void run() {
            mhandler.postDelayed(endPackageUserOverRunnable, 60 * 1000);
            playTipsVoice();
            packageUserDialogBox = DialogUtils.createDialogBox3(DialogueActivity.this, getResources().getString(R.string.time_over),
                    getResources().getString(R.string.time_over_tips), "", getResources().getString(R.string.know), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {

                        }

                        @Override
                        public void rightOnClick() {

                        }
                    });
        }
    };
    /**
     * Closes the reminder if it is still showing, then ends the call as ABNORMAL_HANGUPTYPE.
     */
    private Runnable endPackageUserOverRunnable = new Runnable() {
        @Override
        public void run() {
            if (packageUserDialogBox != null && packageUserDialogBox.isShowing()) {
                packageUserDialogBox.dismiss();
            }
            analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
        }
    };


    /**
     * Used when the first hang-up step fails, and each listed type closes the screen.
     * OVERTIME_CANCLE_ORDER, ORDER_EXCEPTION and PASSIVE_HANGUPTYPE have no case here.
     */
    public void hangUp_error_dialogue(HangUpType mHangUpType) {
        switch (mHangUpType) {
            case NORMAL_CANCLE_ORDER:
                DialogUtils.dismiss(DialogueActivity.this);
                finish();
                break;
            case NORMAL_HANGUPTYPE:
                DialogUtils.dismiss(DialogueActivity.this);
                finish();
                break;
            case ABNORMAL_HANGUPTYPE:
                finish();
                break;
            case OTHER_ABNORMAL_HANGUPTYPE:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so any callback still arriving no longer treats the call as live.
        isCalling = false;
        iolManager.callincomingCallListener();
        agoraVoiceManage.isDialogue = false;
        if (tm != null && listener != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        // Removes pending timers so none of them runs against a destroyed activity.
        mhandler.removeCallbacks(noCallingTask);
        if (userTime > 0) {
            mhandler.removeCallbacks(endPackageUserOverRunnable);
            mhandler.removeCallbacks(packageUserOverRunnable);
        }
        // Both receivers were registered in onCreate's registBroadcast, so each one is registered
        // at this point.
        unregisterReceiver(mScreenAndHomeReceiver);
        unregisterReceiver(mNetWorkstateBroadcastReceiver);
        eventBus.unregister(this);
        // Detaches both library listeners so they stop delivering events to this activity.
        iolManager.addAVConnectionListener(null);
        iolManager.setincomingCallListner(null, null);

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back never closes the screen directly. During a call the dialogue screen shows its own
     * dialog, and otherwise the search screen does.
     */
    @Override
    public void onBackPressed() {
        if (isCalling) {
            if (dialogueFragment != null) {
                dialogueFragment.showDialog();
            }
        } else {
            if (searchFragment != null) {
                searchFragment.showDialog();
            }
        }
    }

    /**
     * 账号在其他设备登录时挂断
     *
     * @param action
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String action) {
        // A posted "other_logined" string ends a connected call as OTHER_ABNORMAL_HANGUPTYPE,
        // whose report closes the screen on success or failure.
        if ("other_logined".equals(action)) {
            if (isCalling) {
                analysisHangupTelephoneType(HangUpType.OTHER_ABNORMAL_HANGUPTYPE);
            }
        }
    }

    /**
     * Off-hook means a regular phone call is active. If the dialogue timer exists, the timer stops
     * and the session ends abnormally; idle and ringing are ignored.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://摘机
                    if (dialogueFragment != null && dialogueFragment.dialogueChUsetime != null) {
                        dialogueFragment.dialogueChUsetime.stop();
                        analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃
                    break;
            }
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Kept so the next touch can finish it.
        mMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mMode = null;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch first finishes an open action mode, then is dispatched as usual.
        if (mMode != null) {
            mMode.finish();
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Opens EndServiceWebActivity with the hang-up data and an empty HAVE_DEBT when the server
     * returned a service order id. With a null or empty id it just closes.
     */
    private void hangUp_dialogue(HangCallBean hangCallBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("hangCallBean", hangCallBean);
        bundle.putString(ActToActExtra.HAVE_DEBT, "");
        if (!TextUtils.isEmpty(hangCallBean.serviceOrderId)) {
            goActivity(EndServiceWebActivity.class, bundle, Boolean.valueOf(true));
        } else {
            finish();
        }
    }


}
