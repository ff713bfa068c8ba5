/*
 * Shake-to-win screen: accelerometer readings are throttled and turned into a speed estimate, and
 * a fast enough movement vibrates the device and requests a lottery draw from the server. A
 * rocking hand animation plays while the screen waits; it is built after the image is laid out,
 * stopped when a draw starts and restarted when the user leaves the result. The isShake flag
 * blocks new draws from the start of a request until a dialog button or a successful claim sets it
 * back. The sensor listener lives from onResume to onPause, and onDestroy releases the animator,
 * background bitmap and vibrator.
 */
package com.brarilin.te.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.ShakeLotteryResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

public class ShakeActivity extends BaseActivity {
    /**
     * Minimum speed, as computed in shakeNew (size of the change between samples divided by the
     * milliseconds between them, times 100), that counts as a shake.
     */
    private static final int SPEED_SHRESHOLD = 30;//速度阀值
    /**
     * Samples that arrive fewer than this many milliseconds after the last accepted one are
     * dropped by shakeNew.
     */
    private static final int UPTATE_INTERVAL_TIME = 50;//时间间隔
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ObjectAnimator mShakeIvShouAnimator;

    @BindView(R.id.common_title_bar_back_rl)
    RippleView commonTitleBarBackRl;
    @BindView(R.id.common_title_bar_title)
    TextView commonTitleBarTitle;
    @BindView(R.id.shake_iv_shou)
    ImageView shakeIvShou;
    @BindView(R.id.shake_bg)
    RelativeLayout shake_bg;
    /**
     * Last accepted accelerometer sample. All three start at zero, but lastUpdateTime also starts
     * at zero, so the first interval is enormous and the first computed speed is close to zero.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    Bitmap bgBitmap;
    BitmapDrawable bgDrawable;
    /**
     * This fires on every layout pass; the null check builds the animator only on the first pass,
     * when the image already has a measured width and height for the pivot.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mShakeIvShouAnimator == null) {
                // Pivot at the bottom centre, so the rotation swings the image around its base.
                shakeIvShou.setPivotX(shakeIvShou.getWidth() / 2);
                shakeIvShou.setPivotY(shakeIvShou.getHeight());
                // One 2000 ms cycle rotates 0 to +10 to -10 and back to 0 degrees; with a linear
                // interpolator and INFINITE restart it rocks continuously.
                mShakeIvShouAnimator = ObjectAnimator.ofFloat(shakeIvShou, "rotation", new float[]{0, +10, -10, 0}).setDuration(2000);
                mShakeIvShouAnimator.setInterpolator(new LinearInterpolator());
                mShakeIvShouAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mShakeIvShouAnimator.setRepeatMode(ObjectAnimator.RESTART);
                mShakeIvShouAnimator.start();
            }
        }
    };

    /**
     * Only accelerometer events are passed to shakeNew; it is the only sensor this class
     * registers, so the type check acts as a guard.
     */
    SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                shakeNew(values);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Time of the last triggered draw; shakeNew requires more than 500 ms since then before it
     * triggers again.
     */
    private long lastTime;
    /**
     * Gate for new draws, false while a lottery request or its result dialog is pending.
     */
    private boolean isShake = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        ButterKnife.bind(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the background at half width and half height, a quarter of the pixels; onDestroy
        // recycles this bitmap.
        options.inSampleSize = 2;
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.shake_bg, options);
        bgDrawable = new BitmapDrawable(bgBitmap);
        shake_bg.setBackground(bgDrawable);
        // init fetches the sensor and vibrator services that onResume and shakeNew use; initView
        // then hooks the layout listener that creates the animator.
        init();
        initView();
        initData();
    }

    private void init() {
        initSensor();
    }

    @Override
    public void initView() {
        commonTitleBarTitle.setText(R.string.shake);
        commonTitleBarBackRl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        // The animator needs the image's measured size, which is known only after layout, so it is
        // created in the global layout listener.
        ViewTreeObserver vto = shakeIvShou.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        TLog.error("onStart");
    }

    @Override
    protected void onResume() {
        TLog.error("onResume");
        super.onResume();
        // Paired with the unregister call in onPause, so readings arrive only while the screen is
        // in the foreground.
        sensorManager.registerListener(mSensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void shake(float[] values) {
        if (Math.abs(values[0]) > 13 || Math.abs(values[1]) > 13 || Math.abs(values[2]) > 13) {
            TLog.error("onSensorChanged摇一摇成功");
            if (mShakeIvShouAnimator != null && mShakeIvShouAnimator.isRunning()) {
                mShakeIvShouAnimator.cancel();
            }
            vibrator.vibrate(500);
            shakePrize();
        }
    }

    /**
     * Example: two samples 50 ms apart whose axes change by 12, 9 and 0 give sqrt(144 + 81 + 0) =
     * 15, and 15 / 50 * 100 = 30, which reaches SPEED_SHRESHOLD; the same change over 100 ms gives
     * 15 and is ignored.
     */
    public void shakeNew(float[] values) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        // The timestamp advances only for accepted samples, so the interval used below is always
        // at least 50 ms.
        lastUpdateTime = currentUpdateTime;

        float x = values[0];
        float y = values[1];
        float z = values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // The stored sample is updated before the threshold check, so each delta compares
        // consecutive accepted samples whether or not a draw fires.
        lastX = x;
        lastY = y;
        lastZ = z;

        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 100;
        long currentTime = System.currentTimeMillis();
        // A draw needs all three conditions: enough speed, more than 500 ms since the last draw,
        // and no draw in progress.
        if (speed >= SPEED_SHRESHOLD
                && (currentTime - lastTime) > 500 && isShake) {
            TLog.error("shakeNew" + speed);
            lastTime = currentTime;
            vibrator.vibrate(300);
            shakePrize();
        }
    }

    /**
     * Stops the animation and closes the gate before the request, so shakes during the network
     * call are ignored; each callback dismisses the progress dialog shown here.
     */
    private void shakePrize() {
        mShakeIvShouAnimator.cancel();
        isShake = false;
        DialogUtils.createLogoProgress(this, "");
        ApiClientHelper.shakeLottery(this, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                TLog.error("successDo" + result);
                DialogUtils.dismiss(ShakeActivity.this);
                Gson gson = new Gson();
                // A largess type of ThankYou selects the no-prize dialog; calling equals on the
                // literal sends a null type to the prize branch instead of throwing.
                ShakeLotteryResult shakeLotteryResult = gson.fromJson(result, ShakeLotteryResult.class);
                //摇奖成功
                if ("ThankYou".equals(shakeLotteryResult.data.getLargessType())) {
                    // No-prize dialog: its left button restarts the animation and reopens the
                    // gate, and its right button changes nothing.
                    DialogUtils.createShakeResultDialogBox(ShakeActivity.this, "receiver", true, false, new DialogUtils.DialogOnClick() {
                        @Override
                        public void rightOnClick() {

                        }

                        @Override
                        public void leftOnClick() {
                            mShakeIvShouAnimator.start();
                            isShake = true;
                        }
                    });

                } else {
                    // Prize dialog: the left button claims the prize through getShakePrize, and
                    // the right button resumes shaking without a claim.
                    DialogUtils.createShakeDialogBox(ShakeActivity.this, shakeLotteryResult.data, new DialogUtils.DialogOnClick() {
                        @Override
                        public void rightOnClick() {
                            isShake = true;
                            mShakeIvShouAnimator.start();
                        }

                        @Override
                        public void leftOnClick() {
                            getShakePrize();
                        }
                    });
                }
            }

            @Override
            public void errorDo() {
                TLog.error("errorDo");
                DialogUtils.dismiss(ShakeActivity.this);
                // A failed draw shows a result dialog whose left button resumes shaking.
                DialogUtils.createShakeResultDialogBox(ShakeActivity.this, "shake", false, false, new DialogUtils.DialogOnClick() {
                    @Override
                    public void rightOnClick() {

                    }

                    @Override
                    public void leftOnClick() {
                        isShake = true;
                        mShakeIvShouAnimator.start();
                    }
                });


            }
        });


    }

    /**
     * Claims the prize just drawn. isShake stays false until the claim succeeds; after a failure
     * the dialog's left button calls this method again, so the user can retry as often as they
     * choose.
     */
    private void getShakePrize() {
        DialogUtils.createLogoProgress(this, "");
        ApiClientHelper.getReceivePrize(this, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                isShake = true;
                TLog.error("successDo" + result);
                DialogUtils.dismiss(ShakeActivity.this);
                ToastUtil.showMessage(R.string.receive_success);
                mShakeIvShouAnimator.start();
            }

            @Override
            public void errorDo() {
                TLog.error("errorDo");
                DialogUtils.dismiss(ShakeActivity.this);
                DialogUtils.createShakeResultDialogBox(ShakeActivity.this, "receive", false, true, new DialogUtils.DialogOnClick() {
                    @Override
                    public void rightOnClick() {

                    }

                    @Override
                    public void leftOnClick() {

                        getShakePrize();
                    }
                });


            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        TLog.error("onPause");
        // Without this the listener would keep receiving accelerometer events while the screen is
        // in the background.
        sensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    protected void onStop() {
        TLog.error("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and the layout listener created: the animator is cancelled and
        // cleared, the downsampled background bitmap is recycled, and any vibration is stopped.
        super.onDestroy();
        TLog.error("onDestroy");
        if (mShakeIvShouAnimator != null) {
            mShakeIvShouAnimator.cancel();
            mShakeIvShouAnimator = null;
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (bgDrawable != null) {
            bgDrawable = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        // Removes the listener added in initView, so the view tree no longer holds a reference to
        // it.
        shakeIvShou.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);

    }
}
