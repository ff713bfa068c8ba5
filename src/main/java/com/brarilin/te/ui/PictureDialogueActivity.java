/*
 * Runs a text-chat session between the user and a translator. On creation it reads the link type
 * from the intent bundle, shows the search fragment and asks IolManager to call a translator, then
 * reacts to the returned allocation code with dialogs or a countdown. IM tip callbacks, chat
 * messages and audio callbacks are turned into message codes and posted to `handler`, which
 * updates the fragments; the first TRANSLATOR_INFO message calls userConnSuccess, which sets
 * isCalling and swaps in the dialogue fragment. Every hang-up passes through
 * analysisHangupTelephoneType, whose server round trip ends in finish() or the end-of-service
 * page. The flags isCalling, isHangUping, leaveApp and TimeoutStartCancel keep timeouts, dialogs
 * and fragment swaps from repeating, and onDestroy undoes what onCreate registered.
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
import com.brarilin.te.fragment.PictureDialogueFragment;
import com.brarilin.te.fragment.PictureSearchFragment;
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

/**
 * desc :   图文界面的Activity
 */

public class PictureDialogueActivity extends BaseActivity {
    /**
     * Message codes handled by `handler`. The first four come from the audio listener and the
     * hexadecimal ones from the IM tip callbacks; only `what` is compared, so every code must stay
     * unique.
     */
    private static final int AUDIO_BUILD_SUCCESS = 20001;
    private static final int AUDIO_NET_SIGNAL = 20002;
    private static final int SEHNGWANG_AUDIO_HANGUP = 20003;
    private static final int TWILIO_AUDIO_HANGUP = 30001;
    private static final int TRANSLATOR_GET_ORDER = 0X2711;  //  得到译员通知用户
    private static final int TRANSLATOR_INFO = 0X2712;       //  得到译员信息
    private static final int TRANSLATOR_CALL_OUTTIME = 0X2713;       //  呼叫超时取消
    private static final int ACCEPT_IM_MESSAGE = 0X2714;       //  接收IM通知
    private static final int IM_HANGUP = 0X2715;             //  IM 对方挂断
    private static final int FINISH_HANGUP = 0X2716;             //  普通挂断
    private static final int OVERTIME_HANGUP = 0X2717;      //  超时挂断
    private static final int OTHER_IM_TIMEOUT = 0X2718;      //   30s掉线
    private static final int OTHER_KILL_ALL = 0X2719;      //  被提杀死app

