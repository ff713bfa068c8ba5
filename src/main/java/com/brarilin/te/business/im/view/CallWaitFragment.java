/*
 * Shows the wait screen of an outgoing voice call. It keeps a main-thread Handler loop that
 * redraws the elapsed time once a second. startCountTime sets mStartTime and may run before or
 * after the view exists; onCreateView resumes the loop whenever mStartTime is non-zero. The cancel
 * button reads the same mStartTime to choose between asking for confirmation and ending the order.
 * Only IMActivity can host this fragment, because onCreateView casts to it.
 */
package com.brarilin.te.business.im.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.brarilin.te.common.basecall.bean.HangUpType;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.util.TeUtil;

/**
 * 语音呼叫时等待译员接听的界面：背景、提示语和已等待的时间。
 * 5 秒内取消先问一下，之后直接取消呼叫
 */
public class CallWaitFragment extends Fragment {

    private static final long CANCLE_CONFIRM_TIME = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTips;
    private TextView mWaitTime;
    /**
     * 开始计时的时间，0 时还没开始
     */
    private long mStartTime;

    /**
     * Rounds elapsed seconds down and shows them as mm:ss, so 125 s shows "02:05". Minutes are not
     * capped, so 3725 s shows "62:05". The runnable reposts itself every 1000 ms until removed,
     * and it reads mWaitTime, so it must only run while the view exists.
     */
    private final Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
            mWaitTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_wait, container, false);
        mTips = view.findViewById(R.id.call_wait_tv_tips);
        mWaitTime = view.findViewById(R.id.call_wait_tv_time);
        IMActivity activity = (IMActivity) getActivity();
        // A background id of 0 or less keeps the layout's own image.
        if (activity.getCallWaitBg() > 0) {
            ((ImageView) view.findViewById(R.id.call_wait_iv_bg)).setImageResource(activity.getCallWaitBg());
        }
        ConfigDataBean configDataBean = TeUtil.getTeApplication(activity).getConfigDataBean();
        // Tips change only when the config is loaded and its text is not empty; otherwise the
        // layout text stays.
        if (configDataBean != null && !TextUtils.isEmpty(configDataBean.getCallWaitTips())) {
            mTips.setText(configDataBean.getCallWaitTips());
        }
        view.findViewById(R.id.call_wait_iv_cancle).setOnClickListener(v -> {
            // Before counting starts, or within 5000 ms of it, the user gets a confirmation
            // dialog; 3 s in shows the dialog. Later taps end the order directly, so 7 s in calls
            // finishOrder.
            if (mStartTime == 0 || System.currentTimeMillis() - mStartTime < CANCLE_CONFIRM_TIME) {
                activity.show5SCancleDialog();
            } else {
                activity.finishOrder(HangUpType.NORMAL_CANCLE_ORDER);
            }
        });
        // Resumes the display when counting began before this view was built, or when the view is
        // rebuilt.
        if (mStartTime != 0) {
            mCountRunnable.run();
        }
        return view;
    }

    /**
     * 呼叫发出后开始显示已等待的时间（界面还没建好时，建好后开始显示）
     */
    public void startCountTime(OrderType orderType) {
        mStartTime = System.currentTimeMillis();
        // Removing any pending run keeps a single update loop when this is called twice.
        mHandler.removeCallbacks(mCountRunnable);
        if (mWaitTime != null) {
            mCountRunnable.run();
        }
    }

    public void stopCountTime() {
        // Stops only the redraws. mStartTime is kept, so the cancel check still measures from the
        // first start and a rebuilt view resumes counting.
        mHandler.removeCallbacks(mCountRunnable);
    }

    /**
     * 译员已接单，正在接通
     */
    public void changeTextTranslatorGetOrder() {
        // mTips exists only after onCreateView, so the view must already be created.
        mTips.setText(R.string.im_call_wait_translator_get_order);
    }

    @Override
    public void onDestroyView() {
        // Removes the loop before the view goes away, so the runnable never writes to a destroyed
        // TextView.
        stopCountTime();
        super.onDestroyView();
    }
}
