/*
 * Runs the in-call conversation screen: a chat list with a text box and picture picker, plus
 * hang-up, mute and speaker controls whose panel can fold away with an animation. Incoming chat
 * packets enter through acceptMessage, and outgoing text and pictures are built in sendTextMessage
 * and sendPicMessage. Each message is appended to the list shared with mAdapter, then saved to the
 * local database and to the server by saveMessageRecord. Picture send progress and results come
 * back through the handler, which also drives a one-second tick that sends a composing chat state
 * on a first keystroke and a paused state about five seconds later. Most setup reads state held by
 * the host DialogueActivity, and a proximity sensor toggles a wake lock during the call.
 */
package com.brarilin.te.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.adapter.DialogueAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.bean.TranslatorInfo;
import com.brarilin.te.constant.HangUpType;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.constant.MessageSource;
import com.brarilin.te.constant.MessageType;
import com.brarilin.te.dao.entity.ImMessage;
import com.brarilin.te.dao.manage.GreenDaoManager;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.ui.DialogueActivity;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.te.util.NotificationUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.telibrary.AgoraVoiceManage;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 通话界面
 * 通话信息列表和底部功能键fragment
 */
public class DialogueFragment extends Fragment implements SensorEventListener, View.OnLayoutChangeListener{
    /**
     * Request codes for startActivityForResult; onActivityResult compares against 10 for the
     * camera photo and 11 for the album pick.
     */
    private static final int FROM_CAMERA = 10;
    private static final int FROM_ALBUM = 11;
    private Unbinder unbinder;
    @BindView(R.id.dialogue_et_edittext)
    EditText dialogueEtEdittext;
    @BindView(R.id.dialogue_rlv)
    public RecyclerListView dialogueRlv;

    private LinearLayoutManager mLayoutManager;
    private DialogueActivity mDialogueActivity;
    private View view;
    @BindView(R.id.dialogue_ll_edit)
    LinearLayout dialogueLlEdit;
    @BindView(R.id.dialogue_iv_user_pic)
    public RoundImageView dialogueIvUserPic;
    @BindView(R.id.dialogue_tv_user_name)
    public TextView dialogueTvUserName;
    @BindView(R.id.dialogue_ch_usetime)
    public Chronometer dialogueChUsetime;
    @BindView(R.id.dialogue_iv_stop_call)
    public Button dialogueIvStopCall;
    @BindView(R.id.dialogue_iv_silence)
    CheckBox dialogueIvSilence;
    @BindView(R.id.dialogue_iv_hr)
    CheckBox dialogueIvHr;
    /**
     * Holds the confirmation dialog shown before muting from either mute checkbox.
     */
    public Dialog hrModeDialoge;
    /**
     * Holds the hang-up confirmation dialog built by showDialog.
     */
    public Dialog hangupDialogBox;
    @BindView(R.id.dialogue_pl_phone)
    public LinearLayout dialoguePlPhone;

    /**
     * Scratch message shared by the send and receive paths; each path creates a new instance,
     * hands it to the adapter and to storage, and most of them reset it to null afterwards.
     */
    private IolIMMessage dialogueMessage;
    public DialogueAdapter mAdapter;
    /**
     * Backing list given to DialogueAdapter; the send callbacks and the handler index into it
     * directly, so it must stay the same instance the adapter holds.
     */
    private ArrayList<IolIMMessage> dialogueMessages;
    private SensorManager mManager;
    /**
     * True while the call controls are folded away; openAnimator sets it at the start and
     * closeAnimator clears it at the start. While true, incoming messages skip the new-message
     * banner, and touches on the list close the keyboard and the picker.
     */
    private boolean isDialogueOpen = false;
    private KJBitmap kjBitmap;
    @BindView(R.id.dialogue_bt_send)
    public Button dialogueBtSend;
    @BindView(R.id.dialogue_SwipeRefreshLayout)
    SwipeRefreshView dialogueSwipeRefreshLayout;
    private org.jivesoftware.smack.packet.Message saveIMMessage;
    private org.jivesoftware.smack.packet.Message lastImMessage;
    private IolManager mIolManager;
    /**
     * Posts the translator-info retry runnable; onDestroyView removes any post still pending.
     */
    private Handler mhander = new Handler();
    @BindView(R.id.dialogue_ll_choice)
    LinearLayout dialogueLlChoice;
    /**
     * Output file picked in getPictureFromCamera and handed to the camera app; onActivityResult
     * reads its absolute path once the photo is taken.
     */
    private File systemCameraFile;
    private Resources resources;
    /**
     * Set and cleared by onLayoutChange from large jumps in the root view's bottom edge; the
     * picture button reads it to decide whether to show the picker now or after the keyboard has
     * closed.
     */
    private boolean keyboardIsOpen;
    private int screenHeight;
    private int keyHeight; // 软键盘处于弹起状态时所占的最小高度

    @BindView(R.id.dialogue_iv_open_stopcall)
    public ImageView dialogueIvOpenStopcall;
    @BindView(R.id.dialogue_tv_open_nickname)
    public TextView dialogueTvOpenNickname;
    @BindView(R.id.dialogue_ch_open_usetime)
    public Chronometer dialogueChOpenUsetime;
    @BindView(R.id.dialogue_iv_open_hr)
    CheckBox dialogueIvOpenHr;
    @BindView(R.id.dialogue_iv_open_mic)
    CheckBox dialogueIvOpenMic;
    @BindView(R.id.dialogue_rl)
    RelativeLayout dialogueRl;
    @BindView(R.id.dialogue_iv_open)
    public ImageView dialogueIvOpen;
    @BindView(R.id.dialogue_rl_accept_new_message)
    RelativeLayout dialogueRlAcceptNewMessage;
    @BindView(R.id.dialogue_iv_open_signal)
    public ImageView dialogueIvOpenSignal;
    @BindView(R.id.dialogue_iv_signal)
    public ImageView dialogueIvSignal;
    @BindView(R.id.dialogue_tv_src_lan)
    TextView dialogueTvSrcLan;
    @BindView(R.id.dialogue_tv_tar_lan)
    TextView dialogueTvTarLan;
    @BindView(R.id.dialogue_ll_lan)
    LinearLayout dialogueLlLan;
    @BindView(R.id.dialogue_tv_free_test)
    TextView dialogueTvFreeTest;

