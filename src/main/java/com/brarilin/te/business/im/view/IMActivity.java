/*
 * Runs the in-call chat screen for a translation order, covering the waiting, first-content,
 * connected text or picture, voice and machine views. onCreate reads the launch bundle in initData
 * and builds the views and message list in initView. It then either asks ImPresenter to call a
 * translator or, for Machine orders, wires the two push-to-talk buttons to a SpeechWebSocketClient
 * whose recognised text comes back through mWebSocketCallBack. The activity implements IMView, so
 * the presenter drives it through callbacks such as changeToIM, addMessageItem, notifyItemChange
 * and gotoServiceEndUi, and several of these move their work onto the UI thread with
 * runOnUiThread. mIMMessages is handed to ImAdapter and indexed by adapter position throughout,
 * while mMachineIMMessages marks the messages that must not be sent again as first content.
 */
package com.brarilin.te.business.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.adhoc.adhocsdk.AdhocTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarilin.framework.bean.NetType;
import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.emoji.EmojiconPage;
import com.brarilin.framework.emoji.EmojiconsView;
import com.brarilin.framework.emoji.emoji.Emojicon;
import com.brarilin.framework.emoji.util.EmojiUtil;
import com.brarilin.framework.interf.ImageCompressCallBack;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.netutils.NetworkUtils;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.framework.utlis.MediaUtils;
import com.brarilin.framework.utlis.NetUtil;
import com.brarilin.framework.utlis.NewMediaRecorderUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.CommonRecyclerListView;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.collection.data.model.ShareBean;
import com.brarilin.te.business.discovery.view.activity.ArticleWebViewActivity;
import com.brarilin.te.business.im.adapter.ImAdapter;
import com.brarilin.te.business.im.bean.ArticalBean;
import com.brarilin.te.business.im.bean.FristContentDataBean;
import com.brarilin.te.http.bean.HangCallBean;
import com.brarilin.te.business.im.bean.PackageBean;
import com.brarilin.te.business.im.bean.PicturePathBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.inter.TelephoneClickListener;
import com.brarilin.te.business.im.presenter.IMView;
import com.brarilin.te.business.im.presenter.ImPresenter;
import com.brarilin.te.business.main.view.SelectLanDialog;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.common.basecall.bean.HangUpType;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseIMActivity;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.microsoft.AudioUtil;
import com.brarilin.te.common.microsoft.SpeechWebSocketClient;
import com.brarilin.te.common.microsoft.TTSManager;
import com.brarilin.te.common.widget.RecordButton;
import com.brarilin.te.common.widget.RecordView;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.CommonTipsDialog;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.util.TeUtil;
import com.sinovoice.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 译员接起电话后出现的IM界面
 */
