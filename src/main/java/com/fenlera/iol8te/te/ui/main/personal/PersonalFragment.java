/*
 * Runs the personal-interpreter chat screen. It loads saved conversation history page by page into
 * personalList, starts and ends a paid live session with a remote interpreter, and sends and shows
 * text, voice and image messages through the chat SDK. A session begins when the start button
 * calls PersonalLogic.startIM; the screen then shows a dot animation and arms a one-minute give-up
 * task until a pushed marker message hands the conversation id to IMReceive, which starts the
 * per-second service clock. Session state is split between static fields of PersonalLogic
 * (toUserId, conversationId, isImingFlg) and this fragment's timer, imSeconds and imRemainTimes.
 * Every way a session ends (quit button, start button, pushed end message, clock overrun, give-up
 * task) goes through closeIm, which cancels the shared Timer and clears PersonalLogic.
 * onCreateView must run before the other public methods, since they use the views and mainActivity
 * it sets.
 */
package com.fenlera.iol8te.te.ui.main.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.brarilin.te.R;
import com.jsoft.jfk.utils.JLogUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.jsoft.jfk.utils.JTokenUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.ConversationBean;
import com.fenlera.iol8te.te.http.bean.PersonalQuestionBean;
import com.fenlera.iol8te.te.http.result.CloseConversationtResult;
import com.fenlera.iol8te.te.http.result.PersonalQuestionListResult;
import com.fenlera.iol8te.te.http.result.StartIMResult;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.LocationLogic;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.JViewUtils;
import com.fenlera.iol8te.te.utils.LanguageUtil;
import com.fenlera.iol8te.te.widge.PSAlertView;
import com.fenlera.iol8te.te.widge.listview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人翻译
 *
 */
public class PersonalFragment extends Fragment implements XListView.IXListViewListener {

    //用户发送
    public final static int MSG_TYPE_ASK = 1;
    //翻译回复
    public final static int MSG_TYPE_ANSWER = 2;
    //提示结束
    public final static int MSG_TYPE_FINISH = 3;

    //相册、相机弹出框的定位视图
    LinearLayout ParentRl;
    /**
     * Records voice clips for the hold-to-talk button; its handler receives level updates that
     * pick the microphone image shown in the activity's overlay.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * 麦克风图片列表
     */
    private Drawable[] micImages;
    /**
     * 应答listView
     */
    private XListView xListView;
    /**
     * 应答Adapter
     */
    private PersonalAdapter personalAdapter;
    /**
     * 下拉刷新用。最早一条信息时间
     */
    private String lasttime = "";
    /**
     * Set once a history page returns fewer than 10 rows; while it is true, loadPersonData only
     * shows the no-more toast. Only logoutRefresh clears it.
     */
    private boolean isNoMoreMsg = false;
    /**
     * 应答列表
     */
    public ArrayList<PersonalQuestionBean> personalList = new ArrayList<PersonalQuestionBean>();
    /**
     * 文本输入
     */
    private EditText personalInputText;
    /**
     * 语言选择
     */
    private Button lanImBtn;
    /**
     * 键盘按钮
     */
    private Button personalKeyboard;
    /**
     * 语音按钮
     */
    private Button personalSpeak;
    /**
     * 相册
     */
    private ImageView personGallery;
    /**
     * Voice input panel, hidden and shown by the collapse toggle, the speak and keyboard buttons,
     * the add button and list scrolling.
     */
    private LinearLayout personLayout_LL;
    private RelativeLayout personLayout_re;
    /**
     * Screen-dim wake lock held only while a voice clip is being recorded: acquired on finger
     * down, released on up or on any other end of the touch.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Collapses or expands personLayout_LL; its image is "large" when the panel is collapsed and
     * "suoxiao" when expanded, matching isSuoxiao.
     */
    private ImageView personSuoxiao;
    /**
     * 是否缩小
     */
    private boolean isSuoxiao = true;
    /**
     * 通话时长
     */
    private int imSeconds = 0;
    /**
     * true＝服务中 false=未服务
     */
    boolean isStop = false;
    /**
     * 服务计时
     */
    private ImRecordTimerTask imRecordTimerTask;
    /**
     * One-shot task armed 60 seconds after a session request succeeds; unless IMReceive cancels it
     * first, it gives up waiting and closes the conversation.
     */
    private ImCloseTimerTask imCloseTimerTask;
    /**
     * 已服务时长
     */
    private TextView serviceTime;
    /**
     * 结束服务按钮
     */
    public ImageView quitImage;
    /**
     * Error row, shown only when a history request fails and hidden again at the start of each
     * load.
     */
    LinearLayout linearLayout;
    /**
     * 录音按钮
     */
    private ImageView personalSpeakInput;
    /**
     * 结束服务按钮和已服务
     */
    public LinearLayout QuitAndTime;
    /**
     * Text, voice and image input area, visible only while a session is live.
     */
    private RelativeLayout mInputLayout;
    Dialog closeDialog;
    /**
     * Remaining units reported when the session started; imRemainTimes * 5 * 60 gives the session
     * allowance in seconds, e.g. 2 gives 600.
     */
    private int imRemainTimes;
    /**
     * Start/stop button of a session, handled by onLongClickListener; its image switches between
     * start_person and conversation_stop.
     */
    private ImageView personalSpeakBegin;
    /**
     * Spinner over the start button, turned by rotateAnimation while a session request waits for
     * an interpreter.
     */
    private ImageView PsersonalSpeakAnim;
    /**
     * Host callback for prompts. The codes passed are 0 with a language id for the package prompt,
     * 1 when remaining time is short, and 10 and 30 on input and blank-list taps.
     */
    public UserTimeCallBack userTimeCallBack;
    /**
     * Host activity, cast once in onCreateView; it also owns the recording overlay views and
     * micImage used by the voice recorder.
     */
    private MainActivity mainActivity;
    /**
     * Shared by the service clock, the dot animation and the give-up task. closeIm and onDestroy
     * cancel it, and a cancelled Timer accepts no new tasks, so a successful startIM and
     * ResumeChat each create a fresh one.
     */
    private Timer timer;
    /**
     * Dot animation shown while waiting for an interpreter; IMReceive cancels it when the session
     * starts.
     */
    private WaitTask waitTask;

    /**
     * Reads resources through mainActivity, so it works only after onCreateView has assigned that
     * field.
     */
    private Drawable getDrawable(int drawId) {
        return mainActivity.getResources().getDrawable(drawId);
    }

    /**
     * Lets the hosting screen react to usage events; langId is empty except for the package prompt
     * (code 0).
     */
    public interface UserTimeCallBack {
        void usertime(int uType, String langId);
    }