    /**
     * Only onDown does any work: while the panel is folded it closes the keyboard and hides the
     * picker. Each callback returns false, so the touch listener reports the event as unhandled
     * and the list still scrolls normally.
     */
    private GestureDetector mGestureDetector = new GestureDetector(mDialogueActivity, new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isDialogueOpen) {
                SystemUtil.closeKey(mDialogueActivity, dialogueEtEdittext);
                dialogueLlChoice.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });
    @BindView(R.id.dialogue_tv_stop_call)
    TextView mDialogueTvStopCall;
    @BindView(R.id.dialogue_tv_silence)
    TextView mDialogueTvSilence;
    @BindView(R.id.dialogue_tv_hr)
    TextView mDialogueTvHr;
    private PowerManager localPowerManager;
    private PowerManager.WakeLock localWakeLock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialogue, null);
        mDialogueActivity = (DialogueActivity) getActivity();
        // Views must be bound before initView reads them. distanceSensor runs last and only
        // prepares the sensor manager and wake lock; the listener is registered later, in
        // onResume.
        unbinder = ButterKnife.bind(this, view);
        mIolManager = IolManager.getInstance();
        initView();
        initDate();
        distanceSensor();
        return view;
    }

    private void initView() {
        screenHeight = mDialogueActivity.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Threshold for onLayoutChange: a change in height larger than a third of the screen
        // counts as the keyboard opening or closing. A 1920 px screen gives 640 px.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        view.addOnLayoutChangeListener(this);
        setLinkTypeAndLan();
        initdialogueChUsetime();
        initNickNameAndImage();
        // Hides the picture picker as soon as the text box gains focus, so the picker and the
        // keyboard are not shown together.
        dialogueEtEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dialogueLlChoice.setVisibility(View.GONE);
                }
            }
        });
        // Updates are posted with runOnUiThread. The null checks cover callbacks that arrive after
        // unbinder.unbind() has cleared the views. onDestroyView passes null to this same method.
        ConnectionManager.getInstance().addInputingListener(new IolInputingListener() {
            @Override
            public void inputComposing() {
                if (mDialogueActivity == null || dialogueTvOpenNickname == null) {
                    return;
                }
                mDialogueActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogueTvOpenNickname.setText(R.string.other_inputing);
                        dialogueTvUserName.setText(R.string.other_inputing);
                    }
                });
            }

            @Override
            public void inputPause() {
                if (mDialogueActivity == null || dialogueTvOpenNickname == null) {
                    return;
                }
                mDialogueActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When typing pauses, the name comes back from the activity's translator
                        // info; if that is missing or its nickname is empty, the default nickname
                        // string is shown instead.
                        if (mDialogueActivity != null && mDialogueActivity.mTranslatorInfo != null && !TextUtils.isEmpty(mDialogueActivity.mTranslatorInfo.getNickName())) {
                            dialogueTvOpenNickname.setText(mDialogueActivity.mTranslatorInfo.getNickName());
                            dialogueTvUserName.setText(mDialogueActivity.mTranslatorInfo.getNickName());
                        } else {
                            dialogueTvOpenNickname.setText(R.string.usercenter_nick_name);
                            dialogueTvUserName.setText(R.string.usercenter_nick_name);
                        }
                    }
                });
            }
        });
        // 输入的时候发送输入的状态
        dialogueEtEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button is visible only while the box holds at least one character.
                if (charSequence.length() > 0) {
                    dialogueBtSend.setVisibility(View.VISIBLE);
                } else {
                    dialogueBtSend.setVisibility(View.GONE);
                }
                // A composing state goes out only when the typing tick is idle (counter 0).
                // Keystrokes while the tick runs send nothing more, and they do not extend the
                // five-second window before paused is sent. Clearing the box in sendTextMessage
                // also fires this watcher.
                if (inputingTime == 0) {
                    ConnectionManager.getInstance().sendChatStateMessage(mDialogueActivity.flowId, sendToAccount, ChatState.composing, new ApiClientListener() {
                        @Override
                        public void successDo(String json, int code) {
                            TLog.log("发送正在输入状态");
                        }

                        @Override
                        public void errorDo() {

                        }
                    });
                    inputFlag = true;
                    // Message 32 starts the tick at once; handleMessage reposts it every second
                    // while inputFlag stays true.
                    handler.sendEmptyMessage(32);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        initRecyclerView();
    }

    private void initNickNameAndImage() {
        // While the activity has no translator info yet, this retries once a second through
        // mRunnable. Each run bumps setNickNameAndImageTime, so at most 10 retries happen; the
        // 10th run finds the count at 10 and stops. Success resets the count to 0.
        if (mDialogueActivity.mTranslatorInfo != null) {
            setNickNameAndImageTime = 0;
            setNickNameAndImage(mDialogueActivity.mTranslatorInfo);
        } else {
            if (setNickNameAndImageTime < 10) {
                mhander.postDelayed(mRunnable, 1000);
            }
        }
    }

    private void initdialogueChUsetime() {
        TLog.error(mDialogueActivity.chStartTime + "时间");
        // setBase takes a SystemClock.elapsedRealtime value, so chStartTime must use that time
        // base for the shown duration to be right. Both chronometers, expanded and folded, share
        // this base and show the same time.
        dialogueChUsetime.setBase(mDialogueActivity.chStartTime);
        dialogueChOpenUsetime.setBase(mDialogueActivity.chStartTime);
        dialogueChUsetime.start();
        dialogueChOpenUsetime.start();
        dialogueIvSignal.setVisibility(View.VISIBLE);
        dialogueIvOpenSignal.setVisibility(View.VISIBLE);
        dialogueIvOpen.setVisibility(View.VISIBLE);
    }

    public void setNickNameAndImage(TranslatorInfo mTranslatorInfo) {
        // Only a non-empty nickname or image URL replaces what is shown; empty values leave the
        // current text and picture untouched.
        if (!TextUtils.isEmpty(mTranslatorInfo.getNickName())) {
            dialogueTvOpenNickname.setText(mTranslatorInfo.getNickName());
            dialogueTvUserName.setText(mTranslatorInfo.getNickName());
        }
        if (!TextUtils.isEmpty(mTranslatorInfo.getImage())) {
            // The KJBitmap loader is created on first use and reused for later calls.
            if (kjBitmap == null) {
                kjBitmap = new KJBitmap();
            }
            kjBitmap.display(dialogueIvUserPic, mTranslatorInfo.getImage());
        }

    }

    // 设置通话模式和语言切换
    private void setLinkTypeAndLan() {
        // SPECIFYTRANSLATOR shows the direct-connect tag and hides the language bar. FULLTIME
        // shows the try tag together with the source and target language names. FIRSTPARTTHENFULL
        // shows the languages without a tag. Any other type leaves these views as the layout set
        // them.
        switch (mDialogueActivity.mLinkedType) {
            case SPECIFYTRANSLATOR://指定译员通话
                dialogueTvFreeTest.setVisibility(View.VISIBLE);
                dialogueTvFreeTest.setText(R.string.direct_connect);
                dialogueLlLan.setVisibility(View.GONE);
                break;
            case FULLTIME://全时通话
                dialogueTvFreeTest.setVisibility(View.VISIBLE);
                dialogueTvFreeTest.setText(R.string.have_a_try);
                dialogueLlLan.setVisibility(View.VISIBLE);
                dialogueTvSrcLan.setText(ApiClientHelper.getLanNameById(mDialogueActivity, mDialogueActivity.mSrcLanId));
                dialogueTvTarLan.setText(ApiClientHelper.getLanNameById(mDialogueActivity, mDialogueActivity.mTarLanId));
                break;
            case FIRSTPARTTHENFULL://免费+收费
                dialogueTvFreeTest.setVisibility(View.GONE);
                dialogueLlLan.setVisibility(View.VISIBLE);
                dialogueTvSrcLan.setText(ApiClientHelper.getLanNameById(mDialogueActivity, mDialogueActivity.mSrcLanId));
                dialogueTvTarLan.setText(ApiClientHelper.getLanNameById(mDialogueActivity, mDialogueActivity.mTarLanId));
                break;
            default:
                break;
        }
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(mDialogueActivity);
        dialogueRlv.setLayoutManager(mLayoutManager);
        // The divider spacing is 20 dp turned into pixels and rounded to the nearest whole pixel;
        // for example, density 3.0 gives (int)(60 + 0.5) = 60.
        float scale = mDialogueActivity.getResources().getDisplayMetrics().density; //获得屏幕密度
        dialogueRlv.addItemDecoration(new DividerItemDecoration((int) (20 * scale + 0.5f)));
        // The adapter and its list are created only while mAdapter is still null.
        if (mAdapter == null) {
            dialogueMessages = new ArrayList<>();
            mAdapter = new DialogueAdapter(dialogueMessages, mDialogueActivity);
            dialogueRlv.setAdapter(mAdapter);
            if (mDialogueActivity.mLinkedType == LinkedType.SPECIFYTRANSLATOR) {
            }
        }
        // Every touch on the list goes to mGestureDetector, which only acts on onDown.
        dialogueRlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        dialogueRlv.setClickable(false);
        dialogueSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // With no earlier packet stored in lastImMessage, a pull-to-refresh just stops its
                // spinner.
                if (lastImMessage == null) {
                    dialogueSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
            }
        });
    }

    /**
     * 注册传感器监听器
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registers for proximity readings at normal rate on each resume; onDestroyView
        // unregisters.
        mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Sensor初始化
     */
    private void distanceSensor() {
        // The sensor manager and wake lock are created only once, so calling this again does
        // nothing.
        if (mManager == null) {
            mManager = (SensorManager) mDialogueActivity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (localPowerManager == null) {
            localPowerManager = (PowerManager) mDialogueActivity.getSystemService("power");
            // The wake lock is created with level 32 and tag "MyPower", then acquired and released
            // by onSensorChanged.
            localWakeLock = localPowerManager.newWakeLock(32, "MyPower");
        }
    }

    /**
     * Sensor 改变获取距离变量
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        //屏幕的状态
        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            System.out.println("its[0]:" + its[0]);
            // A reading of exactly 0.0 counts as the sensor being covered; any other value counts
            // as uncovered.
            if (its[0] == 0.0) {
                System.out.println("hands up");
                // The isHeld check keeps the lock from being acquired twice while the sensor stays
                // covered.
                if (!localWakeLock.isHeld()) {
                    localWakeLock.acquire(); // 申请设备电源锁
                }
            } else {
                System.out.println("hands moved");
                if (localWakeLock.isHeld()) {
                    // Turning off reference counting before release makes one release free the
                    // lock, however many times it was acquired.
                    localWakeLock.setReferenceCounted(false);
                    localWakeLock.release(); // 释放设备电源锁
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void initDate() {
        if (mDialogueActivity == null) {
            mDialogueActivity = (DialogueActivity) getActivity();
        }
        if (resources == null) {
            resources = mDialogueActivity.getResources();
        }
        // Default recipient for chat states and messages; the send paths refill it from the same
        // source when it is empty.
        sendToAccount = AgoraVoiceManage.translatorId;
    }

    public void acceptMessage(org.jivesoftware.smack.packet.Message imMessage) {
        TLog.error("收到信息");
        // Only packets whose subject equals the Text or Image label are handled; any other subject
        // is ignored.
        if (imMessage.getSubject().equals(ConnectionManager.MessageType.Text.getLabel())) {
            TLog.error("收到文本信息");
            // The new-message banner appears only while the controls are expanded and the views
            // are still bound.
            if (!isDialogueOpen && dialogueRlAcceptNewMessage != null) {
                dialogueRlAcceptNewMessage.setVisibility(View.VISIBLE);
            }

            // While the user is away from the app, a system notification is raised as well; image
            // notifications carry empty text.
            if (mDialogueActivity.leaveApp) {
                NotificationUtil.creatMessageNotification(mDialogueActivity, DialogueActivity.class, imMessage.getBody(), ConnectionManager.MessageType.Text);
            }

            dialogueMessage = new IolIMMessage();
            String mLastSendToAccount = sendToAccount;
            // The sender id is the part of the from address before its first "@", e.g.
            // "abc@host/res" gives "abc"; without an "@" the current sendToAccount is used.
            if (!TextUtils.isEmpty(imMessage.getFrom()) && imMessage.getFrom().toString().contains("@")) {
                mLastSendToAccount = imMessage.getFrom().toString().split("@")[0];
            }
            dialogueMessage.setUserId(mLastSendToAccount);
            dialogueMessage.setMessagecontent(imMessage.getBody());
            dialogueMessage.setMessageType(MessageType.TEXT);
            dialogueMessage.setMsgRec(MessageSource.INTERPRETERS);
            dialogueMessage.setUuid("" + UUID.randomUUID());
            // The message is appended to the list, stored locally and on the server, then the list
            // scrolls to the end.
            mAdapter.addDialogueMessages(dialogueMessage);
            saveMessageRecord(dialogueMessage);
            if (mLayoutManager != null && dialogueRlv != null) {
                mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
            }
            dialogueMessage = null;

        } else if (imMessage.getSubject().equals(ConnectionManager.MessageType.Image.getLabel())) {
            if (!isDialogueOpen && dialogueRlAcceptNewMessage != null) {
                dialogueRlAcceptNewMessage.setVisibility(View.VISIBLE);
            }
            if (mDialogueActivity.leaveApp) {
                NotificationUtil.creatMessageNotification(mDialogueActivity, DialogueActivity.class, "", ConnectionManager.MessageType.Image);
            }
            TLog.error("收到图片信息");
            String mImageHttpUrlString = imMessage.getBody();
            String mImageNameString = mImageHttpUrlString.substring(mImageHttpUrlString.lastIndexOf("/") + 1, mImageHttpUrlString.length());

            dialogueMessage = new IolIMMessage();
            String mLastSendToAccount = sendToAccount;
            if (!TextUtils.isEmpty(imMessage.getFrom()) && imMessage.getFrom().toString().contains("@")) {
                mLastSendToAccount = imMessage.getFrom().toString().split("@")[0];
            }
            dialogueMessage.setUserId(mLastSendToAccount);
            dialogueMessage.setImageName(mImageNameString);
            dialogueMessage.setImageUrl(mImageHttpUrlString);
            dialogueMessage.setLocalImageUrl(AppConfig.COMPRESS_PHOTO_PATH + File.separator + mImageNameString);
            dialogueMessage.setMessageType(MessageType.IMAGE);
            dialogueMessage.setUuid("" + UUID.randomUUID());
            dialogueMessage.setMsgRec(MessageSource.INTERPRETERS);
            mAdapter.addDialogueMessages(dialogueMessage);
            saveMessageRecord(dialogueMessage);
            if (mLayoutManager != null && dialogueRlv != null) {
                mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
            }
            dialogueMessage = null;

        }
    }

    /**
     * Recipient id for outgoing messages and chat states; initDate sets it, and the send paths
     * refill it when it is empty.
     */
    public String sendToAccount; //译员id

    @OnClick({R.id.dialogue_et_edittext, R.id.dialogue_rlv, R.id.dialogue_ll_edit, R.id.dialogue_iv_user_pic, R.id.dialogue_tv_user_name, R.id.dialogue_ch_usetime, R.id.dialogue_iv_stop_call, R.id.dialogue_iv_silence, R.id.dialogue_iv_hr, R.id.dialogue_pl_phone, R.id.dialogue_bt_send, R.id.dialogue_ll_choice, R.id.dialogue_iv_open_stopcall, R.id.dialogue_tv_open_nickname, R.id.dialogue_ch_open_usetime, R.id.dialogue_iv_open_hr, R.id.dialogue_iv_open_mic, R.id.dialogue_rl, R.id.dialogue_iv_open, R.id.dialogue_rl_accept_new_message, R.id.dialogue_iv_open_pic, R.id.dialogue_ll_picture, R.id.dialogue_ll_camera, R.id.dialogue_ll, R.id.dialogue_iv_down, R.id.dialogue_ll_open, R.id.dialogue_iv_open_down})
    public void onClick(View view) {
        // Every click on any bound view switches audio mode to MODE_IN_CALL before dispatching on
        // the view id.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        switch (view.getId()) {
            //挂断
            case R.id.dialogue_iv_stop_call:
                //TalkingData
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_挂断");
                showDialog();
                break;
            //静音
            case R.id.dialogue_iv_silence:
                // The checkbox has already toggled itself, so isChecked is the requested state.
                // Muting is not applied at once: both checkboxes are reverted to unchecked, and
                // only the dialog's confirm button re-checks them and mutes both IolManager and
                // the activity connection. Unmuting skips the dialog and runs the shared code
                // below.
                final boolean checkedMic = dialogueIvSilence.isChecked();
                if (checkedMic) {
                    dialogueIvOpenMic.setChecked(false);
                    dialogueIvSilence.setChecked(false);
                    hrModeDialoge = DialogUtils.createDialogBox3(mDialogueActivity, "", getResources().getString(R.string.enter_hr_mode), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void rightOnClick() {
                            dialogueIvOpenMic.setChecked(checkedMic);
                            dialogueIvSilence.setChecked(checkedMic);
                            IolManager.getInstance().setMute(checkedMic);
                            if (mDialogueActivity.mConnection != null) {
                                mDialogueActivity.mConnection.setMuted(checkedMic);
                            }
                        }

                        @Override
                        public void leftOnClick() {

                        }
                    });
                    // Returning here keeps the mute code below from running until the user
                    // confirms.
                    return;
                }
                dialogueIvOpenMic.setChecked(checkedMic);
                dialogueIvSilence.setChecked(checkedMic);
                IolManager.getInstance().setMute(checkedMic);
                if (mDialogueActivity.mConnection != null) {
                    mDialogueActivity.mConnection.setMuted(checkedMic);
                }
                break;
            //免提
            case R.id.dialogue_iv_hr:
                // Speaker state follows the checkbox's new state. Both speaker checkboxes are
                // synced, and both IolManager and AudioManager are updated, so either control
                // leaves them in agreement.
                boolean checkedHr = dialogueIvHr.isChecked();
                TLog.error(checkedHr + "是否打开");
                dialogueIvOpenHr.setChecked(checkedHr);
                dialogueIvHr.setChecked(checkedHr);
                mIolManager.setSpeaker(checkedHr);
                audioManager.setSpeakerphoneOn(checkedHr);
                break;
            //折叠动画
            case R.id.dialogue_iv_down:
                // The fold offsets come from the current layout and are measured on first use,
                // which needs the views to have been laid out.
                if (plMoveDistance == 0)
                    initAnimtorData();
                // Folding starts only when no animation is running and the call is active; the
                // new-message banner is hidden first.
                if (!animatoring && mDialogueActivity.isCalling && dialogueRlAcceptNewMessage != null) {
                    dialogueRlAcceptNewMessage.setVisibility(View.GONE);
                    openAnimator();
                }
                break;
            //折叠页面点击
            case R.id.dialogue_ll_open:
            // Taps on the folded header close the keyboard, hide the picker and unfold the panel,
            // unless an animation is still running.
            case R.id.dialogue_tv_open_nickname:
            case R.id.dialogue_ch_open_usetime:
            case R.id.dialogue_iv_open_down:
                SystemUtil.closeKey(getContext(), dialogueEtEdittext);
                if (dialogueLlChoice.getVisibility() == View.VISIBLE) {
                    dialogueLlChoice.setVisibility(View.GONE);
                }
                if (!animatoring) {
                    closeAnimator();
                }
                break;
            case R.id.dialogue_iv_open:
                if (dialogueRlAcceptNewMessage != null) {
                    dialogueRlAcceptNewMessage.setVisibility(View.GONE);
                }
                if (plMoveDistance == 0)
                    initAnimtorData();
                if (!animatoring)
                    openAnimator();
                break;
            //折叠页面挂断
            case R.id.dialogue_iv_open_stopcall:
                //TalkingData
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_挂断");
                showDialog();
                break;
            //折叠页面免提
            case R.id.dialogue_iv_open_hr:
                boolean checkedOpenHr = dialogueIvOpenHr.isChecked();
                dialogueIvOpenHr.setChecked(checkedOpenHr);
                dialogueIvHr.setChecked(checkedOpenHr);
                mIolManager.setSpeaker(checkedOpenHr);
                audioManager.setSpeakerphoneOn(checkedOpenHr);
                break;
            //折叠页面静音
            case R.id.dialogue_iv_open_mic:
                final boolean checkedOpenMic = dialogueIvOpenMic.isChecked();
                if (checkedOpenMic) {
                    dialogueIvOpenMic.setChecked(false);
                    dialogueIvSilence.setChecked(false);
                    hrModeDialoge = DialogUtils.createDialogBox3(mDialogueActivity, "", getResources().getString(R.string.enter_hr_mode), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void rightOnClick() {
                            dialogueIvOpenMic.setChecked(checkedOpenMic);
                            dialogueIvSilence.setChecked(checkedOpenMic);
                            IolManager.getInstance().setMute(checkedOpenMic);
                            if (mDialogueActivity.mConnection != null) {
                                mDialogueActivity.mConnection.setMuted(checkedOpenMic);
                            }
                        }

                        @Override
                        public void leftOnClick() {

                        }
                    });
                    return;
                }
                dialogueIvOpenMic.setChecked(checkedOpenMic);
                dialogueIvSilence.setChecked(checkedOpenMic);
                IolManager.getInstance().setMute(checkedOpenMic);
                if (mDialogueActivity.mConnection != null) {
                    mDialogueActivity.mConnection.setMuted(checkedOpenMic);
                }
                break;
            //图片按钮
            case R.id.dialogue_iv_open_pic:
                SystemUtil.closeKey(getContext(), dialogueEtEdittext);
                // If the keyboard is open, the picker waits: the flag stays set until
                // onLayoutChange sees the keyboard close and shows the picker then. Otherwise the
                // picker shows at once and the flag is cleared.
                isDialogueLlChoiceClick = true;
                if (!keyboardIsOpen) {
                    dialogueLlChoice.setVisibility(View.VISIBLE);
                    isDialogueLlChoiceClick = false;
                }
                break;
            //dialogueEtEdittext
            case R.id.dialogue_et_edittext:
                dialogueLlChoice.setVisibility(View.GONE);
                break;
            //发送
            case R.id.dialogue_bt_send:
                //TalkingData
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_发送内容");
                sendTextMessage();
                break;
            //图片
            case R.id.dialogue_ll_choice:
                dialogueLlChoice.setVisibility(View.GONE);
                break;
            //图片选择
            case R.id.dialogue_ll_picture:
                //TalkingData
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_相册");
                getPictureFromAlbum();
                break;
            //照相
            case R.id.dialogue_ll_camera:
                //TalkingData
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_拍照");
                getPictureFromCamera();
                break;
            case R.id.dialogue_rl_accept_new_message:
                if (dialogueRlAcceptNewMessage != null) {
                    dialogueRlAcceptNewMessage.setVisibility(View.GONE);
                }
                // Tapping the banner clears it and folds the panel without the animation-running
                // check used elsewhere.
                if (plMoveDistance == 0)
                    initAnimtorData();
                openAnimator();
                break;
            default:
                break;
        }
    }

    private void sendTextMessage() {
        dialogueMessage = new IolIMMessage();
        // The text is trimmed before sending; the box is cleared before the message is added,
        // which also hides the send button through the text watcher.
        final String messageContent = dialogueEtEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(sendToAccount)) {
            sendToAccount = AgoraVoiceManage.translatorId;
        }
        dialogueMessage.setUserId(sendToAccount);
        dialogueMessage.setMsgRec(MessageSource.USER);
        dialogueMessage.setMessageType(MessageType.TEXT);
        dialogueMessage.setMessagecontent(messageContent);
        dialogueMessage.setSendState(0);
        dialogueMessage.setUuid("" + UUID.randomUUID());
        dialogueEtEdittext.setText("");
        // The value returned by addDialogueMessages is used as one past the list index of the new
        // message, so the callbacks address it as position - 1.
        final int position = mAdapter.addDialogueMessages(dialogueMessage);
        if (dialogueRlv != null) {
            mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
        }
        // The record is saved before the network send, so it exists even if the send fails.
        saveMessageRecord(dialogueMessage);
        mIolManager.sendTextMessage(dialogueMessage, new ApiClientListener() {
            @Override
            public void successDo(String json, int code) {
                // Send state 0 is set before sending; success changes it to 1, failure to 2, and
                // the row is then redrawn.
                dialogueMessages.get(position - 1).setSendState(1);
                mAdapter.updateData(position - 1);
            }

            @Override
            public void errorDo() {
                dialogueMessages.get(position - 1).setSendState(2);
                mAdapter.updateData(position - 1);
            }
        });
        dialogueMessage = null;
    }

    /**
     * Permission request codes: 0 for camera, 1 for storage before the album, 2 for storage before
     * the camera; onRequestPermissionsResult uses them to resume the right action.
     */
    int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;

    public void getPictureFromAlbum() {
        TLog.error("getPictureFromAlbum:" + (android.os.Build.VERSION.SDK_INT >= 23) + "    " + android.os.Build.VERSION.SDK_INT);
        boolean permissionRecordAudio;
        // The record-audio check only writes a log line and does not change the path taken below.
        permissionRecordAudio=(mDialogueActivity.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, "com.brarilin.te") == PackageManager.PERMISSION_GRANTED);
        if(permissionRecordAudio){
           TLog.error("getPictureFromAlbum有这个权限");
        }else {
           TLog.error("getPictureFromAlbum木有这个权限");
        }
        // On API 23 and later without storage access, the album opens only after the permission is
        // granted and this method runs again.
        if (android.os.Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(mDialogueActivity)) {
           requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
        } else {
            Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            picture.setType("image/*");
            startActivityForResult(picture, FROM_ALBUM);
            dialogueLlChoice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // An empty result array, as after an interrupted request, is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromAlbum();
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
        // Once camera access is granted, getPictureFromCamera runs again and may then ask for
        // storage, which leads back here with code 2.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
    }

    private String PictureFilePath;

    public void getPictureFromCamera() {
        // Camera permission is checked first, then storage; the capture starts only when both are
        // granted or the API level is below 23.
        if (android.os.Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasCameraPermission(mDialogueActivity)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else if (android.os.Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(mDialogueActivity)) {
            if (!SystemUtil.isHasExternal_storage(mDialogueActivity)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
            }
        } else {
            // Capture starts only when the app's image cache path is set; the photo file is named
            // from the current time with pattern yyyyMMddhhmmss plus ".jpg" under
            // COMPRESS_PHOTO_PATH.
            if (!TextUtils.isEmpty(AppContext.getInstance().sdCardImageCachePath)) {
                String mPicName = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                PictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + mPicName;
                systemCameraFile = new File(PictureFilePath);
                Uri imageUri = Uri.fromFile(systemCameraFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to systemCameraFile, so
                // onActivityResult reads that file and not the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, FROM_CAMERA);
                dialogueLlChoice.setVisibility(View.GONE);
            }
        }
    }

    public void showDialog() {
        String tipeContent = getResources().getString(R.string.consumer_dialog_hint);
        // The hint string is filled with the elapsed call minutes and seconds before the dialog is
        // built.
        tipeContent = switchString(tipeContent);

        hangupDialogBox = DialogUtils.createDialogBox3(mDialogueActivity, getResources().getString(R.string.cancle_service), tipeContent, getResources().getString(R.string.cancel), getResources().getString(R.string.sure),
                new DialogUtils.DialogOnClick() {

                    @Override
                    public void rightOnClick() {
                        // On confirm, the activity is marked as hanging up. During a call, both
                        // chronometers stop and the activity runs a normal hang-up; otherwise the
                        // activity just finishes.
                        mDialogueActivity.isHangUping = true;
                        if (mDialogueActivity.isCalling) {
                            dialogueChOpenUsetime.stop();
                            dialogueChUsetime.stop();
                            mDialogueActivity.analysisHangupTelephoneType(HangUpType.NORMAL_HANGUPTYPE);
                        } else {
                            mDialogueActivity.finish();
                        }
                    }

                    @Override
                    public void leftOnClick() {
                    }
                });
    }

    private String switchString(String tipeContent) {
        TLog.error(tipeContent);

        long endCallTime = System.currentTimeMillis();
        long callTime = 0;
        // Without a recorded start time, the elapsed time stays 0, giving 0 minutes and 0 seconds.
        if (mDialogueActivity.startCallTime > 0) {
            callTime = endCallTime - mDialogueActivity.startCallTime;
        }
        TLog.error(String.format(tipeContent, (callTime / 1000 / 60), (callTime / 1000 % 60)));
        // Minutes and seconds come from milliseconds; e.g. 125000 ms is 125 s, giving 2 minutes
        // and 5 seconds.
        tipeContent = String.format(tipeContent, (callTime / 1000 / 60), (callTime / 1000 % 60));
        return tipeContent;
    }

    public void sendPicMessage() {
        dialogueMessage = new IolIMMessage();
        if (TextUtils.isEmpty(sendToAccount)) {
            sendToAccount = AgoraVoiceManage.translatorId;
        }
        dialogueMessage.setUserId(sendToAccount);
        dialogueMessage.setMsgRec(MessageSource.USER);
        dialogueMessage.setMessageType(MessageType.IMAGE);
        dialogueMessage.setSendState(0);
        // filePath must already hold the compressed image path; onActivityResult sets it just
        // before calling this method.
        dialogueMessage.setLocalImageUrl(filePath);
        dialogueMessage.setUuid("" + UUID.randomUUID());
        final int position = mAdapter.addDialogueMessages(dialogueMessage);
        mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
        saveMessageRecord(dialogueMessage);
        IolManager.getInstance().sendImageMessage(dialogueMessage, new ApiProgressListener() {
            @Override
            public void progress(int percent) {
                // Progress reaches the UI only at multiples of 10 percent (0, 10, ..., 100), which
                // limits row redraws.
                if (percent % 10 == 0) {
                    // Results go through handler with the position in arg1 and the percent in
                    // arg2, so the list updates run on the handler's thread; codes 16, 17 and 18
                    // mean success, failure and progress.
                    handler.obtainMessage(18, position, percent).sendToTarget();
                }
            }

            @Override
            public void successDo(String json, int code) {
                handler.obtainMessage(16, position, -1).sendToTarget();
            }

            @Override
            public void errorDo() {
                handler.obtainMessage(17, position, -1).sendToTarget();
            }
        });
    }

    /**
     * Compressed image path shared between onActivityResult and sendPicMessage.
     */
    String filePath = "";

    /**
     * 选择照片后结束
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app language is re-applied first, since this runs when returning from the gallery or
        // camera app.
        Utils.switchLanguage(getActivity());
        if (requestCode == FROM_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                TLog.error("相册返回数据" + requestCode + "       " + resultCode);
                String picturePath = "";
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    ToastUtil.showMessage(R.string.error_picture);
                    return;
                }
                TLog.error("相册返回数据Uri" + selectedImage.toString());
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                TLog.error("相册返回数据filePathColumn  " + filePathColumn.toString());
                // Asks the media store for the file path behind the returned content URI.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    TLog.error("picturePath       " + picturePath);
                    cursor.close();
                } else {
                    // When the query gives no row, the URI's own path is used as a fallback.
                    if (data.getData() != null || data.getExtras() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            picturePath = uri.getPath();
                        }
                    }
                }
                // A path that does not point to an existing file, including the empty default,
                // shows an error toast and sends nothing.
                if (new File(picturePath).exists() == false) {
                    ToastUtil.showMessage(R.string.error_picture);
                    return;
                }
                KJLoger.debug(picturePath);
                // The picture is compressed first; the path returned by compress is the one that
                // is sent and stored.
                filePath = BitmapUtil.compress(getActivity(), picturePath);
                TLog.error("返回的图片地址" + filePath);
                String mImageNameString = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                TLog.error("返回的图片地址" + mImageNameString);
                sendPicMessage();
            }
        }
        if (requestCode == FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                String pictureFilePath = "";
                if (systemCameraFile != null) {
                    pictureFilePath = systemCameraFile.getAbsolutePath();
                } else {
                    // Without a capture file, the photo directory path is checked instead.
                    pictureFilePath = AppConfig.COMPRESS_PHOTO_PATH;
                }
                File f = new File(pictureFilePath);
                if (!f.exists()) {
                    ToastUtil.showMessage(R.string.error_picture);
                    return;
                }
                filePath = BitmapUtil.compress(getActivity(), pictureFilePath);
                TLog.error("图片地址" + filePath);
                String mImageNameString = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                TLog.error("图片地址" + mImageNameString);
                sendPicMessage();
            } else {
                // A cancelled capture on API 23 or later that still carries result data shows a
                // missing-storage-permission toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && data != null) {
                    ToastUtil.showMessage(R.string.no_storage_permission);
                    return;
                }
            }
        }
    }

    // 消息查询之保存本地
    private void saveMessageRecord(IolIMMessage saveDialogueMessage) {
        // Each message is written locally and to the server with one shared timestamp; the server
        // copy sends the timestamp and message type as strings.
        GreenDaoManager instance = GreenDaoManager.getInstance(getContext());
        long saveChatTime = System.currentTimeMillis();
        instance.addUser(new ImMessage(saveDialogueMessage.getMsgRec(), saveDialogueMessage.getMessageType(), saveDialogueMessage.getMessagecontent(), saveDialogueMessage.getImageName(), saveDialogueMessage.getImageUrl(), saveDialogueMessage.getLocalImageUrl(), saveDialogueMessage.getLocalVoiceUrl(), saveDialogueMessage.getUserId(), saveDialogueMessage.getUuid(),0,saveChatTime));
        //保存到服务器
        ApiClientHelper.saveChatHistory(mDialogueActivity, mDialogueActivity.flowId, mDialogueActivity.userAccountUUID,
                mDialogueActivity.translatorUUID, "" + saveChatTime, "" + saveDialogueMessage.getMessageType(), saveDialogueMessage.getMessagecontent(), saveDialogueMessage.getImageUrl(), mApiClientListener);
    }

    /**
     * Server-save results are only logged; a failure leaves the local record in place and is not
     * retried.
     */
    com.brarilin.te.interf.ApiClientListener mApiClientListener = new com.brarilin.te.interf.ApiClientListener() {
        @Override
        public void successDo(String json, int code) {
            TLog.error("聊天记录保存成功");
        }

        @Override
        public void errorDo() {
            TLog.error("聊天记录保存失败");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which the null checks in the input-state
        // callbacks rely on.
        unbinder.unbind();
        // Stops any pending nickname retry so it cannot touch views that are gone.
        mhander.removeCallbacks(mRunnable);
        // Passing null clears the input-state listener registered in initView.
        ConnectionManager.getInstance().addInputingListener(null);
        if (mManager != null) {
            // Releases the wake lock if held and drops it; the sensor listener is removed only
            // when the manager was created.
            if (localWakeLock != null && localWakeLock.isHeld()) {
                localWakeLock.release(); // 释放设备电源锁
                localWakeLock = null;
            }
            mManager.unregisterListener(this);//注销传感器监听
        }
    }

    //handler
    int inputingTime = 0;
    /**
     * True while the typing tick is running; cleared together with the counter when paused is
     * sent.
     */
    boolean inputFlag = false;
    private int setNickNameAndImageTime = 0;
    /**
     * One retry step: counts the attempt, then checks the translator info again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setNickNameAndImageTime++;
            initNickNameAndImage();
        }
    };
    /**
     * Codes: 32 is the one-second typing tick; 16, 17 and 18 carry picture send success, failure
     * and progress, with the list position in arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 32) {
                inputingTime++;
                // Trace: the first tick runs at once and sets the counter to 1, later ticks run a
                // second apart, and at the sixth tick the counter reaches 6, which is over 5.
                // Paused is then sent and the counter and flag reset, so paused goes out about
                // five seconds after the first keystroke.
                if (inputingTime > 5) {
                    ConnectionManager.getInstance().sendChatStateMessage(mDialogueActivity.flowId, sendToAccount, ChatState.paused, new ApiClientListener() {
                        @Override
                        public void successDo(String json, int code) {
                            TLog.log("发送停止输入状态");
                        }

                        @Override
                        public void errorDo() {

                        }
                    });
                    inputFlag = false;
                    inputingTime = 0;
                }
                if (inputFlag) {
                    handler.sendEmptyMessageDelayed(32, 1000);
                }
            }
            if (msg.what == 17) {
                // On picture send failure, a server login is started with "0" and no listener
                // before the row is marked failed (state 2).
                IolManager.getInstance().LoginToServers("0", null);
                dialogueMessages.get(msg.arg1 - 1).setSendState(2);
                mAdapter.updateData(msg.arg1 - 1);
            }
            if (msg.what == 16) {
                dialogueMessages.get(msg.arg1 - 1).setSendState(1);
                mAdapter.updateData(msg.arg1 - 1);
            }
            if (msg.what == 18) {
                // The progress percent is stored on the message and its row is redrawn.
                dialogueMessages.get(msg.arg1 - 1).setSendPicturePercent(msg.arg2);
                mAdapter.updateData(msg.arg1 - 1);
            }
        }
    };
    /**
     * 底部动画
     */
    private int limit = 50;
    /**
     * Duration in milliseconds shared by every fold and unfold animator.
     */
    private int animtorTime = 500;
    /**
     * Fold offsets in pixels, filled by initAnimtorData; plMoveDistance at 0 means not measured
     * yet.
     */
    private int plMoveDistance, userNameY, stopCallY, stopCallX, silenceY, silenceX, hrY, hrX;

    public void initAnimtorData() {
        // The panel travels its height minus the open button and three quarters of a speaker
        // button; e.g. 600 - 100 - 80*3/4 = 440 px.
        plMoveDistance = (dialoguePlPhone.getHeight() - dialogueIvOpen.getHeight()) - dialogueIvHr.getHeight() * 3 / 4;
        // The name rows move down by the control area height minus three name heights; e.g. 300 -
        // 40*3 = 180 px.
        userNameY = dialogueRl.getHeight() - dialogueTvUserName.getHeight() * 3;
        // The button offsets use integer division, so a quarter height or a sixteenth of the right
        // edge is rounded down.
        stopCallY = dialogueIvStopCall.getBottom() - dialogueRl.getHeight() - dialogueIvStopCall.getHeight() / 4;
        stopCallX = dialogueIvStopCall.getLeft() - dialogueRl.getLeft() + dialogueIvStopCall.getRight() / 16;
        silenceY = dialogueIvSilence.getBottom() - dialogueRl.getHeight() - dialogueIvSilence.getHeight() / 4;
        silenceX = (dialogueRl.getWidth() - dialogueIvSilence.getRight() - dialogueIvSilence.getWidth() / 2) + dialogueIvSilence.getRight() / 16;
        hrY = dialogueIvHr.getBottom() - dialogueRl.getHeight() - dialogueIvHr.getHeight() / 4;
        hrX = (dialogueRl.getWidth() - dialogueIvHr.getRight()) + dialogueIvHr.getRight() / 16;
    }

    /**
     * True while a fold or unfold animation runs; most click paths check it so animations do not
     * overlap.
     */
    private boolean animatoring;

    public void openAnimator() {
        isDialogueOpen = true;
        mDialogueTvStopCall.setVisibility(View.GONE);
        mDialogueTvSilence.setVisibility(View.GONE);
        mDialogueTvHr.setVisibility(View.GONE);
        // Labels hide while folding. The language bar hides unless the type is SPECIFYTRANSLATOR,
        // and the tag hides unless the type is FIRSTPARTTHENFULL; closeAnimatorListener shows the
        // same views again under the same conditions.
        if (mDialogueActivity.mLinkedType != LinkedType.SPECIFYTRANSLATOR) {
            dialogueLlLan.setVisibility(View.GONE);
        }
        if (mDialogueActivity.mLinkedType != LinkedType.FIRSTPARTTHENFULL) {
            dialogueTvFreeTest.setVisibility(View.GONE);
        }
        animatoring = true;
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> open = new ArrayList<>();
        // This animator runs alongside the set and feeds updataSendUI, which fades the edit area
        // background as the panel moves.
        ValueAnimator openValueAnimator = ValueAnimator.ofInt(0, -plMoveDistance);
        openValueAnimator.addUpdateListener(openAnimatorUpdateListener);
        open.add(ObjectAnimator.ofFloat(dialoguePlPhone, "translationY", 0, -plMoveDistance));

        // Children of dialogueRl are addressed by index: 0 and 1 slide down, while 2, 4 and 6 move
        // to the corners and shrink to half size. Changing the child order in the layout changes
        // which views move.
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", 0, userNameY));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", 0, userNameY - dialogueRl.getChildAt(1).getHeight() * 3 / 4));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", 0, -stopCallX));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", 0, -stopCallY));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 1.0f, 0.5f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 1.0f, 0.5f));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationX", 0, silenceX));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationY", 0, -silenceY));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleX", 1.0f, 0.5f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleY", 1.0f, 0.5f));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationX", 0, hrX));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationY", 0, -hrY));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleX", 1.0f, 0.5f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleY", 1.0f, 0.5f));
        set.playTogether(open);
        // Both animators start together and last animtorTime, so the background fade tracks the
        // panel movement.
        set.setDuration(animtorTime).start();
        openValueAnimator.setDuration(animtorTime).start();
        set.addListener(openAnimatorListener);
    }

    ValueAnimator.AnimatorUpdateListener openAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer animatoredValue = (Integer) animation.getAnimatedValue();
            float scale = animatoredValue / (plMoveDistance * 1.0f);
            updataSendUI(scale);
        }
    };
    Animator.AnimatorListener openAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // After the slide, the panel is removed from view and new animations are allowed
            // again.
            dialoguePlPhone.setVisibility(View.GONE);
            animatoring = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public void closeAnimator() {
        isDialogueOpen = false;
        animatoring = true;
        // The panel must be visible again before it slides back, since the fold end hid it.
        dialoguePlPhone.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Every value runs in reverse of openAnimator, back to zero offset and full scale.
        ValueAnimator closeValueAnimator = ValueAnimator.ofInt(-plMoveDistance, 0);
        closeValueAnimator.addUpdateListener(closeAnimatorUpdateListener);
        ArrayList<Animator> open = new ArrayList<>();
        open.add(ObjectAnimator.ofFloat(dialoguePlPhone, "translationY", -plMoveDistance, 0));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", userNameY, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", userNameY - dialogueRl.getChildAt(1).getHeight() * 3 / 4, 0));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", -stopCallX, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", -stopCallY, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 0.5f, 1.0f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 0.5f, 1.0f));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationX", silenceX, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationY", -silenceY, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleX", 0.5f, 1.0f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleY", 0.5f, 1.0f));

        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationX", hrX, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationY", -hrY, 0));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleX", 0.5f, 1.0f));
        open.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleY", 0.5f, 1.0f));

        set.playTogether(open);
        set.setDuration(animtorTime).start();
        closeValueAnimator.setDuration(animtorTime).start();
        set.addListener(closeAnimatorListener);
    }

    ValueAnimator.AnimatorUpdateListener closeAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer animatoredValue = (Integer) animation.getAnimatedValue();
            float scale = animatoredValue / (plMoveDistance * 1.0f);
            updataSendUI(scale);
        }
    };
    Animator.AnimatorListener closeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // When unfolding ends, animations are allowed again and the labels come back.
            animatoring = false;
            mDialogueTvStopCall.setVisibility(View.VISIBLE);
            mDialogueTvSilence.setVisibility(View.VISIBLE);
            mDialogueTvHr.setVisibility(View.VISIBLE);
            if (mDialogueActivity.mLinkedType != LinkedType.SPECIFYTRANSLATOR) {
                dialogueLlLan.setVisibility(View.VISIBLE);
            }
            if (mDialogueActivity.mLinkedType != LinkedType.FIRSTPARTTHENFULL) {
                dialogueTvFreeTest.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * 变色的时候具体操作
     */
    private void updataSendUI(float scale) {
        // The scale runs from 0 to -1 as the panel folds. Scale 0 gives 256, lowered to 255
        // (opaque); -0.5 gives 128, lowered to 127; -1 gives 0, which is kept. So the background
        // fades out on fold and back in on unfold.
        int alpha = ((int) (scale * 16.0f * 16.0f)) + 0x100;
        if (alpha > 0) {
            alpha -= 1;
        } else {
            alpha = 0;
        }
        int color = Color.argb(alpha, 0x32, 0x34, 0x35);
        dialogueLlEdit.setBackgroundColor(color);
    }

    private boolean isDialogueLlChoiceClick;

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only changes between two non-zero bottom edges count. A drop of more than keyHeight
        // means the keyboard opened; e.g. with keyHeight 640, the bottom moving from 1800 to 1000
        // is a drop of 800.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            keyboardIsOpen = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            keyboardIsOpen = false;
            // When the keyboard closes after the picture button was pressed, the deferred picker
            // is shown now and the request is cleared.
            if (isDialogueLlChoiceClick) {
                dialogueLlChoice.setVisibility(View.VISIBLE);
                isDialogueLlChoiceClick = false;
            }
        }
    }
}
