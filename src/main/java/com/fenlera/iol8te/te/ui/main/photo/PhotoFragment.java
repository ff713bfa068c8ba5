/*
 * Shows the photo-question conversation: loads pages of questions and answers from the server,
 * appends questions the user sends, and updates rows when push command messages report a receipt,
 * an answer or a note. Every path edits the shared photoList and then either posts message 1 to
 * handler, which rebuilds the PhotoAdapter and scrolls to the end, or posts message 2, which
 * reloads from the newest page. Paging uses the timePoint cursor with the isNoMoreMsg flag.
 * startTime begins heartbeat polling, whose "has result" reply triggers a reload. The rating bar
 * flow runs through showComment, the commit button and sendStar, and rated flowIds are kept in
 * preferences under "commentlist".
 */
package com.fenlera.iol8te.te.ui.main.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.Conf;
import com.brarilin.te.JPushConf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.PackageBean;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.http.result.HeartThorb;
import com.fenlera.iol8te.te.http.result.PhotoQuestionListResult;
import com.fenlera.iol8te.te.http.result.PhotoQuestionResult;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.PhotoLogic;
import com.fenlera.iol8te.te.ui.main.logic.LanguageLogic;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.fenlera.iol8te.te.ui.main.personal.Notification;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.JViewUtils;
import com.fenlera.iol8te.te.utils.LanguageUtil;
import com.fenlera.iol8te.te.widge.MyRatingBar;
import com.fenlera.iol8te.te.widge.listview.XListView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PhotoFragment extends Fragment {
    private static final int DEFAULT_OPTIONS = 80;
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Created by startTime and cancelled and nulled by stopTimer; while it is set, WaitTask runs
     * on the timer's own thread, not the main thread.
     */
    Timer mTimer;
    private MainActivity mainActivity;
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_MESSAGE_TYPE = "type";
    /**
     * Set true when a page comes back with fewer than 10 items. While it is true, loadPhotoData
     * only stops the refresh indicators. loadPhotoDataByTime and logoutRefresh are the only places
     * that clear it.
     */
    private boolean isNoMoreMsg = false;
    private XListView mRecyclerView;
    public RelativeLayout bottomLayout;
    public RelativeLayout commentLayout;
    public TextView mCancelComment, mCommitComment;
    private EditText editText;
    private LinearLayout linearLayout;
    private RelativeLayout listLayout;
    private RelativeLayout daubLayout;
    private Button goCameraBtn;
    private Button redrawBtn;
    public Button lanPicBtn;
    private Button languageBtn;
    private Button cancelBtn;
    public MyRatingBar myRatingBar;
    private PhotoAdapter photoAdapter;

    /**
     * Backing list for the adapter. Server pages are inserted at index 0 and locally sent
     * questions are appended at the end, and the view is scrolled to the end after a rebuild. Rows
     * are matched everywhere by flowId, compared case-insensitively.
     */
    public ArrayList<PhotoQuestionBean> photoList = new ArrayList<PhotoQuestionBean>();
    /**
     * Cleared by sendPhotoQuestion and set again by finishSendPhotoQuestionPercent or
     * failSendPhotoQuestionPercent. Both click listeners refuse to act while it is false, so only
     * one upload is in flight at a time.
     */
    public boolean canSendPhoto = true;
    /**
     * The question the comment bar is rating. It is set from the adapter callback and cleared on
     * cancel or after a successful sendStar.
     */
    public PhotoQuestionBean commentQuestion = null;
    /**
     * The last value reported by the rating bar. 0 means nothing has been chosen, and the commit
     * button then refuses to send.
     */
    public int starCount = 0;
    /**
     * Paging cursor sent as "timePoint". An empty string asks for the newest page and makes the
     * response replace the whole list. After a full page it holds the timePoint of the item placed
     * at index 0.
     */
    private String timePoint = "";
    /**
     * In-memory copy of the ratings made on this device, used by showComment so that a question
     * rated earlier is shown read-only even if its server star is still "0".
     */
    private ArrayList<Comment> hasCommentList = new ArrayList<>();

    /**
     * The same ratings as hasCommentList, kept in JSON form so sendStar can write the whole
     * history back to the "commentlist" preference.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Heartbeat period in seconds. It starts at 30 and is set to 60 once mHandler takes over, so a
     * later startTime also polls every 60 seconds.
     */
    private int intervalTime = 30;
    /**
     * Heartbeat counter shared by WaitTask on the timer thread and mHandler on the main thread.
     * startTime resets it to 0.
     */
    int count = 0;
    /**
     * Second stage of heartbeat polling, run on the main thread. Message 16 ends the fixed-rate
     * timer and message 17 is a self-rescheduling beat.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // WaitTask posts 16 once count passes 10. The timer is stopped before the first 17 is
            // posted, so the two polling loops do not both keep running.
            if (msg.what == 16) {
                stopTimer();
                mHandler.sendEmptyMessage(17);
            }
            if (msg.what == 17) {
                count++;
                intervalTime = 60;
                loadHeartData();
                Log.i("tiancb", "count = " + count);
                // Worked trace: the first 17 arrives with count 11, so beats run at counts 12
                // through 20. That is nine requests, the first one immediate and the rest 60
                // seconds apart, and no further 17 is scheduled once count reaches 20.
                if (count < 20) {
                    mHandler.sendEmptyMessageDelayed(17, intervalTime * 1000);
                }
            }
        }
    };
    /**
     * Cancels the pending task as well as the timer. mWaitTask is not nulled, so a second call
     * simply cancels it again.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mWaitTask != null) {
            mWaitTask.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.HIDE_IMPLICIT_ONLY, so a keyboard the user opened
        // explicitly stays up.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 1);
    }

    /**
     * Pull-down refresh continues from the current cursor and fetches older items into the top of
     * the list. Pull-up load-more resets the cursor and reloads the newest page.
     */
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            loadPhotoData(false);
            // The logged-out branch of loadPhotoData never calls stopRefresh, so the indicators
            // are stopped here straight away.
            if (PApplication.application.mUserBean == null) {
                stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            loadPhotoDataByTime();
            if (PApplication.application.mUserBean == null) {
                stopRefresh();
            }
        }
    };
    /**
     * The adapter calls showcomment when a row's rating is opened; hiddencomment does nothing
     * here.
     */
    PhotoAdapter.CommentCallBack commentCallBack = new PhotoAdapter.CommentCallBack() {
        @Override
        public void showcomment(PhotoQuestionBean Questionbean) {
            commentQuestion = Questionbean;
            showComment(Questionbean);
        }

        @Override
        public void hiddencomment() {
        }
    };
    /**
     * Swaps the bottom bar for the comment bar. The rating is editable only when the server star
     * is "0" and no local rating exists for that flowId. Otherwise it is read-only, the cancel
     * text is blanked and the commit text becomes "confirm", which the commit listener reads to
     * decide that it only has to close the bar.
     */
    public void showComment(final PhotoQuestionBean questionbean) {
        myRatingBar.setStar(0);
        bottomLayout.startAnimation(mHiddenAction);
        bottomLayout.setVisibility(View.GONE);
        //已经评论过
        Comment haveComment = null;
        // Linear search by exact flowId; the first match wins.
        for (int i = 0; i < hasCommentList.size(); i++) {
            if (hasCommentList.get(i).flowId.equals(questionbean.flowId)) {
                haveComment = hasCommentList.get(i);
                break;
            }
        }
        //展示评论栏
        if ("0".equals(questionbean.star) && haveComment == null) {
            myRatingBar.setmClickable(true);
            commentLayout.startAnimation(mShowAction);
            commentLayout.setVisibility(View.VISIBLE);
            mCancelComment.setText(R.string.cancel);
            mCommitComment.setText(getResources().getString(R.string.commit_comment));
        } else {
            myRatingBar.setmClickable(false);
            commentLayout.startAnimation(mShowAction);
            commentLayout.setVisibility(View.VISIBLE);
            // A non-zero server star takes priority over the locally saved one. A star that is not
            // numeric makes Integer.parseInt throw NumberFormatException.
            if (!"0".equals(questionbean.star)) {
                myRatingBar.setStar(Integer.parseInt(questionbean.star));
            } else if (haveComment != null) {
                myRatingBar.setStar(Integer.parseInt(haveComment.star));
            }
            mCancelComment.setText("");
            mCommitComment.setText(getResources().getString(R.string.cofirm));
        }
    }

    /**
     * Reverse of showComment: slides the comment bar out and the bottom bar back in. It does not
     * reset starCount or commentQuestion itself.
     */
    public void hiddenComment() {
        commentLayout.startAnimation(mHiddenAction);
        commentLayout.setVisibility(View.GONE);
        bottomLayout.startAnimation(mShowAction);
        bottomLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Built in onCreateView. mHiddenAction slides a view down by its own height and mShowAction
     * slides it up from that offset, each over 300 ms.
     */
    public TranslateAnimation mHiddenAction;
    public TranslateAnimation mShowAction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_photo_fragment, null);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.main_photo_bottom_view);
        commentLayout = (RelativeLayout) view.findViewById(R.id.main_photo_bottom_view_comment);
        mCancelComment = (TextView) view.findViewById(R.id.comment_layout_cancel);
        mCommitComment = (TextView) view.findViewById(R.id.comment_layout_update);
        editText = (EditText) view.findViewById(R.id.edittext);
        try {
            // The default passed is the empty array's text, so a missing preference yields an
            // empty list. If the stored text fails to parse, jsonArray keeps its empty value.
            jsonArray = new JSONArray("" + JSPUtils.get(getActivity(), "commentlist", jsonArray.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each stored entry needs string fields "flowid" and "star". An entry missing either is
        // logged and skipped, and the rest still load.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                org.json.JSONObject jObject = jsonArray.getJSONObject(i);
                Comment comment = new Comment();
                comment.flowId = jObject.getString("flowid");
                comment.star = jObject.getString("star");
                hasCommentList.add(comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        myRatingBar = (MyRatingBar) view.findViewById(R.id.ratingbar_love);
        linearLayout = (LinearLayout) view.findViewById(R.id.main_photo_list_recycler_layout);
        // The load-error layout stays hidden until a list request fails, and each new request
        // hides it again.
        linearLayout.setVisibility(View.GONE);
        mainActivity = (MainActivity) getActivity();
        // The camera, language and gallery buttons of the bottom bar all share photoViewOnclick.
        JViewUtils.get(view, R.id.main_photo_view_camera, photoViewOnclick);
        lanPicBtn = (Button) JViewUtils.get(view, R.id.main_photo_view_language, photoViewOnclick);
        JViewUtils.get(view, R.id.main_photo_view_gallery, photoViewOnclick);
        listLayout = (RelativeLayout) view.findViewById(R.id.main_photo_list_layout);
        daubLayout = (RelativeLayout) view.findViewById(R.id.main_photo_daub_layout);
        mRecyclerView = (XListView) view.findViewById(R.id.main_photo_list_recycler_listview);
        mRecyclerView.setPullRefreshEnable(true);         // 设置XListView下拉刷新是否可用
        mRecyclerView.setPullLoadEnable(true);          // 设置XListView上拉加载是否可用
        mRecyclerView.setOnTouchBlankPositionListener(new XListView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                // A tap on blank list space reports tip 30 to the host, so setUserTimeCallBack
                // must have been called before the list is shown or this throws
                // NullPointerException.
                userTimeCallBack.usertime(30, "");
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Needs lanPicBtn, which is assigned a few lines above.
        setPhotoLangshow();

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        // Cancel discards the chosen rating and the target question before closing the bar.
        mCancelComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentQuestion = null;
                starCount = 0;
                myRatingBar.setStar(0);
                hiddenComment();

            }
        });
        mCommitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text tells the two modes apart: the commit_comment string means an
                // editable rating, and anything else is the read-only "confirm" that only closes
                // the bar.
                if (("" + mCommitComment.getText()).equals(getResources().getString(R.string.commit_comment))) {
                    if (starCount == 0) {
                        JToastUtils.showShort(getActivity(), R.string.please_select_grade);
                    } else {
                        sendStar("" + starCount, commentQuestion, null);
                    }
                } else {
                    hiddenComment();
                }
            }
        });
        myRatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                starCount = RatingCount;
            }
        });
        // First adapter over the still-empty list, followed by the first page load with isFirst
        // true so the view scrolls to the end.
        photoAdapter = new PhotoAdapter(getActivity(), photoList);
        photoAdapter.setCommentCallBack(commentCallBack);
        mRecyclerView.setXListViewListener(ixListViewListener);
        mRecyclerView.setAdapter(photoAdapter);
        loadPhotoData(true);

        mRecyclerView.setScrollMove(new XListView.ScrollMove() {
            @Override
            public void scroll() {
            }
        });

        // The daub-layout buttons go through onClickListener. The redraw and cancel ids have no
        // case there, so after the login and canSendPhoto checks they do nothing.
        goCameraBtn = (Button) view.findViewById(R.id.main_photo_daub_goCamera);
        goCameraBtn.setOnClickListener(onClickListener);
        redrawBtn = (Button) view.findViewById(R.id.main_photo_daub_redraw);
        redrawBtn.setOnClickListener(onClickListener);
        languageBtn = (Button) view.findViewById(R.id.main_photo_daub_language);
        languageBtn.setOnClickListener(onClickListener);
        // The daub language button starts with the raw language name, unlike lanPicBtn, which
        // setPhotoLangshow formats.
        languageBtn.setText(PApplication.application.langPicName);
        cancelBtn = (Button) view.findViewById(R.id.main_photo_daub_cancel);
        cancelBtn.setOnClickListener(onClickListener);
        // Registers the @Subscriber methods below; they are unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // 注册透传消息的监听
        EMChatManager.getInstance().registerEventListener(emEventListener, new EMNotifierEvent.Event[]{ EMNotifierEvent.Event.EventNewCMDMessage });
        EMChat.getInstance().setAppInited();
        return view;
    }

    /**
     * The task's first run is immediate, then it repeats every intervalTime seconds. Calling this
     * while a timer is running replaces mTimer without cancelling the old one.
     */
    public void startTime() {
        count = 0;
        mWaitTask = new WaitTask();
        mTimer = new Timer();
        mTimer.schedule(mWaitTask, 0, intervalTime * 1000);
    }

    /**
     * One local rating record; the star is kept as the string that was sent.
     */
    class Comment {
        String flowId;
        String star;

    }

    /**
     * Posts the flowId and star. On result "1" the rating is recorded in memory and in
     * preferences, and the comment bar is reset and closed; on any other result the server's msg
     * is shown. The progress dialog is dismissed on every outcome, and network errors show nothing
     * else.
     */
    public void sendStar(final String satr, final PhotoQuestionBean bean, final View tiemView) {
        DialogUtils.createLogoProgress(getActivity(), "");
        Map<String, Object> param = HttpCore.getDefaultParam(getActivity());
        param.put("flowId", bean.flowId);
        param.put("star", satr);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SUBMIT_QUESTION_STAR), JSON.toJSONString(param), BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if ("1".equalsIgnoreCase(result.result)) {
                            JToastUtils.showShort(getActivity(), R.string.grade_success);

                            Comment comment = new Comment();
                            comment.flowId = bean.flowId;
                            comment.star = satr;
                            hasCommentList.add(comment);
                            JSPUtils.put(getActivity(), "commentlist", "");
                            org.json.JSONObject jOject = new org.json.JSONObject();
                            try {
                                jOject.put("flowid", bean.flowId);
                                jOject.put("star", satr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // jsonArray already holds the entries loaded in onCreateView, so the
                            // full history is rewritten to "commentlist" each time.
                            jsonArray.put(jOject);
                            JSPUtils.put(getActivity(), "commentlist", jsonArray.toString());
                            commentQuestion = null;
                            starCount = 0;
                            myRatingBar.setStar(0);
                            hiddenComment();

                        } else {
                            JToastUtils.showShort(getActivity(),
                                    result.msg);
                        }
                        DialogUtils.dismiss(getActivity());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtils.dismiss(getActivity());
            }
        });
    }

    /**
     * Guarded because it is called from the timer thread and from delayed handler messages that
     * may run after the fragment has detached. Only result "1" with data.hasResult "1" triggers a
     * reload from the newest page; failures are ignored.
     */
    public void loadHeartData() {
        if (getActivity() != null) {
            Map<String, Object> param = HttpCore.getDefaultParam(getActivity());
            JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_HEARTHROB), JSON.toJSONString(param), HeartThorb.class,
                    new Response.Listener<HeartThorb>() {
                        @Override
                        public void onResponse(HeartThorb result) {
                            if ("1".equalsIgnoreCase(result.result)) {
                                if (result.data != null) {
                                    Log.i("tiancb", "loadHeartData = " + result.data.hasResult);
                                    if ("1".equals(result.data.hasResult)) {
                                        loadPhotoDataByTime();
                                        Log.i("tiancb", "loadHeartData TITLE = " + result.data.hasResult);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Task scheduled by startTime; stopTimer cancels it.
     */
    WaitTask mWaitTask = null;

    /**
     * Clears the cursor and the end flag first so the request always fetches the newest page and
     * replaces the list. isFirst true scrolls to the end.
     */
    public void loadPhotoDataByTime() {
        isNoMoreMsg = false;
        timePoint = "";
        loadPhotoData(true);
    }

    /**
     * Requests up to 10 items older than timePoint. isFirst controls two things: the "no more
     * messages" toast is shown only when it is false, and the scroll to the end happens only when
     * it is true.
     */
    public void loadPhotoData(final boolean isFirst) {

        if (isNoMoreMsg) {
            if (!isFirst)
                JToastUtils.showShort(getActivity(), R.string.no_more_msg);
            stopRefresh();
        } else {
            // Before onCreateView has run, linearLayout is null and the call does nothing at all,
            // not even stopRefresh.
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
                Map<String, Object> param = HttpCore.getDefaultParam(
                        mainActivity);
                param.put("timePoint", timePoint);
                param.put("pageSize", "10");
                JCall.JsonResultRequest(Request.Method.POST,
                        Conf.Url.GetUrLPath(Conf.Url.HTTPURL_PHOTO_LIST), JSON.toJSONString(param),
                        PhotoQuestionListResult.class,
                        new Response.Listener<PhotoQuestionListResult>() {
                            @Override
                            public void onResponse(PhotoQuestionListResult result) {
                                if ("1".equalsIgnoreCase(result.result)) {
                                    if (result.data != null) {
                                        // Logged out: the list becomes demoList in server order.
                                        // Looping from the end with add(0) keeps the order, so [x,
                                        // y] gives [y] and then [x, y].
                                        if (PApplication.application.mUserBean == null) {
                                            photoList.clear();
                                            for (int i = result.data.demoList.size() - 1; i >= 0; i--) {
                                                photoList.add(0, result.data.demoList.get(i));
                                            }
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            // An empty cursor means this is the newest page, so it
                                            // replaces the list instead of extending it.
                                            if ("".equalsIgnoreCase(timePoint))
                                                photoList.clear();
                                            // Each item goes to the front, so a page [a, b, c]
                                            // ends up as [c, b, a] ahead of the rows already
                                            // there.
                                            for (PhotoQuestionBean qBean : result.data.list) {
                                                photoList.add(0, qBean);
                                            }
                                            if (result.data.list.size() >= 10) {//是否显示加载更多,默认不显示,数据列表不足10个则不显示加载更多;
                                                // photoList.get(0) is the last item of the page just
                                                // received, and its timePoint becomes the cursor for
                                                // the next older page.
                                                timePoint = photoList.get(0).timePoint;
                                            } else {
                                                // A short page, for example 7 items, is taken as the
                                                // end: demoList is put in front in its own order and
                                                // paging stops until the flags are reset.
                                                for (int i = result.data.demoList.size() - 1; i >= 0; i--) {
                                                    photoList.add(0, result.data.demoList.get(i));
                                                }
                                                isNoMoreMsg = true;
                                            }
                                            // The adapter is rebuilt on every page rather than
                                            // notified, and the listener is set again with it.
                                            photoAdapter = new PhotoAdapter(
                                                    mainActivity, photoList);
                                            photoAdapter.setCommentCallBack(commentCallBack);
                                            mRecyclerView.setXListViewListener(ixListViewListener);
                                            mRecyclerView.setAdapter(photoAdapter);
                                            stopRefresh();
                                            // The cursor is still empty only when no full page has
                                            // arrived since the last reset. isNotification is a
                                            // static flag from outside this file and is consumed
                                            // here.
                                            if ("".equalsIgnoreCase(timePoint) || isNotification) {
                                                isNotification = false;
                                                mRecyclerView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                            }
                                            if(isFirst){
                                                mRecyclerView.setSelection(photoList.size());
                                            }
                                        }

                                    }
                                } else {
                                    // Any result other than "1" only shows the server's message
                                    // and does not stop the refresh indicators.
                                    JToastUtils.showShort(getActivity(), result.msg);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure reveals the error layout and stops both indicators,
                        // and the cursor stays as it was.
                        linearLayout.setVisibility(View.VISIBLE);
                        stopRefresh();
                    }
                });
            }
        }
    }

    public void stopRefresh() {
        mRecyclerView.stopLoadMore();
        mRecyclerView.stopRefresh();
    }

    /**
     * Resets paging and reloads the newest page without scrolling to the end.
     */
    public void logoutRefresh() {
        timePoint = "";
        isNoMoreMsg = false;
        loadPhotoData(false);
    }

    /**
     * Dispatches command messages by their "type" attribute: "1" is an answer, "2" a receipt, "3"
     * a note. The "message" attribute carries JSON. The subscriber methods are called directly
     * here, so their ThreadMode.MAIN setting does not apply to these calls.
     */
    private EMEventListener emEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            EMMessage message = (EMMessage) event.getData();
            switch (event.getEvent()) {
                case EventNewCMDMessage:
                    if ("1".equalsIgnoreCase(message.getStringAttribute(EXTRA_MESSAGE_TYPE, ""))) {
                        PhotoQuestionBean PhotoQuestionBean = (PhotoQuestionBean) JSON.parseObject(message.getStringAttribute(EXTRA_MESSAGE, ""), PhotoQuestionBean.class);
                        PhotoQuestionAnswer(PhotoQuestionBean);
                        Log.i("tiancb", "1");
                    } else if ("2".equalsIgnoreCase(message.getStringAttribute(EXTRA_MESSAGE_TYPE, ""))) {
                        PhotoQuestionBean PhotoQuestionBean = (PhotoQuestionBean) JSON.parseObject(message.getStringAttribute(EXTRA_MESSAGE, ""), PhotoQuestionBean.class);
                        PhotoQuestionReceive(PhotoQuestionBean);
                        Log.i("tiancb", "2");
                    } else if ("3".equalsIgnoreCase(message.getStringAttribute(EXTRA_MESSAGE_TYPE, ""))) {
                        Log.i("tiancb", "3");
                        // Note payloads carry msg, flowId and langId, which are copied into the
                        // map that PhotoQuestionNote expects.
                        JSONObject dataJson = JSONObject.parseObject(message.getStringAttribute(EXTRA_MESSAGE, ""));
                        Map<String, String> map = new HashMap<>();
                        map.put("msg", dataJson.getString("msg"));
                        map.put("flowId", dataJson.getString("flowId"));
                        map.put("langId", dataJson.getString("langId"));
                        PhotoQuestionNote(map);
                    }
                    break;
            }
        }
    };

    /**
     * Main-thread list updates: what 1 rebuilds the adapter over photoList and scrolls to the last
     * row, and what 2 reloads the newest page from the server.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Notifies the old adapter before replacing it, so the view refreshes even though
                // a new adapter over the same list follows.
                photoAdapter.notifyDataSetChanged();
                photoAdapter = new PhotoAdapter(
                        getActivity(), photoList);
                photoAdapter.setCommentCallBack(commentCallBack);
                mRecyclerView.setXListViewListener(ixListViewListener);
                mRecyclerView.setAdapter(photoAdapter);
                mRecyclerView.setSelection(photoList.size());
            }
            if (msg.what == 2) {
                loadPhotoDataByTime();
            }
        }
    };

    /**
     * Every click passes two gates first: without a logged-in user the login screen opens, and
     * during an upload a toast explains why nothing happens.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PApplication.application.mUserBean == null) {
                JToastUtils.showShort(mainActivity, R.string.please_login);
                mainActivity.startActivity(new Intent(mainActivity,
                        LoginActivity.class));
            } else if (!canSendPhoto) {
                JToastUtils.showShort(mainActivity, R.string.cant_do_next);
            } else {
                switch (v.getId()) {
                    case R.id.main_photo_daub_goCamera:
                        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_photo_goCamera));
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.takePhotoFromCameraWithCrop();
                        mainActivity.refreshLanguage();
                        break;
                    case R.id.main_photo_daub_language:
                        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_photo_language));
                        MainActivity languageActivity = (MainActivity) getActivity();
                        // Language type "2" with the user's picture languages; the choice is
                        // written to languageBtn.
                        languageActivity.languageListAndSet(getActivity(), "2", getString(R.string.select_language), true, PApplication.application.mUserBean.langPicList, languageBtn, null);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Same login and upload gates as onClickListener, for the bottom-bar buttons.
     */
    View.OnClickListener photoViewOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PApplication.application.mUserBean == null) {
                JToastUtils.showShort(mainActivity, R.string.please_login);
                mainActivity.startActivity(new Intent(mainActivity,
                        LoginActivity.class));
            } else if (!canSendPhoto) {
                JToastUtils.showShort(mainActivity, R.string.cant_do_next);
            } else {
                switch (v.getId()) {
                    case R.id.main_photo_view_camera:
                        if (PApplication.application.mUserBean == null) {
                            JToastUtils.showShort(mainActivity, R.string.please_login);
                            mainActivity.startActivity(new Intent(mainActivity,
                                    LoginActivity.class));
                        } else {
                            TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_photo_camera));
                            mainActivity.takePhotoFromCameraWithCrop();
                        }
                        break;
                    case R.id.main_photo_view_gallery:
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_photo_gallery));
                        mainActivity.takePhotoFromGalleryWithCrop();
                        break;

                    case R.id.main_photo_view_language:
                        TCAgent.onEvent(mainActivity, mainActivity.getString(R.string.event_id_photo_language));
                        // Same picker as the daub language button, but it updates lanPicBtn.
                        mainActivity.languageListAndSet(getActivity(), "2", getString(R.string.select_language), true, PApplication.application.mUserBean.langPicList, lanPicBtn, null);
                        break;
                    default:
                        break;
                }
            }
        }
    };



    /**
     * One heartbeat. It runs on the Timer thread and posts 16 to mHandler to hand polling over to
     * the main thread. The 11th run is the first with count above 10.
     */
    public class WaitTask extends TimerTask {
        @Override
        public void run() {
            loadHeartData();
            count++;
            Log.i("tiancb", "count = " + count);
            if (count > 10) {
                mHandler.sendEmptyMessage(16);
            }
        }
    }


    /**
     * Completion hook for the two-argument loadPhotoBean, called only after an answer has been
     * applied.
     */
    interface CallBackResult {
        public void result();
    }

    /**
     * Handles an answer, whether it arrives through EventBus or from emEventListener. A flowId
     * equal to the last one handled is ignored, so A, A is handled once but A, B, A handles A
     * twice. The matching row is marked status "3". The incoming bean is not inserted; the list is
     * reloaded from the server through message 2.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionAnswer")
    private void PhotoQuestionAnswer(PhotoQuestionBean PhotoQuestionBean) {
        if (!PhotoQuestionBean.flowId.equalsIgnoreCase(answerFlowId)) {
            answerFlowId = PhotoQuestionBean.flowId;
            (new Notification(getActivity(), "0")).onNewMsg("", "", "", "");
            PhotoQuestionBean.type = "2";
            PhotoQuestionBean.star = "0";
            PhotoQuestionBean.comment = "";
            for (PhotoQuestionBean ask : photoList) {
                if (PhotoQuestionBean.flowId.equalsIgnoreCase(ask.flowId)) {
                    ask.status = "3";
                    break;
                }
            }
            handler.sendEmptyMessage(2);
            getPackage(PhotoQuestionBean.langId);
        }
    }

    /**
     * Handles a receipt with the same last-flowId filter. A row already answered (status "3") is
     * left alone. Otherwise the row gets status "2" and the feedback, and the newest page is
     * reloaded. The package check runs only when the feedback is not empty.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionReceive")
    private void PhotoQuestionReceive(PhotoQuestionBean PhotoQuestionBean) {
        if (!PhotoQuestionBean.flowId.equalsIgnoreCase(receiveFlowId)) {
            receiveFlowId = PhotoQuestionBean.flowId;
            for (int i = 0; i < photoList.size(); i++) {
                if (PhotoQuestionBean.flowId.equalsIgnoreCase(photoList.get(i).flowId)) {
                    if (!"3".equals(photoList.get(i).status)) {
                        photoList.get(i).status = "2";
                        photoList.get(i).feedback = PhotoQuestionBean.feedback;
                        mRecyclerView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        handler.sendEmptyMessage(2);
                        if (!JStringUtils.isEmpty(PhotoQuestionBean.feedback)) {
                            getPackage(PhotoQuestionBean.langId);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles a note with its own last-flowId filter, then asks the server whether an answer
     * already exists for that flowId.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionNote")
    private void PhotoQuestionNote(Map<String, String> map) {
        if (!map.get("flowId").equalsIgnoreCase(noteFlowId)) {
            noteFlowId = map.get("flowId");
            String msg = map.get("msg");
            String flowId = map.get("flowId");
            String langId = map.get("langId");
            loadPhotoBean(msg, flowId, langId);
        }
    }

    /**
     * Set by the host through setUserTimeCallBack. It is called with tip 30 on a blank-area tap,
     * and with 0 or 1 from getPackage.
     */
    public UserTimeCallBack userTimeCallBack;

    public interface UserTimeCallBack {
        void usertime(int tip, String langId);
    }

    public void setUserTimeCallBack(UserTimeCallBack userCallback) {
        userTimeCallBack = userCallback;
    }

    /**
     * Refreshes the usable package list and then reports to the host. A null language id does
     * nothing. For a non-VIP language, tip 0 is sent only while the "isVip" preference is false,
     * and the preference is then set true. For a VIP language, the picTimes of the packages for
     * that language are summed and tip 1 is sent only when the sum is exactly 1.
     */
    private void getPackage(final String langPicId) {
        PackageLogic.usablePackageList(getActivity(), new PackageLogic.PackageListener() {
            @Override
            public void successDo() {
                if (langPicId != null) {
                    if (!PackageLogic.isPicVip(langPicId)) {
                        boolean isVip = (Boolean) JSPUtils.get(getActivity(), "isVip", false);
                        if (!isVip) {
                            userTimeCallBack.usertime(0, langPicId);
                            JSPUtils.put(getActivity(), "isVip", true);
                        }
                    } else {
                        // Local counter, separate from the heartbeat field. Example: packages for
                        // this language with picTimes "1" and "0" sum to 1 and trigger tip 1,
                        // while "1" and "1" sum to 2 and do not. A picTimes value that is not
                        // numeric throws.
                        int count = 0;
                        for (PackageBean bean : PApplication.application.mUserBean.packages) {
                            if (langPicId.equalsIgnoreCase(bean.langId)) {
                                count += Integer.valueOf(bean.picTimes);
                                JSPUtils.put(mainActivity, "isVip", false);
                            }
                        }
                        (new LanguageLogic(getActivity())).getLangNameById(PApplication.application.mUserBean.langPicList, langPicId);
                        if (count == 1) {
                            userTimeCallBack.usertime(1, langPicId);
                        }
                    }
                }
            }

            @Override
            public void errorDo() {
            }
        });
    }

    /**
     * Fetches the answer for one flowId. If it exists, it is applied as a new answer and then
     * callBackResult runs; otherwise, and on any error, nothing happens.
     */
    private void loadPhotoBean(String flowId, final CallBackResult callBackResult) {
        Map<String, Object> param = HttpCore.getDefaultParam(getActivity());
        param.put("flowId", flowId);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETPICANSWER), JSON.toJSONString(param), PhotoQuestionResult.class,
                new Response.Listener<PhotoQuestionResult>() {
                    @Override
                    public void onResponse(PhotoQuestionResult result) {
                        if ("1".equalsIgnoreCase(result.result)) {
                            if (result.data != null && result.data.photoAnswer != null) {
                                PhotoQuestionAnswer(result.data.photoAnswer);
                                callBackResult.result();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Note follow-up. With no answer yet, the note text is stored on the matching row and the list
     * is redrawn. With an answer, it is applied as a new answer. In both cases the package check
     * runs for langId.
     */
    private void loadPhotoBean(final String msg, final String flowId, final String langId) {
        Map<String, Object> param = HttpCore.getDefaultParam(getActivity());
        param.put("flowId", flowId);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETPICANSWER), JSON.toJSONString(param), PhotoQuestionResult.class,
                new Response.Listener<PhotoQuestionResult>() {
                    @Override
                    public void onResponse(PhotoQuestionResult result) {
                        if ("1".equalsIgnoreCase(result.result)) {
                            if (result.data != null) {
                                if (result.data.photoAnswer == null) {
                                    for (int i = 0; i < photoList.size(); i++) {
                                        if (flowId.equalsIgnoreCase(photoList.get(i).flowId)) {
                                            photoList.get(i).msg = msg;
                                            handler.sendEmptyMessage(1);
                                            break;
                                        }
                                    }
                                } else {
                                    PhotoQuestionAnswer(result.data.photoAnswer);
                                }
                                getPackage(langId);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Static, so the last handled flowIds are shared by every instance and survive the fragment
     * being recreated within the process.
     */
    private static String receiveFlowId = "";
    private static String answerFlowId = "";
    private static String noteFlowId = "";
    public static Boolean isNotification = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away so that no command message updates a torn-down list.
        EMChatManager.getInstance().unregisterEventListener(emEventListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it returns to the list and hides the daub layout.
        if (!hidden) {
            showListView();
        }
    }

    private void compressBmpToFile(Bitmap bmp, String file, int options) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(format, options, baos);
        // Sizes are whole KB from integer division, so 100.9 KB counts as 100 and ends the loop.
        // Starting at 80, the quality drops to 70, 60 and so on until the JPEG reaches 100 KB or
        // less, or the quality reaches 10.
        int bitmapFileLength = baos.toByteArray().length / 1024;
        while (bitmapFileLength > 100 && options > 10) {
            baos.reset();// 重置
            options -= 10;//每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            bitmapFileLength = baos.toByteArray().length / 1024;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the row by the temporary postID given to sendPhotoQuestion and stores the progress
     * string. The first match only is updated; an unknown id changes nothing.
     */
    public void updateSendPhotoQuestionPercent(String postID, String precent) {
        for (int i = 0; i < photoList.size(); i++) {
            if (postID.equalsIgnoreCase(photoList.get(i).flowId)) {
                photoList.get(i).precent = precent;
                handler.sendEmptyMessage(1);
                break;
            }
        }
    }

    /**
     * Ends an upload. Sending is enabled again, and the first row carrying the temporary postID
     * takes the server flowId, time, a timePoint of the current milliseconds, status "1" and the
     * feedback. Its progress is cleared, then the list is redrawn and the package check runs for
     * the app's current picture language.
     */
    public void finishSendPhotoQuestionPercent(String postID, String flowId, String time, String isFree, String msg) {
        MainActivity activity = (MainActivity) getActivity();
        canSendPhoto = true;
        JPushConf.getInstance().initTags(getActivity());
        (new PhotoLogic()).finishePhotoQuestion(getActivity(), postID);
        for (int i = 0; i < photoList.size(); i++) {
            if (postID.equalsIgnoreCase(photoList.get(i).flowId)) {
                photoList.get(i).flowId = flowId;
                photoList.get(i).time = time;
                photoList.get(i).timePoint = "" + System.currentTimeMillis();
                photoList.get(i).precent = "";
                photoList.get(i).isFree = isFree;
                photoList.get(i).status = "1";
                photoList.get(i).feedback = msg;
                handler.sendEmptyMessage(1);
                getPackage(PApplication.application.langPicId);
                Log.i("tiancb", "i = " + i + ",列表和 = " + photoList.size());
                break;
            }
        }
        Log.i("tiancb", "finishSendPhotoQuestionPercent");
    }

    /**
     * Marks the first row with this postID as failed, with both progress and status set to "-1",
     * and enables sending again.
     */
    public void failSendPhotoQuestionPercent(String postID) {
        MainActivity activity = (MainActivity) getActivity();
        canSendPhoto = true;
        for (int i = 0; i < photoList.size(); i++) {
            if (postID.equalsIgnoreCase(photoList.get(i).flowId)) {
                photoList.get(i).precent = "-1";
                photoList.get(i).status = "-1";
                handler.sendEmptyMessage(1);
                break;
            }
        }
    }

    /**
     * Records the question through PhotoLogic and blocks further sends. It then appends a local
     * row whose flowId is the temporary postID and whose progress is "1". A photoPath that starts
     * with http is used as is; any other path is prefixed with the app's SD-card image cache path.
     */
    public void sendPhotoQuestion(String question, String photoPath, String postID, String time) {
        (new PhotoLogic()).savePhotoQuestion(getActivity(), postID, photoPath, question);
        MainActivity activity = (MainActivity) getActivity();
        canSendPhoto = false;
        PhotoQuestionBean ask = new PhotoQuestionBean();
        ask.type = "1";
        ask.issue = question;
        ask.flowId = postID;
        ask.status = "1";
        if (photoPath.startsWith("http")) {
            ask.photoUrl = photoPath;
        } else {
            ask.photoUrl = PApplication.application.sdCardImageCachePath + photoPath;
        }
        ask.time = time;
        ask.precent = "1";
        showListView();
        photoList.add(photoList.size(), ask);
        handler.sendEmptyMessage(1);
    }


    /**
     * Null checks allow calls before onCreateView, for example from onHiddenChanged or
     * sendPhotoQuestion.
     */
    public void showListView() {
        if (listLayout != null)
            listLayout.setVisibility(View.VISIBLE);
        if (daubLayout != null)
            daubLayout.setVisibility(View.GONE);
    }

    public void setPhotoLangshow() {
        // When the picture language name is empty, the button keeps its current text.
        if (!TextUtils.isEmpty(PApplication.application.langPicName)) {
            lanPicBtn.setText(LanguageUtil.getLanStr(PApplication.application.langPicName, PApplication.application.defaultTarlangName));
        }
    }
}
