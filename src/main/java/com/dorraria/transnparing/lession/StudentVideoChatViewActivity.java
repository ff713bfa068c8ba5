/*
 * Runs the student side of a one-to-one video lesson: it gets the three media permissions, has the
 * presenter fetch a key and token, and then `initAgora` builds the RTC engine, starts the local
 * preview and joins the channel. Engine callbacks arrive in `mRtcEventHandler`, set `callStatus`
 * (0 own join, 1 teacher joined, 2 teacher left) on the UI thread and call `switchBtnStatus`,
 * which drives the waiting countdown, the lesson chronometer and the swap between the plain
 * control panel and the `ImView` chat panel. The four control-button fields are rebound whenever
 * that panel is swapped. `mCallEnd` is shared by every end path (hang-up, engine error, system
 * end, presenter success) so that teardown and `leaveChannel` run once.
 */
package com.dorraria.transnparing.lession;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pciverson.transparing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorraria.TranSparringContext;
import com.dorraria.base.BaseActivity;
import com.dorraria.base.glide.GlideRequestOptions;
import com.dorraria.base.utils.ClickUtils;
import com.brarilin.iolht.utils.log.LogUtils;
import com.dorraria.base.utils.ToastUtil;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.UserInfoManager;
import com.dorraria.transnparing.bean.LessonEndInfoBean;
import com.dorraria.transnparing.coupon.CouponPkgListActivity;
import com.dorraria.transnparing.face.FaceManager;
import com.dorraria.transnparing.im.ImView;
import com.dorraria.transnparing.mine.LessonSumActivity;
import com.dorraria.transnparing.wdiget.SystemEndDialog;
import com.dorraria.transnparing.wdiget.TeacherLaterDialog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class StudentVideoChatViewActivity extends BaseActivity<StudentVideoChatViewActivity, StudentVideoChatViewPresenter> {

    private static final String TAG = StudentVideoChatViewActivity.class.getSimpleName();

    /**
     * Request code that `onRequestPermissionsResult` matches before it reads the grant results.
     */
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * The order matters: `onCreate` checks indices 0 to 2 one by one, and
     * `onRequestPermissionsResult` reads `grantResults` by the same positions.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,  // 麦克风
            Manifest.permission.CAMERA,        // 相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE// 读写权限
    };

    /**
     * Holds the teacher's renderer view, which is tagged with `teacherId` so that
     * `setupRemoteVideo` can find it.
     */
    private RelativeLayout mRemoteContainer;
    private SurfaceView mRemoteView;

    private RelativeLayout mLocalContainer;
    private SurfaceView mLocalView;

    /**
     * These four buttons are first bound from the activity layout, then repointed to `ImView`'s
     * buttons in `lessonStarted` and back to the layout's buttons in `teacherExitRoom`.
     */
    private ImageView mMuteBtn;
    private ImageView btnSpeaker;
    private ImageView btnVideo;
    private ImageView btn_call;
    private TextView tv_call_status, tv_time;
    private ImageView iv_header;

    private Chronometer ct;

    private RtcEngine mRtcEngine;
    /**
     * Becomes true once the call is being ended; `callDone` then does nothing, and `onDestroy`
     * skips `leaveChannel`.
     */
    private boolean mCallEnd = false;
    /**
     * These three flags mirror what was last sent to the engine (mic muted, speakerphone on,
     * camera sending), so rebound buttons can copy their selected state.
     */
    private boolean mMuted;
    private boolean mSpeaker;
    private boolean mVideo;
    /**
     * 0 means the local user joined, 1 means the teacher joined and 2 means the teacher went
     * offline; only `switchBtnStatus` reads it.
     */
    private int callStatus = 0;
    /**
     * True between the teacher joining and leaving; while it is true, a late own-join callback
     * does not reset the status text or start the countdown.
     */
    private boolean isTeacherJoined = false;

    /**
     * Subscription of the waiting countdown; it is disposed by `endWaitTime` and before a new
     * countdown starts, so at most one ticks.
     */
    private Disposable answerDisposable;

    private ConstraintLayout rl_face_layout;

    private ImView imView;
    private FrameLayout flView;
    private LinearLayout control_panel;

    /**
     * Only the local user's uid and `mPresenter.teacherId` trigger UI work, and each UI change is
     * posted with `runOnUiThread` rather than done inside the callback.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            // Compares against the logged-in user's id, not against the uid that `joinChannel`
            // passes.
            if (UserInfoManager.INSTANCE.getUserInfo().getUserId() == uid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callStatus = 0;
                        switchBtnStatus();
                    }
                });
            }
            LogUtils.i("onJoinChannelSuccess->  uid:" + uid);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Users other than the configured teacher are only logged.
            if (mPresenter.teacherId == uid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callStatus = 1;
                        switchBtnStatus();
                    }
                });
            }
            LogUtils.i("onUserJoined->  uid:" + uid);
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // The teacher's renderer is created only once a first frame from the teacher has been
            // decoded, not at `onUserJoined`.
            if (mPresenter.teacherId == uid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupRemoteVideo();
                    }
                });
            }
            LogUtils.i("onFirstRemoteVideoDecoded->  uid:" + uid);
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, final int reason, final int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            if (uid == mPresenter.teacherId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only reason codes 5 and 6 act: 5 removes the teacher's renderer and 6
                        // recreates it. Other reasons, and the state value, are only logged.
                        if (reason == 5) {
                            onRemoteVideoOff();
                        } else if (reason == 6) {
                            onRemoteVideoOn();
                        }
                    }
                });
            }
            LogUtils.i("onRemoteVideoStateChanged->  uid:" + uid + "  state:" + state);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            if (mPresenter.teacherId == uid) {//只处理设定的老师挂电话！
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer is removed before status 2 puts the control panel back.
                        onRemoteUserLeft();
                        callStatus = 2;
                        switchBtnStatus();
                    }
                });
            }
            LogUtils.i("onUserOffline->  uid:" + uid);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtils.e(err);
            // Error 18 is logged and ignored. Any other error shows a toast and ends the call
            // through `callDone`, which is a no-op if the call already ended.
            if (err == 18) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage("网络异常断开");
                    //退出
                    callDone();
                }
            });
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
            LogUtils.e(error);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            LogUtils.i("声音路由发生改变");
        }
    };

    /**
     * Empty on purpose: the back key does nothing, so the screen is left only through the hang-up
     * or end dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);
        initUI();
        // `&&` stops at the first missing permission; that check requests all three, and
        // `getKeyAndToken` then runs from `onRequestPermissionsResult` instead of here.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) && checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) && checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            mPresenter.getKeyAndToken(getIntent());
        }

    }


    private void initUI() {
        // `initControlBtn` must run before `setCtrolBtnListener`, because the listeners attach to
        // whatever the button fields currently hold.
        mLocalContainer = (RelativeLayout) findViewById(R.id.local_video_view_container);
        mRemoteContainer = (RelativeLayout) findViewById(R.id.remote_video_view_container);
        initControlBtn();

        tv_call_status = (TextView) findViewById(R.id.tv_call_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        rl_face_layout = (ConstraintLayout) findViewById(R.id.rl_face_layout);

        ct = (Chronometer) findViewById(R.id.ct);

        control_panel = (LinearLayout) findViewById(R.id.control_panel);
        flView = (FrameLayout) findViewById(R.id.fl_view);

        setCtrolBtnListener();
    }

    /**
     * Binds the buttons that live in `control_panel`; it is called again after `teacherExitRoom`
     * puts that panel back into `flView`.
     */
    private void initControlBtn() {
        mMuteBtn = (ImageView) findViewById(R.id.btn_mute);
        btnSpeaker = (ImageView) findViewById(R.id.btn_speaker);
        btnVideo = (ImageView) findViewById(R.id.btn_video);
        btn_call = (ImageView) findViewById(R.id.btn_call);
    }

    /**
     * Attaches handlers to the current button fields, so it must be re-run after each rebind.
     * Hang-up goes through `ClickUtils.filterQuickClick`; the toggles use plain listeners. Every
     * click is also reported to the Sensors Data tracker.
     */
    private void setCtrolBtnListener() {
        ClickUtils.filterQuickClick(btn_call, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onCallClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onLocalAudioMuteClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onSpeaker(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onVideoOC(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Example: the student joins before the teacher and the lesson has not started, so case 0
     * shows the "teacher joining soon" text and starts the countdown. If the lesson was already
     * started (a rejoin), case 0 shows the "teacher stepped away" text and runs the lesson
     * chronometer instead.
     */
    private void switchBtnStatus() {
        LogUtils.i("switchBtnStatus: " + callStatus);
        switch (callStatus) {
            case 0:
                if (!isTeacherJoined) {
                    if (mPresenter.mlessionDetailBean.getLessonStarted()) {
                        tv_call_status.setText("老师暂时离开，请稍候");
                        startWorkTime();
                    } else {
                        tv_call_status.setText("老师即将接入，请稍候");
                        startWaitTime();
                    }
                }
                break;
            case 1:
                isTeacherJoined = true;
                // Stopping the countdown here keeps its `onComplete` from showing the teacher-late
                // dialog after the teacher has arrived.
                endWaitTime();
                tv_call_status.setText(mPresenter.mlessionDetailBean.getTeacher().getNickname());
                // `startWorkTime` returns early if the chronometer is already visible, so a rejoin
                // does not reset the clock.
                startWorkTime();
                lessonStarted();
                break;
            case 2:
                isTeacherJoined = false;
                tv_call_status.setText("老师退出了课堂");
                teacherExitRoom();
                break;
        }
    }

    /**
     * Puts the original control panel back in place of the chat view and rebinds the buttons to
     * it. The `ImView` object stays in `imView` and is detached on the next `lessonStarted` or in
     * `onDestroy`.
     */
    private void teacherExitRoom() {
        flView.removeAllViews();
        flView.addView(control_panel);
        initControlBtn();
        setCtrolBtnListener();
    }

    /**
     * A teacher rejoin calls this again, so the previous `ImView` is unregistered and detached
     * first; otherwise two lesson-status listeners would fire.
     */
    private void lessonStarted() {
        if (imView != null) {
            imView.unRegisterLessonStatusListener();
            imView.onDetach();
        }
        flView.removeAllViews();
        imView = new ImView(this, mPresenter.teacherId, mPresenter.mlessionDetailBean.getLessonId());
        imView.onAttach(flView);
        imView.registerLessonStatusListener(new LessonStatusListener() {
            // The two flags belong to this listener instance, so each end event is handled once
            // per `ImView` even if it is delivered repeatedly.
            private boolean isSendByTeacher = false;

            @Override
            public void lessonEndByTeacher(@NotNull LessonEndInfoBean bean) {
                if (isSendByTeacher) {
                    return;
                }
                isSendByTeacher = true;
                runOnUiThread(() -> showEndDialog(bean));
            }

            private boolean isSendBySystem = false;

            @Override
            public void lessonEndBySystem(@NotNull LessonEndInfoBean bean) {
                if (isSendBySystem) {
                    return;
                }
                isSendBySystem = true;
                // The call is torn down before the system-end dialog appears; that dialog's button
                // then leads to `showEndDialog`.
                runOnUiThread(() -> {
                    forceEndBySystem();
                    showSystemEndDialog(bean);
                });
            }
        });
        imView.setFaceViewStateListener(new ImView.FaceViewStateListener() {
            @Override
            public void onReceiverFace(int drawableId) {
                showFaceViewAnim(drawableId);
            }

            @Override
            public void onFaceViewIsShow() {
                // Toggles the face picker: a visible picker slides down by its own height and is
                // hidden, and a hidden one is shown while sliding up from one height below.
                if (rl_face_layout.getVisibility() == View.VISIBLE) {
                    setFaceContainerShowAnimation(0f, 1.0f);
                    rl_face_layout.setVisibility(View.GONE);
                } else {
                    setFaceContainerShowAnimation(1.0f, 0);
                    rl_face_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        // From here on, the toggles and hang-up act on the chat panel's buttons. Their selected
        // state is copied from the fields; for mute, selected means the mic is on.
        mMuteBtn = imView.btnMute;
        btnSpeaker = imView.btnSpeaker;
        btnVideo = imView.btnVideo;
        btn_call = imView.btnHungUp;

        mMuteBtn.setSelected(!mMuted);
        btnSpeaker.setSelected(mSpeaker);
        btnVideo.setSelected(mVideo);
        setCtrolBtnListener();
        // The face picker and `sendingView` are looked up here, so `showFaceViewAnim` needs
        // `lessonStarted` to have run.
        initFaceView();
    }

    /**
     * Leaves the channel and sets `mCallEnd` without calling `mPresenter.endCall`. Later
     * `callDone` and `onDestroy` then skip their teardown.
     */
    private void forceEndBySystem() {
        leaveChannel();
        mCallEnd = true;
        endCall();
        endWorkTime();
    }

    /**
     * The Y values are fractions of the view's own height: (0, 1) moves it down by its full
     * height, and (1, 0) brings it up from one height below.
     */
    private void setFaceContainerShowAnimation(float fromY, float toY) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);

        mHiddenAction.setDuration(300);
        rl_face_layout.setAnimation(mHiddenAction);
    }

    /**
     * The face drawable grows from scale 0 to 1 while rising 300dp to its resting place over 1000
     * ms. When the rise ends, it bounces 0.9 to 1.2 to 1 over 300 ms.
     */
    private void showFaceViewAnim(int sendingFace) {
        sendingView.setVisibility(View.VISIBLE);
        sendingView.setImageResource(sendingFace);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(sendingView, "scaleX", 0.0f, 1.0f).setDuration(1000);
        scaleXAnimator.start();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(sendingView, "scaleY", 0.0f, 1.0f).setDuration(1000);
        scaleYAnimator.start();

        float viewHeight = getResources().getDimension(R.dimen.dp_300);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(sendingView, "translationY", viewHeight, 0).setDuration(1000);
        translationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationYAnimator.start();

        translationYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator scaleRXAnimator = ObjectAnimator.ofFloat(sendingView, "scaleX", 0.9f, 1.2f, 1).setDuration(300);
                scaleRXAnimator.start();

                ObjectAnimator scaleRYAnimator = ObjectAnimator.ofFloat(sendingView, "scaleY", 0.9f, 1.2f, 1).setDuration(300);
                scaleRYAnimator.start();
                // 500 ms is longer than the 300 ms bounce, so the view hides only after the bounce
                // finishes. `beginDelayedTransition` on the parent animates the change to `GONE`.
                sendingView.postDelayed(() -> {
                    TransitionManager.beginDelayedTransition(((ViewGroup) sendingView.getParent()));
                    sendingView.setVisibility(View.GONE);
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Null until `initFaceView` runs; it is a single shared view, so only one face animation can
     * show at a time.
     */
    private ImageView sendingView;
    /**
     * Tells `imView` which face was picked and closes the picker. It plays the local animation
     * only if no face is already showing.
     */
    private View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            imView.onSelectFaceView(v.getId());

            setFaceContainerShowAnimation(0f, 1.0f);
            rl_face_layout.setVisibility(View.GONE);
            // The picked face is still sent through `imView` above; only the local animation is
            // skipped.
            if (sendingView.getVisibility() == View.VISIBLE) {//当前有一个表情在
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The view id is mapped to a face key by `getFaceMap`, then to a drawable id by
            // `getFaceValueMap`. Both maps must contain the id, because the `Integer` is unboxed
            // when passed on.
            Integer faceLocalId = (Integer) FaceManager.INSTANCE.getFaceValueMap().get(FaceManager.INSTANCE.getFaceMap().get(v.getId()));
            showFaceViewAnim(faceLocalId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void initFaceView() {
        // The close button hides the picker with the same slide-down as picking a face.
        ClickUtils.filterQuickClick(findViewById(R.id.iv_close), v -> {
            setFaceContainerShowAnimation(0f, 1.0f);
            rl_face_layout.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ClickUtils.filterQuickClick(findViewById(R.id.iv_xkls), faceClickListener);
        ClickUtils.filterQuickClick(findViewById(R.id.iv_lsh), faceClickListener);
        ClickUtils.filterQuickClick(findViewById(R.id.iv_xhls), faceClickListener);
        ClickUtils.filterQuickClick(findViewById(R.id.iv_zan2), faceClickListener);

        sendingView = findViewById(R.id.iv_sending_face);
    }

    /**
     * The base is backdated by the lesson's elapsed time, taken as `getNow` minus `getStartTime`
     * from the detail bean. For example, a difference of 125000 ms gives base = elapsedRealtime −
     * 125000, so the display starts at 02:05. A null start time starts it at 00:00.
     */
    private void startWorkTime() {
        if (ct.getVisibility() == View.VISIBLE) {
            return;
        }
        tv_time.setVisibility(View.GONE);
        ct.setVisibility(View.VISIBLE);
        long workTime = 0;
        if (mPresenter.mlessionDetailBean.getStartTime() != null) {
            workTime = mPresenter.mlessionDetailBean.getNow() - mPresenter.mlessionDetailBean.getStartTime();
        }
        ct.setBase(SystemClock.elapsedRealtime() - workTime);
        ct.start();
    }

    /**
     * Only stops the count; the chronometer stays visible, showing the last value.
     */
    private void endWorkTime() {
        ct.stop();
    }

    private SystemEndDialog systemEndDialog;

    private void showSystemEndDialog(LessonEndInfoBean lessonInfo) {
        systemEndDialog = new SystemEndDialog(this, view -> {
            showEndDialog(lessonInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        systemEndDialog.show();
    }

    /**
     * The deadline is the planned start plus 5 minutes (300000 ms). The remaining time is cut down
     * to whole seconds: 100000 ms left gives total = 100.
     */
    private void startWaitTime() {
        long target = mPresenter.mlessionDetailBean.getPlannedStartTime();
        long timeLong = target + (5 * 60 * 1000) - mPresenter.mlessionDetailBean.getNow();
        long total = timeLong / 1000;
        // Once one second or less is left, the lesson is ended through the presenter, and
        // `callDone` runs in its callback instead of a countdown starting.
        if (total <= 1) {
            LogUtils.i("该课程老师爽约了");
            ToastUtil.showMessage("课程已结束");
            mPresenter.forceEndLesson(new StudentVideoChatViewPresenter.ForceEndCallback() {
                @Override
                public void onEnd() {
                    callDone();
                }
            });
            return;
        }

        if (answerDisposable != null && !answerDisposable.isDisposed()) {
            answerDisposable.dispose();
        }
        // `intervalRange` emits 1 through total, the first value at once and then one per second,
        // on the IO scheduler, with results delivered on the main thread.
        Observable.intervalRange(1, total, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        answerDisposable = d;
                    }

                    @Override
                    public void onNext(Long t) {
                        String startTime;
                        // Seconds left are shown as mm:ss from 60 upward and as bare seconds below
                        // 60. With total = 100, the display runs "01:39" down to "01:00", then
                        // "59" down to "00".
                        long tt = total - t;
                        if (tt < 60) {
                            startTime = tt < 10 ? "0" + tt : "" + tt;
                        } else {
                            startTime = (tt / 60 < 10 ? "0" + tt / 60 : "" + tt / 60);
                            startTime += ":";

                            startTime += (tt % 60 < 10 ? "0" + tt % 60 : "" + tt % 60);
                        }
                        tv_time.setText(startTime);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tv_call_status.setText("当前老师正忙，请稍后再试");
                        if (teacherLaterDialog == null) {
                            teacherLaterDialog = new TeacherLaterDialog(StudentVideoChatViewActivity.this, view -> {
                                callDone();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                        }
                        teacherLaterDialog.show();
                        ((StudentVideoChatViewPresenter) mPresenter).forceEndLesson();
                    }
                });
    }

    private void endWaitTime() {
        if (answerDisposable != null && !answerDisposable.isDisposed()) {
            answerDisposable.dispose();
        }
    }

    /**
     * On the first missing permission it requests all three at once and returns false; otherwise
     * it returns true without prompting.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // A result with fewer than three entries also counts as denied. This covers an empty
            // array, such as when the request is interrupted.
            if (grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                finish();
                return;
            }
            mPresenter.getKeyAndToken(getIntent());
        }
    }

    private void showLongToast(final String msg) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show());
    }

    /**
     * The order is required: the engine must exist before it is configured, the local canvas must
     * be set before joining, and `joinChannel` then pushes the default button states into the
     * engine.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupVideoConfig();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Any failure while creating the engine is rethrown as a `RuntimeException`, so the activity
     * does not go on with a null `mRtcEngine`.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(TranSparringContext.mApplication, mPresenter.getAgoraAppId(), mRtcEventHandler);
            // Uses the communication profile, with recording and playback volume at 100 and
            // speakerphone as the default route.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            mRtcEngine.adjustRecordingSignalVolume(100);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.adjustPlaybackSignalVolume(100);
            LogUtils.i("扬声器状态：" + mRtcEngine.isSpeakerphoneEnabled());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoConfig() {
        mRtcEngine.enableVideo();
        // Sends 1280x720 at 15 fps, locked to portrait, with beauty effects turned on.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, 0.5f, 0.5f, 0.5f));
    }

    /**
     * Creates a new renderer each time because `onVideoOC` removes it when the camera is turned
     * off. Index 0 puts it under the container's other children, and `setZOrderMediaOverlay` draws
     * it above the remote surface.
     */
    private void setupLocalVideo() {
        mLocalContainer.setVisibility(View.VISIBLE);

        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView, 0);
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    private void joinChannel() {
        // Token, channel name and user id all come from the presenter, so `getKeyAndToken` must
        // have completed before this runs.
        mRtcEngine.joinChannel(mPresenter.getAgoraRtcToken(), mPresenter.getChannelName(), "Extra Optional Data", mPresenter.getUserId());

        initBtnStatus();
    }

    /**
     * Every join starts unmuted, with speakerphone on and video sending, whatever the buttons
     * showed before.
     */
    private void initBtnStatus() {
        mMuted = false;
        mSpeaker = true;
        mVideo = true;

        mMuteBtn.setSelected(!mMuted);
        mRtcEngine.muteLocalAudioStream(mMuted);

        btnSpeaker.setSelected(mSpeaker);
        mRtcEngine.setEnableSpeakerphone(mSpeaker);

        btnVideo.setSelected(mVideo);
        mRtcEngine.muteLocalVideoStream(!mVideo);
    }

    @Override
    protected void onDestroy() {
        if (imView != null) {
            imView.unRegisterLessonStatusListener();
            imView.onDetach();
        }
        endWaitTime();
        super.onDestroy();
        if (!mCallEnd) {
            leaveChannel();
        }
        RtcEngine.destroy();
    }

    @Override
    protected void createPresenter() {
        mPresenter = new StudentVideoChatViewPresenter();
    }

    /**
     * The engine exists only once `initAgora` has run, so a denied permission or a missing token
     * leaves it null.
     */
    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * The button is selected while the mic is live, the inverse of `mMuted`.
     */
    public void onLocalAudioMuteClicked(View view) {
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        mMuteBtn.setSelected(!mMuted);
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * Any earlier confirmation dialog is dismissed so only one is ever shown; confirming calls
     * `callDone`.
     */
    public void onCallClicked(View view) {
        if (null != confirmHungUpDialog) {
            confirmHungUpDialog.dismiss();
        }
        confirmHungUpDialog = new ConfirmHungUpDialog(this, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                callDone();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmHungUpDialog.show();
    }

    /**
     * Removes both video views and asks the presenter to end the call, once only. Leaving the
     * channel and finishing happen later in `endCallSuc`.
     */
    private void callDone() {
        if (!mCallEnd) {
            endCall();

            mCallEnd = true;

            mPresenter.endCall();
        }
    }

    /**
     * Free-trial lessons get the free-trial dialog and other lessons the normal one. In both, the
     * clicked view's tag picks the action (0 or 1, read as an `int`), and every click finishes the
     * activity. An earlier dialog of the same kind is dismissed first.
     */
    public void showEndDialog(LessonEndInfoBean lessonEndInfoBean) {
        if (lessonEndInfoBean.isFreeTrail()) {
            if (null != conversationEndFreeDialog) {
                conversationEndFreeDialog.dismiss();
            }
            conversationEndFreeDialog = new ConversationEndFreeDialog(this, lessonEndInfoBean.getDuration(), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch ((int) v.getTag()) {
                        case 0:
                            startActivity(new Intent(StudentVideoChatViewActivity.this, CouponPkgListActivity.class));
                            break;
                        case 1:
                            //回到主页面
                            TranSparringMainActivity.enterWithTab(StudentVideoChatViewActivity.this, 0);
                            break;
                    }
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            conversationEndFreeDialog.show();
        } else {
            if (null != conversationEndDialog) {
                conversationEndDialog.dismiss();
            }
            conversationEndDialog = new ConversationEndDialog(this, lessonEndInfoBean.getDuration(), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch ((int) v.getTag()) {
                        case 0:
                            Intent intent = new Intent(StudentVideoChatViewActivity.this, LessonSumActivity.class);
                            intent.putExtra("lessonId", lessonEndInfoBean.getLessonId());
                            startActivity(intent);
                            break;
                        case 1:
                            //回到主页面
                            TranSparringMainActivity.enterWithTab(StudentVideoChatViewActivity.this, 1);
                            break;
                    }
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            conversationEndDialog.show();
        }
    }

    private void endCall() {
        removeLocalVideo();
        removeRemoteVideo();
    }

    private void removeRemoteVideo() {
        if (mRemoteView != null) {
            mRemoteContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }

    /**
     * The local container is also hidden, so the preview area disappears while the camera is off
     * or after the call ends.
     */
    private void removeLocalVideo() {
        if (mLocalView != null) {
            mLocalContainer.removeView(mLocalView);
        }
        mLocalView = null;
        mLocalContainer.setVisibility(View.GONE);
    }

    public void onSpeaker(View view) {
        mSpeaker = !mSpeaker;
        mRtcEngine.setEnableSpeakerphone(mSpeaker);
        btnSpeaker.setSelected(mSpeaker);
    }

    /**
     * Besides muting the outgoing video, it drops or recreates the local preview to match.
     */
    public void onVideoOC(View view) {
        mVideo = !mVideo;
        mRtcEngine.muteLocalVideoStream(!mVideo);
        btnVideo.setSelected(mVideo);
        if (mVideo) {
            setupLocalVideo();
        } else {
            removeLocalVideo();
        }
    }

    private void onRemoteVideoOn() {
        setupRemoteVideo();
    }

    private void onRemoteVideoOff() {
        removeRemoteVideo();
    }

    /**
     * The renderer can be requested both by the first decoded frame and by a state change with
     * reason 6. The tag check means a second request finds the teacher's view and adds nothing.
     */
    private void setupRemoteVideo() {
        int count = mRemoteContainer.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            View v = mRemoteContainer.getChildAt(i);
            if (v.getTag() instanceof Integer && ((int) v.getTag()) == mPresenter.teacherId) {
                view = v;
            }
        }

        if (view != null) {
            return;
        }

        mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
        mRemoteContainer.addView(mRemoteView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, mPresenter.teacherId));
        // The tag is set after creation, which is what the loop above looks for on the next call.
        mRemoteView.setTag(mPresenter.teacherId);
    }

    private void onRemoteUserLeft() {
        removeRemoteVideo();
    }

    private ConfirmHungUpDialog confirmHungUpDialog;
    private ConversationEndFreeDialog conversationEndFreeDialog;
    private ConversationEndDialog conversationEndDialog;
    private TeacherLaterDialog teacherLaterDialog;


    public void initAgora() {
        // Loads the teacher's avatar as a circle, with the placeholder drawable shown while it
        // loads, and then starts the engine and joins the channel.
        Glide.with(this).load(mPresenter.mlessionDetailBean.getTeacher().getHeadIcon()).apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest)).into(iv_header);
        initEngineAndJoinChannel();
    }

    /**
     * Leaves the channel and sets `mCallEnd` before finishing, so `onDestroy` does not leave
     * again.
     */
    public void endCallSuc() {
        leaveChannel();
        mCallEnd = true;
        endWorkTime();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture picked for the chat comes back under the `selectItems` key and is passed on
        // only if the chat view exists.
        if (requestCode == ImView.PIC_CHOOSE_REQUEST && resultCode == RESULT_OK) {
            if (imView != null) {
                imView.onSelectedPicResult(data.getStringArrayListExtra("selectItems"));
            }
        }
    }

    /**
     * Only closes the teacher-late dialog; the countdown has already completed by the time that
     * dialog shows.
     */
    public void goOnLesson() {
        if (teacherLaterDialog != null) {
            teacherLaterDialog.dismiss();
        }
    }
}
