/*
 * Shows a two-digit waiting countdown for a call hosted by a DialogueActivity, with mute,
 * hands-free and stop-call buttons. onCreateView binds the views, installs rolling animations on
 * both digit switchers and then draws count_down_time. starTimeKeeping posts mRunable after one
 * second, and each tick re-posts until time runs out. Timeout cancels the call when the activity
 * has a flowId and opens a dialog whose redial restarts the count from 60. onDestroyView unbinds
 * the views, removes the pending tick and dismisses both dialogs.
 */
package com.brarilin.te.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.HangUpType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.ui.DialogueActivity;
import com.te.iol8.telibrary.telibrary.IolManager;
import com.tendcloud.tenddata.TCAgent;

public class SearchFragment extends Fragment {

    /**
     * Overtime dialog, kept so onDestroyView can dismiss it.
     */
    private Dialog dialogBox3;
    /**
     * isMic and isHr hold only the toggle state drawn on the mic and hands-free buttons; both
     * start false.
     */
    private boolean isMic = false;
    private boolean isHr = false;
    private Unbinder unbinder;
    /**
     * These fields are left non-private so the view binder can assign them, and unbind resets them
     * to null.
     */
    @BindView(R.id.search_wait_time_left)
    TextSwitcher searchWaitTimeLeft;
    @BindView(R.id.search_wait_time_rigth)
    TextSwitcher searchWaitTimeRigth;
    @BindView(R.id.search_mic)
    ImageView searchMic;
    @BindView(R.id.search_stop_call)
    Button searchStopCall;
    @BindView(R.id.search_hr)
    ImageView searchHr;
    @BindView(R.id.tv_inform_translator)
    public TextView tvInformTranslator;
    @BindView(R.id.search_ll_count_down)
    public LinearLayout searchLlCountDown;
    private DialogueActivity mDialogueActivity;
    /**
     * Created with no looper argument, so ticks run on the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Starting seconds as a decimal string, to be set before onCreateView; "90" is also compared
     * on timeout.
     */
    public String count_down_time = "0";
    private int time;
    public Dialog dialogBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, null);
        // The views must be bound before setViewDuration, since that method dereferences both
        // switchers.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // Installing the factories before initData matters: TextSwitcher.setText needs the child
        // views the factory creates.
        setViewDuration(1000, searchWaitTimeLeft);
        setViewDuration(1000, searchWaitTimeRigth);
        initData();
        // The host is cast to DialogueActivity, so any other host throws ClassCastException; the
        // dialogs and the tick rely on this reference.
        mDialogueActivity = (DialogueActivity) getActivity();
        return view;
    }

    public void initData() {
        // Non-digit input makes Integer.valueOf throw NumberFormatException.
        time = Integer.valueOf(count_down_time);
        // Example: "7" shows 0 and 7, and "45" shows 4 and 5. Only the first two characters are
        // drawn.
        if (count_down_time.length() <= 1) {
            if (searchWaitTimeLeft != null) {
                searchWaitTimeLeft.setText("0");
                searchWaitTimeRigth.setText(count_down_time.charAt(0) + "");
            }

        } else {
            if (searchWaitTimeLeft != null) {
                searchWaitTimeLeft.setText(count_down_time.charAt(0) + "");
                searchWaitTimeRigth.setText(count_down_time.charAt(1) + "");
            }

        }
    }


    /**
     * 设置动画
     *
     * @param interval_tmp
     */
    public void setViewDuration(int interval_tmp, TextSwitcher textSwitcher) {

        // Incoming text slides up from one own-height below its place while fading from
        // transparent to opaque, both lasting interval_tmp.
        AnimationSet inAnimSet = new AnimationSet(true);
        TranslateAnimation inTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        inTranslateAnimation.setDuration(interval_tmp);
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAlphaAnimation.setDuration(interval_tmp);
        inAnimSet.addAnimation(inTranslateAnimation);
        inAnimSet.addAnimation(inAlphaAnimation);

        // Outgoing text slides up by its own height and fades out, paired with the incoming
        // animation.
        AnimationSet outAnimSet = new AnimationSet(true);
        TranslateAnimation outTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        outTranslateAnimation.setDuration(interval_tmp);
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAlphaAnimation.setDuration(interval_tmp);
        outAnimSet.addAnimation(outTranslateAnimation);
        outAnimSet.addAnimation(outAlphaAnimation);
        textSwitcher.setInAnimation(inAnimSet);
        textSwitcher.setOutAnimation(outAnimSet);
        // Supplies the switcher's two TextViews: 32sp white text centred by FrameLayout gravity.
        textSwitcher.setFactory(
                new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView tv = new TextView(getActivity());
                        tv.setTextSize(32);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        FrameLayout.LayoutParams lp =
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        tv.setLayoutParams(lp);
                        return tv;
                    }
                });
    }

    public void initView() {

    }


    public void showOvertimeDialog() {
        // Any open stop-call confirmation is closed before the overtime dialog appears.
        if (dialogBox != null) {
            dialogBox.dismiss();
        }
        dialogBox3 = DialogUtils.createDialogTips(mDialogueActivity, getResources().getString(R.string.replaying), R.mipmap.tr_slow, getResources().getString(R.string.i_never),
                getResources().getString(R.string.call_again), new DialogUtils.DialogOnClick() {
                    @Override
                    public void rightOnClick() {
                        //重拨
                        mDialogueActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redial resets the activity's timeout flag, restarts the count at
                                // 60 seconds and asks the activity to reinitialise.
                                mDialogueActivity.TimeoutStartCancel = false;
                                time = 60;
                                starTimeKeeping();
                                mDialogueActivity.initSrcActData();
                            }
                        });
                    }

                    @Override
                    public void leftOnClick() {
                        mDialogueActivity.goActivity(MainActivity.class, true);
                    }
                });
    }


    /**
     * Posts a single tick; mRunable keeps the chain alive by calling this again.
     */
    public void starTimeKeeping() {
        // The null check lets a tick that is still pending after unbind proceed without touching a
        // cleared view.
        if(tvInformTranslator!=null){
            tvInformTranslator.setText(R.string.calling);
        }
        mHandler.postDelayed(mRunable, 1000L);
    }

    public void stopTimeKeeping() {
        // Removes only a pending tick; a tick already running may still re-post.
        mHandler.removeCallbacks(mRunable);
    }

    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Example: from 12, the tick gives 11, so left "1" and right "1"; the next gives 10,
            // then 9 becomes left "0", right "9".
            time--;
            if (time >= 0) {
                String sTime = time + "";
                String left = "";
                String rigth = "";
                if (time < 10) {
                    left = "0";
                    rigth = "" + sTime.charAt(0);
                } else {
                    left = "" + sTime.charAt(0);
                    rigth = "" + sTime.charAt(1);
                }
                // The tens switcher changes only when the units digit becomes 9. For example, 20
                // to 19 changes it from 2 to 1, so it animates once per ten seconds.
                if (rigth.equals("9")) {
                    if (searchWaitTimeLeft != null) {
                        searchWaitTimeLeft.setText("" + Integer.parseInt(left));
                    }
                }
                if (searchWaitTimeRigth != null) {
                    searchWaitTimeRigth.setText(rigth);
                }
                // Only while time is zero or above; the tick reaching -1 ends the chain.
                starTimeKeeping();
            } else {
                // The call is cancelled and reported with the overtime hang-up type only when the
                // activity has a flow id; the overtime dialog opens in every case.
                if (!TextUtils.isEmpty(mDialogueActivity.flowId)) {
                    if ("90".equals(count_down_time)) {
                        IolManager.getInstance().cancelCall();
                        mDialogueActivity.analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                    } else {
                        IolManager.getInstance().cancelCall();
                        mDialogueActivity.analysisHangupTelephoneType(HangUpType.OVERTIME_CANCLE_ORDER);
                    }
                }

                showOvertimeDialog();
            }
        }
    };

    @OnClick({R.id.search_mic, R.id.search_stop_call, R.id.search_hr})
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs an analytics event and flips the mic icon; the shown branch changes only the
            // background and isMic.
            case R.id.search_mic:
                //静音点击事件
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "\u901a\u8bdd\u9875\u9762_\u9759\u97f3");
                // First tap (isMic false) shows mic_activate, and the second restores mic_2.
                if (!isMic) {
                    searchMic.setBackgroundResource(R.mipmap.mic_activate);
                } else {
                    searchMic.setBackgroundResource(R.mipmap.mic_2);
                }
                isMic = !isMic;
                break;
            case R.id.search_stop_call:
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "\u901a\u8bdd\u9875\u9762_\u6302\u65ad");
                showDialog();
                break;
            case R.id.search_hr:
                //免提效果
                TCAgent.onEvent(mDialogueActivity.getApplicationContext(), "\u901a\u8bdd\u9875\u9762_\u6302\u65ad");
                // Same toggle pattern as mute: the first tap shows hr_activate, and the next
                // restores hr_2.
                if (!isHr) {
                    searchHr.setBackgroundResource(R.mipmap.hr_activate);
                } else {
                    searchHr.setBackgroundResource(R.mipmap.hr_2);
                }
                isHr = !isHr;
                break;
        }
    }

    /**
     * Ticks are not removed here, so the countdown keeps running while stopped until
     * onDestroyView.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // After unbind the views are null, and removing the tick stops it from redrawing them or
        // opening a dialog on a destroyed view.
        mHandler.removeCallbacks(mRunable);
        // Dismissing the open dialogs keeps them from outliving the view.
        if (dialogBox != null) {
            dialogBox.dismiss();
        }
        if (dialogBox3 != null) {
            dialogBox3.dismiss();
        }
    }


    /**
     * Confirmation for ending the call, stored in dialogBox so showOvertimeDialog and
     * onDestroyView can close it.
     */
    public void showDialog() {
        dialogBox = DialogUtils.createDialogBox(mDialogueActivity, "", getResources().getString(R.string.repeal_request), getResources().getString(R.string.no),
                getResources().getString(R.string.yes), new DialogUtils.DialogOnClick() {
                    @Override
                    public void rightOnClick() {
                        // cancelCall runs before the branch, so the call is cancelled whether or
                        // not a flow id exists.
                        IolManager.getInstance().cancelCall();
                        // With a flow id the activity reports a normal cancel; otherwise it just
                        // finishes.
                        if (!TextUtils.isEmpty(mDialogueActivity.flowId)) {
                            //挂断
                            mDialogueActivity.analysisHangupTelephoneType(HangUpType.NORMAL_CANCLE_ORDER);
                        } else {
                            mDialogueActivity.finish();
                        }
                    }

                    // Choosing "no" adds no action in this callback.
                    @Override
                    public void leftOnClick() {

                    }
                });
    }
}
