/*
 * A chat-style translation screen: the user types text or holds one of two record buttons, and
 * speech is recognised and translated through the ASRManager singleton. Recognised and typed
 * messages go to MicrosoftIMPresenter, which calls back through the MicrosoftIMView methods here
 * to add entries to mMicrosoftIMBeans, refresh single rows and start playback in
 * MicrosoftIMAdapter. The language pair comes from the launching intent and can be swapped or
 * replaced through a dialog; the left (red) button translates source to target and the right
 * (blue) button the reverse. A global layout listener works out whether the soft keyboard is open
 * from changes in the window's visible height. onCreate must bind the views before initData,
 * initView and the listeners use them.
 */
package com.brarilin.te.business.im.microsoftview;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.brarilin.framework.bean.NetType;
import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.framework.emoji.EmojiconEditText;
import com.brarilin.framework.netutils.NetworkUtils;
import com.brarilin.framework.utlis.NetUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.CommonRecyclerListView;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.im.adapter.MicrosoftIMAdapter;
import com.brarilin.te.business.im.bean.MicrosoftIMBean;
import com.brarilin.te.business.im.presenter.MicrosoftIMPresenter;
import com.brarilin.te.business.im.presenter.MicrosoftIMView;
import com.brarilin.te.business.main.view.SelectLanDialog;
import com.brarilin.te.common.basecall.view.BaseIMActivity;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.microsoft.ASRManager;
import com.brarilin.te.common.microsoft.inter.AsrTranslateListener;
import com.brarilin.te.common.widget.NewRecordView;
import com.brarilin.te.util.CommonTipsDialog;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器翻译界面
 */
