/*
 * Runs a shake-to-win lottery. Accelerometer readings are sampled while the screen is resumed, and
 * a fast enough shake vibrates the phone and asks the server for a draw. mCanShake gates the
 * cycle: it turns false when a draw starts. shakeAgain turns it back to true once a dialog button
 * is pressed, a prize claim ends or a request fails, so draws never overlap. The hand animation
 * stops and restarts together with that flag. Both requests go through subscribe, which collects
 * them for disposal in onDestroy.
 */
package com.brarilin.te.business.shake.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.util.TeUtil;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 摇一摇：摇动手机抽奖（用掉一次机会）。没摇到时再摇一次，摇到奖品时领取
 */
public class ShakeActivity extends BaseActivity {

    /**
     * 摇动的速度阀值
     */
    private static final int SPEED_SHRESHOLD = 30;
    /**
     * 两次检测的最短间隔(毫秒)
     */
    private static final int UPTATE_INTERVAL_TIME = 50;
    /**
     * Largess type for a draw that won nothing; the comparison is exact, case included.
     */
    private static final String THANK_YOU = "ThankYou";

    private SensorManager mSensorManager;
    private Vibrator mVibrator;
    private ObjectAnimator mHandAnimator;
    private TextView mTvTimes;

    /**
     * The previous sample and mLastUpdateTime start at zero. The first sample therefore sees an
     * interval of the whole clock value and a speed near zero, and mostly just seeds these fields.
     */
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;
    /**
     * Time of the last accepted shake, used for the 500 ms gap between shakes.
     */
    private long mLastShakeTime;
    /**
     * 抽奖和看结果时不再响应摇动
     */
    private boolean mCanShake = true;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Kept in a field so the same instance can be unregistered in onPause.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                checkShake(event.values);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        initData();
        initView();
    }

    @Override
    public void initData() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.shake_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvTimes = (TextView) findViewById(R.id.shake_tv_times);
        // 手左右摆动，提示用户摇手机
        ImageView hand = (ImageView) findViewById(R.id.shake_iv_hand);
        // One cycle rotates the hand from 0 to 10 to -10 and back to 0 degrees over 2000 ms,
        // repeating until cancelled.
        mHandAnimator = ObjectAnimator.ofFloat(hand, "rotation", 0, 10, -10, 0).setDuration(2000);
        mHandAnimator.setInterpolator(new LinearInterpolator());
        mHandAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mHandAnimator.start();
    }

    @Override
    public void initDateToView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only between onResume and onPause keeps the sensor off while the screen is
        // hidden. SENSOR_DELAY_GAME gives frequent samples, which checkShake thins to one per 50
        // ms.
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    /**
     * 加速度变化的速度超过阀值算摇了一次，两次之间至少隔 500 毫秒
     */
    private void checkShake(float[] values) {
        long now = System.currentTimeMillis();
        long interval = now - mLastUpdateTime;
        // Samples closer together than the interval are dropped without updating the stored
        // values, so each delta spans at least 50 ms.
        if (interval < UPTATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = now;
        float deltaX = values[0] - mLastX;
        float deltaY = values[1] - mLastY;
        float deltaZ = values[2] - mLastZ;
        mLastX = values[0];
        mLastY = values[1];
        mLastZ = values[2];
        // Speed is the magnitude of the change per millisecond, times 100. For example, deltas 3,
        // 4 and 0 over 50 ms give 5 / 50 * 100 = 10, below 30. Deltas 12, 16 and 0 give 20 / 50 *
        // 100 = 40, which counts as a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 100;
        // All three conditions must hold: the speed is high enough, more than 500 ms have passed
        // since the last accepted shake, and no draw or dialog is in progress.
        if (speed >= SPEED_SHRESHOLD && now - mLastShakeTime > 500 && mCanShake) {
            mLastShakeTime = now;
            mVibrator.vibrate(300);
            shakePrize();
        }
    }

    private void shakePrize() {
        // Cleared before the request, so further shakes are ignored while it is pending.
        mCanShake = false;
        mHandAnimator.cancel();
        subscribe(RetrofitUtlis.getInstance().getTeServceRetrofit().shakeLottery(RetrofitUtlis.getDefaultParam(getApplicationContext())),
                new FlexObserver<ShakeResultBean>() {
                    @Override
                    public void onNext(ShakeResultBean resultBean) {
                        ShakePrizeBean prize = resultBean.getData();
                        // A result other than 1, or missing data, shows the server's message and
                        // lets the user shake again at once.
                        if (1 != resultBean.getResult() || prize == null) {
                            ToastUtil.showMessage(resultBean.getMsg());
                            // no chance left: the next call earns one more
                            TeUtil.getTeApplication(getApplicationContext()).setAddShakeTime(true);
                            shakeAgain();
                            return;
                        }
                        // Remaining chances come from the reply, so this count only changes after
                        // a successful draw.
                        mTvTimes.setText(getString(R.string.shake_times, prize.getRemainTimes()));
                        // A no-win result gets a dialog whose right button only re-enables
                        // shaking. A win passes the prize id, so the right button claims the
                        // prize.
                        if (THANK_YOU.equals(prize.getLargessType())) {
                            showDialog(getString(R.string.shake_thank_you), getString(R.string.common_sure), null);
                        } else {
                            showDialog(getString(R.string.shake_win, prize.getLargessName()),
                                    getString(R.string.shake_receive), prize.getPrizeId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                        shakeAgain();
                    }
                });
    }

    /**
     * 结果对话框；prizeId 不为空时右边的按钮领取奖品
     */
    private void showDialog(String content, String right, final String prizeId) {
        CommonDialog commonDialog = new CommonDialog(this);
        // Empty title; the left button is always cancel, and the caller supplies the right
        // button's text.
        commonDialog.setContent("", content, getString(R.string.common_cancle), right);
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                shakeAgain();
            }

            @Override
            public void clickRight(Dialog dialog) {
                // A null prizeId marks the no-win dialog.
                if (prizeId == null) {
                    shakeAgain();
                } else {
                    receivePrize(prizeId);
                }
            }
        });
        commonDialog.show();
    }

    private void receivePrize(String prizeId) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("prizeId", prizeId);
        subscribe(RetrofitUtlis.getInstance().getTeServceRetrofit().shakeReceive(param), new FlexObserver<BaseHttpResultBean>() {
            @Override
            public void onNext(BaseHttpResultBean bean) {
                if (1 == bean.getResult()) {
                    ToastUtil.showMessage(R.string.shake_receive_success);
                } else {
                    ToastUtil.showMessage(bean.getMsg());
                }
                // Shaking resumes whether the claim succeeded or was refused, and a refused claim
                // is not retried.
                shakeAgain();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
                shakeAgain();
            }
        });
    }

    private void shakeAgain() {
        mCanShake = true;
        mHandAnimator.start();
    }

    /**
     * Registers each disposable as soon as subscription starts. onDestroy can then drop requests
     * still in flight, so their callbacks no longer reach the finished screen.
     */
    private <T> void subscribe(Observable<T> observable, FlexObserver<T> observer) {
        observable.subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                })
                .subscribe(observer);
    }

    @Override
    protected void onDestroy() {
        // dispose, unlike clear, also disposes anything added to the container afterwards.
        mDisposables.dispose();
        // Stops the endless animation and any running vibration before the activity goes away.
        mHandAnimator.cancel();
        mVibrator.cancel();
        super.onDestroy();
    }

    /**
     * 抽奖的结果
     */
    public static class ShakeResultBean extends BaseHttpResultBean {
        /**
         * Null here is treated by the caller as a failed draw.
         */
        private ShakePrizeBean data;

        public ShakePrizeBean getData() {
            return data;
        }
    }

    /**
     * 摇到的奖：ThankYou 是没摇到；还剩几次机会
     */
    public static class ShakePrizeBean {
        private String prizeId;
        private String largessType;
        private String largessName;
        /**
         * Shown in the times text after each successful draw.
         */
        private int remainTimes;

        public String getPrizeId() {
            return prizeId;
        }

        public String getLargessType() {
            return largessType;
        }

        public String getLargessName() {
            return largessName;
        }

        public int getRemainTimes() {
            return remainTimes;
        }
    }
}
