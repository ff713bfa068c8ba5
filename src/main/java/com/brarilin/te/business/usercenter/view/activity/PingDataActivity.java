/*
 * A hidden page that shows the server host and sends a ping request when it opens and on each tap
 * of the start button. Each request gets a sequence number from mPingTimes and a start time. When
 * the reply arrives on the main thread, the elapsed milliseconds or the failure message are
 * appended to mTvResult as one line. Requests can overlap, so lines may appear out of number
 * order.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 测服务器的隐藏页面（关于页连点二维码进入）：服务器地址，每次测试的往返时间
 */
public class PingDataActivity extends BaseActivity {

    private TextView mTvResult;
    /**
     * Count of pings started; the pre-increment makes the first ping number 1.
     */
    private int mPingTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_data);
        // initView must run before initDateToView, because ping writes into the mTvResult that
        // initView looks up.
        initView();
        initData();
        initDateToView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.ping_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvResult = (TextView) findViewById(R.id.ping_tv_result);
        findViewById(R.id.ping_tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ping();
            }
        });
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.ping_tv_host)).setText(getString(R.string.ping_host, UrlConstant.HOST));
    }

    @Override
    public void initDateToView() {
        ping();
    }

    private void ping() {
        // Captured per request, so a slower earlier reply still reports its own number.
        final int times = ++mPingTimes;
        // elapsedRealtime is monotonic, so a change to the wall clock during the request does not
        // skew the round trip.
        final long start = SystemClock.elapsedRealtime();
        // The request runs on the network scheduler and is observed on the main thread, so addLine
        // touches the TextView only on the UI thread.
        RetrofitUtlis.getInstance().getTeServceRetrofit().ping(RetrofitUtlis.getDefaultParam(getApplicationContext()))
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<PingResultBean>() {
                    @Override
                    public void onNext(PingResultBean pingResultBean) {
                        long time = SystemClock.elapsedRealtime() - start;
                        // A result of 1 means success, and then the time is shown; otherwise the
                        // server's msg replaces it. For example, a third ping that takes 120 ms
                        // formats ping_result_ok with 3 and 120.
                        if (1 == pingResultBean.getResult()) {
                            addLine(getString(R.string.ping_result_ok, times, time));
                        } else {
                            addLine(getString(R.string.ping_result_fail, times, pingResultBean.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of throwing.
                        addLine(getString(R.string.ping_result_fail, times, String.valueOf(e.getMessage())));
                    }
                });
    }

    private void addLine(String line) {
        // Each line ends in a newline, so results stack in the order they arrive.
        mTvResult.append(line + "\n");
    }

    /**
     * 服务器的回答，data 是服务器时间(毫秒)
     */
    public static class PingResultBean extends BaseHttpResultBean {
        /**
         * Server time in milliseconds, filled from the reply's data field.
         */
        private long data;

        public long getData() {
            return data;
        }
    }
}