public class IMActivity extends BaseIMActivity implements IMView, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Request code passed to goActivity when goArticalWebView opens the article viewer.
     */
    private static final int GOTO_ARTICAL = 81;
    private static final int IM_NOTIFYCATION_TIME = 3;
    @BindView(R.id.im_rl)
    RelativeLayout mImRl;
    @BindView(R.id.im_crv_im_content)
    CommonRecyclerListView mImCrvImContent;
    @BindView(R.id.im_bt_bottom_send)
    Button mImBtBottomSend;
    @BindView(R.id.im_recordv_bottom_send_voice)
    RecordView mImRecordvBottomSendVoice;
    @BindView(R.id.im_iv_bottom_select_mul)
    ImageView mImIvBottomSelectMul;
    /**
     * Shown in place of inputBox in Machine mode. The emoji button and onGlobalLayout switch to
     * it, while the call-translator popup options switch back to inputBox, and the red and blue
     * keyboard keys do so only when isOnVoice is false.
     */
    @BindView(R.id.voice_machine_bottom)//我是翻译机之后出现的底部按钮
    RelativeLayout voiceMachineBottom;
    /**
     * Right-hand push-to-talk button. Its recordStart sets isLeftVoice to false, which swaps what
     * getSrcLanId and getTarLanId return, so this side is recognised from the target language into
     * the source one.
     */
    @BindView(R.id.blue_voice)
    RecordButton blueVoice;
    /**
     * Keyboard key for the right-hand side; it sets isLeftVoice to false before opening the soft
     * keyboard, so a typed machine message is sent with the right side marked.
     */
    @BindView(R.id.blue_voice_key)
    Button blueVoiceKey;
    @BindView(R.id.small_voice_selection)
    ImageView smallVoiceSelection;
    @BindView(R.id.choice_language)
    RelativeLayout choiceLanguage;
    @BindView(R.id.choose_voice_or_text)
    RelativeLayout chooseVoiceOrText;
    @BindView(R.id.src_lan)
    ImageView srcLan;
    @BindView(R.id.src_text)
    TextView srcText;
    @BindView(R.id.tran_lan)
    ImageView tranLan;
    @BindView(R.id.tran_text)
    TextView tranText;
    /**
     * Left-hand push-to-talk button; its recordStart sets isLeftVoice to true, so recognition runs
     * from mSrcLanId to mTarLanId.
     */
    @BindView(R.id.red_voice)
    RecordButton redVoice;
    @BindView(R.id.red_voice_key)
    Button redVoiceKey;
    @BindView(R.id.re_keyboard)
    RelativeLayout reKeyboard;
    @BindView(R.id.re_voice)
    RelativeLayout reVoice;
    @BindView(R.id.input_box)//键盘部分
    LinearLayout inputBox;
    /**
     * Child 0 and child 1 are swapped by the choose_voice_or_text click, which keeps isOnVoice and
     * the keypad and smallVoiceSelection images in step with the child that is shown.
     */
    @BindView(R.id.viewSwitcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.keypad)
    ImageView keypad;

    @BindView(R.id.im_et_bottom_seng_text)
    EditText mImEtBottomSengText;
    @BindView(R.id.im_tv_bottom_call_phone)
    TextView mImTvBottomCallPhone;
    @BindView(R.id.im_ev_bottom_emoji)
    EmojiconsView mImEvBottomEmoji;
    @BindView(R.id.im_rl_bottom_select_more)
    RelativeLayout mImRlBottomSelectMore;
    @BindView(R.id.im_iv_im_bg)
    ImageView mImIvImBg;
    @BindView(R.id.im_iv_call_telephone_guide)
    ImageView mImIvCallTelephoneGuide;
    @BindView(R.id.im_ll_bottom_select_more)
    LinearLayout mImLlBottomSelectMore;
    @BindView(R.id.im_rl_recording_tips)
    RelativeLayout mImRlRecordingTips;
    @BindView(R.id.im_iv_recording_db)
    ImageView mImIvRecordingDb;
    @BindView(R.id.im_tv_recording_cancle_tips)
    TextView mImTvRecordingCancleTips;
    @BindView(R.id.im_rl_top)
    RelativeLayout mImRlTop;
    @BindView(R.id.im_iv_top_voice_call)
    ImageView mImIvTopVoiceCall;
    @BindView(R.id.im_iv_top_stop_telephone)
    ImageView mImIvTopStopTelephone;
    @BindView(R.id.im_tv_top_prior_complete)
    TextView mImTvTopPriorComplete;
    @BindView(R.id.im_tv_top_nick_name)
    TextView mImTvTopNickName;
    @BindView(R.id.im_ll_top_telephone_time)
    LinearLayout mImLlTopTelephoneTime;
    /**
     * The top timer and the call-window timer mImChCallTelephone share the base mImBuildTime set
     * in changeToIM, so both show the same elapsed call time; the hangup paths stop both together.
     */
    @BindView(R.id.im_chme_top_telephone_time)
    Chronometer mImChmeTopTelephoneTime;
    @BindView(R.id.im_iv_top_telephone_quality)
    ImageView mImIvTopTelephoneQuality;
    @BindView(R.id.im_rl_call_telephone)
    RelativeLayout mImRlCallTelephone;
    @BindView(R.id.im_iv_bottom_emoji)
    ImageView mImIvBottomEmoji;
    @BindView(R.id.im_fl)
    FrameLayout mImFl;
    @BindView(R.id.im_ch_call_telephone)
    Chronometer mImChCallTelephone;
    @BindView(R.id.im_iv_bottom_voice_or_text_change)
    ImageView mImIvBottomVoiceOrTextChange;
    @BindView(R.id.im_iv_top_collect_translator)
    ImageView mImIvTopCollectTranslator;
    @BindView(R.id.im_tv_top_proir_content_cancle)
    TextView mImTvTopProirContentCancle;
    @BindView(R.id.im_tv_bottom_camare)
    TextView mImTvBottomCamare;
    @BindView(R.id.im_tv_bottom_photo_album)
    TextView mImTvBottomPhotoAlbum;
    /**
     * Created on the thread that constructs the activity, which Android does on the main thread,
     * so its delayed runnables (typing status, first-content send, panel opening, voice switch,
     * package refresh) run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Created in onCreate only for Machine orders and null otherwise; the push-to-talk listeners
     * and onDestroy use it only in Machine mode. It is built with the language pair current at
     * creation, while each stopRecord call passes the pair current when the button is released.
     */
    private SpeechWebSocketClient speechWebSocketClient;
    /**
     * im显示列表
     */
    private ArrayList<IMMessage> mIMMessages = new ArrayList<>();
    /**
     * Snapshot of the chat taken in initCallData when a Machine session turns into a translator
     * call. sendFirstContent and fristContentCommit skip every message it contains, and
     * judgeHasMessage receives it alongside mIMMessages.
     */
    private ArrayList<IMMessage> mMachineIMMessages = new ArrayList<>();
    /**
     * 录音时间是否过短
     */
    private boolean mStartRecordTimeShort;
    /**
     * 底部输入栏：0为文字，1为录音
     */
    private int mInputType = 0;
    /**
     * 录音db图片
     */
    private int[] mImRecordingDBStatus = {R.drawable.im_recording_duijiangji_1, R.drawable.im_recording_duijiangji_2,
            R.drawable.im_recording_duijiangji_3, R.drawable.im_recording_duijiangji_4,
            R.drawable.im_recording_duijiangji_5, R.drawable.im_recording_duijiangji_6,
            R.drawable.im_recording_duijiangji_7};
    /**
     * 忙线背景
     */
    private Integer mCallWaitBg = 0;
    /**
     * Non-null only after changeToCallWaitFragment; changeToIM and onStart remove it from the
     * fragment manager but keep the reference, which is why showTranslaorGetOrder also checks
     * isVisible.
     */
    private CallWaitFragment mCallWaitFragment;
    private ImPresenter mImPresenter;
    private ImAdapter mImAdapter;
    private FragmentManager mFragmentManager;
    private TTSPlayer mTtsPlayer;
    /**
     * The pair mSrcLanId and mTarLanId comes from the bundle and can be swapped by iv_exchange or
     * replaced in showSelectLanDialog. Code that needs the speaking direction calls getSrcLanId
     * and getTarLanId, which swap the pair while isLeftVoice is false.
     */
    private String mSrcLanId;
    public String mTarLanId;
    private String mCallLocal;
    private String mCallSource;
    private OrderType mOrderType;
    private CallType mCallType;
    private boolean isMainCall;
    private String mTranslatorId;
    private AudioManager mAudioManager;
    private ASRRecorder mAsrRecorder;
    private TeApplication mTeApplication;
    /**
     * Null until the first changeToIM, except for translator-placed calls where changeCallWaitUi
     * sets FirstContent directly; changeToIM treats null as the signal to remove the waiting
     * fragment.
     */
    private OrderType mCurrentShowType;
    /**
     * -1 until addSystemMessage adds the collect-translator system message, then that message's
     * adapter position; the top collect button passes it to colleteTransaltor.
     */
    private int mHasShowCollectTranslatorPosition = -1;
    private PopupWindow mCallTranslatorPopupWindow;
    private boolean mShowFristContentImageSystemMessage;
    private EventBus mEventBus;
    private View mAcRootDecorView;
    /**
     * Visible window height used as the keyboard baseline in onGlobalLayout; 0 means it has not
     * been measured yet.
     */
    private int mAcRootViewVisibleHeight;
    /**
     * Maintained only by onGlobalLayout. The list touch handler and the emoji and plus buttons
     * close the keyboard first when it is true.
     */
    private boolean mKeyboardIsOpen;
    /**
     * 表示是否需要进行BaseCommonPresenter的静默挂断逻辑
     */
    private boolean mIsSendExceptionHangupMessage;
    /**
     * SystemClock.elapsedRealtime at the moment changeToIM entered a connected Text, Picture or
     * Voice view. It stays 0 before that, which showHangupDialog uses to report a zero call
     * length.
     */
    private long mImBuildTime;
    /**
     * Set true once a connected Text, Picture or Voice view is shown; onStart uses it with
     * mIsClickHome to drop the waiting fragment after the user comes back to the app.
     */
    private boolean mIsTelephone;
    /**
     * True while a 5-second typing window is open, so sendInputStatus goes out at most once per
     * window.
     */
    private boolean mIsTextInputing;
    private Gson mGson;
    /**
     * Set when the top call button is pressed during FirstContent. changeToIM then schedules
     * mFristChangeVoiceCallRunnable 2 seconds after a Text or Picture connection, and the
     * presenter reads it through isFristContentClickVoiceCall.
     */
    private boolean mFristContentClickVoiceCall;
    private TelephoneDialog mTelephoneDialog;
    private SayHelloDialog mSayHelloDialog;
    private long recordTime;
    /**
     * The cancel dialogs are kept in fields so changeToIM can dismiss any that are still showing
     * once the call connects.
     */
    private CommonDialog mMax5SCommonDialog;
    private CommonDialog mCancle5sCommonDialog;
    private CommonDialog mCommonCancleFirstContentDialog;
    /**
     * The two package dialogs are kept in fields so onDestroy can dismiss them.
     */
    private CommonDialog mGoShoppingCommonDialog;
    private CommonDialog mGoShoppingAndHangupCommonDialog;
    /**
     * 是否使用扬声器
     */
    private boolean mVoiceMicModle;
    /**
     * Wall-clock time at which initData ran; fristContentCancle measures its 5-second threshold
     * from it.
     */
    private long mStartCountDown;
    private CommonTipsDialog commonTipsDialog;
    final String TAG = "XXXXXXXXXX";
    /**
     * Set by maxTimeRunOut after it has already stopped the recording, so the recordEnd that
     * follows the release returns early instead of stopping a second time; cleared at the next
     * recordStart.
     */
    private boolean ismaxTimeRunOut;
    private boolean lyAuthCheckedSucceed;
    private boolean serviceInitSucceed;
    /**
     * Once true, showPassiveHangupDialog shows nothing. It is set both when that dialog first
     * appears and when the user confirms their own hangup, so a passive hangup arriving after a
     * confirmed one raises no second dialog.
     */
    private boolean isshowPassiveHangupDialog;
    /**
     * 用于判断零云翻译语种
     */
    private boolean isCn2Uy = false;
    /**
     * 是不是左侧部分语音
     */
    private boolean isLeftVoice = true;
    private AudioUtil mAudioUtil;
    /**
     * 距离状态（0：远离，1：贴近）
     */
    private int mDistanceState;
    /**
     * 耳机状态 （0，拔下状态，1：插入状态）
     */
    private int mErjiState;
    /**
     * 是否是零云机
     */
    private boolean isLinyunDistinguish;
    private HashMap<String, String> mLanToAbility;
    /**
     * 网络是否断开
     */
    private boolean isNetworkDisconnection;
    /**
     * 键盘语音的切换按钮
     */
    private boolean isOnVoice = true;
    /**
     * 是否被提示
     */
    private boolean hasNoticeError;
    /**
     * 计数
     */
    private int failedCount;
    private String currentWord;

    /**
     * Android creates activities through this public no-argument constructor; all setup happens in
     * onCreate.
     */
    public IMActivity() {
    }


    public Integer getCallWaitBg() {
        return mCallWaitBg;
    }

    /**
     * Stores the id but shows it only when it is above 0, so passing 0 leaves the current
     * background image untouched.
     */
    public void setCallWaitBg(Integer callWaitBg) {
        this.mCallWaitBg = callWaitBg;
        if (mCallWaitBg > 0) {
            mImIvImBg.setImageResource(mCallWaitBg);
        }
    }

    /**
     * The order of steps matters: the layout must be set and bound before initData and initView,
     * and initView builds mImAdapter, which changeCallWaitUi and every later presenter callback
     * rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_im);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
        // Translator orders place the call now. Machine orders instead wire the two push-to-talk
        // buttons and open the speech client with the source and target ids mapped through TeUtil.
        if (OrderType.Machine != mOrderType) {
            callTraslator();
        } else {
            registeredTouchLister();
            //启动微软语音识别
            speechWebSocketClient = new SpeechWebSocketClient(mTeApplication, this, TeUtil.getMicrosoftLan
                    (mSrcLanId), TeUtil.getMicrosoftLan(mTarLanId));
        }
    }


    /**
     * For Machine orders this setup runs on every resume, not only once: it resets the emoji
     * button image, clicks it to show the voice bar, redraws the language icons, registers the
     * network listener and builds a new CommonTipsDialog. The push-to-talk callbacks use that
     * dialog, so they depend on onResume having run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 判断订单类型的，如果非机器类型直接返回
        if (OrderType.Machine != mOrderType) return;
        mImIvBottomEmoji.setImageResource(R.drawable.icon_speech_input);
        isLinyunDistinguish = true;
        // In Machine mode the emoji button click hides the keyboard and inputBox and shows
        // voiceMachineBottom, as handled in onViewClicked.
        mImIvBottomEmoji.performClick();
        initLanIcon();
        //机器人UI设置
        mImIvTopVoiceCall.setVisibility(View.GONE);
        mImTvTopNickName.setText(R.string.machine_title);
        //网络监听
        NetUtil.getInstance().setNetChangeListner(mNetChangeListner);
        //网络加语音对话框
        commonTipsDialog = new CommonTipsDialog(this);
        // Seeds isNetworkDisconnection from the current state; the listener then updates it on
        // each onChange.
        if (NetworkUtils.isNetworkAvailable(this)) {
            isNetworkDisconnection = false;
        } else {
            //网络断开
            isNetworkDisconnection = true;
        }
    }

    /**
     * Any type other than NETWORK_NONE counts as connected; only a drop shows a toast. While
     * disconnected, push-to-talk presses and the send button are refused with their own toasts.
     */
    private NetUtil.NetChangeListner mNetChangeListner = new NetUtil.NetChangeListner() {
        @Override
        public void onChange(NetType type) {
            TLog.e("网络已变化");
            if (NetType.NETWORK_NONE == type) {
                TLog.e("网络已断开");
                ToastUtil.showMessage("网络已断开");
                isNetworkDisconnection = true;
            } else {
                isNetworkDisconnection = false;
                TLog.e("网络已连接");
            }
        }
    };

    /**
     * Both listeners follow one cycle: recordStart refuses while MediaUtils is playing or the
     * network is down, then starts recording and shows the tips dialog; recordEnd or maxTimeRunOut
     * installs mWebSocketCallBack and calls stopRecord with the current pair, whose result arrives
     * in onMessage. Example with mSrcLanId "1" and mTarLanId "2": the red button stops with ("1",
     * "2") mapped, the blue one with ("2", "1") mapped.
     */
    private void registeredTouchLister() {
        redVoice.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(View view) {
                TLog.d(TAG, "按钮松开。。。。。");
                // maxTimeRunOut has already stopped this recording and switched the tips text, so
                // the release that follows does nothing more.
                if (ismaxTimeRunOut) return;
                // A release during playback does nothing, matching recordStart, which never
                // started recording in that case.
                if (MediaUtils.getInstance().isPlaying()) return;
                redVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
                // The callback is installed before stopRecord so that the result of this utterance
                // reaches onMessage.
                speechWebSocketClient.setWebSocketCallBack(mWebSocketCallBack);
                speechWebSocketClient.stopRecord(TeUtil.getMicrosoftLan(getSrcLanId()), TeUtil.getMicrosoftLan
                        (getTarLanId()));
            }

            @Override
            public void recordStart(View view) {
                if (MediaUtils.getInstance().isPlaying()) {
                    ToastUtil.showMessage("正在播放，请稍后");
                    return;
                }
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage("网络已断开，请稍后重试");
                    return;
                }
                // Reset on each press so the max-time flag left by an earlier utterance does not
                // swallow this release.
                ismaxTimeRunOut = false;
                isLinyunDistinguish = true;
                isLeftVoice = true;
                TLog.d(TAG, "按钮按下。。。。。");
                isCn2Uy = true;
                //微软语音识别
                speechWebSocketClient.startRecord();
                redVoice.setBackground(getResources().getDrawable(R.drawable.red_voice_selected));
                // The tips dialog is only shown when onResume has already created it.
                if (commonTipsDialog == null) return;
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_one));
                commonTipsDialog.show();
            }

            @Override
            public void recordFail() {
                redVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine));
                if (commonTipsDialog != null) {
                    commonTipsDialog.dismiss();
                }
            }

            @Override
            public void maxTimeRunOut() {
                ToastUtil.showMessage(R.string.max_time_runout);
                ismaxTimeRunOut = true;
                redVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
                speechWebSocketClient.setWebSocketCallBack(mWebSocketCallBack);
                speechWebSocketClient.stopRecord(TeUtil.getMicrosoftLan(getSrcLanId()), TeUtil.getMicrosoftLan
                        (getTarLanId()));
            }
        });
        // Mirror of the red listener with its own drawables; the only difference in logic is
        // isLeftVoice = false, which reverses the language pair used by stopRecord and the result
        // side.
        blueVoice.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(View view) {
                TLog.d(TAG, "按钮松开。。。。。");
                if (ismaxTimeRunOut) return;
                if (MediaUtils.getInstance().isPlaying()) return;
                blueVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine_right));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
                speechWebSocketClient.setWebSocketCallBack(mWebSocketCallBack);
                speechWebSocketClient.stopRecord(TeUtil.getMicrosoftLan(getSrcLanId()), TeUtil.getMicrosoftLan
                        (getTarLanId()));
            }

            @Override
            public void recordStart(View view) {
                if (MediaUtils.getInstance().isPlaying()) {
                    ToastUtil.showMessage("正在播放，请稍后");
                    return;
                }
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage("网络已断开，请稍后重试");
                    return;
                }
                ismaxTimeRunOut = false;
                isLinyunDistinguish = true;
                isLeftVoice = false;
                speechWebSocketClient.startRecord();
                TLog.d(TAG, "按钮按下。。。。。");
                isCn2Uy = true;
                blueVoice.setBackground(getResources().getDrawable(R.drawable.bluevoice_selected));
                if (commonTipsDialog == null) return;
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_one));
                commonTipsDialog.show();
            }

            @Override
            public void recordFail() {
                blueVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine_right));
                if (commonTipsDialog != null) {
                    commonTipsDialog.dismiss();
                }
            }

            @Override
            public void maxTimeRunOut() {
                ToastUtil.showMessage(R.string.max_time_runout);
                ismaxTimeRunOut = true;
                blueVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine_right));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
                speechWebSocketClient.setWebSocketCallBack(mWebSocketCallBack);
                speechWebSocketClient.stopRecord(TeUtil.getMicrosoftLan(getSrcLanId()), TeUtil.getMicrosoftLan
                        (getTarLanId()));
            }
        });
    }

    /**
     * Reads everything the screen needs from the launch bundle, so it must run before initView.
     * The EventBus registration made here is undone in onDestroy.
     */
    @Override
    public void initData() {
        mStartCountDown = System.currentTimeMillis();
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_calling", "");
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mTeApplication = (TeApplication) getApplicationContext();
        mFragmentManager = getSupportFragmentManager();
        mGson = new Gson();
        mEventBus = EventBus.getDefault();
        // The @Subscribe method eventBus receives String events, including those this activity
        // posts itself through showImMessageNotifycation, which it ignores.
        mEventBus.register(this);
        mImPresenter = new ImPresenter(this, this);
        mImPresenter.initData();
        Intent intent = getIntent();
        // Every value below comes from this bundle, so the launching screen must always supply it
        // under BUNDLE.
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        mSrcLanId = bundle.getString("src_lan_id");
        mTarLanId = bundle.getString("tar_lan_id");
        mTranslatorId = bundle.getString("translator_id");
        mCallLocal = bundle.getString("call_local");
        mCallSource = bundle.getString("call_source");
        mOrderType = (OrderType) bundle.getSerializable("order_type");
        mCallType = (CallType) bundle.getSerializable("call_type");
        isMainCall = bundle.getBoolean("main_call");
        // Machine orders skip initIOLIM here; initCallData calls it later if the user turns the
        // machine session into a translator call.
        if (mOrderType != OrderType.Machine) {
            mImPresenter.initIOLIM();
        }
        // Background choice: translator-placed calls reuse the last saved id, and other non-Voice
        // orders derive it from the target language, falling back to the saved last target.
        // Example: a Text order with an empty tar_lan_id and app language "zh_CN" reads
        // last_call_tar_lan with default "1", any other language uses default "2". Voice orders
        // keep 0.
        if (mCallType == CallType.TranslatorCall) {
            mCallWaitBg = PreferenceHelper.readInt(getApplicationContext(), "sp_app_config",
                    "last_callwait_bg_id", 0);
        } else if (OrderType.Voice != mOrderType) {
            String tarLanId = mTarLanId;
            if (TextUtils.isEmpty(tarLanId)) {
                String appLanguage = mTeApplication.getAppLanguage();
                if (appLanguage.contains("zh")) {
                    tarLanId = PreferenceHelper.readString(getApplicationContext(), "sp_app_config",
                            "last_call_tar_lan", "1");
                } else {
                    tarLanId = PreferenceHelper.readString(getApplicationContext(), "sp_app_config",
                            "last_call_tar_lan", "2");
                }
            }
            mCallWaitBg = TeUtil.getIMBackgroup(getApplicationContext(), tarLanId);
        }
        // The presenter's translator is replaced only when the bundle carries one with a non-empty
        // user id.
        TranslatorInfoBean translatorInfoBean = (TranslatorInfoBean) bundle.getSerializable("translator_info");
        if (translatorInfoBean != null && !TextUtils.isEmpty(translatorInfoBean.getUserid())) {
            mImPresenter.mTranslatorInfoBean = translatorInfoBean;
        }
        //处理首次发送的数据
        String firstContent = bundle.getString("first_content");
        // first_content is a JSON array in the format fristContentCommit writes: messageType "0"
        // becomes a text message (type 10), "1" an image (11) and "2" a voice message (12); other
        // types are dropped. Each gets sendState 1 and msgDirict 1, and its chat id is the MD5 of
        // the user id followed by the translator's user id, so translator_info must be in the
        // bundle whenever this array is non-empty.
        if (!TextUtils.isEmpty(firstContent)) {
            ArrayList<FristContentDataBean> firstContentDataBeans = new Gson().fromJson
                    (firstContent, new TypeToken<ArrayList<FristContentDataBean>>() {
            }.getType());
            for (FristContentDataBean dataBean : firstContentDataBeans) {
                String messageType = dataBean.getMessageType();
                IMMessage imMessage = null;
                if ("0".equals(messageType)) {
                    imMessage = new IMMessage();
                    imMessage.setMessageID(dataBean.getMessageId());
                    imMessage.setMessageType(10);
                    imMessage.setTextContent(dataBean.getMessageContent());
                    imMessage.setReadText(dataBean.getMessageContent());
                    imMessage.setSendState(1);
                    imMessage.setMsgDirict(1);
                    imMessage.setCreatTime(System.currentTimeMillis());
                    imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() +
                            translatorInfoBean.getUserid()));
                } else if ("1".equals(messageType)) {
                    imMessage = new IMMessage();
                    imMessage.setMessageID(dataBean.getMessageId());
                    imMessage.setMessageType(11);
                    imMessage.setImageSercviceUrl(dataBean.getMessageContent());
                    // When no local path is given, one is built from the server URL's file name
                    // under AppConfig.PHOTO_PATH; TeUtil.downFile is then given the server URL and
                    // that local path.
                    if (TextUtils.isEmpty(dataBean.getMessageLocalContent())) {
                        imMessage.setImageLocalUrl(AppConfig.PHOTO_PATH + FileUtil.getFileName(dataBean
                                .getMessageContent()));
                    } else {
                        imMessage.setImageLocalUrl(dataBean.getMessageLocalContent());
                    }
                    imMessage.setSendState(1);
                    imMessage.setCreatTime(System.currentTimeMillis());
                    imMessage.setMsgDirict(1);
                    imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() +
                            translatorInfoBean.getUserid()));
                    TeUtil.downFile(imMessage.getImageSercviceUrl(), imMessage.getImageLocalUrl());
                } else if ("2".equals(messageType)) {
                    imMessage = new IMMessage();
                    imMessage.setMessageID(dataBean.getMessageId());
                    imMessage.setMessageType(12);
                    imMessage.setVoiceSercviceUrl(dataBean.getMessageContent());
                    // Same rule for voice files under AppConfig.VOICE_PATH; the voice length is
                    // copied as it came in.
                    if (TextUtils.isEmpty(dataBean.getMessageLocalContent())) {
                        imMessage.setVoiceLocalUrl(AppConfig.VOICE_PATH + FileUtil.getFileName(dataBean
                                .getMessageContent()));
                    } else {
                        imMessage.setVoiceLocalUrl(dataBean.getMessageLocalContent());
                    }
                    imMessage.setVoiceMessageTime(dataBean.getVoiceMessageTime());
                    imMessage.setSendState(1);
                    imMessage.setMsgDirict(1);
                    imMessage.setCreatTime(System.currentTimeMillis());
                    imMessage.setChatId(Utils.getMD5String(mTeApplication.getUserBean().getUserId() +
                            translatorInfoBean.getUserid()));
                    TeUtil.downFile(imMessage.getVoiceSercviceUrl(), imMessage.getVoiceLocalUrl());
                }
                if (imMessage != null) {
                    mIMMessages.add(imMessage);
                }
            }
        }
    }

    /**
     * The decor view's global layout listener drives keyboard detection in onGlobalLayout and is
     * removed in onDestroy. initRecycleView must run before changeCallWaitUi, because changeToIM
     * uses mImAdapter.
     */
    @Override
    public void initView() {
        //监听软件盘Decor
        mAcRootDecorView = getWindow().getDecorView();
        mAcRootDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        List<EmojiconPage> mEmojiconPages = new ArrayList<>();
        // A single emoji page; each clicked emoji is inserted into the message field through
        // EmojiUtil.input.
        EmojiconPage emojiPage = new EmojiconPage(1, null, false, 0);
        mEmojiconPages.add(emojiPage);
        mImEvBottomEmoji.setPages(mEmojiconPages);
        mImEvBottomEmoji.setOnEmojiconViewClickedListener(new EmojiconsView.OnEmojiconViewClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiUtil.input(mImEtBottomSengText, emojicon);
            }
        });
        registerViewListener();
        initRecycleView();
        changeCallWaitUi();
    }

    /**
     * Picks the first screen. For calls not placed by a translator, Machine opens the machine
     * chat, Voice shows the waiting fragment, and Text or Picture open the FirstContent view, with
     * Picture also opening the camera. Translator-placed calls only set mCurrentShowType to
     * FirstContent and retitle the top bar, without calling changeToIM.
     */
    private void changeCallWaitUi() {
        if (mCallType != CallType.TranslatorCall) {
            switch (mOrderType) {
                case Machine:
                    changeToIM(OrderType.Machine);
                    break;
                case Voice:
                    changeToCallWaitFragment();
                    break;
                case Text:
                    changeToIM(OrderType.FirstContent);
                    PreferenceHelper.readBoolean(getApplicationContext(), "sp_app_config",
                            "first_enter_text_order", true);
                    break;
                case Picture:
                    changeToIM(OrderType.FirstContent);
                    selectPictureFromCamera();
                    break;
            }
        } else {
            //修改首次展示UI
            mCurrentShowType = OrderType.FirstContent;
            mImTvTopNickName.setVisibility(View.VISIBLE);
            mImTvTopNickName.setText(R.string.im_frist_content_top_tips);
        }
    }

    /**
     * When the user comes back from the home screen during a connected call, the waiting
     * fragment's countdown is stopped and the fragment removed; mIsClickHome is then cleared so
     * the check runs once per return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //如果im的语音处在忙或者通话中的时候，启动应用，去掉等叫窗口
        if (mIsClickHome && mIsTelephone) {
            if (mCallWaitFragment != null) {
                mCallWaitFragment.stopCountTime();
                FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
                beginTransaction.remove(mCallWaitFragment);
                beginTransaction.commit();
            }
            mImFl.setVisibility(View.GONE);
        }
        mIsClickHome = false;
    }

    private void registerViewListener() {
        // On ACTION_DOWN, tapping the list closes the keyboard and the bottom panel; returning
        // false leaves the touch to the list so it still scrolls.
        mImCrvImContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mKeyboardIsOpen) {
                        SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                    }
                    if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                        mImRlBottomSelectMore.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Per-listener state: mIsCancle follows the latest slide-to-cancel report, and
        // mStarSuccess starts true and is reset at each startRecord.
        mImRecordvBottomSendVoice.setTouchViewListener(new RecordView.TouchViewListener() {
            private boolean mIsCancle;
            private boolean mStarSuccess = true;

            @Override
            public void unableRecord() {
                TLog.d("unableRecord");
                ToastUtil.showMessage(R.string.im_model_unabe_send_voice_tips);
            }

            @Override
            public void startRecord() throws IOException {
                TLog.d("startRecord");
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_im_sendvoice",
                        "图文消息时，点击语音麦克风");
                mImRlRecordingTips.setVisibility(View.VISIBLE);
                //语音发送时，停止播放
                mImAdapter.stopCurrentPaly();
                // Clears the short-recording flag from a previous attempt; recordTimeShort sets it
                // again if this attempt is too short.
                mStartRecordTimeShort = false;
                mStarSuccess = true;
                NewMediaRecorderUtil.getInstance().startRecorder(new NewMediaRecorderUtil
                        .MediaRecorderStateListener() {
                    @Override
                    public void onDbValue(int db) {
                        TLog.d("onDbValue" + db);
                        // Clamps to the last index of mImRecordingDBStatus, which holds seven
                        // images at indexes 0 to 6, so a reported level of 9 shows the last image.
                        if (db > 6) {
                            db = 6;
                        }
                        mImIvRecordingDb.setImageResource(mImRecordingDBStatus[db]);
                    }

                    @Override
                    public void onSuccess(long length, String path) {
                        mImRlRecordingTips.setVisibility(View.GONE);
                        // A voice message is sent only if the user did not slide to cancel, the
                        // recording was not flagged too short, and this recording's start did
                        // not fail. mStarSuccess lives in this listener object and is reset at
                        // each start.
                        if (!mIsCancle && !mStartRecordTimeShort && mStarSuccess) {
                            if (OrderType.FirstContent == mCurrentShowType) {
                                // The length is integer-divided by 1000, so 3500 is sent as 3. The
                                // last argument is false only while the FirstContent view is
                                // shown.
                                mImPresenter.sendVoiceMessage(path, length / 1000, false);
                            } else {
                                mImPresenter.sendVoiceMessage(path, length / 1000, true);
                            }
                        }
                    }

                    @Override
                    public void onFail(String mesage) {
                        // Marks this start as failed so that a later onSuccess sends nothing.
                        mStarSuccess = false;
                        mImRlRecordingTips.setVisibility(View.GONE);
                        ToastUtil.showMessage(mesage);
                    }
                });
            }

            @Override
            public void completeVoice(long time) {
                TLog.d("completeVoice");
                NewMediaRecorderUtil.getInstance().stopRecorder();
            }

            @Override
            public void cancleRecord(boolean isCancle) {
                TLog.d("cancleRecord");
                // Stored for onSuccess, which sends nothing when the final state is cancelled; the
                // tip text and background switch between the cancel prompt and the slide-up
                // prompt.
                mIsCancle = isCancle;
                if (isCancle) {
                    mImTvRecordingCancleTips.setBackgroundResource(R.drawable.common_shape_corn_bg_red_10);
                    mImTvRecordingCancleTips.setText(R.string.im_recording_cancel_send);
                } else {
                    mImTvRecordingCancleTips.setText(R.string.im_recording_move_up_to_cancel);
                    mImTvRecordingCancleTips.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // Hides the tips, stops the recorder and sets mStartRecordTimeShort, which onSuccess
            // checks before sending.
            @Override
            public void recordTimeShort() {
                TLog.d("recordTimeShort");
                ToastUtil.showMessage(R.string.im_recording_time_short);
                mImRlRecordingTips.setVisibility(View.GONE);
                NewMediaRecorderUtil.getInstance().stopRecorder();
                mStartRecordTimeShort = true;
            }
        });
        mImEtBottomSengText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field swaps the plus button for the send button; emptying it brings
                // the plus button back except in Machine mode, where it stays hidden.
                if (s.length() > 0) {
                    mImBtBottomSend.setVisibility(View.VISIBLE);
                    mImIvBottomSelectMul.setVisibility(View.GONE);
                } else {
                    mImBtBottomSend.setVisibility(View.GONE);
                    if (mOrderType != OrderType.Machine) {
                        mImIvBottomSelectMul.setVisibility(View.VISIBLE);
                    }
                }
                // Typing-notice throttle: the first change sends sendInputStatus and schedules
                // sendPauseInputStatus 5 seconds later, and changes inside that window send
                // nothing. Example: keystrokes at 0 s, 1 s and 3 s give one status at 0 s and one
                // pause at 5 s, and a keystroke at 6 s opens a new window.
                if (mOrderType != null && OrderType.FirstContent != mOrderType) {
                    if (!mIsTextInputing) {
                        mIsTextInputing = true;
                        mImPresenter.sendInputStatus();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsTextInputing = false;
                                mImPresenter.sendPauseInputStatus();
                            }
                        }, 5000);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mImEtBottomSengText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the more panel is hidden and SystemUtil.closeKey is called for
                // the field.
                if (b) {
                    if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                        mImRlBottomSelectMore.setVisibility(View.GONE);
                    }
                    SystemUtil.closeKey(IMActivity.this, view);
                }
            }
        });
    }

    /**
     * The adapter is built on mIMMessages, so positions from its click callbacks index that same
     * list; it also receives both language ids.
     */
    private void initRecycleView() {
        mImAdapter = new ImAdapter(this, mIMMessages);
        mImAdapter.setSrcLanguageId(mSrcLanId);
        mImAdapter.setTarLanguageId(mTarLanId);
        mImCrvImContent.setAdapter(mImAdapter);
        // Rows are separated by a 13 dp divider converted with SystemUtil.dip2qx. Change
        // animations are then turned off, so the frequent notifyItemChanged calls for send state
        // and play state redraw rows without the cross-fade.
        mImCrvImContent.addItemDecoration(new DividerItemDecoration((int) SystemUtil.dip2qx
                (getApplicationContext(), 13)));
        ((SimpleItemAnimator) mImCrvImContent.getItemAnimator()).setSupportsChangeAnimations(false);
        // On every scroll state change the adapter is told the first visible position.
        mImCrvImContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager
                        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mImAdapter.setFirstVisiablePosition(firstVisibleItem);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The adapter starts with the launch order type; changeToIM and changToVoice update it as
        // the view changes.
        mImAdapter.setOrderType(mOrderType);
        mImAdapter.setImClickItemListener(new ImAdapter.ImClickItemListener() {
            // Opens the picture viewer on every image in the chat. Types 2 and 11 use the image
            // local and service URLs, types 6 and 7 the source message local path and content, all
            // in list order, and index is the tapped message's place among them. Example: [text,
            // type 2, text, type 11 tapped] gives two pictures with index 1.
            @Override
            public void onClickPicture(int position) {
                if (mStartRecordTimeShort) {
                    return;
                }
                IMMessage imMessage = mIMMessages.get(position);
                int index = 0;
                int index_count = 0;
                ArrayList<PicturePathBean> picturePathList = new ArrayList<>();
                for (IMMessage message : mIMMessages) {
                    if (message.getMessageType() == 2 || message.getMessageType() == 11) {
                        if (imMessage == message) {
                            index = index_count;
                        }
                        index_count += 1;
                        PicturePathBean picturePathBean = new PicturePathBean(message.getImageLocalUrl(), message
                                .getImageSercviceUrl());
                        picturePathList.add(picturePathBean);
                    }
                    if (message.getMessageType() == 6 || message.getMessageType() == 7) {
                        if (imMessage == message) {
                            index = index_count;
                        }
                        index_count += 1;
                        PicturePathBean picturePathBean = new PicturePathBean(message
                                .getSrcMeesageLocalContent(), message.getSrcMeesageContent());
                        picturePathList.add(picturePathBean);
                    }
                }
                // First-content images (type 11) always open; any other image opens only at 100
                // percent sent, otherwise a loading toast is shown.
                int sendPercent = imMessage.getImageSendPercent();
                if (imMessage.getMessageType() == 11 && sendPercent < 100) {
                    sendPercent = 100;
                }
                if (sendPercent < 100) {
                    ToastUtil.showMessage(getString(R.string.picture_loading));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("im_picture_data", picturePathList);
                    bundle.putInt("current_picture_index", index);
                    goActivity(PictureWatchActivity.class, bundle, false);
                }
            }

            @Override
            public void onDoubleClick(int position) {
                // Only message types 1, 4, 6, 8 and 10 open the enlarged text view; a double click
                // on any other type does nothing.
                IMMessage imMessage = mIMMessages.get(position);
                switch (imMessage.getMessageType()) {
                    case 1:
                        showWatchText(position);
                        break;
                    case 4:
                        showWatchText(position);
                        break;
                    case 6:
                        showWatchText(position);
                        break;
                    case 8:
                        showWatchText(position);
                        break;
                    case 10:
                        showWatchText(position);
                        break;
                }
            }

            @Override
            public void onSendErrorResend(int position) {
                showResendDialog(position);
            }

            @Override
            public void onCollectMessage(int position) {
                mImPresenter.collectMessage(mIMMessages.get(position));
            }

            @Override
            public void onShareMessage(int position) {
                mImPresenter.shareMessage(mIMMessages.get(position));
            }

            @Override
            public void onCollectTranslator(int position) {
                mImPresenter.colleteTransaltor(position, mIMMessages.get(position));
            }

            // Type 15 carries a PackageBean as JSON. An app language containing "zh" picks the zh
            // id and any other the en id, and the goods page URL gets pageFrom=inCall plus the
            // translator's user id.
            @Override
            public void onClickMessage(int position) {
                IMMessage imMessage = mIMMessages.get(position);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                switch (imMessage.getMessageType()) {
                    case 15:
                        PackageBean packageBean = gson.fromJson(imMessage.getTextContent(), PackageBean.class);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pageFrom", "inCall");
                        String packageUrl;
                        String appLanguage = mTeApplication.getAppLanguage();
                        if (appLanguage.contains("zh")) {
                            params.put("id", packageBean.getZhId());
                            params.put("translatorId", mImPresenter.mTranslatorInfoBean
                                    .getUserid());
                            packageUrl = TeUtil.formatUrl(getApplication()
                                    , "static/iTakeeasyH5/packageMall.html#/goodsInfo", params, true);
                        } else {
                            params.put("id", packageBean.getEnId());
                            params.put("translatorId", mImPresenter.mTranslatorInfoBean
                                    .getUserid());
                            packageUrl = TeUtil.formatUrl(getApplication()
                                    , "static/iTakeeasyH5/packageMall.html#/goodsInfo", params, true);
                        }
                        bundle.putString("web_url", packageUrl);
                        bundle.putBoolean("telephone_goto_buy_package", true);
                        goActivity(PackageWebViewActivity.class, bundle, false);
                        break;
                }
            }

            @Override
            public void onMultViewClick(int position, int multIndex) {
                // Type 14 holds a JSON list of ArticalBean, and multIndex selects which article in
                // the group was tapped.
                IMMessage imMessage = mIMMessages.get(position);
                Gson gson = new Gson();
                switch (imMessage.getMessageType()) {
                    case 14:
                        java.lang.reflect.Type type = new TypeToken<List<ArticalBean>>() {
                        }.getType();
                        List<ArticalBean> fromJson = gson.fromJson(imMessage.getTextContent(), type);
                        ArticalBean articalBean = fromJson.get(multIndex);
                        goArticalWebView(articalBean);
                        break;
                }
            }
        });
    }

    /**
     * Opens the article only when it has a URL. The viewer gets the URL with tracking parameters
     * (pageFrom=inCall, and callType voice, img or text by order type, voice when mOrderType is
     * null, none for Machine), plus the title, description and the article and image URLs
     * formatted without parameters.
     */
    @Override
    public void goArticalWebView(ArticalBean articalBean) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(articalBean.getArticleURL())) {
            HashMap<String, String> params = new HashMap<>();
            //用于标记点击统计
            params.put("pageFrom", "inCall");

            if (mOrderType != null) {
                switch (mOrderType) {
                    case Voice:
                        params.put("callType", "voice");
                        break;
                    case Picture:
                        params.put("callType", "img");
                        break;
                    case Text:
                        params.put("callType", "text");
                        break;
                }
            } else {
                params.put("callType", "voice");
            }
            bundle.putString("web_url", TeUtil.formatUrl
                    (getApplicationContext(), articalBean.getArticleURL(), params, true));

            bundle.putString("article_title", articalBean.getTitle());
            bundle.putString("article_url", TeUtil.formatUrl(getApplicationContext(), articalBean
                    .getArticleURL(), null, false));
            bundle.putString("article_text", articalBean.getDescription());
            bundle.putString("article_image", TeUtil.formatUrl(getApplicationContext(), articalBean
                    .getImage(), null, false));
            bundle.putBoolean("artical_web_change_speaker", true);
            goActivity(ArticleWebViewActivity.class, bundle, false, GOTO_ARTICAL);
        }
    }

    /**
     * 展示重发弹窗
     */
    private void showResendDialog(final int positon) {
        // Confirming marks the message as sending (state 0), redraws its row and resends it by
        // type: text through sendMachineTextMessage in Machine orders or sendTextMessage
        // otherwise, pictures and voice through their position-based senders. In FirstContent the
        // picture and voice state is set back to 1 before sending.
        CommonDialog commonDialog = new CommonDialog(IMActivity.this);
        commonDialog.setContent("", getString(R.string.im_resend_message),
                getString(R.string.common_no), getString(R.string.common_yes));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                IMMessage imMessage = mIMMessages.get(positon);
                imMessage.setSendState(0);
                mImAdapter.notifyItemChanged(positon);
                switch (imMessage.getMessageType()) {
                    case 10:
                        if (OrderType.Machine == mOrderType) {
                            mImPresenter.sendMachineTextMessage(positon, mIMMessages.get(positon).getTextContent(),
                                    true);
                        } else {
                            mImPresenter.sendTextMessage(positon, mIMMessages.get(positon));
                        }
                        break;
                    case 11:
                        if (OrderType.FirstContent == mCurrentShowType) {
                            imMessage.setSendState(1);
                            mImPresenter.sendPictureMessage(positon, mIMMessages.get(positon));
                        } else {
                            mImPresenter.sendPictureMessage(positon, mIMMessages.get(positon));
                        }
                        break;
                    case 12:
                        if (OrderType.FirstContent == mCurrentShowType) {
                            imMessage.setSendState(1);
                            mImPresenter.sendVoiceMessage(positon, mIMMessages.get(positon));
                        } else {
                            mImPresenter.sendVoiceMessage(positon, mIMMessages.get(positon));
                        }
                        break;
                }
            }
        });
        commonDialog.show();
    }

    /**
     * 展示图文大图展示
     *
     * @param position
     */
    private void showWatchText(int position) {
        // Shows the full text with the message's current play state; play calls
        // mImAdapter.lingyunRead for this position, and stop sets the play state to 0 and redraws
        // the row.
        final IMMessage imMessage = mIMMessages.get(position);
        final WatchTextContentDialog watchTextContentDialog = new WatchTextContentDialog(this);
        watchTextContentDialog.setMessageContent(imMessage.getTextContent(), imMessage.getPlayVoiceState());
        //图文可以播放，且机器人可以播放
        if (mOrderType != OrderType.Voice) {
            watchTextContentDialog.setIsPlayingAble(1);
        } else {
            watchTextContentDialog.setIsPlayingAble(1);
        }
        watchTextContentDialog.setOnClickPlayingListener(new WatchTextContentDialog.OnClickPlayingListener() {
            @Override
            public void onClickPlay() {
                mImAdapter.lingyunRead(position);
            }

            @Override
            public void onStopPlay() {
                imMessage.setPlayVoiceState(0);
                mImAdapter.notifyItemChanged(position);
            }
        });
        watchTextContentDialog.show();
    }


    /**
     * 第一次呼叫翻译员
     */
    private void callTraslator() {
        // Asks the presenter to place the call with the current call type, order type, language
        // pair and translator id; the presenter reports back through this activity's IMView
        // methods.
        mImPresenter.callTranslator(mCallType, mOrderType, mSrcLanId, mTarLanId, mTranslatorId, false);
    }

    /**
     * 重新呼叫
     */
    @Override
    public void recallTraslator() {
        // Same request as callTraslator, built from whatever mOrderType and the language ids hold
        // at the time of the retry.
        mImPresenter.callTranslator(mCallType, mOrderType, mSrcLanId, mTarLanId, mTranslatorId, false);
    }

    @Override
    public OrderType getCurrentShowType() {
        return mCurrentShowType;
    }

    @Override
    public void shareImMessage(ShareBean shareBean) {
        // The share URL is formatted without parameters; success, error and cancel each only show
        // a toast.
        String url = TeUtil.formatUrl(getApplicationContext(), shareBean.getShareUrl(), null, false);
        ShareSDKUtils.showShare(getApplicationContext(), shareBean.getShareTitle(), url, shareBean
                .getShareText(), shareBean.getShareImage(), true, null, ((TeApplication)
                getApplicationContext()).getAppLanguage(), new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showMessage(R.string.please_install_app);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
            }
        }, "im_chat", 0);
    }

    @Override
    public void showAndHideCollectTranslator(boolean isShow) {
        if (isShow) {
            mImIvTopCollectTranslator.setVisibility(View.VISIBLE);
        } else {
            mImIvTopCollectTranslator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSendExceptionHangupMessage(boolean sendExceptionHangupMessage) {
        mIsSendExceptionHangupMessage = sendExceptionHangupMessage;
    }

    /**
     * Posts a String event prefixed with "im_message_content:" on the default EventBus; this
     * activity's own subscriber ignores it.
     */
    @Override
    public void showImMessageNotifycation(String content) {
        EventBus.getDefault().post("im_message_content:" + content);
    }

    @Override
    public void showImCallPopuwindow() {
        // Each option asks the presenter for the user's package for that order type and switches
        // the bottom bar from the voice buttons back to the text input box. The popup hangs under
        // the top call button, shifted 45 dp to the left.
        mCallTranslatorPopupWindow = ImPopupwindow.imCalltTranslatorPopupwindow(this,
                new ImPopupwindow.ImCallTranslatorListener() {
                    @Override
                    public void onClickTextCall(View view) {
                        mImPresenter.getUserPackageInfo(OrderType.Text);
                        mImIvBottomEmoji.setImageResource(R.drawable.im_emoji);
                        voiceMachineBottom.setVisibility(View.GONE);
                        inputBox.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClickPictureCall(View view) {
                        mImPresenter.getUserPackageInfo(OrderType.Picture);
                        mImIvBottomEmoji.setImageResource(R.drawable.im_emoji);
                        voiceMachineBottom.setVisibility(View.GONE);
                        inputBox.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onClickVoiceCall(View view) {
                        mImPresenter.getUserPackageInfo(OrderType.Voice);
                        mImIvBottomEmoji.setImageResource(R.drawable.im_emoji);
                        voiceMachineBottom.setVisibility(View.GONE);
                        inputBox.setVisibility(View.VISIBLE);
                    }
                });
        mCallTranslatorPopupWindow.showAsDropDown(mImIvTopVoiceCall, -(int) SystemUtil.dip2qx
                (getApplicationContext(), 45), 0);
    }

    /**
     * Turns a Machine chat into a translator call. The current messages are copied into
     * mMachineIMMessages first so the first-content send skips them, initIOLIM (skipped in
     * initData for Machine) runs now, and mOrderType is set before changeToIM so the FirstContent
     * title follows the new type. Text opens the keyboard after 500 ms, Picture opens the camera,
     * and the call is placed last.
     */
    @Override
    public void initCallData(OrderType orderType) {
        mImAdapter.setUserImage();
        //点击呼叫的时候停止播放
        mImAdapter.stopCurrentPaly();
        mMachineIMMessages.clear();
        mMachineIMMessages.addAll(mIMMessages);
        mImPresenter.initIOLIM();
        mOrderType = orderType;
        changeToIM(OrderType.FirstContent);

        switch (orderType) {
            case Text:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtil.openKey(getApplicationContext(), mImEtBottomSengText);
                        mImEtBottomSengText.requestFocus();
                    }
                }, 500);
                break;
            case Picture:
                selectPictureFromCamera();
                break;
        }
        callTraslator();
    }

    /**
     * Voice orders get their own no-package text; the right button opens the package mall flagged
     * as reached from a call.
     */
    @Override
    public void showNoPackageDialog(OrderType orderType) {
        String content;
        if (orderType == OrderType.Voice) {
            content = getResources().getString(R.string.call_no_package_tips_voice);
        } else {
            content = getResources().getString(R.string.call_no_package_tips);
        }
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(getString(R.string.im_package_insufficient), content, getResources()
                        .getString(R.string.common_cancle), getResources().getString(R.string.common_go_shopping)
        );
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                String url = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_PACKAGE_MALL,
                        null, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putBoolean("telephone_goto_buy_package", true);
                goActivity(PackageWebViewActivity.class, bundle, false);
            }
        });
        commonDialog.show();
    }

    @Override
    public void goLogin() {
        this.goActivity(LoginActivity.class, false);
    }

    @Override
    public ArrayList<IMMessage> getIMMessages() {
        return mIMMessages;
    }

    /**
     * Shows the waiting screen inside mImFl; changeToIM and onStart later remove it.
     */
    @Override
    public void changeToCallWaitFragment() {
        mImFl.setVisibility(View.VISIBLE);
        mCallWaitFragment = new CallWaitFragment();
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.im_fl, mCallWaitFragment);
        beginTransaction.commit();
    }

    /**
     * FirstContent goes straight to the chat view. Any other type plays the connecting sound,
     * Chinese or English by app language, turns the speakerphone on and starts the waiting
     * fragment's countdown when the fragment exists.
     */
    @Override
    public void sartCountDown() {
        if (OrderType.FirstContent == mOrderType) {
            changeToIM(mOrderType);
        } else {
            //文字播放呼入的音乐
            if (TeApplication.sBaseApplication.mAppLanguage.contains("zh")) {
                MediaUtils.getInstance().playerResounreID(getApplicationContext(), R.raw.avchat_connecting, false);
            } else {
                MediaUtils.getInstance().playerResounreID(getApplicationContext(), R.raw.avchat_connecting_en, false);
            }
            mAudioManager.setSpeakerphoneOn(true);
            if (mCallWaitFragment != null) {
                mCallWaitFragment.startCountTime(mOrderType);
            }
        }
    }

    /**
     * Switches the screen to the given view. The waiting fragment is removed only on the first
     * switch (mCurrentShowType still null) and only while not in the background; Text, Picture and
     * Voice mark the call as connected, start both timers from one base and close pending cancel
     * dialogs; Machine and FirstContent only restyle the bars.
     */
    @Override
    public void changeToIM(OrderType orderType) {
        // Computed before mCurrentShowType changes. Example: a translator call in FirstContent
        // switching to Text gives true, because the Text case sends the first content itself;
        // switching to Machine gives false, so the block at the end sends it.
        boolean sentFirstContent = OrderType.FirstContent == mCurrentShowType && (orderType == OrderType.Picture
                || orderType == OrderType.Text || orderType == OrderType.Voice);
        //切换到接通模式后，停止播放是否在播放语言数据
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }
        //从等待界面切换到im时，移除等待的fragment
        if (!mIsClickHome && mCurrentShowType == null) {
            if (mCallWaitFragment != null) {
                mCallWaitFragment.stopCountTime();
                FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
                beginTransaction.remove(mCallWaitFragment);
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved, unlike the plain commit used in changeToCallWaitFragment.
                beginTransaction.commitAllowingStateLoss();
            }
            mImFl.setVisibility(View.GONE);
        }
        switch (orderType) {
            case Picture:
            case Text:
                // The call guide image appears only while the first_enter_text_order preference is
                // still true, after which the preference is written false so later connections
                // skip it.
                boolean frstIMEnter = PreferenceHelper.readBoolean(getApplicationContext(), "sp_app_config",
                        "first_enter_text_order", true);
                if (frstIMEnter) {
                    SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                    mImIvCallTelephoneGuide.setVisibility(View.VISIBLE);
                    PreferenceHelper.write(getApplicationContext(), "sp_app_config", "first_enter_text_order",
                            false);
                }
                if (OrderType.FirstContent == mCurrentShowType) {
                    sendFirstContent();
                }

                // The cancel dialogs opened while waiting no longer apply once connected, so any
                // still showing is closed.
                if (mCommonCancleFirstContentDialog != null && mCommonCancleFirstContentDialog
                        .isShowing()) {
                    mCommonCancleFirstContentDialog.dismiss();
                }
                if (mCancle5sCommonDialog != null && mCancle5sCommonDialog.isShowing()) {
                    mCancle5sCommonDialog.dismiss();
                }
                if (mMax5SCommonDialog != null && mMax5SCommonDialog.isShowing()) {
                    mMax5SCommonDialog.dismiss();
                }
                mCurrentShowType = orderType;
                mImAdapter.setOrderType(orderType);
                mIsTelephone = true;
                // Both chronometers share this base, and showHangupDialog and the telephone dialog
                // read mImBuildTime for the call length.
                mImBuildTime = SystemClock.elapsedRealtime();
                mImChmeTopTelephoneTime.setBase(mImBuildTime);
                mImChCallTelephone.setBase(mImBuildTime);
                mImChCallTelephone.start();
                mImChmeTopTelephoneTime.start();
                mImIvTopStopTelephone.setImageResource(R.drawable.im_stop_telephone);
                mImRlTop.setBackgroundColor(Color.parseColor("#F7F7F7"));
                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImTvTopNickName.setTextColor(Color.parseColor("#333333"));
                mImLlTopTelephoneTime.setVisibility(View.VISIBLE);
                mImIvTopVoiceCall.setImageResource(R.drawable.im_top_call_phone);
                mImChmeTopTelephoneTime.setVisibility(View.VISIBLE);
                mImTvTopProirContentCancle.setVisibility(View.GONE);
                mImIvTopStopTelephone.setVisibility(View.VISIBLE);
                mImIvTopVoiceCall.setVisibility(View.VISIBLE);
                mImTvTopPriorComplete.setVisibility(View.GONE);
                mImIvTopTelephoneQuality.setVisibility(View.GONE);
                mImRlCallTelephone.setVisibility(View.GONE);
                mImTvBottomCallPhone.setVisibility(View.VISIBLE);
                mImAdapter.stopCurrentPaly();
                // If the user pressed the top call button while composing first content, the
                // switch to a voice call starts 2 seconds after connecting; onDestroy removes this
                // runnable if it is still pending.
                if (mFristContentClickVoiceCall) {
                    mHandler.postDelayed(mFristChangeVoiceCallRunnable, 2000);
                }
                break;
            case Voice:
                if (OrderType.FirstContent == mCurrentShowType) {
                    sendFirstContent();
                }
                if (mCommonCancleFirstContentDialog != null && mCommonCancleFirstContentDialog
                        .isShowing()) {
                    mCommonCancleFirstContentDialog.dismiss();
                }
                if (mCancle5sCommonDialog != null && mCancle5sCommonDialog.isShowing()) {
                    mCancle5sCommonDialog.dismiss();
                }
                if (mMax5SCommonDialog != null && mMax5SCommonDialog.isShowing()) {
                    mMax5SCommonDialog.dismiss();
                }
                mCurrentShowType = orderType;
                mImAdapter.setOrderType(orderType);
                mIsTelephone = true;
                // Voice calls start with the speakerphone off.
                mAudioManager.setSpeakerphoneOn(false);
                mImBuildTime = SystemClock.elapsedRealtime();
                mImChmeTopTelephoneTime.setBase(mImBuildTime);
                mImChCallTelephone.setBase(mImBuildTime);
                mImChCallTelephone.start();
                mImChmeTopTelephoneTime.start();
                mImIvTopStopTelephone.setImageResource(R.drawable.im_stop_telephone);
                mImRlTop.setBackgroundColor(Color.parseColor("#F7F7F7"));
                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImTvTopNickName.setTextColor(Color.parseColor("#333333"));
                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImChmeTopTelephoneTime.setVisibility(View.VISIBLE);

                mImTvTopProirContentCancle.setVisibility(View.GONE);
                mImIvTopStopTelephone.setVisibility(View.VISIBLE);
                mImIvTopVoiceCall.setVisibility(View.GONE);
                mImTvTopPriorComplete.setVisibility(View.GONE);
                mImIvTopTelephoneQuality.setVisibility(View.VISIBLE);
                // Made visible because the next step clicks it, which opens the TelephoneDialog
                // through onViewClicked and creates it on first use.
                mImRlCallTelephone.setVisibility(View.VISIBLE);
                //切换到语音模式后，隐藏切换图文的按钮
                mImIvBottomVoiceOrTextChange.setVisibility(View.GONE);
                mImTvBottomCallPhone.setVisibility(View.INVISIBLE);
                //语音模式后自动打开语音弹窗
                mImRlCallTelephone.performClick();
                mImAdapter.stopCurrentPaly();
                break;
            case Machine:
                // Machine view: a back arrow replaces the hangup icon, the top button shows the
                // call-translator icon, and there are no timers, no signal icon and no plus
                // button.
                mCurrentShowType = orderType;
                mImAdapter.setOrderType(orderType);
                mImRlTop.setBackgroundColor(Color.parseColor("#F7F7F7"));
                mImTvTopProirContentCancle.setVisibility(View.GONE);
                mImIvTopStopTelephone.setVisibility(View.VISIBLE);
                mImIvTopStopTelephone.setImageResource(R.drawable.im_back);
                mImIvTopVoiceCall.setVisibility(View.VISIBLE);
                mImIvTopVoiceCall.setImageResource(R.drawable.im_call_translator);
                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImTvTopNickName.setText(R.string.im_frist_content_top_tips);
                mImTvTopNickName.setTextColor(Color.parseColor("#333333"));
                mImLlTopTelephoneTime.setVisibility(View.GONE);
                mImChmeTopTelephoneTime.setVisibility(View.GONE);
                mImTvTopPriorComplete.setVisibility(View.GONE);
                mImIvTopTelephoneQuality.setVisibility(View.GONE);
                mImRlCallTelephone.setVisibility(View.GONE);
                mImIvBottomVoiceOrTextChange.setVisibility(View.GONE);
                mImIvBottomSelectMul.setVisibility(View.GONE);
                mImTvBottomCallPhone.setVisibility(View.INVISIBLE);
                mImEtBottomSengText.setHint(R.string.im_et_machine_input_hint);
                break;
            case FirstContent:
                // FirstContent view: dark top bar with a cancel action and no hangup, a title
                // chosen by mOrderType (Text or Picture), and for Text orders a system message
                // added to the chat.
                mCurrentShowType = orderType;
                mImAdapter.setOrderType(orderType);
                mImRlTop.setBackgroundColor(Color.parseColor("#0D0B0B"));
                mImTvTopProirContentCancle.setVisibility(View.VISIBLE);
                mImIvTopStopTelephone.setVisibility(View.GONE);
                mImIvTopVoiceCall.setVisibility(View.VISIBLE);
                mImIvTopVoiceCall.setImageResource(R.drawable.im_top_call_phone_white);
                mImTvTopNickName.setVisibility(View.VISIBLE);
                switch (mOrderType) {
                    case Text:
                        mImTvTopNickName.setText(R.string.im_frist_content_top_tips);
                        break;
                    case Picture:
                        mImTvTopNickName.setText(R.string.im_frist_content_top_tips_image);
                        break;
                }
                mImTvTopNickName.setTextColor(Color.WHITE);
                mImLlTopTelephoneTime.setVisibility(View.GONE);
                mImChmeTopTelephoneTime.setVisibility(View.GONE);
                mImTvTopPriorComplete.setVisibility(View.GONE);
                mImIvTopTelephoneQuality.setVisibility(View.GONE);
                mImRlCallTelephone.setVisibility(View.GONE);
                mImTvBottomCallPhone.setVisibility(View.INVISIBLE);
                mImIvBottomVoiceOrTextChange.setVisibility(View.VISIBLE);
                mImIvBottomSelectMul.setVisibility(View.VISIBLE);
                mImEtBottomSengText.setHint(R.string.im_et_input_hint);
                if (OrderType.Text == mOrderType) {
                    mImPresenter.addSystemMessage(getString(R.string.im_frist_content_system_message_tips));
                }
                break;
        }
        // For calls the translator placed, the collected first content is sent on every switch
        // that did not already send it above.
        // sendFirstContent only skips messages in mMachineIMMessages.
        if (mCallType == CallType.TranslatorCall && !sentFirstContent) {
            sendFirstContent();
        }
    }

    /**
     * 发送首次消息
     */
    private void sendFirstContent() {
        // 停止播放，以免发送时动画不对
        if (mImAdapter != null && mIMMessages.size() > 0) {
            mImAdapter.stopCurrentPaly();
        }
        // Sends the collected first content once a call is connected. After 1 second it walks
        // mIMMessages, skips anything in mMachineIMMessages, marks each remaining message as
        // sending, redraws its row and passes its index to the presenter by type: 10 text, 11
        // picture, 12 voice.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, so messages added during the one-second
                // delay are sent too.
                if (mIMMessages.size() > 0) {
                    ArrayList<IMMessage> imMessages = mIMMessages;
                    for (int i = 0; i < imMessages.size(); i++) {
                        IMMessage imMessage = imMessages.get(i);
                        if (!mMachineIMMessages.contains(imMessage)) {
                            imMessage.setSendState(0);
                            mImAdapter.notifyItemChanged(i);
                            switch (imMessage.getMessageType()) {
                                case 10:
                                    mImPresenter.sendTextMessage(i, imMessage);
                                    break;
                                case 11:
                                    mImPresenter.sendPictureMessage(i, imMessage);
                                    break;
                                case 12:
                                    mImPresenter.sendVoiceMessage(i, imMessage);
                                    break;
                            }
                        }
                    }
                }
            }
        }, 1000);
    }


    /**
     * Posted to the UI thread so the presenter may call it from any thread; cancel closes the
     * screen and retry places the same call again.
     */
    @Override
    public void showCallTranslatorError(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog commonDialog = new CommonDialog(IMActivity.this);
                commonDialog.setContent("", errorMsg, getResources().getString(R.string.common_cancle), getResources()
                        .getString(R.string.im_recall_translator));
                commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {
                        finish();
                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        callTraslator();
                    }
                });
                commonDialog.show();
            }
        });
    }

    /**
     * Quality levels 0 to 3 map to signal images 1 to 4; any other value keeps the current image.
     */
    @Override
    public void changNetQuality(int quality) {
        TLog.d("changNetQuality   " + quality);
        switch (quality) {
            case 0:
                mImIvTopTelephoneQuality.setImageResource(R.drawable.im_tele_signal_1);
                break;
            case 1:
                mImIvTopTelephoneQuality.setImageResource(R.drawable.im_tele_signal_2);
                break;
            case 2:
                mImIvTopTelephoneQuality.setImageResource(R.drawable.im_tele_signal_3);
                break;
            case 3:
                mImIvTopTelephoneQuality.setImageResource(R.drawable.im_tele_signal_4);
                break;
        }
    }

    /**
     * The title becomes the translator's name plus a service suffix, and the avatar is passed to
     * the adapter.
     */
    @Override
    public void setTranslaotInfo(TranslatorInfoBean translatorInfoBean) {
        //修改通话页面的TitleUI
        mImTvTopNickName.setText(translatorInfoBean.getUserName() + getString(R.string.im_top_translator_for_service));
        //聊天界面显示翻译员头像
        mImAdapter.setTranslatorImage(translatorInfoBean.getImage());
    }

    /**
     * The adapter adds the message and returns its position on the caller's thread, so the
     * presenter can use it at once with notifyItemChange; the redraw and the scroll to it are
     * posted to the UI thread, and the scroll is skipped while a smooth scroll runs.
     */
    @Override
    public int addMessageItem(IMMessage imMessage) {
        final int position = mImAdapter.addMessage(imMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImAdapter.notifyDataSetChanged();
                //当前layout并没有正在滚动
                if (!mImCrvImContent.linearLayoutManager.isSmoothScrolling() && mImCrvImContent.linearLayoutManager.canScrollVertically()) {
                    mImCrvImContent.linearLayoutManager.scrollToPosition(position);
                }
            }
        });
        return position;
    }

    @Override
    public void notifyItemChange(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public CallType getCallType() {
        return mCallType;
    }

    @Override
    public OrderType getOrderType() {
        return mOrderType;
    }

    /**
     * Returns the language being spoken: mSrcLanId when the left side is active, else mTarLanId.
     * Example: with src "1", tar "2" and isLeftVoice false this returns "2" and getTarLanId
     * returns "1".
     */
    @Override
    public String getSrcLanId() {
        if (isLeftVoice) {
            return mSrcLanId;
        } else {
            return mTarLanId;
        }
    }

    @Override
    public String getTarLanId() {
        if (isLeftVoice) {
            return mTarLanId;
        } else {
            return mSrcLanId;
        }
    }

    @Override
    public String getTranslatorId() {
        return mTranslatorId;
    }

    @Override
    public String getCallLocal() {
        return mCallLocal;
    }

    @Override
    public String getCallSource() {
        return mCallSource;
    }

    @Override
    public boolean isFristContentClickVoiceCall() {
        return mFristContentClickVoiceCall;
    }

    @Override
    public boolean getIsMainCall() {
        return isMainCall;
    }

    @Override
    public boolean getIsTelePhone() {
        return mIsTelephone;
    }

    @Override
    public void creadLoading() {
        creatTeLoading(false, null);
    }

    @Override
    public void dismissLoading() {
        dimissTeLoading();
    }

    @Override
    public void finishActivity() {
        finish();
    }


    /**
     * Without a service order id the screen just closes, and an exception hangup is sent when a
     * translator recall is pending. Otherwise any other screen on top, such as the article viewer,
     * is closed and the service evaluation page opens with the order id, flow id and main_call
     * flag.
     */
    @Override
    public void gotoServiceEndUi(HangCallBean hangCallBean) {
        if (TextUtils.isEmpty(hangCallBean.serviceOrderId)) {
            finish();
            //存在回拨信息时发送异常挂断通知
            if (TeUtil.getTeApplication(getApplicationContext()).getTranslatorRecallBean() != null) {
                TeUtil.sendExceptionHangup();
            }
        } else {
            //关闭顶层非IMActivity的页面
            Activity activity = AppManager.getInstance().getTopActivity();
            // Compared by class name so only a different top activity is closed; exceptions from
            // its finish are swallowed.
            if (activity != null && !IMActivity.class.getName().equals(activity.getClass().getName())) {
                try {
                    activity.finish();
                } catch (Exception e) {
                }
            }
            HashMap<String, String> headParams = new HashMap<>();
            headParams.put("serviceOrderId", hangCallBean.serviceOrderId);
            String serviceEvaluateUrl = TeUtil.formatUrl(getApplicationContext(),
                    "static/iTakeeasyH5/packageMall.html#/serviceEvaluation", headParams, true);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", serviceEvaluateUrl);
            bundle.putString("flow_id", mImPresenter.mTranslatorInfoBean.getFlowId());
            bundle.putBoolean("main_call", isMainCall);
            goActivity(ServiceEvaluateActivity.class, bundle, true);
        }
    }

    /**
     * Shown once: the flag also blocks it after the user confirmed their own hangup. Both timers
     * stop at once; confirming settles as a passive hangup when isNomal is true, else as a forced
     * hangup followed by setExceptionHangupTranslatorInfo.
     */
    @Override
    public void showPassiveHangupDialog(String msg, final boolean isNomal) {
        //被动挂断时停止正在播放的语音
        if (mImAdapter != null && mIMMessages.size() > 0) {
            mImAdapter.stopCurrentPaly();
        }
        if (!isshowPassiveHangupDialog) {
            isshowPassiveHangupDialog = true;
            mImChCallTelephone.stop();
            mImChmeTopTelephoneTime.stop();
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setContent("", msg, "", getString(R.string.common_sure));
            commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void clickLeft(Dialog dialog) {
                }

                @Override
                public void clickRight(Dialog dialog) {
                    if (isNomal) {
                        //正常结算
                        mImPresenter.analysisHangupTelephoneType(HangUpType.PASSIVE_HANGUPTYPE);
                    } else {
                        //被动异常挂断
                        mImPresenter.analysisHangupTelephoneType(HangUpType.FORCE_HANGUPTYPE);
                        mImPresenter.setExceptionHangupTranslatorInfo();
                    }
                }
            });
            commonDialog.show();
        }
    }


    /**
     * Only updates the waiting fragment's text when the fragment is on screen.
     */
    @Override
    public void showTranslaorGetOrder() {
        if (mCallWaitFragment != null && mCallWaitFragment.isVisible()) {
            mCallWaitFragment.changeTextTranslatorGetOrder();
        }
    }

    /**
     * The title shows a typing notice until onMessagePauseInput restores the translator's name;
     * with a null translator the notice stays.
     */
    @Override
    public void onMessageInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImTvTopNickName.setText(R.string.im_inputing_message);
            }
        });
    }

    @Override
    public void onMessagePauseInput(final TranslatorInfoBean translatorInfoBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (translatorInfoBean != null) {
                    //找回译员姓名
                    mImTvTopNickName.setText(translatorInfoBean.getUserName() + getString(R.string.im_top_translator_for_service));
                }
            }
        });
    }


    /**
     * A proximity reading of exactly 0.0 counts as near (mDistanceState 1) and anything else as
     * far; the play mode is recomputed either way, and in Voice orders the wake lock is acquired
     * when near and released when far.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            System.out.println("its[0]:" + its[0]);
            if (its[0] == 0.0) {
                mDistanceState = 1;
                changeCurrentPalyMode();
                //只有在语音通话的情况下才执行黑屏
                if (mOrderType == OrderType.Voice && !mLocalWakeLock.isHeld()) {
                    mLocalWakeLock.acquire();
                }
            } else {
                mDistanceState = 0;
                changeCurrentPalyMode();
                //只有在语音通话的情况下才释放黑屏锁
                if (mOrderType == OrderType.Voice && mLocalWakeLock.isHeld()) {
                    // Turning reference counting off lets a single release free the lock however
                    // many times it was acquired.
                    mLocalWakeLock.setReferenceCounted(false);
                    mLocalWakeLock.release();
                }
            }
        }
    }

    /**
     * Stores the new state and recomputes the play mode.
     */
    @Override
    public void erjiStateStatusChange(int state) {
        this.mErjiState = state;
        changeCurrentPalyMode();
    }

    /**
     * Outside Voice orders the adapter gets setCurrentPalyModeErji(true) when mErjiState is 1 or
     * the phone is near (mDistanceState 1), and false otherwise; for example mErjiState 0 and far
     * gives false. In Voice orders the state only goes to the telephone dialog.
     */
    private void changeCurrentPalyMode() {
        if (mOrderType != OrderType.Voice) {
            if (mErjiState == 1) {
                mImAdapter.setCurrentPalyModeErji(true);
            } else {
                if (mDistanceState == 1) {
                    mImAdapter.setCurrentPalyModeErji(true);
                } else {
                    mImAdapter.setCurrentPalyModeErji(false);
                }
            }
        } else {
            if (mTelephoneDialog != null) {
                mTelephoneDialog.setErjiState(mErjiState);
            }
        }
    }

    /**
     * Ends the session through the presenter with FORCE_HANGUPTYPE.
     */
    @Override
    public void hangupImBecauseTelephone() {
        mImPresenter.analysisHangupTelephoneType(HangUpType.FORCE_HANGUPTYPE);
    }

    /**
     * Compresses the picked file into AppConfig.COMPRESS_PHOTO_PATH and sends the compressed file;
     * camera and album are handled alike, with false only while FirstContent is shown. A
     * compression failure shows a busy toast.
     */
    @Override
    public void selectPictureFilePath(String filePath, final PictureFromType pictureFromType) {
        final String compressPhotoPath = AppConfig.COMPRESS_PHOTO_PATH;
        BitmapUtil.compressToAssignSize(getApplicationContext(), filePath, compressPhotoPath, new
                ImageCompressCallBack() {
                    @Override
                    public void success(String filePath) {
                        switch (pictureFromType) {
                            case Camera:
                                if (OrderType.FirstContent == mCurrentShowType) {
                                    mImPresenter.sendPictureMessage(filePath, false);
                                } else {
                                    mImPresenter.sendPictureMessage(filePath, true);
                                }
                                break;
                            case Alum:
                                if (OrderType.FirstContent == mCurrentShowType) {
                                    mImPresenter.sendPictureMessage(filePath, false);
                                } else {
                                    mImPresenter.sendPictureMessage(filePath, true);
                                }
                                break;

                        }
                    }

                    @Override
                    public void fail(String message) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    /**
     * Runs at most once per screen and only in FirstContent: it adds the hint system message and
     * clicks the plus button to open the picker panel, and a camera cancel on a Picture order is
     * also counted.
     */
    @Override
    public void cancleSelectPicture(PictureFromType pictureFromType) {
        //取消选择拍照的时候添加文本消息
        if (!mShowFristContentImageSystemMessage && OrderType.FirstContent == mCurrentShowType) {
            mImPresenter.addSystemMessage(getString(R.string.im_frist_content_image_system_message_tips));
            mShowFristContentImageSystemMessage = true;
            mImIvBottomSelectMul.performClick();
            if (PictureFromType.Camera == pictureFromType && OrderType.Picture == mOrderType) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                        "A_pic_wait_picture_shot_cancel", "图片翻译_拍照取消");
            }
        }
    }

    /**
     * Each album photo is sent as its own picture message, in selection order; an empty or null
     * list sends nothing.
     */
    @Override
    public void selectPicturesFilePath(List<PhotoInfo> filePaths, PictureFromType pictureFromType) {
        switch (pictureFromType) {
            case Alum:
                if (filePaths != null && filePaths.size() > 0) {
                    for (PhotoInfo photoInfo : filePaths) {
                        if (OrderType.FirstContent == mCurrentShowType) {
                            mImPresenter.sendPictureMessage(photoInfo.getPhotoPath(), false);
                        } else {
                            mImPresenter.sendPictureMessage(photoInfo.getPhotoPath(), true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Teardown in one place: loading view, presenter timers and listeners, the layout listener,
     * EventBus, the pending voice switch, playback, dialogs and popup. The exception hangup is
     * sent here when flagged, the speech connection closes in Machine mode, and isDestroy tells
     * the presenter the view is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.d(TAG, "onDestroy");
        dimissTeLoading();
        mImPresenter.cancelTimerTask();
        mImPresenter.cancleListener();
        mAcRootDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mEventBus.unregister(this);
        TTSManager.getInstance().cancleChangVoice();
        mHandler.removeCallbacks(mFristChangeVoiceCallRunnable);
        //销毁时停止正在播放的语音
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }
        if (mGoShoppingCommonDialog != null) {
            mGoShoppingCommonDialog.dismiss();
        }
        if (mGoShoppingAndHangupCommonDialog != null) {
            mGoShoppingAndHangupCommonDialog.dismiss();
        }
        if (mTelephoneDialog != null) {
            mTelephoneDialog.dismiss();
        }
        if (mSayHelloDialog != null) {
            mSayHelloDialog.dismiss();
        }
        if (mCallTranslatorPopupWindow != null && mCallTranslatorPopupWindow.isShowing()) {
            mCallTranslatorPopupWindow.dismiss();
        }
        if (mIsSendExceptionHangupMessage) {
            TeUtil.sendExceptionHangup();
        }
        if (OrderType.Machine == mOrderType) {
            //断开微软语音连接
            speechWebSocketClient.stopConnect();
        }
        mImPresenter.isDestroy = true;
        if (mImAdapter.isPlaying()) {
            mImAdapter.stopPlay();
        }
    }

    /**
     * Used by the cancel dialogs; the presenter decides what the given hangup type leads to.
     */
    public void finishOrder(HangUpType hangUpType) {
        TLog.e("取消订单");
        mImPresenter.analysisHangupTelephoneType(hangUpType);
    }

    /**
     * Not calling super makes the back key do nothing; the screen is left through hangup, cancel
     * or the Machine back icon.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.im_tv_bottom_camare, R.id.im_tv_bottom_call_phone, R.id.im_tv_bottom_photo_album, R.id.im_iv_bottom_emoji
            , R.id.im_iv_top_stop_telephone, R.id.im_iv_top_voice_call, R.id.im_ch_call_telephone, R.id.im_iv_bottom_voice_or_text_change
            , R.id.im_iv_top_collect_translator, R.id.im_tv_top_proir_content_cancle, R.id.im_tv_top_prior_complete
            , R.id.im_rl_call_telephone, R.id.im_iv_call_telephone_guide, R.id.im_bt_bottom_send, R.id.im_iv_bottom_select_mul,
            R.id.src_lan, R.id.tran_lan, R.id.red_voice_key, R.id.blue_voice_key, R.id.choose_voice_or_text,
            R.id.iv_exchange})
    public void onViewClicked(View view) {
        // All bottom-bar, top-bar and language clicks arrive here; several cases depend on
        // mCurrentShowType, mOrderType and mInputType.
        switch (view.getId()) {
            // Right-side keyboard input: focuses the field, opens the keyboard and marks the right
            // side; the bottom bar switches to inputBox only when isOnVoice is false.
            case R.id.blue_voice_key://零云机对右
                mImEtBottomSengText.setFocusable(true);
                mImEtBottomSengText.setFocusableInTouchMode(true);
                mImEtBottomSengText.requestFocus();
                SystemUtil.openKey(this, mImEtBottomSengText);

                isLinyunDistinguish = true;
                isLeftVoice = false;
                if (!isOnVoice) {
                    voiceMachineBottom.setVisibility(View.GONE);
                    inputBox.setVisibility(View.VISIBLE);
                }
                break;
            // Same as the right-side key but marks the left side.
            case R.id.red_voice_key://零云机对左
                mImEtBottomSengText.setFocusable(true);
                mImEtBottomSengText.setFocusableInTouchMode(true);
                mImEtBottomSengText.requestFocus();
                SystemUtil.openKey(this, mImEtBottomSengText);
                isLinyunDistinguish = true;
                isLeftVoice = true;
                if (!isOnVoice) {
                    voiceMachineBottom.setVisibility(View.GONE);
                    inputBox.setVisibility(View.VISIBLE);
                }
                break;
            // Toggles voice or text in the machine bar; isOnVoice, the two icons and the
            // viewSwitcher child change together, with child 0 matching isOnVoice true.
            case R.id.choose_voice_or_text:
                isLinyunDistinguish = false;
                if (isOnVoice) {
                    keypad.setImageResource(R.drawable.keyboard_selection);
                    smallVoiceSelection.setImageResource(R.drawable.unselected_recording);
                    viewSwitcher.setDisplayedChild(1);
                    isOnVoice = false;
                } else {
                    keypad.setImageResource(R.drawable.keypad);
                    smallVoiceSelection.setImageResource(R.drawable.small_voice_selection);
                    viewSwitcher.setDisplayedChild(0);
                    isOnVoice = true;
                }
                break;
            // Trims the text, and empty text or a lost network is refused before the field is
            // cleared. FirstContent calls sendTextMessage with false, Machine calls
            // sendMachineTextMessage with position -1 for a new message plus the active side, and
            // every other view calls sendTextMessage with true.
            case R.id.im_bt_bottom_send:
                isLinyunDistinguish = true;
                String content = mImEtBottomSengText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showMessage(R.string.im_send_message_unable_empty);
                    return;
                }
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage("网络已断开，请稍后再试");
                    return;
                }
                //首次输入文本消息统计
                if (OrderType.FirstContent == mCurrentShowType && OrderType.Text == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_text_wait_input",
                            "文字翻译_等待_输入内容");
                }
                // Clearing the field runs the text watcher, which hides the send button again.
                mImEtBottomSengText.setText("");
                switch (mCurrentShowType) {
                    case FirstContent:
                        mImPresenter.sendTextMessage(content, false);
                        break;
                    case Machine:
                        mImPresenter.sendMachineTextMessage(-1, content, isLinyunDistinguish, false, isLeftVoice);
                        break;
                    default:
                        mImPresenter.sendTextMessage(content, true);
                        break;
                }
                //首次输入文本消息发送统计
                if (OrderType.FirstContent == mCurrentShowType && OrderType.Text == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_text_wait_input_send", "文字翻译_等待_输入内容_发送");
                }
                break;
            // Machine mode uses this button to leave the keyboard for the voice bar. Otherwise it
            // toggles the emoji panel: closes it when emoji is showing, swaps the more list for
            // emoji, or opens it, first closing an open keyboard and waiting 200 ms. Opening emoji
            // also drops record mode back to text input.
            case R.id.im_iv_bottom_emoji:
                //机器翻译模式下切换到语音输入
                if (OrderType.Machine == mOrderType) {
                    SystemUtil.closeKey(this, mImEtBottomSengText);
                    inputBox.setVisibility(View.GONE);
                    voiceMachineBottom.setVisibility(View.VISIBLE);
                    isLinyunDistinguish = true;
                    return;
                }
                if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                    //如果当前是emoji，则关闭弹窗
                    if (mImEvBottomEmoji.getVisibility() == View.VISIBLE) {
                        mImRlBottomSelectMore.setVisibility(View.GONE);
                    } else {
                        //如果当前是多功能弹窗，则切换为emoji
                        mImEvBottomEmoji.setVisibility(View.VISIBLE);
                        if (mInputType == 1) {
                            mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
                            mImRecordvBottomSendVoice.setVisibility(View.GONE);
                            mImEtBottomSengText.setVisibility(View.VISIBLE);
                            mInputType = 0;
                        }
                        mImLlBottomSelectMore.setVisibility(View.GONE);
                    }
                } else {
                    if (mKeyboardIsOpen) {
                        //如果弹出软键盘先关闭软键盘
                        SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImEvBottomEmoji.setVisibility(View.VISIBLE);
                                mImLlBottomSelectMore.setVisibility(View.GONE);
                                mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                                if (mInputType == 1) {
                                    mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
                                    mImRecordvBottomSendVoice.setVisibility(View.GONE);
                                    mImEtBottomSengText.setVisibility(View.VISIBLE);
                                    mInputType = 0;
                                }
                            }
                        }, 200L);
                    } else {
                        mImEvBottomEmoji.setVisibility(View.VISIBLE);
                        mImLlBottomSelectMore.setVisibility(View.GONE);
                        mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                        if (mInputType == 1) {
                            mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
                            mImRecordvBottomSendVoice.setVisibility(View.GONE);
                            mImEtBottomSengText.setVisibility(View.VISIBLE);
                            mInputType = 0;
                        }
                    }
                }
                break;
            // Mirror of the emoji button for the more list: closes the panel when the list is
            // showing, swaps emoji for the list, or opens it, waiting 200 ms after closing an open
            // keyboard.
            case R.id.im_iv_bottom_select_mul:
                //统计底部添加按钮点击
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_im_add",
                        "添加按钮点击");
                //如果是弹窗打开的情况
                if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                    //如果第二项是多功能弹窗，则关闭弹窗
                    if (mImLlBottomSelectMore.getVisibility() == View.VISIBLE) {
                        mImRlBottomSelectMore.setVisibility(View.GONE);
                    } else {
                        //如果第二项是emoji，则开启未多功能弹窗
                        mImEvBottomEmoji.setVisibility(View.GONE);
                        mImLlBottomSelectMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    //弹窗关闭的情况，判断是否弹出软键盘
                    if (mKeyboardIsOpen) {
                        //如果弹出软键盘先关闭软键盘
                        SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImEvBottomEmoji.setVisibility(View.GONE);
                                mImLlBottomSelectMore.setVisibility(View.VISIBLE);
                                mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                            }
                        }, 200L);
                    } else {
                        //切换键盘打开
                        mImEvBottomEmoji.setVisibility(View.GONE);
                        mImLlBottomSelectMore.setVisibility(View.VISIBLE);
                        mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Switches mInputType between text (0) and hold-to-record (1). Going to record closes
            // the keyboard, and closes the panel only when it shows emoji.
            case R.id.im_iv_bottom_voice_or_text_change:
                switch (mInputType) {
                    case 0:
                        if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                            if (mImEvBottomEmoji.getVisibility() == View.VISIBLE) {
                                mImRlBottomSelectMore.setVisibility(View.GONE);
                            }
                        }
                        SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                        mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_jian_pan);
                        mImRecordvBottomSendVoice.setVisibility(View.VISIBLE);
                        mImEtBottomSengText.setVisibility(View.GONE);
                        mInputType = 1;
                        break;
                    case 1:
                        mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
                        mImRecordvBottomSendVoice.setVisibility(View.GONE);
                        mImEtBottomSengText.setVisibility(View.VISIBLE);
                        mInputType = 0;
                        break;
                }
                break;
            // Camera and album both close the more panel before opening the picker.
            case R.id.im_tv_bottom_camare:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_im_add_shot",
                        "添加点击拍摄");
                mImRlBottomSelectMore.setVisibility(View.GONE);
                selectPictureFromCamera();
                break;
            case R.id.im_tv_bottom_photo_album:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_im_add_album",
                        "添加点击相册");
                mImRlBottomSelectMore.setVisibility(View.GONE);
                selectPictureFromAlum();
                break;
            // Adds the voice-request system message and asks the presenter to move the service to
            // voice.
            case R.id.im_tv_bottom_call_phone:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_im_add_voice",
                        "图文订单发起语音呼单，在添加菜单内点击语音按钮");
                mImPresenter.addSystemMessage(getString(R.string.im_system_message_send_start_voice));
                preparestartVoice();
                break;
            case R.id.im_rl_call_telephone://语音通话窗口
                // The TelephoneDialog is built once with the background, translator, language
                // pair, start time and current mErjiState, then reused; later mErjiState changes
                // reach it through changeCurrentPalyMode.
                if (mTelephoneDialog == null) {
                    mTelephoneDialog = new TelephoneDialog(this);
                    if (mCallWaitBg > 0) {
                        mTelephoneDialog.setTelephonebg(mCallWaitBg);
                    }
                    mTelephoneDialog.setTranslator(mImPresenter.mTranslatorInfoBean);
                    mTelephoneDialog.setLanSrcAndTarid(mSrcLanId, mTarLanId);
                    mTelephoneDialog.setStartTime(mImBuildTime);
                    mTelephoneDialog.setErjiState(mErjiState);

                    mTelephoneDialog.setTelephoneClickListener(new TelephoneClickListener() {
                        @Override
                        public void onClickSayHello() {
                            mSayHelloDialog = new SayHelloDialog(IMActivity.this);
                            // The greeting language is mSrcLanId unless it is "1", in which case
                            // mTarLanId is used. Example: src "5", tar "1" gives "5"; src "1", tar
                            // "3" gives "3".
                            if (!"1".equals(mSrcLanId)) {
                                mSayHelloDialog.setTarLanId(mSrcLanId);
                            } else {
                                mSayHelloDialog.setTarLanId(mTarLanId);
                            }
                            mSayHelloDialog.show();
                        }

                        @Override
                        public void onClickSentText() {
                            SystemUtil.openKey(getApplicationContext(), mImEtBottomSengText);
                            mImEtBottomSengText.requestFocus();
                        }

                        @Override
                        public void onClickSendImage(View view) {
                            // The popup sits a quarter of the view's width to the right and the
                            // view's height plus 100 dp above its anchor.
                            int x = view.getWidth() / 4;
                            int y = view.getHeight();
                            ImPopupwindow.showTelephoneCallSelectPicture(getApplicationContext(), new ImPopupwindow
                                    .TelephoneCallSelectPictureListener() {
                                @Override
                                public void onClickCamera() {
                                    // The call dialog is hidden, not dismissed, so the same
                                    // instance returns after picking.
                                    mTelephoneDialog.hide();
                                    selectPictureFromCamera();
                                }

                                @Override
                                public void onClickAblum() {
                                    mTelephoneDialog.hide();
                                    selectPictureFromAlum();
                                }
                            }).showAsDropDown(view, x, -y - (int) SystemUtil.dip2qx(getApplicationContext(), 100));
                        }

                        @Override
                        public void onClickHangup() {
                            showHangupDialog();
                        }

                        @Override
                        public void onClickSilence(boolean isMicrophoneOff) {
                            // Mute goes straight to IolHt; speaker mode also goes to IolHt and is
                            // kept in mVoiceMicModle.
                            IolHt.getInstance().setMute(isMicrophoneOff);
                        }

                        @Override
                        public void onClickSpeaker(boolean speakMode) {
                            mVoiceMicModle = speakMode;
                            IolHt.getInstance().setSpeaker(speakMode);
                        }
                    });
                    mTelephoneDialog.show();
                } else {
                    mTelephoneDialog.show();
                }
                break;
            case R.id.im_iv_call_telephone_guide:
                mImIvCallTelephoneGuide.setVisibility(View.GONE);
                break;
            case R.id.im_iv_top_collect_translator:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                        "A_calling_tbar_sc", "通话中_im顶栏_收藏译员");
                // Uses the recorded collect-translator message when its position is above 0, else
                // passes no message.
                if (mHasShowCollectTranslatorPosition > 0) {
                    mImPresenter.colleteTransaltor(mHasShowCollectTranslatorPosition, mIMMessages.get
                            (mHasShowCollectTranslatorPosition));
                } else {
                    mImPresenter.colleteTransaltor(mHasShowCollectTranslatorPosition, null);
                }
                break;
            case R.id.im_tv_top_proir_content_cancle:
                fristContentCancle();
                break;
            case R.id.im_tv_top_prior_complete:
                // The first content is committed only when judgeHasMessage(mIMMessages,
                // mMachineIMMessages) is true, otherwise a toast explains it is empty.
                if (mImPresenter.judgeHasMessage(mIMMessages, mMachineIMMessages)) {
                    fristContentCommit();
                } else {
                    ToastUtil.showMessage(R.string.im_first_content_empty);
                }
                break;
            // In Machine mode this starts the call-translator check. In FirstContent the first
            // press adds the voice-request message, forces text input and hides the voice or text
            // toggle, and the flag then makes the connection switch to voice (see changeToIM). In
            // a connected call it requests voice at once.
            case R.id.im_iv_top_voice_call:
                if (OrderType.Machine == mOrderType) {
                    mImPresenter.checkCanCall();
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_im_tbar_voice", "图文订单发起语音呼单，点击顶栏呼叫按钮");
                    //顶栏点击跳转首次输入内容状态
                    if (mCurrentShowType == OrderType.FirstContent) {
                        //顶栏呼叫修改为非灰色按钮
                        mImIvTopVoiceCall.setImageResource(R.drawable.im_top_call_phone);
                        if (!mFristContentClickVoiceCall) {
                            mImPresenter.addSystemMessage(getString(R.string.im_system_message_send_start_voice));
                            // 设置成文本输入界面
                            if (mInputType != 0) {
                                mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
                                mImRecordvBottomSendVoice.setVisibility(View.GONE);
                                mImEtBottomSengText.setVisibility(View.VISIBLE);
                                mInputType = 0;
                            }
                            mImIvBottomVoiceOrTextChange.setVisibility(View.GONE);
                        }
                        mFristContentClickVoiceCall = true;
                    } else {
                        mImPresenter.addSystemMessage(getString(R.string.im_system_message_send_start_voice));
                        preparestartVoice();
                    }
                }
                break;
            // Machine mode simply closes; other orders count the click and ask for confirmation in
            // showHangupDialog.
            case R.id.im_iv_top_stop_telephone:
                if (OrderType.Machine == mOrderType) {
                    finish();
                } else {
                    if (OrderType.Voice != mOrderType) {
                        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                                "A_im_hangup_tbar", "订单顶栏点击挂断包括语音订单和图文订单");
                    } else {
                        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                                "A_order_hangup_total", "挂断累计点击");
                    }
                    showHangupDialog();
                }
                break;
            case R.id.src_lan:
                showSelectLanDialog();
                break;
            case R.id.tran_lan:
                showSelectLanDialog();
                break;
            // Swaps the pair in memory only; unlike showSelectLanDialog nothing is written to
            // preferences. The next stopRecord uses the swapped pair.
            case R.id.iv_exchange:  //控制图标交换
                String string = mSrcLanId;
                mSrcLanId = mTarLanId;
                mTarLanId = string;
                initLanIcon();
                break;
        }
    }

    /**
     * 显示选择语种的对话框
     */
    public void showSelectLanDialog() {
        // The chosen pair replaces both ids, is saved as src_lan and tar_lan, and the icons are
        // redrawn.
        ArrayList<LanguageBean> languageBeanArrayList = mTeApplication.getLanguageBeanArrayList();
        SelectLanDialog selectLanDialog = new SelectLanDialog(IMActivity.this);
        selectLanDialog.setLanguageList(languageBeanArrayList);
        selectLanDialog.setLanguageIdSupportLanses(mTeApplication.getLanguageIdSupportLansArrayList());
        selectLanDialog.setCompleteSelectListener(new SelectLanDialog.CompleteSelectListener() {
            @Override
            public void onComplete(String selectSrcLanId, String selectTarLanId) {
                mSrcLanId = selectSrcLanId;
                mTarLanId = selectTarLanId;
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "src_lan", mSrcLanId);
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "tar_lan", mTarLanId);
                initLanIcon();
            }
        });
        selectLanDialog.show();
    }

    /**
     * 根据语种id初始化语种图标和缩写
     */
    private void initLanIcon() {
        // With no source language only a toast is shown and the icons keep their old state.
        if (TextUtils.isEmpty(mSrcLanId)) {
            ToastUtil.showMessage("请选择语言");
        } else {
            tranLan.setImageResource(TeUtil.getIconAccordingLanId(mTarLanId));
            srcLan.setImageResource(TeUtil.getIconAccordingLanId(mSrcLanId));
            srcText.setText(TeUtil.getNationalAbbreviationByLanId(mSrcLanId));
            tranText.setText(TeUtil.getNationalAbbreviationByLanId(mTarLanId));
        }
    }

    /**
     * With first content, a dialog offers cancelling the order (left) or sending the content as a
     * message (right). Without it the prompt depends on time since initData: a cancel 3200 ms in
     * gives the 5-second dialog, one 7000 ms in gives the longer-wait dialog.
     */
    private void fristContentCancle() {
        if (mImPresenter.judgeHasMessage(mIMMessages, mMachineIMMessages)) {
            mCommonCancleFirstContentDialog = new CommonDialog(this);
            mCommonCancleFirstContentDialog.setContent(getString(R.string.im_cancle_fristcontent_title),
                    getString(R.string.im_cancle_fristcontent_content), getString(R.string.im_cancle_fristcontent_left),
                    getString(R.string.im_cancle_fristcontent_right));
            mCommonCancleFirstContentDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void clickLeft(Dialog dialog) {
                    if (OrderType.Text == mOrderType) {
                        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                                "A_text_wait_hangup", "文字翻译_等待_挂断");
                    }
                    if (OrderType.Picture == mOrderType) {
                        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                                "A_pic_wait_hangup", "图片翻译_等待_挂断");
                    }
                    finishOrder(HangUpType.NORMAL_CANCLE_ORDER);
                }

                @Override
                public void clickRight(Dialog dialog) {
                    fristContentCommit();
                }
            });
            mCommonCancleFirstContentDialog.show();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (mStartCountDown != 0 && currentTimeMillis - mStartCountDown >= 5000) {
                showMax5SCancleDialog();
            } else {
                show5SCancleDialog();
            }
        }
    }

    /**
     * Text comes from the AdhocTracker flag call_translator_5s_cancle with default 1: 1 picks
     * string set A and anything else set B. In both variants clickLeft cancels the order and
     * clickRight only records staying.
     */
    public void show5SCancleDialog() {
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                "A_order_cancel_5s", "呼叫5s内取消按钮点击数");
        int calltranslator5scancle = AdhocTracker.getFlag("call_translator_5s_cancle", 1);
        String title;
        String content;
        String right;
        String left;
        if (calltranslator5scancle == 1) {
            title = getResources().getString(R.string.im_call_wait_5s_bate_a_cancle);
            content = getResources().getString(R.string.im_call_wait_5s_bate_a_cancle_content);
            left = getResources().getString(R.string.common_cancle);
            right = getResources().getString(R.string.common_sure);
        } else {
            title = getResources().getString(R.string.im_call_wait_5s_bate_b_cancle);
            content = getResources().getString(R.string.im_call_wait_5s_bate_b_cancle_content);
            right = getResources().getString(R.string.im_call_wait_5s_bate_b_left);
            left = getResources().getString(R.string.im_call_wait_5s_bate_b_right);
        }
        mCancle5sCommonDialog = new CommonDialog(this);
        mCancle5sCommonDialog.setContent(title, content, right, left);
        mCancle5sCommonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                if (calltranslator5scancle == 1) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_order_cancel_Astop", "A确定取消");
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_order_cancel_Bstop", "B版确定取消");
                }
                AdhocTracker.track("AdhocTracker", 1);
                finishOrder(HangUpType.NORMAL_CANCLE_ORDER);
                if (OrderType.Text == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_text_wait_hangup", "文字翻译_等待_挂断");
                }
                if (OrderType.Picture == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_pic_wait_hangup", "图片翻译_等待_挂断");
                }
            }

            @Override
            public void clickRight(Dialog dialog) {
                if (calltranslator5scancle == 1) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_order_cancel_Ago", "A版本放弃取消");
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_order_cancel_Bgo", "B版本放弃取消");
                }
                AdhocTracker.track("click_wait_translator", 1);
            }
        });
        mCancle5sCommonDialog.show();
    }

    /**
     * Left cancels the order with the same tracking as the other cancel paths; right has no
     * action.
     */
    private void showMax5SCancleDialog() {
        mMax5SCommonDialog = new CommonDialog(this);
        mMax5SCommonDialog.setContent("", getString(R.string.im_sure_cancle_top), getString(R.string
                .im_call_wait_canle_call), getString(R.string.base_call_has_order_left));
        mMax5SCommonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                if (OrderType.Text == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_text_wait_hangup", "文字翻译_等待_挂断");
                }
                if (OrderType.Picture == mOrderType) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                            "A_pic_wait_hangup", "图片翻译_等待_挂断");
                }
                finishOrder(HangUpType.NORMAL_CANCLE_ORDER);
            }

            @Override
            public void clickRight(Dialog dialog) {

            }
        });
        mMax5SCommonDialog.show();
    }

    /**
     * Turns the first content into FristContentDataBean entries on the app executor, skipping the
     * Machine snapshot: type 10 becomes "0" with its text, 11 becomes "1" with server and local
     * image paths, 12 becomes "2" with its length as a string, and other types are dropped. The
     * JSON is the format initData reads back; the loading view is shown first.
     */
    private void fristContentCommit() {
        if (OrderType.Text == mOrderType) {
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                    "A_text_wait_leave_sms", "文字翻译_等待_挂断");
        }
        if (OrderType.Picture == mOrderType) {
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                    "A_pic_wait_leave", "图片翻译_等待_留言");
        }
        creadLoading();
        mTeApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<FristContentDataBean> frisCommitList = new ArrayList<FristContentDataBean>();
                for (IMMessage imMessage : mIMMessages) {
                    if (mMachineIMMessages.contains(imMessage)) {
                        continue;
                    }
                    FristContentDataBean fristContentDataBean = null;
                    switch (imMessage.getMessageType()) {
                        case 10:
                            fristContentDataBean = new FristContentDataBean(imMessage.getMessageID(), "0",
                                    imMessage.getTextContent(), "0", "");
                            break;
                        case 11:
                            fristContentDataBean = new FristContentDataBean(imMessage.getMessageID(), "1",
                                    imMessage.getImageSercviceUrl(), "0",
                                    imMessage.getImageLocalUrl());
                            break;
                        case 12:
                            fristContentDataBean = new FristContentDataBean(imMessage.getMessageID(), "2",
                                    imMessage.getVoiceSercviceUrl(), "" + imMessage.getVoiceMessageTime(),
                                    imMessage.getVoiceLocalUrl());
                            break;
                    }
                    if (fristContentDataBean == null) {
                        continue;
                    }
                    frisCommitList.add(fristContentDataBean);
                }
                String content = mGson.toJson(frisCommitList);
                mImPresenter.commitFristContent(content);
            }
        });
    }

    /**
     * 保活coreservice
     */
    public void coreKeepLive() {
        mImPresenter.coreKeepLive();
    }

    /**
     * 准备切换到语音模式
     */
    private void preparestartVoice() {
        // Asks the presenter to move the service to voice; used by the bottom call button, the top
        // call button and the delayed runnable below.
        mImPresenter.serviceChangeToVoice();
    }

    /**
     * 延迟执行语音通话
     */
    private Runnable mFristChangeVoiceCallRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler 2 seconds after a FirstContent call connects; keeping it in a field
            // lets onDestroy remove it if it is still pending.
            preparestartVoice();
        }
    };

    /**
     * Turns the current order into Voice: stops playback, turns the speakerphone off, swaps the
     * top call button for the signal icon and call window, and forces text input while hiding the
     * voice or text toggle.
     */
    @Override
    public void changToVoice() {
        //停止当前语音播放
        mImAdapter.stopCurrentPaly();
        //切换为语音订单，关闭扬声器
        mOrderType = OrderType.Voice;
        mAudioManager.setSpeakerphoneOn(false);
        mImAdapter.setOrderType(mOrderType);
        mImIvTopVoiceCall.setVisibility(View.GONE);
        mImIvTopTelephoneQuality.setVisibility(View.VISIBLE);
        mImRlCallTelephone.setVisibility(View.VISIBLE);
        mImTvBottomCallPhone.setVisibility(View.INVISIBLE);
        //切换到语音模式后，隐藏切换图文的按钮
        if (mInputType == 1) {
            mImIvBottomVoiceOrTextChange.setImageResource(R.drawable.im_record);
            mImIvBottomVoiceOrTextChange.setVisibility(View.GONE);
            mImRecordvBottomSendVoice.setVisibility(View.GONE);
            mImEtBottomSengText.setVisibility(View.VISIBLE);
            mInputType = 0;
        } else {
            mImIvBottomVoiceOrTextChange.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread. A type 13 message whose text equals the collect-translator string
     * records its position for the top collect button, then the list redraws and scrolls to it
     * unless a smooth scroll is running.
     */
    @Override
    public void addSystemMessage(final IMMessage imMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int addMessage = mImAdapter.addMessage(imMessage);
                if (imMessage.getMessageType() == 13
                        && getString(R.string.im_collect_translator).equals(imMessage.getTextContent())) {
                    mHasShowCollectTranslatorPosition = addMessage;
                }
                mImAdapter.notifyDataSetChanged();
                //当前layout并没有正在滚动
                if (!mImCrvImContent.linearLayoutManager.isSmoothScrolling() && mImCrvImContent.linearLayoutManager.canScrollVertically()) {
                    mImCrvImContent.linearLayoutManager.scrollToPosition(addMessage);
                }
            }
        });
    }

    /**
     * In Voice orders an incoming message is also shown in the call dialog when it is open.
     * Separately, when the article viewer is on top, a notification event is posted: the text
     * itself for text, fixed strings for image and voice.
     */
    @Override
    public void showNewMessage(final Type msgType, final String messageContent) {
        if (OrderType.Voice == mOrderType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTelephoneDialog != null && mTelephoneDialog.isShowing()) {
                        mTelephoneDialog.showNewMessage(msgType, messageContent);
                    }
                }
            });
        }

        // 顶层是文章页时发送新消息通知
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppManager.getInstance().getTopActivity() instanceof ArticleWebViewActivity) {
                    switch (msgType) {
                        case TEXT:
                            showImMessageNotifycation(messageContent);
                            break;
                        case IMAGE:
                            showImMessageNotifycation(getString(R.string.im_accept_image_message));
                            break;
                        case VOICE:
                            showImMessageNotifycation(getString(R.string.im_accept_voice_message));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reports mIsClickHome, the same home-button flag onStart uses.
     */
    @Override
    public boolean getAPPisBackgroup() {
        return mIsClickHome;
    }


    /**
     * Buying opens the package mall with pageFrom=inCall, flagged as reached from a call.
     */
    @Override
    public void showGoBuyPackage(String title, String content) {
        mGoShoppingCommonDialog = new CommonDialog(this);
        mGoShoppingCommonDialog.setContent(title, content, getString(R.string.common_cancle), getString(R.string
                .common_go_shopping));
        mGoShoppingCommonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {

            }

            @Override
            public void clickRight(Dialog dialog) {
                HashMap<String, String> params = new HashMap<>();
                params.put("pageFrom", "inCall");

                String url = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_PACKAGE_MALL,
                        params, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putBoolean("telephone_goto_buy_package", true);
                goActivity(PackageWebViewActivity.class, bundle, false);
            }
        });
        mGoShoppingCommonDialog.show();
    }

    /**
     * Same navigation as showGoBuyPackage, held in its own field so onDestroy can close both.
     */
    @Override
    public void showGoBuyPackageAndHangup(String title, String content) {
        mGoShoppingAndHangupCommonDialog = new CommonDialog(this);
        mGoShoppingAndHangupCommonDialog.setContent(title, content, getString(R.string.common_cancle), getString(R
                .string.common_go_shopping));
        mGoShoppingAndHangupCommonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {

            }

            @Override
            public void clickRight(Dialog dialog) {
                HashMap<String, String> params = new HashMap<>();
                params.put("pageFrom", "inCall");
                String url = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_PACKAGE_MALL,
                        params, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putBoolean("telephone_goto_buy_package", true);
                goActivity(PackageWebViewActivity.class, bundle, false);
            }
        });
        mGoShoppingAndHangupCommonDialog.show();
    }

    /**
     * Brings back the voice or text toggle if it was hidden.
     */
    @Override
    public void showTextAndVoiceChangeUi() {
        if (mImIvBottomVoiceOrTextChange.getVisibility() == View.GONE) {
            mImIvBottomVoiceOrTextChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hangup text carries the call length: 0 before connection, else the milliseconds since
     * mImBuildTime. Confirming stops both timers, sets the flag that blocks the passive hangup
     * dialog, and hangs up with NORMAL_HANGUPTYPE.
     */
    private void showHangupDialog() {
        String tips = getString(R.string.im_hangup_tips);
        if (mImBuildTime == 0) {
            tips = TeUtil.switchHangupString(tips, 0);
        } else {
            tips = TeUtil.switchHangupString(tips, SystemClock.elapsedRealtime() - mImBuildTime);
        }
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(getString(R.string.im_hangup_title_tips), tips, getString(R.string.common_cancle),
                getString(R.string.common_sure));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                isshowPassiveHangupDialog = true;
                mImChCallTelephone.stop();
                mImChmeTopTelephoneTime.stop();
                mImPresenter.analysisHangupTelephoneType(HangUpType.NORMAL_HANGUPTYPE);
            }
        });
        commonDialog.show();
    }

    /**
     * Playback stops whenever the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //在IM界面离开后，停止语音
        if (mImAdapter != null && mIMMessages.size() > 0) {
            mImAdapter.stopCurrentPaly();
        }
    }

    /**
     * Delivered on the main thread. other_logined forces a hangup; buy_package_success waits 2
     * seconds, posts update_package_info for other screens and asks the presenter to send billing
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String message) {
        if ("other_logined".equals(message)) {
            mImPresenter.analysisHangupTelephoneType(HangUpType.FORCE_HANGUPTYPE);
        }
        if ("buy_package_success".equals(message)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 这里告诉主页面，套餐数据已经变更
                    EventBus.getDefault().post("update_package_info");
                    mImPresenter.sendItemBilingMessages();
                }
            }, 2000);
        }
    }

    /**
     * Outside Voice orders the volume keys adjust the media stream with UI and sound and are
     * consumed; in Voice orders they fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (OrderType.Voice != mOrderType) {
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager
                        .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager
                        .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detects the soft keyboard from the visible height: the first call stores the baseline, a
     * drop of more than 200 px means opened (scroll to the last message), and a rise of more than
     * 200 px means closed (clear focus, and Machine mode returns to the voice bar). Example:
     * baseline 1800, then 1000 is open, then 1800 is closed; a 150 px change is ignored and keeps
     * the baseline.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mAcRootDecorView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        if (mAcRootViewVisibleHeight == 0) {
            mAcRootViewVisibleHeight = visibleHeight;
            return;
        }
        if (mAcRootViewVisibleHeight == visibleHeight) {
            return;
        }
        if (mAcRootViewVisibleHeight - visibleHeight > 200) {
            mAcRootViewVisibleHeight = visibleHeight;
            mKeyboardIsOpen = true;
            if (null != mImCrvImContent && null != mImCrvImContent.linearLayoutManager) {
                if (mImCrvImContent.linearLayoutManager.canScrollVertically() && !mImCrvImContent
                        .linearLayoutManager.isSmoothScrolling()) {
                    if (null != mIMMessages && mIMMessages.size() > 0) {
                        mImCrvImContent.linearLayoutManager.scrollToPosition(mIMMessages.size() - 1);
                    }
                }
            }
            return;
        }
        if (visibleHeight - mAcRootViewVisibleHeight > 200) {
            mKeyboardIsOpen = false;
            mAcRootViewVisibleHeight = visibleHeight;
            mImEtBottomSengText.clearFocus();
            if (OrderType.Machine == mOrderType) {
                mImIvBottomEmoji.performClick();
            }
        }
    }

    @Override
    public void changeMessageItem(final int position, final IMMessage imMessage) {
    }

    @Override
    public void initDateToView() {
    }

    /**
     * 微软语音识别回调
     */
    private SpeechWebSocketClient.WebSocketCallBack mWebSocketCallBack = new SpeechWebSocketClient.WebSocketCallBack() {
        @Override
        public void onOpen(String result) {
        }

        // onMessage adds the recognised text as a machine message for the active side and closes
        // the tips dialog; onClose shows a not-supported toast for code 1002 and, like onFail,
        // closes the tips dialog if it is showing.
        @Override
        public void onMessage(final String result) {
            // isLeftVoice is read when the result arrives, so it reflects the button pressed last.
            mImPresenter.addTextMachineMessage(result, true, isLeftVoice);
            if (commonTipsDialog.isShowing()) {
                if (commonTipsDialog != null) {
                    commonTipsDialog.dismiss();
                }
            }
        }

        @Override
        public void onClose(int errorCode, String errorMessage) {
            if (errorCode == 1002) {
                ToastUtil.showMessage(R.string.no_support);
            }
            if (commonTipsDialog.isShowing()) {
                TLog.e("IMActivityonClose超时发送");
                if (commonTipsDialog != null) {
                    commonTipsDialog.dismiss();
                    TLog.e("IMActivityonClose_dismiss");
                }
            }
        }

        @Override
        public void onFail(String message) {
            TLog.e("IMActivity超时发送");
            if (commonTipsDialog.isShowing()) {
                if (commonTipsDialog != null) {
                    commonTipsDialog.dismiss();
                    TLog.e("IMActivityonFail_dismiss");
                }
            }
        }
    };
}