    /**
     * Set from the logged-in user in initData and passed as the user field of analytics error
     * reports.
     */
    public String userId;
    /**
     * Sent as the id in the "user answered" analytics report; nothing shown here assigns it.
     */
    public String translatorId;
    public String mSrcLanId;
    public String mTarLanId;
    /**
     * Read from the intent bundle; it decides which parameters and which service-type string
     * initSrcActData sends with the call.
     */
    public LinkedType mLinkedType;
    /**
     * Stays null until the first TRANSLATOR_INFO message is parsed; TRANSLATOR_GET_ORDER arms the
     * 30-second cancel only while it is still null.
     */
    public TranslatorInfo mTranslatorInfo;
    /**
     * True from userConnSuccess until analysisHangupTelephoneType or onDestroy clears it. Chat
     * delivery, hang-up tips, back handling and both 30-second timeouts check it, so it separates
     * the search phase from the talking phase.
     */
    public boolean isCalling;
    /**
     * Both are set once in userConnSuccess: startCallTime from the wall clock, and chStartTime
     * from SystemClock.elapsedRealtime, which does not jump when the user changes the clock.
     */
    public long startCallTime;
    public long chStartTime;
    private FragmentManager fm;
    private PictureSearchFragment searchFragment;
    private PictureDialogueFragment dialogueFragment;
    private EventBus eventBus;
    private IolManager iolManager;
    /**
     * Replaced by the flowId of every call response and passed to hang-up requests and error
     * reports; until a response arrives it keeps its initial value.
     */
    public String flowId = "";
    private Bundle bundle;
    /**
     * Minutes of package time from the bundle; 0 when the key is absent, which is Bundle.getInt's
     * default. A value above 0 turns on the two package-expiry runnables.
     */
    private int userTime;
    private Map<String, String> extraParams;
    private AgoraVoiceManage agoraVoiceManage;
    /**
     * Cleared in hangupCallTips; onStart swaps to the dialogue fragment only while it is false.
     */
    public boolean StartTiming = false;
    /**
     * Set once the hang-up confirmation dialog is shown, so later hang-up tips in the same session
     * are ignored.
     */
    public boolean isHangUping = false;
    /**
     * A separate handler for the delayed runnables, so each one can be cancelled by reference with
     * removeCallbacks.
     */
    private Handler mhandler = new Handler();
    /**
     * Set by screen-off or the Home key and cleared at the end of every onStart; while it is set,
     * userConnSuccess postpones the fragment swap.
     */
    public boolean leaveApp = false;
    private MediaUtils mediaPlayTools;
    private TelephonyManager tm;
    private MyPhoneStateListener listener;
    private Dialog packageUserDialogBox;
    /**
     * Makes userConnSuccess run only for the first translator-info message, even if the message
     * arrives more than once.
     */
    private boolean receiveTranslatorInfo;
    /**
     * Shared by the TRANSLATOR_CALL_OUTTIME case and noCallingTask, so only whichever runs first
     * cancels the call and shows the timeout dialog.
     */
    public boolean TimeoutStartCancel;
    /**
     * The active text-selection action mode, kept so a touch anywhere can close it.
     */
    private ActionMode mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init fetches IolManager before initData uses it to place the call,
        // and the IM listener is registered only after the call request has gone out.
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session, because screen-off sets leaveApp and
        // postpones the switch to the dialogue.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        setContentView(R.layout.activity_dialogue);
        ButterKnife.bind(this);
        init();
        registBroadcast();
        initData();
        registListener();
    }

    private void init() {
        addTelephoneListener();
        // Requests audio focus for the connecting prompt and the tip sounds played later.
        SystemUtil.requestAudioFocus(getApplicationContext());
        eventBus = EventBus.getDefault();
        iolManager = IolManager.getInstance();
        agoraVoiceManage = AgoraVoiceManage.getInstance();
        // Registers this activity for EventBus events, which arrive in eventBus(); onDestroy
        // unregisters it.
        eventBus.register(this);
    }

    /**
     * 电话监听
     */
    private void addTelephoneListener() {
        // Listens for call-state changes so a phone call answered during a mode-1 dialogue ends
        // the session; onDestroy stops it with LISTEN_NONE.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void registBroadcast() {
        // Screen and system-dialog broadcasts feed leaveApp. This receiver and the connectivity
        // receiver below are both unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter mScreenAndHomeFilter = new IntentFilter(
                Intent.ACTION_USER_PRESENT);
        mScreenAndHomeFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenAndHomeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenAndHomeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mScreenAndHomeReceiver, mScreenAndHomeFilter);

        IntentFilter netWorkstateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkstateBroadcastReceiver, netWorkstateFilter);
    }

    @Override
    public void initData() {
        // Requires a logged-in user and an intent that carries the bundle with a LINKED_TYPE
        // entry; otherwise these lines or the switch in initSrcActData throw.
        UserInfoBean user = AppContext.getInstance().user;
        userId = user.userId;
        Intent intentData = getIntent();
        bundle = intentData.getBundleExtra(APIConfig.Constant.BUNDLE);
        mLinkedType = (LinkedType) bundle.getSerializable(ActToActExtra.LINKED_TYPE);
        userTime = bundle.getInt(ActToActExtra.ABLE_USER_TIME);
        // Passes the user's nickname and image to the call library before the call is placed.
        iolManager.setCallNameAndIcon(user.nickName, user.image);
        initSrcActData();
    }

    @Override
    public void initView() {
    }


    /**
     * Shows the search fragment, builds a fresh extraParams map with the default locale, and
     * places the first call. The "call again" button runs it again, which starts from a new map. A
     * LinkedType without a case here places no call.
     */
    public void initSrcActData() {
        gotoSearchFragment();
        Map<String, String> map = HttpCore.getDefaultParam(this);
        extraParams = new HashMap<>();
        extraParams.put("locale", map.get("locale"));
        switch (mLinkedType) {
            // FULLTIME and FIRSTPARTTHENFULL call by language pair with service types "3" and "4";
            // SPECIFYTRANSLATOR calls one translator by id with type "1" and no languages.
            case FULLTIME://  求助长期
                mSrcLanId = bundle.getString("srclan_id");
                mTarLanId = bundle.getString("tarlan_id");
                extraParams.put(ActToActExtra.USER_SERVICE_TYPE, bundle.getString(ActToActExtra.USER_SERVICE_TYPE));
                extraParams.put(ActToActExtra.USER_SERVICE_NAME, bundle.getString(ActToActExtra.USER_SERVICE_NAME));
                extraParams.put(LinkedType.LINKTYPE, mLinkedType.getLinkType());
                getTranslator(mSrcLanId, mTarLanId, "", "3");
                break;
            case SPECIFYTRANSLATOR://  指定译员
                extraParams.put(LinkedType.LINKTYPE, mLinkedType.getLinkType());
                getTranslator("", "", bundle.getString(ActToActExtra.TRANSLATOR_ID), "1");
                break;
            case FIRSTPARTTHENFULL://  短时转长期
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
     * 呼叫翻译
     */
    private void getTranslator(String srcLanId, String tarLanId, String translatorUUID, String serviceType) {
        // The shared map carries "0" for the first call; the wait path below overwrites it with
        // "1" before calling again.
        extraParams.put("isWait", "0");
        iolManager.callTranslator(srcLanId, tarLanId, IolManager.ConversationMode.IM,
                translatorUUID, serviceType, "0", extraParams,
                new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        TLog.error("呼叫成功");
                        // The timeoutStartCancel tip only acts while this flag is true, so
                        // timeouts are handled only after a call has been accepted by the server;
                        // onDestroy clears it.
                        agoraVoiceManage.isDialogue = true;
                        Gson gson = new Gson();
                        CallResult callResult = gson.fromJson(result, CallResult.class);
                        CallResult.ReturnData returnData = callResult.data;
                        flowId = returnData.flowId;
                        TLog.log("发送推送订单消息成功");
                        if (AllocateTransltorState.NONE_ONLINE.equals(returnData.code)) {
                            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "没有在线译员", userId, flowId);
                            DialogUtils.createDialogTips(PictureDialogueActivity.this, getResources().getString(R.string.no_online_translator), R.mipmap.tr_offline, getResources().getString(R.string.i_never),
                                    getResources().getString(R.string.call_again), new DialogUtils.DialogOnClick() {
                                        @Override
                                        public void leftOnClick() {
                                            finish();
                                        }

                                        @Override
                                        public void rightOnClick() {
                                            // Calls initSrcActData again, which replaces the
                                            // search fragment and places a new call with new
                                            // parameters.
                                            initSrcActData();
                                        }
                                    });
                        } else if (AllocateTransltorState.TR_BUSY.equals(returnData.code)) {
                            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "译员繁忙", userId, flowId);
                            DialogUtils.createDialogTips(PictureDialogueActivity.this, getResources().getString(R.string.translator_busy), R.mipmap.tr_busy, getResources().getString(R.string.i_never),
                                    getResources().getString(R.string.wait_moment), new DialogUtils.DialogOnClick() {
                                        @Override
                                        public void leftOnClick() {
                                            // Cancels the pending call and reports an
                                            // ORDER_EXCEPTION hang-up. MYApiClientListener has no
                                            // case for that type, so the finish() right after is
                                            // what closes the screen.
                                            iolManager.cancelCall();
                                            analysisHangupTelephoneType(HangUpType.ORDER_EXCEPTION);
                                            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "译员繁忙不等待", userId, flowId);
                                            finish();
                                        }

                                        @Override
                                        public void rightOnClick() {
                                            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "译员繁忙等待", userId, flowId);
                                            // Waiting needs the search fragment for its countdown.
                                            // The call is repeated with isWait "1" and the extra
                                            // "1" argument, and its result is handled by
                                            // waitCallApiClientListener.
                                            if (searchFragment != null) {
                                                extraParams.put("isWait", "1");
                                                iolManager.callTranslator(srcLanId, tarLanId, IolManager.ConversationMode.IM,
                                                        translatorUUID, serviceType, "1", extraParams,
                                                        waitCallApiClientListener, new IolAcceptTeleListener() {
                                                            @Override
                                                            public void onSuccess() {

                                                            }

                                                            @Override
                                                            public void onFailed(int errorCode) {
                                                                DialogUtils.createDialogBox3(PictureDialogueActivity.this, "", getResources().getString(R.string.net_busy),
                                                                        "", getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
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
                            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "有空闲译员", userId, flowId);
                            if (searchFragment != null) {
                                // The countdown length is passed as a string. The countdown starts
                                // only if no translator has connected yet, because a connection
                                // may land before this response.
                                searchFragment.count_down_time = "60";
                                if (!isCalling) {
                                    searchFragment.initData();
                                    searchFragment.starTimeKeeping();
                                }
                            }
                            // Stops any playing sound before the connecting prompt. This also sets
                            // mediaPlayTools, which playTipsVoice needs before it can ring.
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
                        // Reports the failure with an empty flowId, because no response has
                        // supplied one.
                        sendErrorToService("请求译员失败", "", "");
                        DialogUtils.createDialogBox(PictureDialogueActivity.this, "",
                                getResources().getString(R.string.call_translator_error), "",
                                getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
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

                    // The library could not start the call; the dialog's OK button closes the
                    // screen.
                    @Override
                    public void onFailed(int errorCode) {
                        DialogUtils.createDialogBox3(PictureDialogueActivity.this, "", getResources().getString(R.string.net_busy),
                                "", getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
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
     * 等待译员的Client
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
            String allocateState = callResult.data.code;
            if (AllocateTransltorState.NONE_ONLINE.equals(allocateState)) { //   没有译员
                Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "等待译员接口返回没有译员", userId, flowId);
                DialogUtils.createDialogBox(PictureDialogueActivity.this, "",
                        getResources().getString(R.string.no_online_translator), "",
                        getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                            @Override
                            public void leftOnClick() {

                            }

                            @Override
                            public void rightOnClick() {
                                goActivity(MainActivity.class, true);
                            }
                        });
            } else if (AllocateTransltorState.TR_BUSY.equals(allocateState)) {  //  忙碌
                Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "等待译员接口返回繁忙", userId, flowId);
                if (searchFragment != null) {
                    // A busy translator gets a longer wait: 90 seconds instead of 60.
                    searchFragment.count_down_time = "90";
                    if (!isCalling) {
                        searchFragment.initData();
                        searchFragment.starTimeKeeping();
                    }
                }
            } else {    //  空闲
                Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "等待译员接口返回空闲", userId, flowId);
                if (searchFragment != null) {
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
            // Unlike the first call's failure, this report includes flowId, which the first
            // response has already set.
            sendErrorToService("请求译员失败", "", flowId);
            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "error等待译员接口调用失败", userId, flowId);
            DialogUtils.createDialogBox(PictureDialogueActivity.this, "",
                    getResources().getString(R.string.call_translator_error), "",
                    getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {

                        }

                        @Override
                        public void rightOnClick() {
                            goActivity(MainActivity.class, true);
                        }
                    });
        }
    };


    /**
     * 注册各种监听
     */
    private void registListener() {
        // Registers only the IM tips; audio events come through registAudioListener, which is
        // public and is not called from this class.
        registIMTipsListener();
    }

    public void registAudioListener() {
        // Forwards audio events to `handler`. Leaving the channel during a call raises the
        // end-of-dialogue tip, a joined user posts AUDIO_BUILD_SUCCESS, and network-quality
        // updates refresh the signal icons; the other callbacks only log.
        AVConnectionListener mAVConnectionListener = new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                TLog.log("onJoinChannelSuccess");
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                TLog.log("onAudioQuality");
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                TLog.log("onLeaveChannel");
                if (isCalling) {
                    handler.sendEmptyMessage(SEHNGWANG_AUDIO_HANGUP);
                }
            }

            @Override
            public void onNetworkQuality(int uid, final int txQuality, int rxQuality) {
                TLog.log("onNetworkQuality");
                // Posts only when both signal icons exist, because the AUDIO_NET_SIGNAL case
                // writes to them without checking.
                if (dialogueFragment != null && dialogueFragment.dialogueIvSignal != null
                        && dialogueFragment.dialogueIvOpenSignal != null) {
                    // The field is written before the message is posted, and the handler reads the
                    // field rather than the message, so several quick updates show only the latest
                    // value.
                    mTxQuality = txQuality;
                    handler.sendEmptyMessage(AUDIO_NET_SIGNAL);
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                TLog.log("onUserJoined");
                handler.sendEmptyMessage(AUDIO_BUILD_SUCCESS);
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
        };
        iolManager.addAVConnectionListener(mAVConnectionListener);
    }


    public Connection mConnection = null;
    /**
     * Starts at 3, which the handler maps to tele_signal_1 if a signal message arrives before any
     * quality update.
     */
    public int mTxQuality = 3;
    /**
     * Created during activity construction on the main thread, so every case below runs on the UI
     * thread even when the message was posted by a library callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUDIO_BUILD_SUCCESS:
                    break;
                case AUDIO_NET_SIGNAL:
                    // Maps quality to icons in reverse: 0 to tele_signal_4, 1 to tele_signal_3, 2
                    // to tele_signal_2 and 3 to tele_signal_1. For example, txQuality 1 shows
                    // tele_signal_3 on both icons; values outside 0 to 3 leave the icons
                    // unchanged.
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
                    }
                    break;
                case SEHNGWANG_AUDIO_HANGUP:
                    hangupCallTips(getResources().getString(R.string.end_dialogue));
                    break;
                case TWILIO_AUDIO_HANGUP:
                    hangupCallTips(getResources().getString(R.string.end_dialogue));
                    break;
                // A translator has taken the order. The countdown stops and a notice appears, and
                // if the translator's details have not arrived, noCallingTask is armed to cancel
                // after 30 seconds; userConnSuccess removes it. This case expects searchFragment
                // to be set.
                case TRANSLATOR_GET_ORDER:
                    if (!isCalling) {
                        searchFragment.stopTimeKeeping();
                        if (searchFragment.tvInformTranslator != null) {
                            searchFragment.tvInformTranslator.setVisibility(View.VISIBLE);
                            searchFragment.tvInformTranslator.setText(R.string.translator_geted_order);
                        }
                        if (mTranslatorInfo == null) {
                            mhandler.postDelayed(noCallingTask, 30 * 1000); //30秒直接取消的runnable
                        }
                    }
                    break;
                case TRANSLATOR_INFO:
                    org.jivesoftware.smack.packet.Message translatorInfoMessage = (org.jivesoftware.smack.packet.Message) msg.obj;
                    // The body is expected to be the TransnerInfoJsonStr: prefix followed by
                    // TranslatorInfo JSON; removing the prefix leaves the JSON for Gson.
                    String tranInfo = translatorInfoMessage.getBody().replace("TransnerInfoJsonStr:", "");
                    Gson gson = new Gson();
                    mTranslatorInfo = gson.fromJson(tranInfo, TranslatorInfo.class);
                    if (searchFragment != null && searchFragment.dialogBox != null && searchFragment.dialogBox.isShowing()) {
                        searchFragment.dialogBox.dismiss();
                    }
                    Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "用户接听成功", translatorId, flowId);
                    // Every message refreshes mTranslatorInfo, but only the first one starts the
                    // conversation.
                    if (!receiveTranslatorInfo) {
                        receiveTranslatorInfo = true;
                        userConnSuccess();
                    }
                    break;
                case TRANSLATOR_CALL_OUTTIME:
                    // Same steps as noCallingTask. The shared TimeoutStartCancel flag makes the
                    // server timeout and the local 30-second task cancel only once between them.
                    if (!isCalling && searchFragment != null && !TimeoutStartCancel) {
                        TimeoutStartCancel = true;//防止重复发送超时消息
                        sendErrorToService("建立通话30s超时", "客户端30s超时，提示用户是否重新请求译员", flowId);
                        iolManager.cancelCall();
                        analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                        searchFragment.showOvertimeDialog();
                    }
                    break;
                case ACCEPT_IM_MESSAGE:
                    org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) msg.obj;
                    // Chat messages are passed to the dialogue fragment only during a call;
                    // earlier ones are dropped.
                    if (message != null && dialogueFragment != null && isCalling) {
                        dialogueFragment.acceptMessage(message);
                    }
                    break;
                case IM_HANGUP:
                    hangupCallTips(getResources().getString(R.string.end_dialogue));
                    break;
                case FINISH_HANGUP:
                    // The three peer-failure cases use the same text template and differ only in
                    // the suffix: ":0" for a server end, ":1" for the peer's 30-second drop and
                    // ":2" for the peer's app being killed.
                    hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":0"));
                    break;
                case OTHER_IM_TIMEOUT:
                    hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":1"));
                    break;
                case OTHER_KILL_ALL:
                    hangupCallTips(String.format(getResources().getString(R.string.other_net_error), ":2"));
                    break;
                case OVERTIME_HANGUP:
                    hangupCallTips(getResources().getString(R.string.net_error1));
                    break;
            }
        }
    };

    /**
     * 通话结束提示
     */
    public void hangupCallTips(String msg) {
        if (!isHangUping) {//防止重复弹出挂断提示
            playTipsVoice();
            if (userTime > 0) {
                mhandler.removeCallbacks(endPackageUserOverRunnable);
                mhandler.removeCallbacks(packageUserOverRunnable);
            }
            if (dialogueFragment != null && dialogueFragment.hangupDialogBox != null) {
                dialogueFragment.hangupDialogBox.dismiss();
            }
            if (dialogueFragment != null && dialogueFragment.hrModeDialoge != null && dialogueFragment.hrModeDialoge.isShowing()) {
                dialogueFragment.hrModeDialoge.dismiss();
            }
            if (dialogueFragment != null && dialogueFragment.dialogueLlPhone != null) {
                SystemUtil.closeKey(this, dialogueFragment.dialogueLlPhone);
            }
            if (dialogueFragment != null && dialogueFragment.dialogueChUsetime != null) {
                dialogueFragment.dialogueChUsetime.stop();
                // Assumes the second chronometer exists whenever the first does.
                dialogueFragment.dialogueChOpenUsetime.stop();
                StartTiming = false;
                isHangUping = true;
                DialogUtils.createDialogBox3(PictureDialogueActivity.this, "", msg, "", getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                    @Override
                    public void leftOnClick() {
                    }

                    @Override
                    public void rightOnClick() {
                        analysisHangupTelephoneType(HangUpType.PASSIVE_HANGUPTYPE);
                    }
                });
            }

        }
    }


    /**
     * 注册IM提示消息监听
     */
    private void registIMTipsListener() {
        // Turns each IM tip into a handler message. Peer hang-up and abnormal ends count only
        // during a call, the timeout tip counts only after an accepted call request, and the tips
        // with empty bodies are ignored.
        TipsMessageInterface mTipsMessageInterface = new TipsMessageInterface() {
            @Override
            public void iHungUpTheCall() {
                TLog.error("iHungUpTheCall");
                //通话中对方挂断
                if (isCalling) {
                    handler.sendEmptyMessage(IM_HANGUP);
                }
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
                TLog.error("transerIsCallingTheUser");
                handler.sendEmptyMessage(TRANSLATOR_GET_ORDER);

            }

            @Override
            public void sendFlowIdToTransner(org.jivesoftware.smack.packet.Message message) {
            }

            @Override
            public void builldCallLineError() {
            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                // The message object travels as msg.obj and is read back in the TRANSLATOR_INFO
                // case.
                handler.obtainMessage(TRANSLATOR_INFO, message).sendToTarget();
            }

            @Override
            public void orderMsg(org.jivesoftware.smack.packet.Message message) {
            }

            @Override
            public void timeoutStartCancel() {
                //如果接收到了呼叫翻译的消息便是超时了，直接挂断和提示失败。
                if (agoraVoiceManage.isDialogue) {
                    handler.sendEmptyMessage(TRANSLATOR_CALL_OUTTIME);
                }
            }

            @Override
            public void finishabNormalCall(final ConnectionManager.FinshType finshType) {
                if (isCalling) {
                    // Sever ends with the ":0" text and TimeOut with the network-error text; other
                    // FinshType values do nothing.
                    switch (finshType) {
                        case Sever:
                            handler.sendEmptyMessage(FINISH_HANGUP);
                            break;
                        case TimeOut:
                            handler.sendEmptyMessage(OVERTIME_HANGUP);
                            break;
                    }
                }
            }

            @Override
            public void Iam30sTimeOut() {
                //另端30s掉线
                handler.sendEmptyMessage(OTHER_IM_TIMEOUT);
            }

            @Override
            public void IkillTheApp() {
                //另端被提杀死
                handler.sendEmptyMessage(OTHER_KILL_ALL);
            }

        };
        // One registration carries both incoming chat messages and the tips; onDestroy clears both
        // with nulls.
        iolManager.setincomingCallListner(new IolInComingMessageLister() {
            @Override
            public void onEvent(org.jivesoftware.smack.packet.Message message) {
                handler.obtainMessage(ACCEPT_IM_MESSAGE, message).sendToTarget();
            }
        }, mTipsMessageInterface);

    }


    /**
     * 用户接通
     */
    private void userConnSuccess() {
        // isCalling is set first so that the countdown, the 30-second timeouts and the back button
        // all switch to talking-phase behaviour from here on.
        isCalling = true;
        mhandler.removeCallbacks(noCallingTask);
        searchFragment.stopTimeKeeping();
        startCallTime = System.currentTimeMillis();
        chStartTime = SystemClock.elapsedRealtime(); //启动到现在的毫秒数
        if (userTime > 0) {
            // Warns one minute before the package ends. For example, userTime 30 gives 29 × 60 ×
            // 1000 = 1,740,000 ms. The product is computed in int, so it stays exact only for
            // userTime up to 35,792.
            mhandler.postDelayed(packageUserOverRunnable, (userTime - 1) * 60 * 1000);
        }
        TLog.error(chStartTime + "时间");
        // If the user left the app, the fragment swap waits for onStart.
        if (!leaveApp) {
            gotoDialogue();
        }
    }

    /**
     * EventBus事件统一接收
     * 表示是主线程的回调
     **/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String message) {
        // Another login on this account ends an active call as OTHER_ABNORMAL_HANGUPTYPE, which
        // finishes the screen whether the server succeeds or fails.
        if ("other_logined".equals(message)) {
            if (isCalling) {
                analysisHangupTelephoneType(HangUpType.OTHER_ABNORMAL_HANGUPTYPE);
            }
        }
    }

    /**
     * Uploads an exception report. If the upload fails, the same fields go to
     * Utils.sendErrorToTCAgent instead. The flowId parameter hides the field, so callers decide
     * which id is sent.
     */
    public void sendErrorToService(final String expTitle, final String expContent, final String
            flowId) {
        TLog.error(expTitle + "   " + expContent + "    " + flowId);
        ApiClientHelper.uploadException(this, expTitle, expContent, flowId, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                TLog.error("发送异常报告成功" + result + statusCode);
            }

            @Override
            public void errorDo() {
                TLog.error("发送异常报告失败");
                Utils.sendErrorToTCAgent(PictureDialogueActivity.this, expTitle, expContent, flowId);
            }
        });
    }

    /**
     * 根据挂断类型处理挂断
     */
    public void analysisHangupTelephoneType(HangUpType mHangUpType) {
        // isCalling is cleared before any request, so the IM tips that check it stop raising
        // hang-up messages during teardown. The normal types show a progress view that the result
        // handlers dismiss; the passive type shows its own in passiveHangUpTelephone.
        isCalling = false;
        switch (mHangUpType) {
            case NORMAL_CANCLE_ORDER:
                DialogUtils.createLogoProgress(PictureDialogueActivity.this, "");
                hangUpTelephone(mHangUpType);
                break;
            case OVERTIME_CANCLE_ORDER:
            case ORDER_EXCEPTION:
                hangUpTelephone(mHangUpType);
                break;
            case NORMAL_HANGUPTYPE:
                DialogUtils.createLogoProgress(PictureDialogueActivity.this, "");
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

    /**
     * 挂断电话
     */
    private void hangUpTelephone(final HangUpType mHangUpType) {
        // Ends the call by flowId, then sends the returned data to ApiClientHelper.callProcess.
        // MYApiClientListener, keyed by the hang-up type, then decides between finish() and the
        // end-of-service page; if the hang-up request itself fails, hangUp_error_dialogue decides.
        iolManager.hangUpCall(flowId, new IolHangupCallListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                HangupCallResult hangCallResult = gson.fromJson(result, HangupCallResult.class);
                HangupCallResult.ReturnData returnData = hangCallResult.data;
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
     * 被动挂断
     */
    private void passiveHangUpTelephone() {
        // The translator-side hang-up path: hangUpCallByTr, then callProcess, then the
        // end-of-service page. Every exit dismisses the progress view shown here, and every
        // failure simply finishes the screen.
        DialogUtils.createLogoProgress(PictureDialogueActivity.this, "");
        iolManager.hangUpCallByTr(flowId, new IolHangupCallListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                HangupCallResult hangCallResult = gson.fromJson(result, HangupCallResult.class);
                HangupCallResult.ReturnData returnData = hangCallResult.data;
                ApiClientHelper.callProcess(getApplicationContext(), returnData, new com.brarilin.te.interf.ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        DialogUtils.dismiss(PictureDialogueActivity.this);
                        Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "公司挂断成功", "", "");
                        Gson gson = new Gson();
                        HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
                        hangUp_dialogue(hangCallResult.data);
                    }

                    @Override
                    public void errorDo() {
                        DialogUtils.dismiss(PictureDialogueActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(PictureDialogueActivity.this);
                finish();
            }
        });
    }

    /**
     * Dismisses the progress view only for the types that showed one. OVERTIME_CANCLE_ORDER and
     * ORDER_EXCEPTION have no case, so the screen stays open for the dialogs their callers show.
     */
    public void hangUp_error_dialogue(HangUpType mHangUpType) {
        switch (mHangUpType) {
            case NORMAL_CANCLE_ORDER:
                DialogUtils.dismiss(PictureDialogueActivity.this);
                finish();
                break;
            case NORMAL_HANGUPTYPE:
                DialogUtils.dismiss(PictureDialogueActivity.this);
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
    protected void onStart() {
        super.onStart();
        TLog.error("开始了onStart");
        // Covers a connection made while the user was away: userConnSuccess skipped the swap, so
        // it happens now, unless timing has already started. leaveApp is cleared on every start.
        if (leaveApp) { //离开当前app
            if (isCalling) {
                if (!StartTiming) { //如果切出去还没开始呼叫就直接切换，开始呼叫了就什么都不做
                    TLog.error("开始了");
                    gotoDialogue();
                }
            }
        }
        leaveApp = false;
    }

    /**
     * A new search fragment is created only while no dialogue fragment exists.
     * executePendingTransactions runs the replacement at once, so the fragment is attached before
     * the call responses start touching it.
     */
    private void gotoSearchFragment() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        FragmentTransaction transaction1 = fm.beginTransaction();
        transaction1.setCustomAnimations(R.anim.search_fragment_in, R.anim.search_fragment_out);
        if (dialogueFragment == null) {
            searchFragment = new PictureSearchFragment();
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

    /**
     * Reuses an existing dialogue fragment. commit() throws IllegalStateException once the
     * activity has saved its state; the catch logs that and leaves the current fragment in place.
     */
    public void gotoDialogue() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.dialogue_fragment_in, R.anim.dialogue_fragment_out);
            if (dialogueFragment == null) {
                dialogueFragment = new PictureDialogueFragment();
            }
            transaction.replace(R.id.dialogue_fl, dialogueFragment);
            transaction.commit();
        } catch (Exception e) {
            TLog.error("开启聊天界面异常:" + e.toString());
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
        // Teardown mirrors setup: flags are cleared, the phone listener is stopped, pending
        // runnables are removed so none fires after destroy, the receivers and EventBus are
        // unregistered, and the library listeners are set to null.
        isCalling = false;
        iolManager.callincomingCallListener();
        agoraVoiceManage.isDialogue = false;
        if (tm != null && listener != null)
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        mhandler.removeCallbacks(noCallingTask);
        if (userTime > 0) {
            mhandler.removeCallbacks(endPackageUserOverRunnable);
            mhandler.removeCallbacks(packageUserOverRunnable);
        }
        unregisterReceiver(mNetWorkstateBroadcastReceiver);
        unregisterReceiver(mScreenAndHomeReceiver);
        eventBus.unregister(this);
        iolManager.addAVConnectionListener(null);
        iolManager.setincomingCallListner(null, null);
        super.onDestroy();
    }

    /**
     * Only warns with a toast when there is no active network; it never ends the call.
     */
    private BroadcastReceiver mNetWorkstateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo == null) {
                ToastUtil.showMessage(R.string.net_error1);
            }
        }
    };
    //锁屏和按Home键的广播，标记已离开App
    private BroadcastReceiver mScreenAndHomeReceiver = new BroadcastReceiver() {
        final static String SYSTEM_DIALOG_REASON_KEY = "reason";
        final static String SYSTEM_DIALOG_REASON_LOCK = "lock";                 //锁屏
        final static String SYSTEM_DIALOG_REASON_ASSIST = "assist";             //底部虚拟呼出
        final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";          //进入home键
        final static String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";    //最近使用的app 底部虚拟呼出

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TLog.error("手机锁屏");
                leaveApp = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                TLog.error("手机亮屏");
            } else if (Intent.ACTION_USER_PRESENT.equals(action))
            {
                TLog.error("手机开锁");
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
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

    /**
     * 包时长即将到期的提示runnable
     */
    private Runnable packageUserOverRunnable = new Runnable() {
        // Runs one minute before the package ends. It schedules endPackageUserOverRunnable 60
        // seconds later and then shows a warning; the dialog is kept so the end runnable can close
        // it.
        @Override
        public void run() {
            mhandler.postDelayed(endPackageUserOverRunnable, 60 * 1000);
            playTipsVoice();
            packageUserDialogBox = DialogUtils.createDialogBox3(PictureDialogueActivity.this,
                    getResources().getString(R.string.time_over),
                    getResources().getString(R.string.time_over_tips), "",
                    getResources().getString(R.string.know), new DialogUtils.DialogOnClick() {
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
     * 包时长到期挂断的runnable
     */
    private Runnable endPackageUserOverRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismisses the warning if it is still open, then ends the call as
            // ABNORMAL_HANGUPTYPE, which shows the end-of-service page on success and finishes the
            // screen on failure.
            if (packageUserDialogBox != null && packageUserDialogBox.isShowing()) {
                packageUserDialogBox.dismiss();
            }
            analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
        }
    };

    /**
     * 接单后30秒仍未接通则取消呼叫
     */
    private Runnable noCallingTask = new Runnable() {
        // Posted by TRANSLATOR_GET_ORDER when no translator details follow within 30 seconds. It
        // runs the same cancel steps as the TRANSLATOR_CALL_OUTTIME case, guarded by the same
        // TimeoutStartCancel flag.
        @Override
        public void run() {
            if (!isCalling && searchFragment != null && !TimeoutStartCancel) {
                TimeoutStartCancel = true;//防止重复发送超时消息
                sendErrorToService("建立通话30s超时", "客户端30s超时，提示用户是否重新请求译员", flowId);
                iolManager.cancelCall();
                analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                searchFragment.showOvertimeDialog();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never closes the screen directly: it opens the current
        // fragment's confirmation dialog, or does nothing if that fragment is missing.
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
     * Does nothing until a call response has set mediaPlayTools; ring failures are logged so a
     * hang-up is never interrupted by sound errors.
     */
    private void playTipsVoice() {
        try {
            if (mediaPlayTools != null) {
                mediaPlayTools.ring(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.error("hangupCallTips播放提示语失败");
        }
    }

    /**
     * Closes the fragment's mode dialog first so the two dialogs do not stack; OK finishes the
     * screen.
     */
    private void showErrorDialog(String tipsMessage) {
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
     * 挂断后处理订单结果的回调
     */
    private class MYApiClientListener implements com.brarilin.te.interf.ApiClientListener {

        private HangUpType mHangUpType;

        public MYApiClientListener(HangUpType mHangUpType) {
            this.mHangUpType = mHangUpType;
        }

        @Override
        public void successDo(String result, int statusCode) {
            Utils.sendErrorToTCAgent(PictureDialogueActivity.this, "公司挂断成功", "", "");
            Gson gson = new Gson();
            HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
            // On success, NORMAL_CANCLE_ORDER and OTHER_ABNORMAL_HANGUPTYPE finish, while
            // NORMAL_HANGUPTYPE and ABNORMAL_HANGUPTYPE go to hangUp_dialogue. Only
            // NORMAL_HANGUPTYPE dismisses the progress view, because only it and
            // NORMAL_CANCLE_ORDER showed one. Other types do nothing.
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    DialogUtils.dismiss(PictureDialogueActivity.this);
                    finish();
                    break;
                case NORMAL_HANGUPTYPE:
                    DialogUtils.dismiss(PictureDialogueActivity.this);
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
            // Reports the failure, then finishes the screen for the same four types; other types
            // leave it open.
            sendErrorToService("挂断电话失败", "", flowId);
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    DialogUtils.dismiss(PictureDialogueActivity.this);
                    finish();
                    break;
                case NORMAL_HANGUPTYPE:
                    DialogUtils.dismiss(PictureDialogueActivity.this);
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
     * hangCallBean如果订单唯一id为空则关闭界面，不为空的话则调用html界面
     */
    private void hangUp_dialogue(HangCallBean mHangCallBean) {
        // Requires a non-null bean. A non-empty serviceOrderId opens EndServiceWebActivity with
        // the bean and an empty HAVE_DEBT extra; an empty or null id just finishes.
        Bundle bundle = new Bundle();
        bundle.putString(ActToActExtra.HAVE_DEBT, "");
        bundle.putSerializable("hangCallBean", mHangCallBean);
        if (!TextUtils.isEmpty(mHangCallBean.serviceOrderId)) {
            goActivity(EndServiceWebActivity.class, bundle, true);
        } else {
            finish();
        }
    }

    /**
     * 记录当前的ActionMode
     *
     * @param mode
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Stores the mode so dispatchTouchEvent can close it.
        mMode = mode;
        TLog.error("onActionModeStarted" + mode.toString());
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mMode = null;
        TLog.error("onActionModeStarted" + mode.toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸时关闭文本选择菜单
        if (mMode != null) {
            mMode.finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 电话状态的监听
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://待机
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    if (dialogueFragment != null && dialogueFragment.dialogueChUsetime != null) {
                        if (dialogueFragment.currentMode == 1) {
                            dialogueFragment.dialogueChUsetime.stop();
                            analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃

                    break;
            }
        }
    }

}
