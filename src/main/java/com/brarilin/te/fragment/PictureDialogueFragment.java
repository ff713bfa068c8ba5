/*
 * Runs the chat screen of a call hosted by PictureDialogueActivity. Text and image messages with
 * the translator appear in a RecyclerView. Each message is stored locally and on the server, then
 * sent through IolManager, while ConnectionManager relays typing states both ways. The screen
 * starts in mode 0 (chat only) and switches to mode 1 when startVoice succeeds, which reveals the
 * mute and speaker controls and arms the proximity sensor. A top call panel slides away and back
 * through openAnimator and closeAnimator, using offsets that initAnimtorData measures after the
 * first layout. Much of the state is read from the host activity (flow id, start times, translator
 * info, connection), so onCreateView must run with that activity attached before any other method
 * is used.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.brarilin.te.ui.PictureDialogueActivity;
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
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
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
 * Acts as its own proximity SensorEventListener and its own layout-change listener for keyboard
 * detection. It is also the click listener for every view that findView wires up.
 */
public class PictureDialogueFragment extends Fragment implements SensorEventListener, View.OnLayoutChangeListener, View.OnClickListener {


    /**
     * Call panel that openAnimator slides up by plMoveDistance and hides when the slide ends.
     * closeAnimator makes it visible again before sliding it back down.
     */
    public LinearLayout dialogueLlPhone;
    TextView dialogueTvOpenNickname;
    public Chronometer dialogueChOpenUsetime;
    public ImageView dialogueIvOpenSignal;
    ImageView dialogueIvOpenHr;
    ImageView dialogueIvOpenMic;
    ImageView dialogueIvPicCall;
    ImageView dialogueIvOpenDown;
    RelativeLayout dialogueRlOpen;
    RecyclerListView dialogueRlv;
    ImageView dialogueIvOpenPic;
    EditText dialogueEtEdittext;
    Button dialogueBtSend;
    LinearLayout dialogueLlEdit;
    LinearLayout dialogueLlPicture;
    LinearLayout dialogueLlCamera;
    public ImageView dialogueIvSignal;
    TextView dialogueTvUserName;
    public Chronometer dialogueChUsetime;
    RoundImageView dialogueIvUserPic;
    LinearLayout dialogueLlChoice;
    LinearLayout dialogueLl;
    LinearLayout dialogueLlUsetime;
    ImageView dialogueIvStopCall;
    ImageView dialogueIvSilence;
    ImageView dialogueIvHr;
    ImageView dialogueIvOpenStopcall;
    RelativeLayout dialogueRl;
    TextView mDialogueTvSilence;
    TextView mDialogueTvHr;
    /**
     * Created anew on each showDialog call, so this field only holds the most recent hang-up
     * confirmation.
     */
    public Dialog hangupDialogBox;
    /**
     * Created by changeMicState only when the mic is currently unmuted. Unmuting skips the dialog.
     */
    public Dialog hrModeDialoge;
    /**
     * Recipient id for outgoing messages and chat states. initDate fills it from
     * AgoraVoiceManage.translatorId, and each send path refills it from there if it is empty.
     * acceptMessage also uses it as the sender id when the incoming address has no '@'.
     */
    public String sendToAccount;
    /**
     * Target path for the camera picture, under AppConfig.COMPRESS_PHOTO_PATH. systemCameraFile
     * wraps the same path.
     */
    private String PictureFilePath;
    private LinearLayout dialogueLlPictureTop;
    private PictureDialogueActivity mDialogueActivity;
    private int limit = 50;
    private Resources resources;
    /**
     * List given to the adapter. The handler and the send callbacks index it with position - 1,
     * where position comes from mAdapter.addDialogueMessages. This relies on the adapter working
     * on this same list.
     */
    private ArrayList<IolIMMessage> dialogueMessages;
    public com.brarilin.te.adapter.DialogueAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private View dialogueIvOpen;
    private ImageView dialogue_iv_close;
    //下拉布局的高度
    private int plMoveDistance;
    private IolManager mIolManager;
    private View view;
    private TextView dialogueTvChangeToAudio;
    /**
     * Duration in milliseconds shared by the AnimatorSet and the background-fade ValueAnimator, so
     * both finish together.
     */
    private int animtorTime = 500;
    /**
     * Set true when openAnimator or closeAnimator starts and false in their end listeners. The
     * click handlers start no new slide while it is true.
     */
    private boolean animatoring;
    /**
     * True means the chat area is expanded and the call panel is slid away. It starts true, and
     * the gesture detector's onDown only acts while it holds.
     */
    private boolean isDialogueOpen = true;
    private Handler mhander = new Handler();
    /**
     * True while the microphone is muted. Both branches of changeMicState leave the connection's
     * muted flag equal to this value.
     */
    private boolean micState;
    /**
     * True while the speaker is on. changeHrState passes it straight to mIolManager.setSpeaker.
     */
    private boolean hrState;
    /**
     * Only onDown does any work. Every other callback returns false, and onDown also returns
     * false, so the detector never consumes a touch and the list keeps scrolling normally.
     */
    private GestureDetector mGestureDetector = new GestureDetector(mDialogueActivity, new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Any touch on the message list while the chat is expanded closes the keyboard and the
            // picture/camera choice panel.
            if (isDialogueOpen) {
                SystemUtil.closeKey(mDialogueActivity, dialogueEtEdittext);
                dialogueLlChoice.setVisibility(View.GONE);
            }
            return false;
        }


        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }
    });
    private IolIMMessage dialogueMessage;
    /**
     * Request codes for the runtime permission prompts. onRequestPermissionsResult maps each one
     * back to the picker that asked, which calls itself again to continue.
     */
    int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;
    // 32: typing-state tick, 17: send failed, 16: send succeeded, 18: upload progress
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 32) {
                // Counts one-second ticks of the current typing window. The first tick is posted
                // immediately from onTextChanged.
                inputingTime++;
                // Ticks arrive at about 0, 1, 2, 3, 4 and 5 seconds after the first keystroke. The
                // sixth tick raises the count to 6, which exceeds 5, so a paused state goes out
                // about five seconds after composing was sent.
                if (inputingTime > 5) {

                    ConnectionManager.getInstance().sendChatStateMessage(mDialogueActivity.flowId, sendToAccount, ChatState.paused, new ApiClientListener() {
                        @Override
                        public void successDo(String result, int outTime) {
                            TLog.log("发送停止输入状态");
                        }

                        @Override
                        public void errorDo() {

                        }
                    });
                    inputFlag = false;
                    // Resetting to 0 lets the next onTextChanged start a fresh window and send
                    // composing again.
                    inputingTime = 0;
                }
                // The next tick is scheduled only while the window is still running. After the
                // paused state, inputFlag is false and the ticks stop.
                if (inputFlag)
                    handler.sendEmptyMessageDelayed(32, 1000);
            }
            if (msg.what == 17) {
                // An image upload failure first calls LoginToServers("0", null) and then marks the
                // item with send state 2. The text send path uses the same value for failure.
                IolManager.getInstance().LoginToServers("0", null);
                // arg1 carries the position that addDialogueMessages returned. Subtracting one
                // gives the list index, as in the text send callbacks.
                dialogueMessages.get(msg.arg1 - 1).setSendState(2);
                mAdapter.updateData(msg.arg1 - 1);
            }
            if (msg.what == 16) {
                dialogueMessages.get(msg.arg1 - 1).setSendState(1);
                mAdapter.updateData(msg.arg1 - 1);
            }
            if (msg.what == 18) {
                // arg2 is the upload percent. sendPicMessage only forwards multiples of 10, for
                // example 0, 10 … 100.
                dialogueMessages.get(msg.arg1 - 1).setSendPicturePercent(msg.arg2);
                mAdapter.updateData(msg.arg1 - 1);
            }
        }
    };
    /**
     * Created on first use in setNickNameAndImage and reused for later avatar loads.
     */
    private KJBitmap kjBitmap;
    /**
     * File whose Uri the camera receives as EXTRA_OUTPUT. The FROM_CAMERA branch of
     * onActivityResult reads its path back.
     */
    private File systemCameraFile;
    /**
     * Path of the compressed picture. onActivityResult sets it just before calling sendPicMessage,
     * which reads it, so it must hold the current picture when a send starts.
     */
    String filePath = "";
    private int screenHeight;
    /**
     * One third of the screen height. A layout bottom change larger than this counts as the soft
     * keyboard opening or closing.
     */
    private int keyHeight;
    /**
     * Kept up to date by onLayoutChange. The picture button reads it to decide whether it can show
     * the choice panel at once.
     */
    private boolean keyboardIsOpen;
    /**
     * Set when the picture button is tapped while the keyboard is open. onLayoutChange then shows
     * the choice panel once the keyboard has closed and clears the flag.
     */
    private boolean isDialogueLlChoiceClick;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int FROM_CAMERA = 10;
    private static final int FROM_ALBUM = 11;
    /**
     * The sensor manager, power manager and wake lock are created lazily in distanceSensor and
     * released or unregistered in onDestroyView.
     */
    private SensorManager mManager;
    private PowerManager localPowerManager;
    private PowerManager.WakeLock localWakeLock;
    /**
     * The refresh listener reads it and stops the spinner while it is null.
     */
    private org.jivesoftware.smack.packet.Message lastImMessage;
    /**
     * True while a typing window is running. It keeps the one-second tick rescheduling.
     */
    private boolean inputFlag;
    /**
     * Number of ticks in the current window. 0 means no window is running, which is the only state
     * in which onTextChanged sends composing.
     */
    private double inputingTime;
    private org.jivesoftware.smack.packet.Message saveIMMessage;
    /**
     * Result listener for the remote saveChatHistory call. Both outcomes only write a log entry.
     */
    com.brarilin.te.interf.ApiClientListener mApiClientListener = new com.brarilin.te.interf.ApiClientListener() {
        @Override
        public void successDo(String result, int outTime) {
            TLog.error("聊天记录保存成功");
        }

        @Override
        public void errorDo() {
            TLog.error("聊天记录保存失败");
        }
    };
    /**
     * Drives the edit bar background during openAnimator. The value runs from 0 to
     * -plMoveDistance, so scale runs from 0 to -1.
     */
    ValueAnimator.AnimatorUpdateListener openAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            // For example, with plMoveDistance 400 and a current value of -200, scale is -0.5,
            // which updataSendUI turns into alpha 127.
            float scale = (value / (float) plMoveDistance);
            updataSendUI(scale);
        }
    };
    Animator.AnimatorListener openAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the panel once it has fully slid away. closeAnimator sets it visible again
            // before animating it back.
            dialogueLlPhone.setVisibility(View.GONE);
            animatoring = false;
            // Marks the chat as expanded, which enables the gesture detector's onDown handling.
            isDialogueOpen = true;

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    //滑动到底部按钮Y轴偏移量
    private int userNameY;
    private int userTimeY;
    private int stopCallY;
    private int stopCallX;
    public int currentMode = 0;
    private int silenceY;
    private int silenceX;
    private int hrY;
    private int hrX;
    Animator.AnimatorListener closeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears the guard and marks the chat as collapsed behind the call panel.
            animatoring = false;
            isDialogueOpen = false;
            // Restores the labels that openAnimator hid. Mode 1 also has the silence and speaker
            // labels under their buttons.
            if (currentMode == 0) {
                dialogueTvChangeToAudio.setVisibility(View.VISIBLE);
            } else {
                dialogueTvChangeToAudio.setVisibility(View.VISIBLE);
                mDialogueTvSilence.setVisibility(View.VISIBLE);
                mDialogueTvHr.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Drives the edit bar background during closeAnimator. The value runs from -plMoveDistance to
     * 0, so scale goes from -1 back to 0 and the background returns to full opacity.
     */
    ValueAnimator.AnimatorUpdateListener closeAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            float scale = (value / (float) plMoveDistance);
            updataSendUI(scale);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container does not apply the layout params
        // from the root element.
        view = inflater.inflate(R.layout.fragment_picture_dialogue, null);
        findView();
        // initView and initDate read fields of the host activity, so the host is captured before
        // them. A host of any other class makes this cast throw ClassCastException.
        mDialogueActivity = (PictureDialogueActivity) getActivity();
        mIolManager = IolManager.getInstance();

        initView();
        // initDate defers the animation measurements until after the first layout pass.
        initDate();
        return view;
    }

    /**
     * Binds every view used here and makes most of them call onClick. dialogueSwipeRefreshLayout
     * is declared further down the class but is assigned here too.
     */
    private void findView() {
        dialogueIvOpenStopcall = (ImageView) view.findViewById(R.id.dialogue_iv_open_stopcall);
        dialogueIvOpenStopcall.setOnClickListener(this);
        dialogueTvOpenNickname = (TextView) view.findViewById(R.id.dialogue_tv_open_nickname);
        dialogueTvOpenNickname.setOnClickListener(this);
        dialogueChOpenUsetime = (Chronometer) view.findViewById(R.id.dialogue_ch_open_usetime);
        dialogueChOpenUsetime.setOnClickListener(this);
        dialogueIvOpenSignal = (ImageView) view.findViewById(R.id.dialogue_iv_open_signal);
        dialogueIvOpenHr = (ImageView) view.findViewById(R.id.dialogue_iv_open_hr);
        dialogueIvOpenHr.setOnClickListener(this);
        dialogueIvOpenMic = (ImageView) view.findViewById(R.id.dialogue_iv_open_mic);
        dialogueIvOpenMic.setOnClickListener(this);
        dialogueIvPicCall = (ImageView) view.findViewById(R.id.dialogue_iv_pic_call);
        dialogueIvPicCall.setOnClickListener(this);
        dialogueRlOpen = (RelativeLayout) view.findViewById(R.id.dialogue_rl_open);
        dialogueRlOpen.setOnClickListener(this);
        dialogueIvOpenDown = (ImageView) view.findViewById(R.id.dialogue_iv_open_down);
        dialogueIvOpenDown.setOnClickListener(this);
        dialogueRlv = (RecyclerListView) view.findViewById(R.id.dialogue_rlv);
        dialogueSwipeRefreshLayout = (SwipeRefreshView) view.findViewById(R.id.dialogue_SwipeRefreshLayout);
        dialogueIvOpenPic = (ImageView) view.findViewById(R.id.dialogue_iv_open_pic);
        dialogueIvOpenPic.setOnClickListener(this);
        dialogueEtEdittext = (EditText) view.findViewById(R.id.dialogue_et_edittext);
        dialogueBtSend = (Button) view.findViewById(R.id.dialogue_bt_send);
        dialogueBtSend.setOnClickListener(this);
        dialogueLlEdit = (LinearLayout) view.findViewById(R.id.dialogue_ll_edit);
        dialogueLlPicture = (LinearLayout) view.findViewById(R.id.dialogue_ll_picture);
        dialogueLlPicture.setOnClickListener(this);
        dialogueLlCamera = (LinearLayout) view.findViewById(R.id.dialogue_ll_camera);
        dialogueLlCamera.setOnClickListener(this);
        dialogueLlChoice = (LinearLayout) view.findViewById(R.id.dialogue_ll_choice);
        dialogueLl = (LinearLayout) view.findViewById(R.id.dialogue_ll);
        dialogueIvUserPic = (RoundImageView) view.findViewById(R.id.dialogue_iv_user_pic);
        dialogueTvUserName = (TextView) view.findViewById(R.id.dialogue_tv_user_name);
        dialogueChUsetime = (Chronometer) view.findViewById(R.id.dialogue_ch_usetime);
        dialogueIvSignal = (ImageView) view.findViewById(R.id.dialogue_iv_signal);
        dialogueLlUsetime = (LinearLayout) view.findViewById(R.id.dialogue_ll_usetime);
        dialogueIvStopCall = (ImageView) view.findViewById(R.id.dialogue_iv_stop_call);
        dialogueIvStopCall.setOnClickListener(this);
        dialogueIvSilence = (ImageView) view.findViewById(R.id.dialogue_iv_silence);
        dialogueIvSilence.setOnClickListener(this);
        dialogueIvHr = (ImageView) view.findViewById(R.id.dialogue_iv_hr);
        dialogueIvHr.setOnClickListener(this);
        dialogueRl = (RelativeLayout) view.findViewById(R.id.dialogue_rl);
        dialogueLlPhone = (LinearLayout) view.findViewById(R.id.dialogue_ll_phone);
        dialogueLlPictureTop = (LinearLayout) view.findViewById(R.id.dialogue_ll_picture_top);
        dialogue_iv_close = (ImageView) view.findViewById(R.id.dialogue_iv_close);
        dialogue_iv_close.setOnClickListener(this);
        dialogueIvOpen = view.findViewById(R.id.dialogue_iv_open);
        dialogueIvOpen.setOnClickListener(this);
        dialogueTvChangeToAudio = (TextView) view.findViewById(R.id.dialogue_tv_change_to_audio);
        mDialogueTvSilence = (TextView) view.findViewById(R.id.dialogue_tv_silence);
        mDialogueTvHr = (TextView) view.findViewById(R.id.dialogue_tv_hr);
    }

    private void initView() {
        // Screen height in pixels from the default display. It is the basis for the keyboard
        // threshold.
        screenHeight = mDialogueActivity.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920-pixel-tall screen gives a threshold of 640 pixels.
        keyHeight = screenHeight / 3;
        view.addOnLayoutChangeListener(this);
        initdialogueChUsetime();
        initNickNameAndImage();
        // Focusing the text field hides the choice panel, so the keyboard and the panel are not
        // open together.
        dialogueEtEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialogueLlChoice.setVisibility(View.GONE);
                }
            }
        });
        // The peer's typing states replace both name labels with the "other inputing" text and
        // then restore them. Each change is posted through runOnUiThread, and the null checks skip
        // the post when the activity or the label is not set. onDestroyView passes null to detach
        // this listener.
        ConnectionManager.getInstance().addInputingListener(new IolInputingListener() {
            @Override
            public void inputComposing() {
                if (mDialogueActivity != null && dialogueTvOpenNickname != null){
                    mDialogueActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogueTvOpenNickname.setText(R.string.other_inputing);
                            dialogueTvUserName.setText(R.string.other_inputing);
                        }
                    });
                }

            }
            @Override
            public void inputPause() {
                if (mDialogueActivity != null && dialogueTvOpenNickname != null) {
                    mDialogueActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On pause, the labels show the translator's nickname if one exists,
                            // otherwise the default nickname string.
                            if (mDialogueActivity != null && mDialogueActivity.mTranslatorInfo != null && !TextUtils.isEmpty(mDialogueActivity.mTranslatorInfo.getNickName())){
                                dialogueTvOpenNickname.setText(mDialogueActivity.mTranslatorInfo.getNickName());
                                dialogueTvUserName.setText(mDialogueActivity.mTranslatorInfo.getNickName());
                            }else{
                                dialogueTvOpenNickname.setText(R.string.usercenter_nick_name);
                                dialogueTvUserName.setText(R.string.usercenter_nick_name);
                            }
                        }
                    });
                }
            }
        });
        dialogueEtEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button appears for any non-empty text. sendTextMessage trims the
                // content, so whitespace-only input is sent as an empty message.
                if (s.length() > 0) {
                    dialogueBtSend.setVisibility(View.VISIBLE);
                } else {
                    dialogueBtSend.setVisibility(View.GONE);
                }
                // Composing is sent only when no typing window is running. Keystrokes inside a
                // running window send nothing, and the tick loop sends paused when the window
                // ends.
                if (inputingTime == 0) {
                    if (TextUtils.isEmpty(sendToAccount)) {
                        sendToAccount = AgoraVoiceManage.translatorId;
                    }
                    ConnectionManager.getInstance().sendChatStateMessage(mDialogueActivity.flowId, sendToAccount, ChatState.composing, new ApiClientListener() {
                        @Override
                        public void successDo(String result, int outTime) {
                            TLog.log("发送正在输入状态");
                        }

                        @Override
                        public void errorDo() {

                        }
                    });
                    inputFlag = true;
                    // The first tick is handled right away, which starts the count at 1.
                    handler.sendEmptyMessage(32);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initRecyclerView();
    }

    private void initNickNameAndImage() {
        // setNickNameAndImage calls methods on its argument without a null check, so the host's
        // mTranslatorInfo must be set before onCreateView runs.
        setNickNameAndImage(mDialogueActivity.mTranslatorInfo);
    }

    public void initAudioMicAndSilence() {
    }

    /**
     * Both chronometers get the same base from the host activity, so the panel view and the
     * collapsed view show the same elapsed call time. Chronometer measures the base against
     * SystemClock.elapsedRealtime.
     */
    private void initdialogueChUsetime() {
        TLog.error(mDialogueActivity.chStartTime + "时间");
        dialogueChUsetime.setBase(mDialogueActivity.chStartTime);
        dialogueChOpenUsetime.setBase(mDialogueActivity.chStartTime);
        dialogueChUsetime.start();
        dialogueChOpenUsetime.start();
    }

    /**
     * An empty nickname or image URL leaves the current label text or avatar unchanged. The method
     * can be called again to refresh both headers.
     */
    public void setNickNameAndImage(TranslatorInfo mTranslatorInfo) {
        if (!TextUtils.isEmpty(mTranslatorInfo.getNickName())) {
            dialogueTvOpenNickname.setText(mTranslatorInfo.getNickName());
            dialogueTvUserName.setText(mTranslatorInfo.getNickName());
        }
        if (!TextUtils.isEmpty(mTranslatorInfo.getImage())) {
            if (kjBitmap == null) {
                kjBitmap = new KJBitmap();
            }
            kjBitmap.display(dialogueIvUserPic, mTranslatorInfo.getImage());
        }
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(mDialogueActivity);
        dialogueRlv.setLayoutManager(mLayoutManager);
        // The divider is 20 dp converted to pixels and rounded. For example, density 3.0 gives
        // 60.5, which casts to 60.
        final float scale = mDialogueActivity.getResources().getDisplayMetrics().density;
        dialogueRlv.addItemDecoration(new DividerItemDecoration((int) (10.0f * 2 * scale + 0.5f)));
        // The list and adapter are created only once, so a repeated call keeps the existing
        // messages.
        if (mAdapter == null) {
            dialogueMessages = new ArrayList<>();
            mAdapter = new DialogueAdapter(dialogueMessages, mDialogueActivity);
            dialogueRlv.setAdapter(mAdapter);
            if (mDialogueActivity.mLinkedType == LinkedType.SPECIFYTRANSLATOR) {

            }
        }
        // Every touch on the list goes through the gesture detector. The detector always returns
        // false, so RecyclerView scrolling still works.
        dialogueRlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        dialogueRlv.setClickable(false);
        // A pull to refresh only stops its own spinner when lastImMessage is null. Otherwise the
        // spinner stays on.
        dialogueSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (lastImMessage == null) {
                    dialogueSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Called after voice mode starts. The managers and the PROXIMITY_SCREEN_OFF wake lock are
     * created once, while the proximity listener is registered on every call.
     */
    private void distanceSensor() {
        if (mManager == null) {
            mManager = (SensorManager) mDialogueActivity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (localPowerManager == null) {
            localPowerManager = (PowerManager) mDialogueActivity.getSystemService(Context.POWER_SERVICE);
            localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        }

        mManager.registerListener(this, mManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY), android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        // values[0] is the proximity distance, and exactly 0.0 is treated as an object next to the
        // sensor.
        if (its != null && event.sensor.getType() == android.hardware.Sensor.TYPE_PROXIMITY) {
            System.out.println("its[0]:" + its[0]);
            if (its[0] == 0.0) {
                System.out.println("hands up");
                if (!localWakeLock.isHeld()) {
                    // Holding a proximity screen-off wake lock turns the screen off while the
                    // phone is held to the ear.
                    localWakeLock.acquire();
                }
            } else {
                System.out.println("hands moved");
                if (localWakeLock.isHeld()) {
                    // Turning off reference counting means a single release drops the lock,
                    // however often acquire ran.
                    localWakeLock.setReferenceCounted(false);
                    localWakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The null checks let this run even if mDialogueActivity or resources were not set earlier.
     */
    private void initDate() {
        if (mDialogueActivity == null) {
            mDialogueActivity = (PictureDialogueActivity) getActivity();
        }
        if (resources == null) {
            resources = mDialogueActivity.getResources();
        }
        sendToAccount = AgoraVoiceManage.translatorId;
        // Posting to a view runs initAnimtorData after layout, when getHeight and getBottom return
        // real sizes instead of 0.
        dialogueIvOpen.post(new Runnable() {
            @Override
            public void run() {
                initAnimtorData();
            }
        });
    }

    /**
     * Entry point for incoming XMPP messages. The subject label decides between text and image,
     * and a message with any other subject is ignored. Each accepted message is added to the list,
     * saved, and scrolled into view.
     */
    public void acceptMessage(org.jivesoftware.smack.packet.Message imMessage) {
        TLog.error("收到信息");
        if (imMessage.getSubject().equals(ConnectionManager.MessageType.Text.getLabel())) {
            TLog.error("收到文本信息");
            // A system notification is posted only while the host reports that the user has left
            // the app.
            if (mDialogueActivity.leaveApp)
                NotificationUtil.creatMessageNotification(mDialogueActivity, PictureDialogueActivity.class, imMessage.getBody(), ConnectionManager.MessageType.Text);
            dialogueMessage = new IolIMMessage();
            String formUserId = sendToAccount;
            // The sender id is the part before the first '@', for example "t42@host/res" becomes
            // "t42". Without '@', sendToAccount is used instead.
            if (!TextUtils.isEmpty(imMessage.getFrom()) && imMessage.getFrom().toString().contains("@"))
                formUserId = imMessage.getFrom().toString().split("@")[0];
            dialogueMessage.setUserId(formUserId);
            dialogueMessage.setMessagecontent(imMessage.getBody());
            dialogueMessage.setMessageType(MessageType.TEXT);
            dialogueMessage.setMsgRec(MessageSource.INTERPRETERS);
            dialogueMessage.setUuid(UUID.randomUUID() + "");
            // The item is appended before it is saved, then the list scrolls to the item count to
            // bring the newest message into view.
            mAdapter.addDialogueMessages(dialogueMessage);
            saveMessageRecord(dialogueMessage);
            if (mLayoutManager != null && dialogueRlv != null) {
                mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
            }
            // Clears the shared field that the send methods also fill and clear.
            dialogueMessage = null;

        } else if (imMessage.getSubject().equals(ConnectionManager.MessageType.Image.getLabel())) {
            if (mDialogueActivity.leaveApp)
                NotificationUtil.creatMessageNotification(mDialogueActivity, PictureDialogueActivity.class, "", ConnectionManager.MessageType.Image);
            TLog.error("收到图片信息");
            String fileUrl = imMessage.getBody();
            // The name is the text after the last '/', for example ".../img/p1.jpg" gives
            // "p1.jpg". It is also used for the local path under the compress directory.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            dialogueMessage = new IolIMMessage();
            String formUserId = sendToAccount;
            if (!TextUtils.isEmpty(imMessage.getFrom()) && imMessage.getFrom().toString().contains("@"))
                formUserId = imMessage.getFrom().toString().split("@")[0];
            dialogueMessage.setUserId(formUserId);
            dialogueMessage.setImageName(fileName);
            dialogueMessage.setImageUrl(fileUrl);
            dialogueMessage.setLocalImageUrl(AppConfig.COMPRESS_PHOTO_PATH + File.separator + fileName);
            dialogueMessage.setMessageType(MessageType.IMAGE);
            dialogueMessage.setUuid(UUID.randomUUID() + "");
            dialogueMessage.setMsgRec(MessageSource.INTERPRETERS);
            mAdapter.addDialogueMessages(dialogueMessage);
            saveMessageRecord(dialogueMessage);
            if (mLayoutManager != null && dialogueRlv != null) {
                mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
            }
            dialogueMessage = null;

        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogue_iv_stop_call:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_挂断");
                // In mode 0 the large button starts voice. Once voice is active (mode 1), the same
                // button asks whether to hang up.
                if (currentMode == 0) {
                    startVoice();
                } else {
                    showDialog();
                }

                break;
            case R.id.dialogue_iv_silence:
                changeMicState();
                break;
            case R.id.dialogue_iv_hr:
                changeHrState();
                break;
            case R.id.dialogue_iv_down:
                // This slide only starts while the host reports an active call.
                if (!animatoring) {
                    if (mDialogueActivity.isCalling)
                        openAnimator();
                }
                break;
            case R.id.dialogue_iv_open:
            // The open and close buttons both run openAnimator, which slides the call panel away
            // and expands the chat.
            case R.id.dialogue_iv_close:
                if (!animatoring) {
                    openAnimator();
                }
                break;

            case R.id.dialogue_iv_open_stopcall:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_挂断");
                showDialog();
                break;
            case R.id.dialogue_tv_open_nickname:
            case R.id.dialogue_ch_open_usetime:
            case R.id.dialogue_iv_open_down:
            // Tapping anywhere on the collapsed panel header hides the keyboard and the choice
            // panel first, then slides the call panel back.
            case R.id.dialogue_rl_open:
                SystemUtil.closeKey(getContext(), dialogueEtEdittext);
                if (dialogueLlChoice.getVisibility() == View.VISIBLE) {
                    dialogueLlChoice.setVisibility(View.GONE);
                }

                if (!animatoring) {
                    closeAnimator();
                }
                break;
            case R.id.dialogue_iv_open_hr:
                changeHrState();
                break;
            case R.id.dialogue_iv_open_mic:
                changeMicState();
                break;
            case R.id.dialogue_iv_open_pic:
                SystemUtil.closeKey(getContext(), dialogueEtEdittext);
                isDialogueLlChoiceClick = true;
                // If the keyboard is closed, the choice panel shows at once. Otherwise the flag
                // stays set, and onLayoutChange shows the panel when the keyboard has gone, so the
                // two never overlap.
                if (!keyboardIsOpen) {
                    dialogueLlChoice.setVisibility(View.VISIBLE);
                    isDialogueLlChoiceClick = false;
                }
                break;
            case R.id.dialogue_et_edittext:
                dialogueLlChoice.setVisibility(View.GONE);
                break;

            case R.id.dialogue_bt_send:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_发送内容");
                sendTextMessage();
                break;
            case R.id.dialogue_ll_choice:
                dialogueLlChoice.setVisibility(View.GONE);
                break;
            case R.id.dialogue_ll_picture:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_相册");
                getPictureFromAlbum();
                break;
            case R.id.dialogue_ll_camera:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "通话页面_拍照");
                getPictureFromCamera();
                break;
            case R.id.dialogue_rl_accept_new_message:
                openAnimator();
                break;
            // The small call button in the panel starts voice directly, without a confirmation.
            case R.id.dialogue_iv_pic_call:
                startVoice();

                break;
        }
    }

    /**
     * Toggles the speaker, switches both speaker icons to match, and passes the new state to
     * IolManager.
     */
    private void changeHrState() {
        hrState = !hrState;
        if (hrState) {
            dialogueIvOpenHr.setImageResource(R.mipmap.hr_close_activite);
            dialogueIvHr.setImageResource(R.mipmap.hr_3_activite);
        } else {
            dialogueIvOpenHr.setImageResource(R.mipmap.hr_close);
            dialogueIvHr.setImageResource(R.mipmap.hr_3);
        }
        mIolManager.setSpeaker(hrState);
    }

    /**
     * Muting needs confirmation in a dialog, while unmuting happens at once. Both paths update the
     * two mic icons, the host connection and IolManager.
     */
    private void changeMicState() {
        if (!micState) {
            hrModeDialoge = DialogUtils.createDialogBox3(mDialogueActivity, "", getResources().getString(R.string.enter_hr_mode), getResources().getString(R.string.cancel),
                    getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {

                        }

                        @Override
                        public void rightOnClick() {
                            dialogueIvOpenMic.setImageResource(R.mipmap.mic_close_activite);
                            dialogueIvSilence.setImageResource(R.mipmap.mic_3_activate);
                            if (mDialogueActivity.mConnection != null) {
                                // Called before the flip, so this passes true, the same value
                                // micState has after the flip below.
                                mDialogueActivity.mConnection.setMuted(!micState);
                            }
                            micState = !micState;
                            IolManager.getInstance().setMute(micState);
                        }
                    });

        } else {
            dialogueIvOpenMic.setImageResource(R.mipmap.mic_close);
            dialogueIvSilence.setImageResource(R.mipmap.mic_3);
            micState = !micState;
            IolManager.getInstance().setMute(micState);
            if (mDialogueActivity.mConnection != null) {
                // Called after the flip, so this passes false to match the now unmuted state.
                mDialogueActivity.mConnection.setMuted(micState);
            }
        }
    }

    /**
     * Both call buttons are disabled while the voice request runs, so repeated taps cannot start a
     * second request. onSuccess and onFailed turn them back on.
     */
    private void startVoice() {
        dialogueIvStopCall.setClickable(false);
        dialogueIvPicCall.setClickable(false);
        dialogueTvChangeToAudio.setText(R.string.build_conn);
        IolManager.getInstance().startVoice(new IolAcceptTeleListener() {
            @Override
            public void onSuccess() {
                mDialogueActivity.registAudioListener();
                // Switches to voice mode. onClick and the animation code branch on this value.
                currentMode = 1;
                changDialogueMode();
                // Arms the proximity sensor only once a voice call is actually active.
                distanceSensor();
                dialogueIvStopCall.setClickable(true);
                dialogueIvPicCall.setClickable(true);
            }

            @Override
            public void onFailed(int code) {
                dialogueIvStopCall.setClickable(true);
                dialogueIvPicCall.setClickable(true);
                ToastUtil.showMessage(R.string.net_busy);

            }

            @Override
            public void onException(Throwable error) {

            }
        });
    }

    /**
     * Mode 1 layout: the panel call button gives way to hang-up, mute, speaker and signal views in
     * both the panel and the collapsed header.
     */
    private void changDialogueMode() {
        dialogueTvChangeToAudio.setText(R.string.hangup);
        dialogueTvChangeToAudio.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        dialogueIvStopCall.setImageResource(R.mipmap.hang_up_picture_large);
        dialogueIvOpenStopcall.setImageResource(R.mipmap.hang_up_small);
        dialogueIvOpenHr.setVisibility(View.VISIBLE);
        dialogueIvOpenMic.setVisibility(View.VISIBLE);
        dialogueIvPicCall.setVisibility(View.GONE);
        dialogueIvSilence.setVisibility(View.VISIBLE);
        dialogueIvHr.setVisibility(View.VISIBLE);
        dialogueIvSignal.setVisibility(View.VISIBLE);
        dialogueIvOpenSignal.setVisibility(View.VISIBLE);
        mDialogueTvSilence.setVisibility(View.VISIBLE);
        mDialogueTvHr.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an outgoing text item with send state 0 (pending). It appends and saves the item
     * before sending, so it appears at once. The callbacks then mark it 1 (sent) or 2 (failed).
     */
    private void sendTextMessage() {
        dialogueMessage = new IolIMMessage();
        String messageContent = dialogueEtEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(sendToAccount)) {
            sendToAccount = AgoraVoiceManage.translatorId;
        }
        dialogueMessage.setUserId(sendToAccount);
        dialogueMessage.setMsgRec(MessageSource.USER);
        dialogueMessage.setMessageType(MessageType.TEXT);
        dialogueMessage.setMessagecontent(messageContent);
        dialogueMessage.setSendState(0);
        dialogueMessage.setUuid(UUID.randomUUID() + "");
        dialogueEtEdittext.setText("");
        // The returned value is used as the 1-based position of the new item, so the callbacks
        // index with position - 1.
        final int position = mAdapter.addDialogueMessages(dialogueMessage);
        if (dialogueRlv != null) {
            mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
        }
        saveMessageRecord(dialogueMessage);
        mIolManager.sendTextMessage(dialogueMessage, new ApiClientListener() {
            @Override
            public void successDo(String result, int outTime) {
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
     * The RECORD_AUDIO check only writes a log line and does not affect the picker flow below.
     */
    public void getPictureFromAlbum() {
        TLog.error("getPictureFromAlbum:" + (Build.VERSION.SDK_INT >= 23) + "    " + Build.VERSION.SDK_INT);
        final PackageManager pkgManager = mDialogueActivity.getPackageManager();
        boolean type = pkgManager.checkPermission(android.Manifest.permission.RECORD_AUDIO, "com.brarilin.te") == PackageManager.PERMISSION_GRANTED;
        if (type) {
            TLog.error("getPictureFromAlbum有这个权限");
        } else {
            TLog.error("getPictureFromAlbum木有这个权限");
        }
        // From Android 6.0 on, storage read access is a runtime permission and must be granted
        // before the gallery is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!SystemUtil.isHasExternal_storage(mDialogueActivity)) {
                // The result arrives in onRequestPermissionsResult, which calls this method again
                // when access was granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
            } else {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // ACTION_PICK on the images content URI with an image MIME filter opens the
                // gallery. The result comes back to onActivityResult as FROM_ALBUM.
                i.setType("image/*");
                startActivityForResult(i, FROM_ALBUM);
                dialogueLlChoice.setVisibility(View.GONE);
            }
        } else {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, FROM_ALBUM);
            dialogueLlChoice.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant array is empty when the request was interrupted, so nothing is retried.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromAlbum();
        }

        // Both camera-related codes call getPictureFromCamera again, which asks for the next
        // missing permission or opens the camera. At most one prompt is shown per call.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
    }

    /**
     * On Android 6.0 and later the camera permission is checked first, then storage read, and only
     * then is the camera opened. Each grant re-enters this method. If sdCardImageCachePath is
     * empty, nothing happens.
     */
    public void getPictureFromCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            if (!SystemUtil.isHasCameraPermission(mDialogueActivity)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else if (!SystemUtil.isHasExternal_storage(mDialogueActivity)) {
                if (!SystemUtil.isHasExternal_storage(mDialogueActivity)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
                }
            } else if (!TextUtils.isEmpty(AppContext.getInstance().sdCardImageCachePath)) {

                // The file name comes from the current time, and the full path is kept in
                // PictureFilePath.
                CharSequence timeStamp = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
                String fileName = timeStamp + ".jpg";
                PictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + fileName;
                systemCameraFile = new File(PictureFilePath);
                // A file Uri in EXTRA_OUTPUT makes the camera app write the full picture to
                // systemCameraFile instead of returning a thumbnail.
                Uri photoUri = Uri.fromFile(systemCameraFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, FROM_CAMERA);
                dialogueLlChoice.setVisibility(View.GONE);

            }
        } else {
            if (!TextUtils.isEmpty(AppContext.getInstance().sdCardImageCachePath)) {

                CharSequence timeStamp = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
                String fileName = timeStamp + ".jpg";
                PictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + fileName;
                systemCameraFile = new File(PictureFilePath);
                Uri photoUri = Uri.fromFile(systemCameraFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, FROM_CAMERA);
                dialogueLlChoice.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The confirmation text holds the call duration so far, computed by switchString.
     */
    public void showDialog() {
        String tipeContent = getResources().getString(R.string.consumer_dialog_hint);
        tipeContent = switchString(tipeContent);

        hangupDialogBox = DialogUtils.createDialogBox3(mDialogueActivity, getResources().getString(R.string.cancle_service),
                tipeContent, getResources().getString(R.string.cancel), getResources().getString(R.string.sure),
                new DialogUtils.DialogOnClick() {

                    @Override
                    public void rightOnClick() {
                        // Marks the hang-up on the host first. During a call, both chronometers
                        // stop and the host runs a normal hang-up. Without a call, the host
                        // activity simply finishes.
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


    /**
     * Fills the resource format string with whole minutes and the remaining seconds since the call
     * started. For example, 125000 ms gives 2 and 5. When startCallTime is not positive, both are
     * 0.
     */
    private String switchString(String tipeContent) {
        TLog.error(tipeContent);

        long endCallTime = System.currentTimeMillis();
        long usingTime = 0;
        if (mDialogueActivity.startCallTime > 0) {
            usingTime = endCallTime - mDialogueActivity.startCallTime;
        }

        TLog.error(String.format(tipeContent, usingTime / 1000 / 60, (usingTime / 1000) % 60));

        return String.format(tipeContent, usingTime / 1000 / 60, (usingTime / 1000) % 60);
    }


    /**
     * Sends the picture at filePath as an outgoing image item with state 0. Upload progress and
     * results are posted to the handler with the item's position, so the list changes run on the
     * handler's looper.
     */
    public void sendPicMessage() {
        dialogueMessage = new IolIMMessage();
        if (TextUtils.isEmpty(sendToAccount)) {
            sendToAccount = AgoraVoiceManage.translatorId;
        }
        dialogueMessage.setUserId(sendToAccount);
        dialogueMessage.setMsgRec(MessageSource.USER);
        dialogueMessage.setMessageType(MessageType.IMAGE);
        dialogueMessage.setSendState(0);
        dialogueMessage.setLocalImageUrl(filePath);
        dialogueMessage.setUuid(UUID.randomUUID() + "");
        final int position = mAdapter.addDialogueMessages(dialogueMessage);
        mLayoutManager.smoothScrollToPosition(dialogueRlv, null, mAdapter.getItemCount());
        saveMessageRecord(dialogueMessage);
        IolManager.getInstance().sendImageMessage(dialogueMessage, new ApiProgressListener() {
            @Override
            public void progress(int percent) {
                // Only multiples of 10 are forwarded, which limits the list refreshes to at most
                // eleven per upload.
                if (percent % 10 == 0) {
                    handler.obtainMessage(18, position, percent).sendToTarget();
                }
            }

            @Override
            public void successDo(String result, int outTime) {
                // arg2 is unused for results, so -1 is only filler.
                handler.obtainMessage(16, position, -1).sendToTarget();
            }

            @Override
            public void errorDo() {
                handler.obtainMessage(17, position, -1).sendToTarget();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The app language is applied again when the picker or camera returns to this screen.
        Utils.switchLanguage(getActivity());
        //相册
        if (requestCode == FROM_ALBUM) {
            getActivity();

            if (resultCode == Activity.RESULT_OK && data != null) {
                TLog.error("相册返回数据" + requestCode + "       " + resultCode);
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    ToastUtil.showMessage(R.string.error_picture);
                    return;
                }

                TLog.error("相册返回数据Uri" + selectedImage.toString());
                // The picked content Uri is resolved to a file path through the MediaStore DATA
                // column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                TLog.error("相册返回数据filePathColumn  " + filePathColumn.toString());
                String picturePath = "";

                Cursor cursor = getActivity().getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    TLog.error("picturePath       " + picturePath);
                    cursor.close();
                } else {
                    // If the query returns nothing, the path part of the returned Uri is tried as
                    // a file path.
                    if (data.getData() != null || data.getExtras() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            picturePath = uri.getPath();
                        }
                    }
                }
                File file = new File(picturePath);
                // When neither source yields an existing file, an error toast appears and nothing
                // is sent.
                if (!file.exists()) {
                    ToastUtil.showMessage(R.string.error_picture);
                } else {
                    KJLoger.debug(picturePath);
                    // The compressed copy's path goes into filePath, which sendPicMessage reads.
                    // The fileName derived next is only logged.
                    filePath = BitmapUtil.compress(getActivity(), picturePath);
                    TLog.error("返回的图片地址" + filePath);
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
                            filePath.length());
                    TLog.error("返回的图片地址" + fileName);
                    sendPicMessage();
                }

            }

        }
        //相机
        if (requestCode == FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                String picturePath;
                // The camera wrote to systemCameraFile. Without it, the compress directory path is
                // checked instead.
                if (systemCameraFile != null) {
                    picturePath = systemCameraFile.getAbsolutePath();
                } else {
                    picturePath = AppConfig.COMPRESS_PHOTO_PATH;
                }

                File file = new File(picturePath);
                if (!file.exists()) {
                    ToastUtil.showMessage(R.string.error_picture);
                } else {

                    filePath = BitmapUtil.compress(getActivity(), picturePath);
                    TLog.error("图片地址" + filePath);
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
                            filePath.length());
                    TLog.error("图片地址" + fileName);
                    sendPicMessage();
                }
            } else if (Build.VERSION.SDK_INT >= 23 && data != null) {
                ToastUtil.showMessage(R.string.no_storage_permission);
            }


        }
    }


    /**
     * Saves the message twice: in the local database through GreenDaoManager, and on the server
     * through saveChatHistory. Both records get the same millisecond timestamp, which the server
     * call receives as a string together with the message type.
     */
    private void saveMessageRecord(IolIMMessage dialogueMessage) {
        GreenDaoManager mGreenDaoManager = GreenDaoManager.getInstance(getContext());
        long chatTime = System.currentTimeMillis();
        mGreenDaoManager.addUser(new ImMessage(dialogueMessage.getMsgRec(),
                dialogueMessage.getMessageType(),
                dialogueMessage.getMessagecontent(),
                dialogueMessage.getImageName(),
                dialogueMessage.getImageUrl(),
                dialogueMessage.getLocalImageUrl(),
                dialogueMessage.getLocalVoiceUrl(),
                dialogueMessage.getUserId(),
                dialogueMessage.getUuid(), 0, chatTime));
        ApiClientHelper.saveChatHistory(mDialogueActivity, mDialogueActivity.flowId, mDialogueActivity.userId, mDialogueActivity.translatorId, chatTime + "", dialogueMessage.getMessageType() + "", dialogueMessage.getMessagecontent(), dialogueMessage.getImageUrl(), mApiClientListener);

    }

    /**
     * Assigned in findView together with the other views.
     */
    SwipeRefreshView dialogueSwipeRefreshLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null detaches the typing-state listener registered in initView.
        ConnectionManager.getInstance().addInputingListener(null);
        if (mManager != null) {
            // A held wake lock is released and dropped before the sensor listener is unregistered.
            // mManager is only non-null after distanceSensor ran.
            if (localWakeLock != null && localWakeLock.isHeld()) {
                localWakeLock.release();
                localWakeLock = null;
            }
            mManager.unregisterListener(this);
        }
    }

    /**
     * Must run after layout, because every value is derived from measured view sizes and
     * positions. initDate posts it for that reason.
     */
    public void initAnimtorData() {
        // The slide distance is the top section's height minus the collapsed header and the close
        // button. For example, 900 - 120 - 80 = 700 pixels.
        plMoveDistance =
                dialogueLlPictureTop.getHeight() - dialogueRlOpen.getHeight() - dialogue_iv_close.getHeight();
        userNameY = dialogueRl.getHeight() - dialogueTvUserName.getBottom() - dialogueLlUsetime.getHeight() - Utils.px2dip(getContext(), 3);
        userTimeY = dialogueRl.getHeight() - dialogueLlUsetime.getBottom();
        // In mode 0 the horizontal offset is measured from the button's right edge to the
        // container's right side. In mode 1 it is measured from the container's left. openAnimator
        // and closeAnimator negate it in mode 1, so the button moves left.
        if (currentMode == 0) {
            stopCallY = dialogueIvStopCall.getBottom() - dialogueRl.getHeight() - dialogueIvStopCall.getHeight() / 16;
            stopCallX = (dialogueRl.getWidth() - dialogueIvStopCall.getRight()) + dialogueIvStopCall.getRight() / 16;
        } else {
            stopCallY = dialogueIvStopCall.getBottom() - dialogueRl.getHeight() - dialogueIvStopCall.getHeight() / 16;
            stopCallX = (dialogueIvStopCall.getLeft() - dialogueRl.getLeft()) + dialogueIvStopCall.getRight() / 16;
        }
        silenceY = dialogueIvSilence.getBottom() - dialogueRl.getHeight() - dialogueIvSilence.getHeight() / 16;
        // The mute button's offset subtracts an eighth of its right edge, while the speaker button
        // adds a sixteenth. The two buttons therefore settle at different spots in the header.
        silenceX = dialogueRl.getWidth() - dialogueIvSilence.getRight() - dialogueIvSilence.getRight() / 8;
        hrY = dialogueIvHr.getBottom() - dialogueRl.getHeight() - dialogueIvHr.getHeight() / 16;
        hrX = dialogueRl.getWidth() - dialogueIvHr.getRight() + dialogueIvHr.getRight() / 16;

    }

    /**
     * Slides the call panel up by plMoveDistance and moves the name, timer and call buttons to
     * header positions at half size. The edit bar background fades out over the same duration. The
     * labels under the buttons are hidden first so they do not move with them.
     */
    public void openAnimator() {
        animatoring = true;
        if (currentMode == 0) {
            dialogueTvChangeToAudio.setVisibility(View.GONE);
        } else {
            dialogueTvChangeToAudio.setVisibility(View.GONE);
            mDialogueTvSilence.setVisibility(View.GONE);
            mDialogueTvHr.setVisibility(View.GONE);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        // The fade runs as a separate ValueAnimator, outside the set. It uses the same duration so
        // it stays in step with the slide.
        ValueAnimator openValueAnimator = ValueAnimator.ofInt(0, -plMoveDistance);
        openValueAnimator.addUpdateListener(openAnimatorUpdateListener);
        if (currentMode == 0) {
            animators.add(ObjectAnimator.ofFloat(dialogueLlPhone, "translationY", 0, -plMoveDistance));
            // Children 0, 1, 2, 4 and 6 of dialogueRl are addressed by index, so the layout's
            // child order must keep the name, timer, call, mute and speaker views at these
            // positions.
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", 0, userNameY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", 0, userTimeY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", 0, stopCallX));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", 0, -stopCallY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 1f, 0.5f));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 1f, 0.5f));
        } else {
            animators.add(ObjectAnimator.ofFloat(dialogueLlPhone, "translationY", 0, -plMoveDistance));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", 0, userNameY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", 0, userTimeY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", 0, -stopCallX));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", 0, -stopCallY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 1f, 0.5f));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 1f, 0.5f));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationX", 0, silenceX));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationY", 0, -silenceY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleX", 1f, 0.5f));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleY", 1f, 0.5f));

            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationX", 0, hrX));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationY", 0, -hrY));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleX", 1f, 0.5f));
            animators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleY", 1f, 0.5f));
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(animtorTime).start();
        openValueAnimator.setDuration(animtorTime).start();
        // The listener is added after start. The end callback still arrives because the set
        // finishes on a later animation frame.
        animatorSet.addListener(openAnimatorListener);
    }

    /**
     * Runs the exact reverse of openAnimator from the same offsets, after making the call panel
     * visible so its slide back can be seen.
     */
    public void closeAnimator() {
        animatoring = true;
        // The panel must be visible before its translation animates from -plMoveDistance back to
        // 0.
        dialogueLlPhone.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator closeValueAnimator = ValueAnimator.ofInt(-plMoveDistance, 0);
        closeValueAnimator.addUpdateListener(closeAnimatorUpdateListener);
        ArrayList<Animator> aaaAnimators = new ArrayList<>();
        if (currentMode == 0) {
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueLlPhone, "translationY", -plMoveDistance, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", userNameY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", userTimeY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", stopCallX, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", -stopCallY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 0.5f, 1f));
        } else {
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueLlPhone, "translationY", -plMoveDistance, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(0), "translationY", userNameY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(1), "translationY", userTimeY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationX", -stopCallX, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "translationY", -stopCallY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleX", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(2), "scaleY", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationX", silenceX, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "translationY", -silenceY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleX", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(4), "scaleY", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationX", hrX, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "translationY", -hrY, 0));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleX", 0.5f, 1f));
            aaaAnimators.add(ObjectAnimator.ofFloat(dialogueRl.getChildAt(6), "scaleY", 0.5f, 1f));
        }
        animatorSet.playTogether(aaaAnimators);
        animatorSet.setDuration(animtorTime).start();
        closeValueAnimator.setDuration(animtorTime).start();
        animatorSet.addListener(closeAnimatorListener);
    }

    /**
     * Maps scale from 0 to -1 onto alpha from 255 to 0. For example, scale -0.5 gives 128 + 0 =
     * 128, minus one is 127. At scale -1 the sum is 0, so alpha is 0, and at scale 0 the sum 256
     * becomes 255.
     */
    private void updataSendUI(float scale) {
        int alpha = ((int) (scale * 16 * 16) + 256);
        if (alpha > 0) {
            alpha = alpha - 1;
        } else {
            alpha = 0;
        }

        int resultColor = Color.argb(alpha, 50, 52, 53);
        dialogueLlEdit.setBackgroundColor(resultColor);

    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keyboard detection from the root view's bottom edge, ignoring the first layout when
        // oldBottom is 0. For example, with a threshold of 640, the bottom moving from 1800 to
        // 1000 counts as the keyboard opening, and moving back up by more than 640 counts as it
        // closing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            keyboardIsOpen = true;
        } else {
            if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                keyboardIsOpen = false;
                // Shows the choice panel that was requested while the keyboard was still open,
                // then clears the request.
                if (isDialogueLlChoiceClick) {
                    dialogueLlChoice.setVisibility(View.VISIBLE);
                    isDialogueLlChoiceClick = false;
                }
            }
        }
    }
}
