/*
 * Base for the call screen that passes device events to it. onCreate creates a proximity
 * screen-off wake lock and registers a headset-plug receiver and a phone-state listener. onResume
 * and onPause attach and detach the proximity sensor listener. onDestroy removes the receiver and
 * the phone listener and releases the lock if it is held. Subclasses implement onSensorChanged,
 * erjiStateStatusChange and hangupImBecauseTelephone, and read mIsClickHome, which onUserLeaveHint
 * sets.
 */
package com.brarilin.te.common.basecall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarilin.framework.base.BaseSelectPictureActivity;

/**
 * 通话界面的基类：告诉子类耳机插拔（erjiStateStatusChange，0 拔出 1 插入）、距离传感器的变化
 * （onSensorChanged，贴近耳朵时用 mLocalWakeLock 关屏）、接起了系统电话（hangupImBecauseTelephone），
 * 并记下用户是否按 Home 键离开了（mIsClickHome）
 */
public abstract class BaseIMActivity extends BaseSelectPictureActivity implements SensorEventListener {

    /**
     * 按 Home 键离开了界面；子类回到前台时复位
     */
    protected boolean mIsClickHome;
    /**
     * 贴近耳朵时关屏的锁
     */
    protected PowerManager.WakeLock mLocalWakeLock;

    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    private TelephonyManager mTelephonyManager;

    /**
     * Headset-plug broadcasts with state 1 are reported as 1; any other value, including a missing
     * extra that defaults to 0, is reported as 0.
     */
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            erjiStateStatusChange(intent.getIntExtra("state", 0) == 1 ? 1 : 0);
        }
    };

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Only OFFHOOK, meaning a system call is active or dialling, ends the session; ringing
            // and idle states are ignored.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                hangupImBecauseTelephone();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquiring this lock later lets the system turn the screen off while something is close
        // to the sensor.
        mLocalWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "te:im_proximity");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without a proximity sensor; onResume checks for that.
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registered here and unregistered in onDestroy, so the pair spans the whole life of the
        // activity.
        registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProximitySensor != null) {
            // Listening only between onResume and onPause keeps the sensor off while the screen is
            // in the background.
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // Called even when no sensor was found, and before super.onPause.
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Set only here; resetting it is left to subclasses.
        mIsClickHome = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHeadsetReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mLocalWakeLock.isHeld()) {
            // Turning off reference counting makes a single release free the lock, however many
            // times it was acquired.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * 打开页面并等它返回结果（requestCode）
     */
    public void goActivity(Class<?> cls, Bundle bundle, boolean finish, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            // Extras go under the base class's BUNDLE key, and only when a bundle is given.
            intent.putExtra(BUNDLE, bundle);
        }
        startActivityForResult(intent, requestCode);
        // With finish set, this page closes right after starting the target.
        if (finish) {
            finish();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 耳机插拔：0 拔出，1 插入
     */
    public abstract void erjiStateStatusChange(int state);

    /**
     * 通话中接起了系统电话
     */
    public abstract void hangupImBecauseTelephone();
}