    @Override
    public void onRefresh() {
        // Normal transcript mode keeps the list from jumping to the bottom while older rows are
        // added above.
        xListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_NORMAL);
        // Pull-to-refresh fetches the next older page using the lasttime cursor; false keeps the
        // current position instead of scrolling to the last row.
        loadPersonData(false);
    }

    /**
     * Load-more at the bottom is disabled in onCreateView, so nothing is done here.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_personal_fragment, null);
        ParentRl = (LinearLayout) view.findViewById(R.id.main_personal_bottom_view_ll);
        // Must be assigned before the drawable loads below, because getDrawable reads
        // mainActivity.
        mainActivity = (MainActivity) getActivity();
        // Seven frames, indexed 0 to 6 by the recorder's level messages.
        micImages = new Drawable[]{getDrawable(R.mipmap.duijiangji_1), getDrawable(R.mipmap.duijiangji_2),
                getDrawable(R.mipmap.duijiangji_3), getDrawable(R.mipmap.duijiangji_4),
                getDrawable(R.mipmap.duijiangji_5), getDrawable(R.mipmap.duijiangji_6), getDrawable(R.mipmap.duijiangji_7)};
        personalSpeakBegin = (ImageView) JViewUtils.get(view, R.id.main_personal_view_speakBegin, bottomViewOnclick);

        PsersonalSpeakAnim = (ImageView) JViewUtils.get(view, R.id.main_personal_view_speakBegin_anim);
        personalInputText = (EditText) JViewUtils.get(view, R.id.main_personal_view_input);
        lanImBtn = (Button) JViewUtils.get(view, R.id.main_personal_view_language, bottomViewOnclick);
        personalKeyboard = (Button) JViewUtils.get(view, R.id.main_personal_view_keyboard, bottomViewOnclick);
        personalSpeak = (Button) JViewUtils.get(view, R.id.main_personal_view_speak, bottomViewOnclick);
        personGallery = (ImageView) JViewUtils.get(view, R.id.main_personal_view_add_more, bottomViewOnclick);

        personLayout_LL = (LinearLayout) view.findViewById(R.id.main_personal_rl);
        personSuoxiao = (ImageView) JViewUtils.get(view, R.id.main_personal_suoxiao, bottomViewOnclick);
        mInputLayout = (RelativeLayout) view.findViewById(R.id.main_person_layout_relat);
        serviceTime = (TextView) view.findViewById(R.id.main_personal_fragment_has_service);
        quitImage = (ImageView) view.findViewById(R.id.main_personal_fragment_image);
        QuitAndTime = (LinearLayout) view.findViewById(R.id.time_and_quite);
        linearLayout = (LinearLayout) view.findViewById(R.id.main_personal_list_recycler_layout);
        // The error row starts hidden; only a failed history load shows it.
        linearLayout.setVisibility(View.GONE);
        // Shows the stored language pair on lanImBtn, if one is stored.
        setPersonnalLangshow();

        // Quit area: asks for confirmation, then closes the conversation on the server before
        // tearing down locally.
        QuitAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog = PSAlertView.showAlertView(mainActivity, null,
                        getString(R.string.person_conversation_ing), null,
                        getString(R.string.sure),
                        new PSAlertView.OnAlertViewClickListener() {

                            @Override
                            public void OnAlertViewClick() {
                                // Local teardown happens only inside successDo, after the server
                                // has answered the close request for the current conversation id.
                                new PersonalLogic().sendCloseIM(mainActivity, PersonalLogic.conversationId, "", "",
                                        new PersonalLogic.PersonalListener() {

                                            @Override
                                            public void successDo(CloseConversationtResult result) {

                                                // The session may have ended by another path while
                                                // the request was pending; in that case only the
                                                // dialog is closed.
                                                if (PersonalLogic.isIMing()) {
                                                    TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_quit));
                                                    // 通知对方结束会话
                                                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                                    // The peer is told with a text whose type attribute
                                                    // is "end", the same attribute this fragment's own
                                                    // listener treats as a session end; the send result
                                                    // is ignored.
                                                    TextMessageBody txtBody = new TextMessageBody(getString(R.string.finish_conversation));
                                                    message.addBody(txtBody);
                                                    message.setReceipt(PersonalLogic.toUserId);
                                                    message.setAttribute("type", "end");
                                                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onProgress(int progress, String status) {
                                                        }

                                                        @Override
                                                        public void onError(int code, String error) {
                                                        }
                                                    });
                                                    // Adds the closing row unless one already exists for
                                                    // this conversation.
                                                    mainActivity.personalFragment.sendFinishMsg(PersonalLogic.toUserId, result.data.finishMsg);

                                                    // Remaining seconds are imRemainTimes * 300 -
                                                    // imSeconds, and code 1 is sent only for 300 to 599
                                                    // left. Example: with 2 units, 250 seconds used
                                                    // leaves 350 and the prompt fires; 400 used leaves
                                                    // 200 and it does not.
                                                    if (imRemainTimes * 5 * 60 - imSeconds < 600 && imRemainTimes * 5 * 60 - imSeconds >= 300) {//剩余时间小于10分钟
                                                        userTimeCallBack.usertime(1, "");
                                                    }
                                                    // The finish row is added before closeIm resets the
                                                    // IM state held in PersonalLogic.
                                                    closeIm();
                                                } else {
                                                    closeDialog.dismiss();
                                                }

                                            }
                                        });
                            }
                        }, new String[]{getString(R.string.cancel)}, null, false);
                closeDialog.show();
            }
        });
        personalSpeakInput = (ImageView) view.findViewById(R.id.main_personal_src);
        personalSpeakInput.setOnClickListener(bottomViewOnclick);
        // The touch listener returns true for down, move and up once recording has started, so
        // those gestures are consumed there and do not reach the click listener.
        personalSpeakInput.setOnTouchListener(onTouchListener);
        personalSpeakBegin.setVisibility(View.VISIBLE);

        // Taps on the start button toggle between requesting and ending a session.
        personalSpeakBegin.setOnClickListener(onLongClickListener);
        // Spinner: one full turn per second, repeated until clearAnimation is called.
        rotateAnimation = new RotateAnimation(0, 360, // 这个是控制动画结束时，旋转的角度
                Animation.RELATIVE_TO_SELF, 0.5f, // 圆心的X坐标为当前点坐标的一半
                Animation.RELATIVE_TO_SELF, 0.5f);// 圆心的y坐标为当前点坐标的一半
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        personSuoxiao.setVisibility(View.GONE);

        personalKeyboard.setVisibility(View.GONE);
        //服务计时
        imSeconds = 0;

        //录音时防止息屏休眠
        wakeLock = ((PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "te");

        // The handler is created on the UI thread, so level updates are handled there.
        voiceRecorder = new VoiceRecorder(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Levels above 6 are capped so the index stays within the seven-entry micImages
                // array; e.g. level 9 shows frame 6.
                if (msg.what > 6) {
                    msg.what = 6;
                }
                mainActivity.micImage.setImageDrawable(micImages[msg.what]);
            }
        });

        personalInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch, the list switches to always scrolling to the bottom when rows are
                // added; returning false lets the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    xListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                return false;
            }
        });
        personalInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTimeCallBack.usertime(10, "");
            }
        });
        personalInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the send action is acted on; empty text shows a toast and nothing is sent.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (JStringUtils.isEmpty(personalInputText.getText().toString())) {
                        JToastUtils.showShort(mainActivity, getString(R.string.please_input_text));
                    } else {
                        // The field is cleared right after the send call, before the SDK reports
                        // success; the row appears in the list only once the send succeeds.
                        sendText(PersonalLogic.toUserId, personalInputText.getText().toString());
                        personalInputText.setText("");
                    }
                }
                // Returning true consumes every editor action, including ones other than send, so
                // the default handling never runs.
                return true;
            }
        });

        //聊天内容listView
        xListView = (XListView) JViewUtils.get(view, R.id.main_personal_list_recycler_listview);
        //聊天内容listView监听
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(PersonalFragment.this);

        //点击聊天内容空白处
        xListView.setOnTouchBlankPositionListener(new XListView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                userTimeCallBack.usertime(30, "");
            }
        });

        // Stays registered until onDestroy unregisters it.
        EMChatManager.getInstance().registerEventListener(emEventListener);

        // The adapter is given personalList itself, so every change to that list is followed by
        // notifyDataSetChanged.
        personalAdapter = new PersonalAdapter(getActivity(), personalList);
        xListView.setAdapter(personalAdapter);


        // First load, scrolled to the last row when it returns; it comes after the adapter is set
        // because the response callback notifies the adapter.
        loadPersonData(true);

        //点击充值提示跳转购买套餐
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // Position 0 of the list view is not a personalList row, so the index is shifted
                // by one; e.g. tapping the first message gives rawPosition 1 and index 0.
                int position = rawPosition - 1;
                // Row type codes in this class: "1" sent, "2" received, "3" finish notice, "4"
                // recharge tip, "5" history head text. The branches for sent and received rows
                // take no action.
                if ("1".equalsIgnoreCase(personalList.get(position).type) ||
                        "2".equalsIgnoreCase(personalList.get(position).type)) {
                    if ("1".equalsIgnoreCase(personalList.get(position).msgType)) {

                    } else if ("3".equalsIgnoreCase(personalList.get(position).msgType)) {
                    }
                } else if ("3".equalsIgnoreCase(personalList.get(position).type) ||
                        "4".equalsIgnoreCase(personalList.get(position).type)) {
                    // Finish and recharge rows whose text contains the charge string open the
                    // package purchase screen, except while a session is live, when a toast is
                    // shown instead.
                    if (personalList.get(position).text != null &&
                            personalList.get(position).text.contains(getString(R.string.charge))) {
                        if (PersonalLogic.isIMing()) {
                            JToastUtils.showShort(getActivity(), getString(R.string.person_sevice_ing));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), BuyPackageActivity.class));
                        }
                    }
                }
            }
        });
        xListView.setScrollMove(new XListView.ScrollMove() {
            @Override
            public void scroll() {
                // Scrolling the list hides the soft keyboard in text mode; otherwise it collapses
                // the voice panel and leaves the toggle in its collapsed state.
                if (personalInputText.getVisibility() == View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
                    imm.hideSoftInputFromWindow(personalInputText.getWindowToken(), 0);
                } else {
                    personLayout_LL.setVisibility(View.GONE);
                    isSuoxiao = false;
                    personSuoxiao.setImageResource(R.mipmap.large);
                }
            }
        });


        return view;
    }

    /**
     * 关闭IM
     */
    private void closeIm() {
        // A null or empty conversationId means the start request never produced a conversation.
        // Only the connecting indicator and the start button are reset, and no chat, timer or IM
        // state is touched.
        if (JStringUtils.isEmpty(PersonalLogic.conversationId)) {
            QuitAndTime.setVisibility(View.GONE);
            QuitAndTime.setClickable(true);
            quitImage.setVisibility(View.GONE);
            serviceTime.setText("");
            PsersonalSpeakAnim.clearAnimation();
            PsersonalSpeakAnim.setVisibility(View.GONE);
            personalSpeakBegin.setImageResource(R.mipmap.start_person);
            personalSpeakBegin.setClickable(true);
            isStop = false;
        } else {
            // The package list is fetched again before the chat is closed and the idle start
            // button is restored.
            PackageLogic.getPackageList(getActivity());

            ChatUtils.getInstance().closeChat(mainActivity);

            personalSpeakBegin.setClickable(true);
            lanImBtn.setClickable(true);
            // Language selection is enabled again; IMReceive disables it for the duration of a
            // session.
            lanImBtn.setBackgroundResource(R.drawable.chinese2other);
            mInputLayout.setVisibility(View.GONE);
            personalSpeakBegin.setVisibility(View.VISIBLE);
            PsersonalSpeakAnim.clearAnimation();
            PsersonalSpeakAnim.setVisibility(View.GONE);
            personalSpeakBegin.setImageResource(R.mipmap.start_person);
            isStop = false;
            QuitAndTime.setVisibility(View.GONE);
            personLayout_LL.setVisibility(View.GONE);
            JLogUtils.d(Conf.TAG, "closeIm ImRecordTimerTask cancel " + imSeconds);
            // Cancelling the Timer stops every task on it: the service clock, the dot animation
            // and the give-up task. The next session therefore needs a new Timer.
            timer.cancel();
            // Reset so the next session's clock starts from zero.
            imSeconds = 0;

            // The static session state in PersonalLogic is reset as the last step.
            PersonalLogic.clearIM();
        }
    }


    public void setUserTimeCallBack(UserTimeCallBack userTimeCallBack) {
        this.userTimeCallBack = userTimeCallBack;
    }


    /**
     * 发送图片
     *
     * @param imageFilePath
     */
    public void sendImage(String imageFilePath) {
        // Sends to the current session peer through the two-argument overload, reached via the
        // activity's personalFragment reference.
        mainActivity.personalFragment.sendImage(PersonalLogic.toUserId, imageFilePath);
    }


    /**
     * 恢复IM
     *
     * @param toUserId          接收id
     * @param conversationId    会话id
     * @param IMSeconds         时长
     * @param imGetRemainTimes  剩余次数
     */

    public void ResumeChat(String toUserId, String conversationId
            , int IMSeconds, int imGetRemainTimes) {
        // Restores a live session from values the caller kept. The static peer, flag and
        // conversation id are set directly, without IMReceive's conversation id check.
        PersonalLogic.toUserId = toUserId;
        PersonalLogic.isImingFlg = true;
        PersonalLogic.conversationId = conversationId;
        mInputLayout.setVisibility(View.VISIBLE);
        personalSpeakBegin.setVisibility(View.GONE);
        PsersonalSpeakAnim.clearAnimation();
        PsersonalSpeakAnim.setVisibility(View.GONE);
        QuitAndTime.setVisibility(View.VISIBLE);
        // The clock restarts from IMSeconds on a fresh Timer, firing at once and then every
        // second; e.g. IMSeconds 125 shows 02 : 06 on the first tick.
        imRecordTimerTask = new ImRecordTimerTask();
        imSeconds = IMSeconds;
        imRemainTimes = imGetRemainTimes;
        timer = new Timer();
        timer.schedule(imRecordTimerTask, 0, 1000);

    }

    /**
     * 从返回数据获取图片路径
     *
     * @param data
     * @return
     */
    private String getPicPath(Intent data) {
        Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的照片
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = null;
        // Returns null when the cursor has no row or no DATA column; onActivityResult then shows a
        // retry toast.
        if (cursor.moveToFirst() && columnIndex >= 0) {
            picturePath = cursor.getString(columnIndex); // 获取照片路径
        }
        cursor.close();
        return picturePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: // 相册
                    if (data != null) {
                        String path = getPicPath(data);
                        if (path != null) {
                            sendImage(path);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_retry), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_retry), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Camera capture is done: the photo at photoFilePath goes to the system crop
                // activity, which is asked to write its output to the same file and returns under
                // code 1111.
                case TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET:
                    // 调用系统的裁剪
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(photoFilePath)), "image/*");
                    intent.putExtra("output", Uri.fromFile(new File(photoFilePath)));
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", true);
                    startActivityForResult(intent, 1111);
                    break;
                case 1111: // 裁剪完成
                    if (data != null) {
                        // The cropped image is read from photoFilePath, set when the camera was
                        // launched; the returned data only has to be non-null.
                        if (photoFilePath != null) {
                            // 发送图片
                            sendImage(photoFilePath);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_retry), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_retry), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private static final int TAKE_PHOTO_FROM_GALLERY_WITH_CROP = 1001;
    private static final int TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET = 1002;
    private static final int TAKE_PHOTO_FROM_CAMERA_WITH_CROP = 1003;
    /**
     * Spinner animation, built in onCreateView and started on PsersonalSpeakAnim while a session
     * request is waiting.
     */
    RotateAnimation rotateAnimation;
    /**
     * Built on first use and then reused.
     */
    PopupWindow popWindow = null;//xiangceAndcamera选择窗口

    /**
     * 选择相册，相机的弹出框
     */
    private void showPopWindow() {
        // The popup content and its two button handlers are created only once.
        if (popWindow == null) {
            View vPopWindow = LayoutInflater.from(getActivity()).inflate(R.layout.xiangce_camera_layout, null, false);
            popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setAnimationStyle(R.style.AnimationFade);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            // 相机
            ImageView mCamera = (ImageView) vPopWindow.findViewById(R.id.xiangce_camera_layout_camera);
            mCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(mainActivity, "专人翻译相机");
                    takePhotoFromCameraWithCrop();
                    popWindow.dismiss();
                }
            });
            // 相册
            ImageView mXiangCe = (ImageView) vPopWindow.findViewById(R.id.xiangce_camera_layout_xiangce);
            mXiangCe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking from the gallery needs a live session; otherwise a toast asks the
                    // user to start one. Request code 2 matches the gallery case in
                    // onActivityResult.
                    if (!PersonalLogic.isIMing()) {
                        JToastUtils.showShort(mainActivity, getString(R.string.please_start_person_server));
                    } else {
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_gallery));
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 2);
                        popWindow.dismiss();
                    }
                }
            });
        }

        // 关闭时按钮旋转回原位
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RotateAnimation rotateAnimation = new RotateAnimation(45, 0, // 这个是控制动画结束时，旋转的角度
                        Animation.RELATIVE_TO_SELF, 0.5f, // 圆心的X坐标为当前点坐标的一半
                        Animation.RELATIVE_TO_SELF, 0.5f);// 圆心的y坐标为当前点坐标的一半
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillAfter(true);
                personGallery.startAnimation(rotateAnimation);
            }
        });

        if (!popWindow.isShowing()) {
            // Placed at the bottom-right of the window with a 170-pixel y offset; the popup is not
            // shown a second time while it is already showing.
            popWindow.showAtLocation(ParentRl, Gravity.BOTTOM | Gravity.RIGHT, 0, 170);
        }
    }

    /**
     * Camera photo path: set before the camera launches and read again after capture and after
     * crop.
     */
    String photoFilePath;

    /**
     * 拍照
     */
    public void takePhotoFromCameraWithCrop() {
        // The file name is a token with its dashes removed plus ".jpg", inside the app's image
        // cache folder. With no cache folder, nothing is launched.
        if (!JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath)) {
            photoFilePath = PApplication.application.sdCardImageCachePath
                    + JTokenUtils.getToken().replace("-", "")
                    + ".jpg";
        } else {
            return;
        }
        //go to system camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
        // The result arrives in onActivityResult under TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET.
        startActivityForResult(intent, TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET);
    }

    /**
     * 刷新重新加载界面数据
     */
    public void logoutRefresh() {
        // Resetting the cursor and the end flag makes the load below clear personalList and fetch
        // from the newest page again.
        lasttime = "";
        isNoMoreMsg = false;
        loadPersonData(false);
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    /**
     * 加载个人翻译
     *
     * @param isFirst 是否第一次进页面
     */
    public void loadPersonData(final boolean isFirst) {
        // Stops once more than 500 rows are held or the oldest page has been reached; both cases
        // show the no-more toast and end the refresh spinner.
        if (isNoMoreMsg || personalList.size() > 500) {
            JToastUtils.showShort(getActivity(), R.string.no_more_msg);
            stopRefresh();
            return;
        }
        // linearLayout is set in onCreateView, so null means the view does not exist yet and
        // nothing is loaded.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            return;
        }
        // lasttime is the paging cursor; an empty value requests the newest page.
        new PersonalLogic().queryIM(getActivity(), lasttime, new Response.Listener<PersonalQuestionListResult>() {
            @Override
            public void onResponse(PersonalQuestionListResult result) {
                if ("1".equalsIgnoreCase(result.result) && result.data != null) {
                    // Without a logged-in user, the list is reduced to a single head-text row.
                    if (PApplication.application.mUserBean == null) {
                        personalList.clear();
                        PersonalQuestionBean questionDemoBean = new PersonalQuestionBean();
                        questionDemoBean.type = "5";//未登录头文字
                        questionDemoBean.text = result.data.head_text;
                        questionDemoBean.isUnRead = false;
                        personalList.add(0, questionDemoBean);
                        personalAdapter.notifyDataSetChanged();
                        stopRefresh();
                    } else {
                        // An empty cursor means a first page, so earlier rows are dropped before
                        // the new ones go in.
                        if ("".equalsIgnoreCase(lasttime)) {
                            personalList.clear();
                        }

                        // Each stored row's contents is JSON for a PersonalQuestionBean, and the
                        // server time and message id are copied in. Rows are inserted at index 0,
                        // so rows A, B, C from the response end up as C, B, A above any existing
                        // rows.
                        for (ConversationBean conversationBean : result.data.list) {
                            PersonalQuestionBean questionBean = JSON.parseObject(conversationBean.contents, PersonalQuestionBean.class);
                            questionBean.isUnRead = false;
                            questionBean.create_time = conversationBean.create_time;
                            questionBean.msgId = conversationBean.messageId;

                            // Rows ending with the come_on text also get their time field set, as
                            // showMessage does for live messages.
                            if (questionBean.text != null && questionBean.text.endsWith(getString(R.string.come_on))) {
                                questionBean.time = conversationBean.create_time;
                            }
                            personalList.add(0, questionBean);
                        }
                        // A page of 10 or more rows moves the cursor to the create_time of the row
                        // now at the top, which the next pull-refresh sends. A shorter page adds
                        // the head-text row at the top and stops further paging.
                        if (result.data.list.size() >= 10) {//返回少于10条时，为没有更多数据。
                            lasttime = personalList.get(0).create_time;
                        } else {
                            PersonalQuestionBean questionDemoBean = new PersonalQuestionBean();
                            questionDemoBean.type = "5";//头文字
                            questionDemoBean.text = result.data.head_text;
                            questionDemoBean.isUnRead = false;
                            personalList.add(0, questionDemoBean);
                            isNoMoreMsg = true;
                        }

                        personalAdapter.notifyDataSetChanged();
                        stopRefresh();
                        if ("".equalsIgnoreCase(lasttime)) {
                        }
                        // Only the first load jumps to the last row; later pages keep the current
                        // position.
                        if (isFirst) {
                            xListView.setSelection(personalList.size());
                        }
                    }
                } else {
                    // A result other than "1" shows the server's message.
                    JToastUtils.showShort(getActivity(), result.msg);
                    stopRefresh();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopRefresh();
                // A network failure shows the error row that was hidden at the start of the load.
                linearLayout.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * 结束IM
     * 针对推送消息
     */
    public void IMClose(String finishMsg) {
        // Does nothing when no session is live, so a repeated end event has no effect.
        if (PersonalLogic.isIMing()) {
            sendFinishMsg(PersonalLogic.toUserId, finishMsg);
            closeIm();
            JToastUtils.showShort(mainActivity, getString(R.string.thanks));
        }
    }

    /**
     * 激活IM
     * 针对推送消息
     */
    public boolean IMReceive(HashMap<String, String> paras) {
        boolean isSuc = false;
        // Accepted only when no session is live yet and the pushed conversation id matches the one
        // stored from startIM (case-insensitive). A stale or foreign id returns false and changes
        // nothing.
        if (!PersonalLogic.isIMing() && !JStringUtils.isEmpty(PersonalLogic.conversationId) &&
                PersonalLogic.conversationId.equalsIgnoreCase(paras.get("conversationId"))) {
            isSuc = true;
            DialogUtils.dismiss(mainActivity);
            PersonalLogic.toUserId = paras.get("to");
            ChatUtils.getInstance().addToUserId(mainActivity, paras.get("to"));
            PersonalLogic.isImingFlg = true;
            //停止等待提示
            if (waitTask != null) {
                waitTask.cancel();
            }

            // Language is locked for the duration of the session.
            lanImBtn.setClickable(false);
            lanImBtn.setBackgroundResource(R.mipmap.chinese2other_false);
            mInputLayout.setVisibility(View.VISIBLE);
            PsersonalSpeakAnim.clearAnimation();
            PsersonalSpeakAnim.setVisibility(View.GONE);
            personalSpeakBegin.setVisibility(View.GONE);
            QuitAndTime.setVisibility(View.VISIBLE);
            QuitAndTime.setClickable(true);
            quitImage.setVisibility(View.VISIBLE);
            imRecordTimerTask = new ImRecordTimerTask();
            // Uses the Timer created when startIM succeeded; the clock fires at once and then
            // every second, counting up from the current imSeconds.
            timer.schedule(imRecordTimerTask, 0, 1000);
            // Cancelling the give-up task keeps it from closing the now-live session at the
            // 60-second mark.
            if (imCloseTimerTask != null)
                imCloseTimerTask.cancel();

            LocationLogic locaion = new LocationLogic(mainActivity);
            locaion.saveLocationRequest("30", PersonalLogic.conversationId);
        }
        return isSuc;
    }
    /**
     * 展示消息
     * 针对推送消息
     */
    private void showMessage(String from, String to, EMMessage message, final int msgType) {
        PersonalQuestionBean questionBean = new PersonalQuestionBean();
        // Only MSG_TYPE_ASK and MSG_TYPE_ANSWER map to a row type; any other value leaves type
        // unset.
        if (msgType == MSG_TYPE_ASK) {
            questionBean.type = "1";
        } else if (msgType == MSG_TYPE_ANSWER) {
            questionBean.type = "2";
        }
        // 聊天内容
        switch (message.getType()) {
            case TXT:
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                questionBean.text = txtBody.getMessage();
                questionBean.msgType = "1";
                if (questionBean.text != null) {
                    // Text ending with come_on gets a display time from the SDK message time; any
                    // other text takes the sender's "time" attribute, or empty if there is none.
                    if (questionBean.text.endsWith(getString(R.string.come_on))) {
                        questionBean.time = PersonalAdapter.dateToStrLong("" + message.getMsgTime());
                    } else {
                        questionBean.create_time = message.getStringAttribute("time", "");
                    }
                }
                break;
            case VOICE:
                VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                questionBean.voiceUrl = voiceBody.getRemoteUrl();
                questionBean.voiceSize = voiceBody.getLength();
                questionBean.msgType = "2";
                break;
            case IMAGE:
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                questionBean.imageUrl = imageBody.getRemoteUrl();
                questionBean.msgType = "3";
                break;
        }
        //获取自己的id
        if (PApplication.application.mUserBean.userId != null) {
            if (from.equals(PApplication.application.mUserBean.userId)) {
                if (message.isAcked()) {
                    questionBean.isUnRead = false;
                } else {
                    questionBean.isUnRead = true;
                }
            } else {
                for (int i = 0; i < personalList.size(); i++) {
                    personalList.get(i).isUnRead = false;
                }
            }
        }
        questionBean.conversationId = PersonalLogic.conversationId;
        questionBean.msgId = message.getMsgId();
        // The row is appended at the end, shown, scrolled to, and then saved through saveIMMsg as
        // JSON.
        personalList.add(personalList.size(), questionBean);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
        new PersonalLogic().saveIMMsg(getActivity(), from, to, JSON.toJSONString(questionBean));
    }

    /**
     * 发送文字
     *
     * @param toUserId yonghuID
     * @param content  发送的内容
     */
    public void sendText(final String toUserId, String content) {
        // Each send overload builds a one-body message addressed to toUserId; sendAndShowMsg adds
        // the row only after the SDK reports success.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(content);
        message.addBody(txtBody);
        message.setReceipt(toUserId);
        sendAndShowMsg(toUserId, message);
    }

    /**
     * 发送语音
     *
     * @param toUserId      yonghuID
     * @param voiceFilePath 发送的语音文件路径
     * @param voiceLen      语音长度
     */
    public void sendVoice(final String toUserId, String voiceFilePath, int voiceLen) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        // voiceLen is the length that stopRecoding returned for this clip.
        VoiceMessageBody body = new VoiceMessageBody(new File(voiceFilePath), voiceLen);
        message.addBody(body);
        message.setReceipt(toUserId);
        sendAndShowMsg(toUserId, message);
    }

    /**
     * 发送图片
     *
     * @param toUserId       yonghuID
     * @param imageFilePath 发送的图片文件路径
     */
    public void sendImage(final String toUserId, String imageFilePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        ImageMessageBody body = new ImageMessageBody(new File(imageFilePath));
        message.addBody(body);
        message.setReceipt(toUserId);
        sendAndShowMsg(toUserId, message);
    }

    /**
     * 发送结束会话
     *
     * @param toUserId 用户ID
     * @param msg      尾提示文字
     */
    public void sendFinishMsg(String toUserId, String msg) {
        // At most one finish row per conversation: if a type "3" row with the current id already
        // exists, nothing is added, because both the quit flow and IMClose can reach this method.
        for (PersonalQuestionBean bean : personalList) {
            if ("3".equals(bean.type) && PersonalLogic.conversationId.equalsIgnoreCase(bean.conversationId)) {
                return;
            }
        }
        PersonalQuestionBean questionBean = new PersonalQuestionBean();
        questionBean.type = "3";
        questionBean.text = msg;
        questionBean.conversationId = PersonalLogic.conversationId;
        personalList.add(personalList.size(), questionBean);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
    }

    /**
     * 发送开始会话
     *
     * @param toUserId 用户ID
     * @param msg      开始提示文字
     */
    public void sendBeginMsg(String toUserId, String msg) {
        // Begin rows carry no type, unlike the other local rows, and are shown without being
        // saved.
        PersonalQuestionBean questionBean = new PersonalQuestionBean();
        questionBean.text = msg;
        questionBean.conversationId = PersonalLogic.conversationId;
        personalList.add(personalList.size(), questionBean);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
    }
    /**
     * 发送充值提示文字
     *
     * @param toUserId 用户ID
     * @param msg      充值提示文字
     */
    public void sendToastMsg(String toUserId, String msg) {
        // Recharge tips get type "4", which onItemClick checks for the charge text. Unlike finish
        // and begin rows, they are also saved through saveIMMsg as sent by the current user.
        PersonalQuestionBean questionBean = new PersonalQuestionBean();
        questionBean.type = "4";
        questionBean.text = msg;
        questionBean.conversationId = PersonalLogic.conversationId;
        personalList.add(personalList.size(), questionBean);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
        new PersonalLogic().saveIMMsg(getActivity(), PApplication.application.mUserBean.userId, toUserId, JSON.toJSONString(questionBean));
    }

    /**
     * 发送和展示信息
     *
     * @param toUserId
     * @param message
     */
    private void sendAndShowMsg(final String toUserId, final EMMessage message) {
        // The success path moves to the UI thread before touching the list; the failure path posts
        // code 16 to handler.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showMessage(PApplication.application.mUserBean.userId, toUserId, message, MSG_TYPE_ASK);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                handler.sendEmptyMessage(16);
            }

        });
    }

    /**
     * Bound to the thread that builds the fragment; code 16 shows the send-failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    JToastUtils.showShort(getActivity(), getString(R.string.send_message_fail));
                    break;
            }
        }
    };

    private EMEventListener emEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {
            final EMMessage message = (EMMessage) emNotifierEvent.getData();
            switch (emNotifierEvent.getEvent()) {
                // Text messages are checked in order: two fixed marker texts, then the "start" and
                // "end" type attributes. Any other message is shown only while a session is live.
                case EventNewMessage:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first marker text starts the session through IMReceive, with the
                            // peer taken from the "to" attribute and the conversation from "id".
                            if (message.getType() == EMMessage.Type.TXT && "cbd71f0d3114139d38a8d080d610e5fd".equalsIgnoreCase(((TextMessageBody) message.getBody()).getMessage())) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("to", message.getStringAttribute("to", ""));
                                params.put("conversationId", message.getStringAttribute("id", ""));
                                IMReceive(params);
                            } else if (message.getType() == EMMessage.Type.TXT && "716f6b30598ba30945d84485e61c1027".equalsIgnoreCase(((TextMessageBody) message.getBody()).getMessage())) {
                                String finishMsg = message.getStringAttribute("finishMsg", "");
                                IMClose(finishMsg);
                            } else if (message.getType() == EMMessage.Type.TXT && "start".equalsIgnoreCase(message.getStringAttribute("type", ""))) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("to", message.getStringAttribute("to", ""));
                                params.put("conversationId", message.getStringAttribute("conversationId", ""));
                                params.put("time", message.getStringAttribute("time", ""));
                                showMessage(message.getFrom(), message.getTo(), message, MSG_TYPE_ANSWER);
                            } else if (message.getType() == EMMessage.Type.TXT && "end".equalsIgnoreCase(message.getStringAttribute("type", ""))) {
                                if (PersonalLogic.isIMing()) {
                                    showMessage(message.getFrom(), message.getTo(), message, MSG_TYPE_ANSWER);
                                }
                                MainActivity activity = (MainActivity) getActivity();
                                IMClose(message.getStringAttribute("finishMsg", ""));

                            } else if (PersonalLogic.isIMing()) {
                                showMessage(message.getFrom(), message.getTo(), message, MSG_TYPE_ANSWER);
                            }
                        }
                    });
                    break;
                // Delivery, command, offline and conversation-list events are only logged.
                case EventDeliveryAck:
                    Log.i("tiancb", "EventDeliveryAck");
                    break;
                case EventNewCMDMessage:
                    Log.i("tiancb", "EventNewCMDMessage");
                    break;
                case EventReadAck:
                    Log.i("tiancb", "消息类型 = " + message.getType() + ",isUnread = " + message.isUnread());
                    // A read receipt marks the row with the same message id as read; the list is
                    // changed on the callback's thread and the adapter is notified on the UI
                    // thread.
                    for (int i = 0; i < personalList.size(); i++) {
                        if (message.getMsgId() != null && message.getMsgId().equals(personalList.get(i).msgId)) {
                            personalList.get(i).isUnRead = false;
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            personalAdapter.notifyDataSetChanged();
                        }
                    });
                    Log.i("tiancb", "EventReadAck");
                    break;
                case EventOfflineMessage:
                    Log.i("tiancb", "EventOfflineMessage");
                    break;
                case EventConversationListChanged:
                    Log.i("tiancb", "EventConversationListChanged");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; cancelling the timer stops any running clock,
        // wait or give-up task.
        EMChatManager.getInstance().unregisterEventListener(emEventListener);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Also refreshes the list and scrolls to the newest row, as showKeyboard does.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
        imm.hideSoftInputFromWindow(personalInputText.getWindowToken(), 0);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
    }

    /**
     * 展示键盘
     */
    private void showKeyboard() {
        // Focus is requested first so that showSoftInput targets the input field.
        personalInputText.requestFocus();
        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.showSoftInput(personalInputText, InputMethodManager.SHOW_FORCED);
        personalAdapter.notifyDataSetChanged();
        xListView.setSelection(personalList.size());
    }

    /**
     * 语音点击监听
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Hold-to-talk: down starts recording, moving above the button's top edge (negative y)
            // switches to the cancel hint, and lifting there discards the clip.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    personalSpeakInput.setBackgroundResource(R.mipmap.maikefeng_p);
                    try {
                        view.setPressed(true);
                        wakeLock.acquire();
                        //RecorderContainer
                        mainActivity.recordingContainer.setVisibility(View.VISIBLE);
                        mainActivity.recordingHint.setText(mainActivity.getString(R.string.move_up_to_cancel));
                        mainActivity.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, "", mainActivity.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        mainActivity.recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(mainActivity, getString(R.string.record_fail), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (event.getY() < 0) {
                        mainActivity.recordingHint.setText(mainActivity.getString(R.string.release_to_cancel));
                        mainActivity.recordingHint.setBackgroundResource(R.drawable.alert_bg_red);
                    } else {
                        mainActivity.recordingHint.setText(mainActivity.getString(R.string.move_up_to_cancel));
                        mainActivity.recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    view.setPressed(false);
                    personalSpeakInput.setBackgroundResource(R.mipmap.voice_input_large);
                    mainActivity.recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the top edge discards the clip; otherwise it is stopped and
                    // sent if it has a length.
                    if (event.getY() < 0) {
                        // 放弃录音
                        voiceRecorder.discardRecording();

                    } else {
                        // 录音成功
                        try {
                            int length = voiceRecorder.stopRecoding();
                            // A positive length is sent to the current session peer; any value
                            // other than a positive length or -1011, such as 0, shows the
                            // too-short toast.
                            if (length > 0) {
                                sendVoice(PersonalLogic.toUserId, voiceRecorder.getVoiceFilePath(), length);
                            } else if (length == -1011) { // 无录音权限
                                Toast.makeText(mainActivity, R.string.no_record_jurisdiction, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mainActivity, R.string.record_is_short, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mainActivity, R.string.send_fail_check_connect, Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                // Any other action, such as a cancelled gesture, hides the overlay, releases the
                // wake lock and discards the clip.
                default:
                    mainActivity.recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        try {
                            voiceRecorder.discardRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    return false;
            }
        }
    };

    /**
     * 专人服务点击监听
     */
    View.OnClickListener onLongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isStop true means a request or session is already under way, so this tap ends it;
            // the button stays disabled until closeIm enables it again.
            if (isStop) {
                personalSpeakBegin.setClickable(false);
                // While still waiting for an interpreter, the server is asked to cancel; closeIm
                // runs right away without waiting for the reply.
                if (!PersonalLogic.isIMing()) {
                    TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_imCancle));
                    new PersonalLogic().sendCloseIM(mainActivity, PersonalLogic.conversationId, "", "",
                            new PersonalLogic.PersonalListener() {

                                @Override
                                public void successDo(CloseConversationtResult result) {
                                }
                            });
                }
                closeIm();
            } else {
                // Starting a session needs a logged-in user and a package for the chosen language.
                if (PApplication.application.mUserBean == null) {
                    JToastUtils.showShort(mainActivity, getString(R.string.please_login));
                    mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                } else {
                    // 若是非付费用户，弹出警告
                    if (!PackageLogic.isImVip(PApplication.application.langImId)) {
                        noPackageAlertDialog(PApplication.application.langImId);
                    } else {
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_speakBegin));
                        // Connecting state: the quit area is shown but not clickable, the spinner
                        // runs, and isStop is set before the request is sent.
                        QuitAndTime.setVisibility(View.VISIBLE);
                        QuitAndTime.setClickable(false);
                        quitImage.setVisibility(View.GONE);
                        serviceTime.setText(getString(R.string.connecting_servers) + "...");
                        personalSpeakBegin.setImageResource(R.mipmap.conversation_stop);
                        PsersonalSpeakAnim.setVisibility(View.VISIBLE);
                        PsersonalSpeakAnim.startAnimation(rotateAnimation);
                        isStop = true;
                        new PersonalLogic().startIM(mainActivity, "" + PApplication.application.mUserBean.nickName,
                                PApplication.application.langImId,
                                PApplication.application.defaultTarlangId,
                                new Response.Listener<StartIMResult>() {
                                    @Override
                                    public void onResponse(StartIMResult result) {
                                        if ("1".equalsIgnoreCase(result.result)) {
                                            // Zero remaining units shows the package prompt
                                            // instead of starting a session.
                                            if (Integer.parseInt(result.data.im_remain_times) == 0) {
                                                noPackageAlertDialog(PApplication.application.langImId);
                                                DialogUtils.dismiss(mainActivity);
                                            } else {
                                                imRemainTimes = Integer.parseInt(result.data.im_remain_times);
                                                // With at least one interpreter online, the
                                                // conversation id is stored and a new Timer runs the
                                                // 60-second give-up task and the dot animation
                                                // (every second from now), and the chat status is
                                                // set. With none online, the no_answer text is
                                                // shown.
                                                if (Integer.parseInt(result.data.online_num) > 0) {
                                                    if (!JStringUtils.isEmpty(result.data.serviceTimeTip))
                                                        JToastUtils.showShort(mainActivity, result.data.serviceTimeTip);
                                                    PersonalLogic.conversationId = result.data.conversation_id;
                                                    imCloseTimerTask = new ImCloseTimerTask();
                                                    timer = new Timer();
                                                    timer.schedule(imCloseTimerTask, 1000 * 60);
                                                    ChatUtils.getInstance().setChatStatus(mainActivity, PersonalLogic.conversationId,
                                                            false);
                                                    waitTask = new WaitTask();
                                                    timer.schedule(waitTask, 0, 1000);
                                                } else {
                                                    JToastUtils.showShort(mainActivity, result.data.no_answer);
                                                    DialogUtils.dismiss(mainActivity);
                                                }
                                            }
                                        } else {
                                            JToastUtils.showShort(mainActivity, result.msg);
                                            DialogUtils.dismiss(mainActivity);
                                        }
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {

                                        // On this path and the other failure paths above, the
                                        // connecting UI and isStop stay set; the next tap on the
                                        // start button takes the isStop branch and calls closeIm.
                                        DialogUtils.dismiss(mainActivity);
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * 底部监听
     */
    View.OnClickListener bottomViewOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every bottom control needs a logged-in user; otherwise the login screen opens.
            if (PApplication.application.mUserBean == null) {
                JToastUtils.showShort(mainActivity, R.string.please_login);
                mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
            } else {
                switch (v.getId()) {
                    case R.id.main_personal_view_language:
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_language));
                        mainActivity.languageListAndSet(getActivity(), "3", getString(R.string.select_language),
                                true, PApplication.application.mUserBean.langImList, lanImBtn, null);
                        break;
                    case R.id.main_personal_view_add_more://相册功能
                        InputMethodManager immanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        immanger.hideSoftInputFromWindow(personalInputText.getWindowToken(), 0);
                        // The voice panel is collapsed before the popup opens, leaving the toggle
                        // in its collapsed state.
                        if (personLayout_LL.getVisibility() == View.VISIBLE) {
                            personLayout_LL.setVisibility(View.GONE);
                            personSuoxiao.setVisibility(View.VISIBLE);
                            personSuoxiao.setImageResource(R.mipmap.large);
                            isSuoxiao = false;
                        }//先隐藏view
                        // Tapping while the popup is showing dismisses it, which triggers the
                        // turn-back set in showPopWindow. Otherwise the popup opens and the button
                        // turns to 45 degrees and stays there (fill after).
                        if (popWindow != null) {
                            if (!popWindow.isShowing()) {
                                showPopWindow();
                                RotateAnimation rotateAnimation = new RotateAnimation(0, 45, // 这个是控制动画结束时，旋转的角度
                                        Animation.RELATIVE_TO_SELF, 0.5f, // 圆心的X坐标为当前点坐标的一半
                                        Animation.RELATIVE_TO_SELF, 0.5f);// 圆心的y坐标为当前点坐标的一半
                                rotateAnimation.setDuration(500);
                                rotateAnimation.setFillAfter(true);
                                personGallery.startAnimation(rotateAnimation);
                            } else {
                                popWindow.dismiss();
                            }
                        } else {
                            showPopWindow();
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 45, // 这个是控制动画结束时，旋转的角度
                                    Animation.RELATIVE_TO_SELF, 0.5f, // 圆心的X坐标为当前点坐标的一半
                                    Animation.RELATIVE_TO_SELF, 0.5f);// 圆心的y坐标为当前点坐标的一半
                            rotateAnimation.setDuration(500);
                            rotateAnimation.setFillAfter(true);
                            personGallery.startAnimation(rotateAnimation);
                        }
                        break;
                    // Switches to text input: the keyboard button hides, the speak button appears,
                    // and the voice panel and its toggle are hidden.
                    case R.id.main_personal_view_keyboard:
                        xListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        personalInputText.setVisibility(View.VISIBLE);
                        personalInputText.requestFocus();
                        showKeyboard();
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_keyboard));
                        personalSpeakBegin.setVisibility(View.GONE);
                        personalKeyboard.setVisibility(View.GONE);
                        personalSpeak.setVisibility(View.VISIBLE);
                        personLayout_LL.setVisibility(View.GONE);
                        personSuoxiao.setVisibility(View.GONE);
                        break;
                    // Switches to voice input with the panel expanded; isSuoxiao true matches the
                    // expanded state and the suoxiao image.
                    case R.id.main_personal_view_speak:
                        userTimeCallBack.usertime(10, "");
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_personal_speak));
                        xListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
                        imm.hideSoftInputFromWindow(personalInputText.getWindowToken(), 0);
                        personalKeyboard.setVisibility(View.VISIBLE);
                        personalSpeak.setVisibility(View.GONE);
                        personLayout_LL.setVisibility(View.VISIBLE);
                        personSuoxiao.setVisibility(View.VISIBLE);
                        personSuoxiao.setImageResource(R.mipmap.suoxiao);
                        isSuoxiao = true;
                        personalInputText.setVisibility(View.GONE);
                        hideKeyboard();
                        break;
                    case R.id.main_personal_suoxiao:
                        // Flips the panel between collapsed and expanded, keeping isSuoxiao and
                        // the toggle image in step.
                        if (isSuoxiao) {
                            personLayout_LL.setVisibility(View.GONE);
                            personSuoxiao.setImageResource(R.mipmap.large);
                            isSuoxiao = false;
                        } else {
                            personLayout_LL.setVisibility(View.VISIBLE);
                            personSuoxiao.setImageResource(R.mipmap.suoxiao);
                            isSuoxiao = true;
                        }
                        break;
                }
            }
        }
    };

    /**
     * 需要充值时弹出提示
     */
    private void noPackageAlertDialog(String langId) {
        // Code 0 with the language id asks the host to show the package prompt.
        userTimeCallBack.usertime(0, langId);
    }

    /**
     * 主线程timer
     */
    class ImRecordTimerTask extends TimerTask {

        @Override
        public void run() {
            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each tick adds one second and shows mm : ss; e.g. imSeconds 65 shows 01 :
                    // 05. Minutes above 99 print without padding.
                    imSeconds = imSeconds + 1;
                    int minute = imSeconds / 60;
                    int second = imSeconds % 60;
                    JLogUtils.d(Conf.TAG, "ImRecordTimerTask Run " + imSeconds);
                    serviceTime.setText("已服务 " +
                            (minute < 10 ? ("0" + minute) : minute) +
                            (second < 10 ? " : 0" + second : " : " + second));

                    // Worked example: with imRemainTimes 2 the allowance is 600 seconds, so the
                    // first tip appears at 570. At 900, five minutes past the allowance, the
                    // second tip is shown and the session is closed. Each equality check matches a
                    // single tick.
                    if (imSeconds == imRemainTimes * 5 * 60 - 30) {
                        sendToastMsg(PersonalLogic.toUserId, getString(R.string.no_package_tips_one));
                    }
                    if (imSeconds == imRemainTimes * 5 * 60 + 300) {
                        sendToastMsg(PersonalLogic.toUserId, getString(R.string.no_package_tips_two));
                        // Resetting at once keeps the 900-second check from matching again while
                        // the close request is pending.
                        imSeconds = 0;
                        new PersonalLogic().sendCloseIM(mainActivity, PersonalLogic.conversationId, "", "",
                                new PersonalLogic.PersonalListener() {

                                    @Override
                                    public void successDo(CloseConversationtResult result) {
                                        sendFinishMsg(PersonalLogic.toUserId, result.data.finishMsg);
                                        closeIm();
                                        // With imSeconds at zero, as closeIm leaves it when a
                                        // conversation id is set, the 300-to-599 window matches
                                        // only when imRemainTimes is 1.
                                        if (imRemainTimes * 5 * 60 - imSeconds < 600 && imRemainTimes * 5 * 60 - imSeconds >= 300) {//剩余时间小于10分钟
                                            userTimeCallBack.usertime(1, "");
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    public void setPersonnalLangshow() {
        // The label combines the stored source and target language names through LanguageUtil;
        // nothing is set when no source name is stored.
        if (!TextUtils.isEmpty(PApplication.application.langImName)) {
            lanImBtn.setText(LanguageUtil.getLanStr(PApplication.application.langImName,
                    PApplication.application.defaultTarlangName));
        }
    }

    /**
     * 主线程timer
     */
    class WaitTask extends TimerTask {

        @Override
        public void run() {
            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Cycles waitTime through 0, 1 and 2 to show the connecting text with no, one
                    // and two dots, one step per second. waitTime is not reset between sessions,
                    // so a new wait can start mid-cycle.
                    if (waitTime == 0) {
                        serviceTime.setText(getString(R.string.connecting_person));
                        waitTime = 1;
                    } else if (waitTime == 1) {
                        serviceTime.setText(getString(R.string.connecting_person) + ".");
                        waitTime = 2;
                    } else if (waitTime == 2) {
                        serviceTime.setText(getString(R.string.connecting_person) + "..");
                        waitTime = 0;
                    }
                }
            });

        }
    }

    /**
     * 1分钟 无人服务timer
     */
    class ImCloseTimerTask extends TimerTask {
        @Override
        public void run() {
            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Runs once, 60 seconds after the request: it shows that interpreters are
                    // busy, asks the server to close the conversation, and tears down only on
                    // success.
                    JToastUtils.showShort(mainActivity, getString(R.string.interpreter_is_busy));
                    new PersonalLogic().sendCloseIM(mainActivity, PersonalLogic.conversationId, "", "",
                            new PersonalLogic.PersonalListener() {

                                @Override
                                public void successDo(CloseConversationtResult result) {
                                    closeIm();
                                }
                            });
                }
            });
        }
    }

    /**
     * Current step of WaitTask's dot animation, from 0 to 2.
     */
    int waitTime = 0;
}