public class MicrosoftIMActivity extends BaseIMActivity implements MicrosoftIMView, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.im_iv_top_stop_telephone)
    ImageView mImIvTopStopTelephone;
    @BindView(R.id.im_tv_top_nick_name)
    TextView mImTvTopNickName;
    @BindView(R.id.im_rl_top)
    RelativeLayout mImRlTop;
    @BindView(R.id.im_crv_im_content)
    CommonRecyclerListView mImCrvImContent;
    @BindView(R.id.im_et_bottom_seng_text)
    EmojiconEditText mImEtBottomSengText;
    @BindView(R.id.im_iv_bottom_emoji)
    ImageView mImIvBottomEmoji;
    @BindView(R.id.im_bt_bottom_send)
    Button mImBtBottomSend;
    @BindView(R.id.input_box)
    LinearLayout mInputBox;
    /**
     * Left record button: holding it recognises speech in the source language and translates it
     * into the target, passing direction 0 to the presenter.
     */
    @BindView(R.id.red_voice)
    NewRecordView mRedVoice;
    /**
     * Right record button: the same flow with the languages swapped and direction 1.
     */
    @BindView(R.id.blue_voice)
    NewRecordView mBlueVoice;
    @BindView(R.id.re_voice)
    RelativeLayout mReVoice;
    /**
     * Keyboard key beside the left record button; tapping it opens text input and sets
     * mClickLeftOrRight to 0, while the blue key sets it to 1.
     */
    @BindView(R.id.red_voice_key)
    Button mRedVoiceKey;
    @BindView(R.id.blue_voice_key)
    Button mBlueVoiceKey;
    @BindView(R.id.re_keyboard)
    RelativeLayout mReKeyboard;
    @BindView(R.id.viewSwitcher)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.src_lan)
    ImageView mSrcLan;
    @BindView(R.id.src_text)
    TextView mSrcText;
    @BindView(R.id.tran_lan)
    ImageView mTranLan;
    @BindView(R.id.tran_text)
    TextView mTranText;
    @BindView(R.id.iv_exchange)
    ImageView mIvExchange;
    @BindView(R.id.choice_language)
    RelativeLayout mChoiceLanguage;
    @BindView(R.id.small_voice_selection)
    ImageView mSmallVoiceSelection;
    @BindView(R.id.keypad)
    ImageView mKeypad;
    @BindView(R.id.choose_voice_or_text)
    RelativeLayout mChooseVoiceOrText;
    @BindView(R.id.voice_machine_bottom)
    RelativeLayout mVoiceMachineBottom;
    @BindView(R.id.mic_im_ll)
    LinearLayout mMicImLl;

    private TeApplication mTeApplication;
    private Gson mGson;
    /**
     * Current language pair, read by the presenter through getSrcLanId and getTarLanId; set from
     * the intent, swapped by iv_exchange and replaced by the language dialog.
     */
    private String mSrcLanId, mTarLanId;
    private MicrosoftIMPresenter mMicrosoftIMPresenter;
    /**
     * The same list instance is given to the adapter and returned by getMicrosoftIMBeans, so
     * positions returned by addMicrosoftIMBean index into it.
     */
    private List<MicrosoftIMBean> mMicrosoftIMBeans = new ArrayList<>();
    private MicrosoftIMAdapter mMicrosoftIMAdapter;
    private CommonTipsDialog commonTipsDialog;
    /**
     * Starts from a one-time availability check and is then kept up to date by mNetChangeListner;
     * sending and recording refuse to start while it is true.
     */
    private boolean isNetworkDisconnection;
    private View mRootView;
    /**
     * Toggle state for choose_voice_or_text: 1 means the next tap shows switcher child 1 and sets
     * 0; 0 means the next tap shows child 0 and sets 1.
     */
    private int mSendType = 1;
    /**
     * 0 after the red keyboard key was tapped and 1 after the blue one; the presenter reads it
     * through getLeftOrRight.
     */
    private int mClickLeftOrRight;
    private View mAcRootDecorView;//Activity根界面
    /**
     * 0 means not yet measured; onGlobalLayout only records a baseline on that first pass.
     */
    private int mAcRootViewVisibleHeight;//Activity根界面可见高度
    private boolean mKeyboardIsOpen;// 软键盘这否已打开
    /**
     * Position of the entry for the current recording, or -1 while none has been returned yet.
     */
    private int mVoicePosition = -1;
    private AudioManager mAudioManager;
    /**
     * Set true when a recording starts and false when it is too short, so results from a discarded
     * recording are not sent.
     */
    private boolean mSendVoiceText;//发送语音翻译

    /**
     * Order matters: binding comes first because every later step touches bound views, and
     * initData runs before initView because initLanIcon needs the language ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microsoft_im);
        ButterKnife.bind(this);

        initData();
        registerListener();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        // Output is switched to the loudspeaker before anything plays, so translated audio is not
        // routed to the earpiece.
        changeToSpeaker();
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_calling", "");
        mTeApplication = (TeApplication) getApplicationContext();
        mGson = new Gson();
        commonTipsDialog = new CommonTipsDialog(this);
        mMicrosoftIMPresenter = new MicrosoftIMPresenter(this, this);
        mMicrosoftIMPresenter.initData();

        // The launching intent has to carry this bundle; the two ids inside may be missing, and
        // only a missing source id is checked later.
        Bundle bundleExtra = getIntent().getBundleExtra(BUNDLE);
        mSrcLanId = bundleExtra.getString("src_lan_id");
        mTarLanId = bundleExtra.getString("tar_lan_id");
    }

    /**
     * Uses normal audio mode with the speakerphone on, so playback on this screen comes out of the
     * loudspeaker.
     */
    private void changeToSpeaker() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    private void registerListener() {
        initNetListener();
    }

    @Override
    public void initDateToView() {
    }

    /**
     * The network listener is a single slot on the NetUtil singleton, so registering here takes it
     * over; the current state is sampled once and the callback then keeps it current.
     */
    private void initNetListener() {
        NetUtil.getInstance().setNetChangeListner(mNetChangeListner);
        isNetworkDisconnection = !NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void initView() {
        // The decor view's visible frame is what onGlobalLayout measures to detect the keyboard.
        mAcRootDecorView = getWindow().getDecorView();//获取Activity根布局RootView
        mAcRootDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this); //注册监听
        mImTvTopNickName.setText(R.string.machine_title);
        // Running the emoji button's click path hides the text input box and shows the voice
        // panel, so the screen opens in voice mode.
        mImIvBottomEmoji.performClick();
        initLanIcon();
        initRecycleView();
        registeredTouchLister();
    }

    private void initLanIcon() {
        // Only the source id is checked; when it is empty the user just gets a toast and the icons
        // and labels keep their previous content.
        if (TextUtils.isEmpty(mSrcLanId)) {
            ToastUtil.showMessage("请选择语言");
        } else {
            mTranLan.setImageResource(TeUtil.getIconAccordingLanId(mTarLanId));
            mTranText.setText(TeUtil.getNationalAbbreviationByLanId(mTarLanId));
            mSrcLan.setImageResource(TeUtil.getIconAccordingLanId(mSrcLanId));
            mSrcText.setText(TeUtil.getNationalAbbreviationByLanId(mSrcLanId));
        }
    }

    private void initRecycleView() {
        // Any touch-down on the message list closes an open keyboard; returning false leaves the
        // event to the list so scrolling still works.
        mImCrvImContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mKeyboardIsOpen) {
                        SystemUtil.closeKey(getApplicationContext(), mImEtBottomSengText);
                    }
                }
                return false;
            }
        });
        //创建适配器并设置
        mMicrosoftIMAdapter = new MicrosoftIMAdapter(this, mMicrosoftIMBeans);
        mImCrvImContent.setAdapter(mMicrosoftIMAdapter);

        // The cast assumes the list uses a SimpleItemAnimator. Turning off change animations stops
        // a row from flashing each time notifyItem refreshes it while recognition text is
        // updating.
        RecyclerView.ItemAnimator itemAnimator = mImCrvImContent.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        //条目间隔
        mImCrvImContent.addItemDecoration(new DividerItemDecoration(SystemUtil.dip2qx(getApplicationContext(), 13)));
        mImCrvImContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time the scroll state changes the adapter is told the first visible row;
                // this cast assumes a LinearLayoutManager.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mMicrosoftIMAdapter.setFirstVisiablePosition(firstVisibleItemPosition);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void registeredTouchLister() {
        // Press-and-hold handling for the left button; startRecord begins a recognition session
        // and completeVoice ends it.
        mRedVoice.setTouchViewListener(new NewRecordView.TouchViewListener() {
            @Override
            public void startRecord() {
                TLog.d("按钮按下。。。。。");
                // Playback is stopped before recording starts so the two do not overlap.
                if (mMicrosoftIMAdapter.isPlaying()) {
                    mMicrosoftIMAdapter.stopPlay();
                }
                // The flag is set before the network check, so an offline press returns with no
                // session started and no listener replaced.
                mSendVoiceText = true;
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage(R.string.verify_network_connection);
                    return;
                }
                String srcLanCode = LangCodeUtils.getLangCode(mSrcLanId);
                String tarLanCode = LangCodeUtils.getLangCode(mTarLanId);
                // ASRManager is a singleton holding one listener, so each press replaces it; the
                // red and blue buttons never have separate listeners at the same time.
                ASRManager.getInstance().setAsrTranslateListener(new AsrTranslateListener() {
                    @Override
                    public void onAcrText(String srcText, String tarText) {
                        if (mSendVoiceText) {
                            // Can fire several times in one session; the position returned is
                            // stored and passed back on the next call, tying later results to the
                            // same value, and direction 0 marks the left button.
                            mVoicePosition = mMicrosoftIMPresenter.sendFromVoiceMachineTextMessage(mVoicePosition, srcText, tarText, 0);
                        }
                    }

                    @Override
                    public void onStartAcr() {
                        // A new session starts with no entry position.
                        mVoicePosition = -1;
                    }

                    @Override
                    public void onStopAcr(String localUrl) {
                        if (mSendVoiceText) {
                            // The bounds check skips playback when no text arrived, for example
                            // when the position is still -1, or when it falls outside the list.
                            if (mVoicePosition >= 0 && mVoicePosition < mMicrosoftIMBeans.size()) {
                                MicrosoftIMBean microsoftIMBean = mMicrosoftIMBeans.get(mVoicePosition);
                                microsoftIMBean.setLocalVoiceUrlPath(localUrl);
                                palyVoice(mVoicePosition);
                            }
                            // Called whenever the session was not discarded, with whatever
                            // position remains, including -1.
                            mMicrosoftIMPresenter.sendMachineTextMessage(mVoicePosition);
                        }
                        // The position is reset, both buttons are re-enabled and the tip dialog is
                        // closed, which ends the session's UI state.
                        mVoicePosition = -1;
                        setClickable(true);
                        dismissTipDialog();
                    }

                    @Override
                    public void onError(String errorCode) {
                        setClickable(true);
                        dismissTipDialog();
                    }
                });
                // The listener is installed before recognition starts so that no callback can
                // reach an older listener.
                ASRManager.getInstance().startRecognizerToTextAndVoice(srcLanCode, tarLanCode);
                // Both record buttons are disabled until onStopAcr or onError, so two sessions
                // cannot run at once.
                setClickable(false);
                mRedVoice.setBackground(getResources().getDrawable(R.drawable.red_voice_selected));
                showTipDialog(getString(R.string.common_dialog_tips_one));
            }

            @Override
            public void completeVoice(long record_time) {
                TLog.d("按钮松开。。。。。");
                // Only the recognizer is stopped here; the dialog switches to the second tip text
                // and is closed only from onStopAcr or onError.
                ASRManager.getInstance().stopTextAndVioceRecognizer();
                mRedVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
            }

            @Override
            public void cancleRecord(boolean isCancle) {
            }

            @Override
            public void unableRecord() {
            }

            @Override
            public void recordTimeShort() {
                // Marks the session as discarded before stopping it, so any result that arrives
                // afterwards is neither added nor sent.
                mSendVoiceText = false;
                ASRManager.getInstance().stopTextAndVioceRecognizer();
                mRedVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine));
                ToastUtil.showMessage(R.string.im_recording_time_short);
            }

        });
        // Right button: the same flow as the left, but the language codes are swapped, direction 1
        // is passed, and its idle background is voice_machine_right.
        mBlueVoice.setTouchViewListener(new NewRecordView.TouchViewListener() {
            @Override
            public void startRecord() {
                TLog.d("按钮按下。。。。。");
                if (mMicrosoftIMAdapter.isPlaying()) {
                    mMicrosoftIMAdapter.stopPlay();
                }
                mSendVoiceText = true;
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage(R.string.verify_network_connection);
                    return;
                }
                // Swapped on purpose: the right speaker talks in the target language and the
                // translation is into the source language.
                String srcLanCode = LangCodeUtils.getLangCode(mTarLanId);
                String tarLanCode = LangCodeUtils.getLangCode(mSrcLanId);
                ASRManager.getInstance().setAsrTranslateListener(new AsrTranslateListener() {
                    @Override
                    public void onAcrText(String srcText, String tarText) {
                        if (mSendVoiceText) {
                            mVoicePosition = mMicrosoftIMPresenter.sendFromVoiceMachineTextMessage(mVoicePosition, srcText, tarText, 1);
                        }
                    }

                    @Override
                    public void onStartAcr() {
                        mVoicePosition = -1;
                    }

                    @Override
                    public void onStopAcr(String localUrl) {
                        if (mSendVoiceText) {
                            if (mVoicePosition >= 0 && mVoicePosition < mMicrosoftIMBeans.size()) {
                                MicrosoftIMBean microsoftIMBean = mMicrosoftIMBeans.get(mVoicePosition);
                                microsoftIMBean.setLocalVoiceUrlPath(localUrl);
                                palyVoice(mVoicePosition);
                            }
                            mMicrosoftIMPresenter.sendMachineTextMessage(mVoicePosition);
                        }
                        mVoicePosition = -1;
                        setClickable(true);
                        dismissTipDialog();
                    }

                    @Override
                    public void onError(String errorCode) {
                        setClickable(true);
                        dismissTipDialog();
                    }
                });
                ASRManager.getInstance().startRecognizerToTextAndVoice(srcLanCode, tarLanCode);
                setClickable(false);
                mBlueVoice.setBackground(getResources().getDrawable(R.drawable.red_voice_selected));
                showTipDialog(getString(R.string.common_dialog_tips_one));
            }

            @Override
            public void completeVoice(long record_time) {
                TLog.d("按钮松开。。。。。");
                ASRManager.getInstance().stopTextAndVioceRecognizer();
                // Restores the right button's own idle background, unlike the left button's
                // voice_machine.
                mBlueVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine_right));
                commonTipsDialog.setTipsmsg(getString(R.string.common_dialog_tips_two));
            }

            @Override
            public void cancleRecord(boolean isCancle) {
            }

            @Override
            public void unableRecord() {
            }

            @Override
            public void recordTimeShort() {
                mSendVoiceText = false;
                ASRManager.getInstance().stopTextAndVioceRecognizer();
                mBlueVoice.setBackground(getResources().getDrawable(R.drawable.voice_machine_right));
                ToastUtil.showMessage(R.string.im_recording_time_short);
            }

        });
        mImEtBottomSengText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only when the box holds at least one character;
                // whitespace-only text is still rejected when sending.
                if (s.length() > 0) {
                    mImBtBottomSend.setVisibility(View.VISIBLE);
                } else {
                    mImBtBottomSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Enables or disables both record buttons together while a recognition session runs.
     */
    public void setClickable(boolean clickable) {
        mRedVoice.setEnabled(clickable);
        mBlueVoice.setEnabled(clickable);
    }

    /**
     * Keeps isNetworkDisconnection current; only NETWORK_NONE counts as offline, and any other
     * type counts as connected.
     */
    private NetUtil.NetChangeListner mNetChangeListner = new NetUtil.NetChangeListner() {
        @Override
        public void onChange(NetType type) {
            TLog.e("网络已变化");
            if (NetType.NETWORK_NONE == type) {
                TLog.e("网络已断开");
                ToastUtil.showMessage(R.string.network_disconnected);
                isNetworkDisconnection = true;
            } else {
                isNetworkDisconnection = false;
                TLog.e("网络已连接");
            }
        }
    };

    /**
     * Does nothing if the dialog is already showing, so it cannot update the text of an open
     * dialog; completeVoice calls setTipsmsg directly for that.
     */
    private void showTipDialog(String tipMessage) {
        if (commonTipsDialog == null || commonTipsDialog.isShowing()) {
            return;
        }
        commonTipsDialog.setTipsmsg(tipMessage);
        commonTipsDialog.show();
    }

    /**
     * Safe to call when the dialog is not showing, which onStopAcr and onError rely on.
     */
    private void dismissTipDialog() {
        if (commonTipsDialog == null || !commonTipsDialog.isShowing()) {
            return;
        }
        commonTipsDialog.dismiss();
    }

    @OnClick({R.id.im_iv_top_stop_telephone, R.id.im_bt_bottom_send, R.id.im_iv_bottom_emoji,
            R.id.iv_exchange, R.id.src_lan, R.id.src_text, R.id.red_voice_key, R.id.blue_voice_key,
            R.id.tran_lan, R.id.tran_text, R.id.choose_voice_or_text})
    public void onViewClicked(View view) {
        // Single handler for every click forwarded by the binder, dispatched on view id.
        switch (view.getId()) {
            case R.id.im_iv_top_stop_telephone:
                finish();
                break;
            case R.id.im_iv_bottom_emoji:
                // Closes the keyboard and swaps the text input box for the voice panel.
                SystemUtil.closeKey(this, mImEtBottomSengText);
                mInputBox.setVisibility(View.GONE);
                mVoiceMachineBottom.setVisibility(View.VISIBLE);
                break;
            case R.id.im_bt_bottom_send:
                // The text is trimmed first, so whitespace-only input is refused with a toast.
                String messageText = mImEtBottomSengText.getText().toString().trim();
                if (TextUtils.isEmpty(messageText)) {
                    ToastUtil.showMessage(R.string.im_send_message_unable_empty);
                    return;
                }
                // Because the box is cleared only after this check, text typed while offline stays
                // in the box.
                if (isNetworkDisconnection) {
                    ToastUtil.showMessage(R.string.verify_network_connection);
                    return;
                }
                mImEtBottomSengText.setText("");
                mMicrosoftIMPresenter.sendMachineTextMessage(messageText);
                break;
            case R.id.red_voice_key:
                // The edit text is made focusable and focused before openKey so the keyboard has a
                // target; the side of the tapped key is stored for the presenter.
                mImEtBottomSengText.setFocusable(true);
                mImEtBottomSengText.setFocusableInTouchMode(true);
                mImEtBottomSengText.requestFocus();
                SystemUtil.openKey(MicrosoftIMActivity.this, mImEtBottomSengText);
                mVoiceMachineBottom.setVisibility(View.GONE);
                mInputBox.setVisibility(View.VISIBLE);
                mClickLeftOrRight = 0;
                break;
            case R.id.blue_voice_key:
                mImEtBottomSengText.setFocusable(true);
                mImEtBottomSengText.setFocusableInTouchMode(true);
                mImEtBottomSengText.requestFocus();
                SystemUtil.openKey(MicrosoftIMActivity.this, mImEtBottomSengText);
                mVoiceMachineBottom.setVisibility(View.GONE);
                mInputBox.setVisibility(View.VISIBLE);
                mClickLeftOrRight = 1;
                break;
            case R.id.src_lan:
            case R.id.src_text:
            case R.id.tran_lan:
            case R.id.tran_text:
                showSelectLanDialog();
                break;
            // Swaps the two ids and redraws the icons; unlike the dialog path, the swap is not
            // written to preferences.
            case R.id.iv_exchange:
                String temp = mSrcLanId;
                mSrcLanId = mTarLanId;
                mTarLanId = temp;
                initLanIcon();
                break;
            //键盘和语音切换
            case R.id.choose_voice_or_text:
                // Example: mSendType starts at 1, so the first tap shows child 1 with the
                // unselected_recording icon and sets 0; the next tap restores child 0 and sets 1.
                switch (mSendType) {
                    case 0:
                        int padding = SystemUtil.dip2qx(getApplicationContext(), 3);
                        mKeypad.setPadding(padding, padding, padding, padding);
                        mKeypad.setImageResource(R.drawable.keypad);

                        mSmallVoiceSelection.setPadding(0, 0, 0, 0);
                        mSmallVoiceSelection.setImageResource(R.drawable.small_voice_selection);
                        mViewSwitcher.setDisplayedChild(0);
                        mSendType = 1;
                        break;
                    case 1:
                        mKeypad.setPadding(0, 0, 0, 0);
                        mKeypad.setImageResource(R.drawable.keyboard_selection);

                        padding = SystemUtil.dip2qx(getApplicationContext(), 5);
                        mSmallVoiceSelection.setPadding(padding, padding, padding, padding);
                        mSmallVoiceSelection.setImageResource(R.drawable.unselected_recording);
                        mViewSwitcher.setDisplayedChild(1);
                        mSendType = 0;
                        break;
                }
                break;
        }
    }

    public void showSelectLanDialog() {
        // The dialog is filled from the application-wide language lists; on completion the new
        // pair is written to sp_app_config under src_lan and tar_lan and the icons are refreshed.
        ArrayList<LanguageBean> languageBeanArrayList = mTeApplication.getLanguageBeanArrayList();
        SelectLanDialog selectLanDialog = new SelectLanDialog(MicrosoftIMActivity.this);
        selectLanDialog.setLanguageList(languageBeanArrayList);
        selectLanDialog.setLanguageIdSupportLanses(mTeApplication.getLanguageIdSupportLansArrayList());
        selectLanDialog.setCompleteSelectListener(new SelectLanDialog.CompleteSelectListener() {
            @Override
            public void onComplete(String srcLanId, String tarLanId) {
                mSrcLanId = srcLanId;
                mTarLanId = tarLanId;
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "src_lan", mSrcLanId);
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "tar_lan", mTarLanId);
                initLanIcon();
            }
        });
        selectLanDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener added in initView.
        mAcRootDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);//注销监听
    }

    @Override
    public String getSrcLanId() {
        return mSrcLanId;
    }

    @Override
    public String getTarLanId() {
        return mTarLanId;
    }

    @Override
    public int getLeftOrRight() {
        return mClickLeftOrRight;
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    @Override
    public List<MicrosoftIMBean> getMicrosoftIMBeans() {
        return mMicrosoftIMBeans;
    }

    @Override
    public int addMicrosoftIMBean(MicrosoftIMBean microsoftIMBean) {
        mMicrosoftIMBeans.add(microsoftIMBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMicrosoftIMAdapter.notifyDataSetChanged();
            }
        });
        return mMicrosoftIMBeans.size() - 1;
    }

    @Override
    public void notifyItem(int position) {
        // Refreshes one row on the UI thread, then scrolls to it only if the list is not already
        // smooth-scrolling and can scroll vertically.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMicrosoftIMAdapter.notifyItemChanged(position);
                if (!mImCrvImContent.linearLayoutManager.isSmoothScrolling() && mImCrvImContent.linearLayoutManager.canScrollVertically()) {
                    mImCrvImContent.linearLayoutManager.scrollToPosition(position);
                }
            }
        });
    }

    @Override
    public void palyVoice(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMicrosoftIMAdapter.getTraslateVoice(position);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mAcRootDecorView.getWindowVisibleDisplayFrame(rect);
        // 计算出可见屏幕的高度
        int displayHight = rect.height();

        // 当前Activity，Activity可见区域的高度
        int previousKeyboardHeight = mAcRootViewVisibleHeight;
        if (previousKeyboardHeight == 0) {//如果第一次赋值,
            mAcRootViewVisibleHeight = displayHight;
            return;
        } else if (previousKeyboardHeight == displayHight) {
            //有变化时才处理,没有变化直接返回
            return;
        }
        if ((previousKeyboardHeight - displayHight) > 200) {
            mAcRootViewVisibleHeight = displayHight;

            mKeyboardIsOpen = true;
            // The scroll is made only when the layout manager exists, can scroll and is not
            // smooth-scrolling, and when there is at least one message.
            if (mImCrvImContent != null && mImCrvImContent.linearLayoutManager != null && mImCrvImContent.linearLayoutManager.canScrollVertically() && !mImCrvImContent.linearLayoutManager.isSmoothScrolling()
                    && mMicrosoftIMBeans != null && mMicrosoftIMBeans.size() > 0) {
                mImCrvImContent.linearLayoutManager.scrollToPosition(mMicrosoftIMBeans.size() - 1);
            }

            return;
        }
        //Activity根界面高度之差大于200(一般来说键盘高度均超过200),说明键盘被隐藏
        else if ((displayHight - previousKeyboardHeight) > 200) {
            mKeyboardIsOpen = false;
            mAcRootViewVisibleHeight = displayHight;
            return;
        }
    }

    /**
     * Callbacks required by the implemented interfaces; this screen does nothing in response to
     * them.
     */
    @Override
    public void cancleSelectPicture(PictureFromType type) {
    }

    @Override
    public void selectPicturesFilePath(List<PhotoInfo> resultList, PictureFromType type) {
    }

    @Override
    public void erjiStateStatusChange(int eRJIState) {
    }

    @Override
    public void selectPictureFilePath(String s, PictureFromType type) {
    }

    @Override
    public void hangupImBecauseTelephone() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }
}
