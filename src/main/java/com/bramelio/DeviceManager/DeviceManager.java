/*
 * Passes device-setting calls for time, 24-hour mode, auto time, vibration, mute, brightness,
 * airplane mode, sleep time and settings restore to the object returned by
 * LovUtility.getService(). Each wrapper calls the service once and rethrows SecurityException to
 * its caller. Any other exception is only printed, so setters fail silently and getters return a
 * fallback value: null, false or -1. Instances come from getInstance, which builds one lazily and
 * returns that same object afterwards, while serverTest is static and needs no instance.
 */
package com.bramelio.DeviceManager;

import android.content.Context;

import com.bramelio.police.LovUtility;

/**
 * 设备管理类
 */
public class DeviceManager{

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static DeviceManager mInstance;

    /**
     * Protected, so code outside the package and its subclasses must go through getInstance rather
     * than calling new.
     */
    protected DeviceManager() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static DeviceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceManager();
        }
        return mInstance;
    }

    /**
     * To test the implement of service frame
     */
    public static String serverTest() {
        // Stays null when the service call throws a non-security exception, so a null result can
        // mean either a failure or a null reply.
        String ret = null;
        try {
            ret = LovUtility.getService().serverTest();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            // All other failures are printed here, and the method then returns the initial null.
            e.printStackTrace();
        }
        return ret;
    }


    //---------------------- 以下为系统框架功能接口----------------------
    /**
     * 恢复系统设置
     */
    public void restoreSysSettings() {
        try {
            // Nothing is returned, so a caller cannot tell a finished restore from one that failed
            // with a non-security exception.
            LovUtility.getService().restoreSysSettings();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set system default datetime
     * 设置系统默认时间
     */
    public void setSystemTime(String time) {
        try {
            // The time string is passed on unchanged, and no format check happens here.
            LovUtility.getService().setSystemTime(time);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开时间的24小时模式
     */
    public void set24HTimeMode(boolean enable) {
        try {
            LovUtility.getService().set24HTimeMode(enable);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return if time mode is 24H enable
     * 判断是否为打开24小时模式
     */
    public boolean is24HTimeModeEnable() {
        // Starts as false, so a failed query looks the same as 24-hour mode being off.
        boolean isEnable=false;
        try {
            isEnable=LovUtility.getService().is24HTimeModeEnable();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * Toggle auto update time enable or not
     * 设置自动更新时间
     */
    public void toggleAutoUpdateTime(boolean enable) {
        try {
            LovUtility.getService().toggleAutoUpdateTime(enable);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To query the auto update time is applied or not
     * 判断是否能自动更新时间
     */
    public boolean isAutoUpdateTimeEnable() {
        // Same fallback rule as the other queries: a non-security failure reports false.
        boolean isEnable=false;
        try {
            isEnable=LovUtility.getService().isAutoUpdateTimeEnable();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * To Toggle the vibrator mode
     * 设置振动模式
     */
    public void toggleVibrationMode(boolean enable) {
        try {
            LovUtility.getService().toggleVibrationMode(enable);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * To query the vibrator mode has been enabled or not
     */
    public boolean isVibrationModeEnabled() {
        // False also results when the service call throws a non-security exception.
        boolean isEnable = false;
        try {
            isEnable = LovUtility.getService().isVibrationModeEnabled();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * Enable mute mode
     * 设置是否静音
     */
    public void toggleMuteMode(boolean enable) {
        try {
            LovUtility.getService().toggleMuteMode(enable);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If enabled the mute mode
     */
    public boolean isMuteModeEnabled() {
        // A failed query returns false, which a caller cannot tell apart from mute being off.
        boolean isEnable=false;
        try {
            isEnable=LovUtility.getService().isMuteModeEnabled();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * 开启|关闭自动亮度
     */
    public void toggleAutoBrightness(boolean enable) {
        try {
            LovUtility.getService().toggleAutoBrightness(enable);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启自动亮度
     */
    public boolean isAutoBrightnessEnabled() {
        // False is the fallback, so on a failed call the brightness state reads as "not
        // automatic".
        boolean isEnable=false;
        try {
            isEnable= LovUtility.getService().isAutoBrightnessEnabled();
        } catch (SecurityException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * 开启/关闭飞行模式
     */
    public void toggleAirplaneMode(boolean mode){
        try {
            LovUtility.getService().toggleAirplaneMode(mode);
        } catch (SecurityException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询是否开启/关闭飞行模式
     */
    public boolean isAirplaneModeEnabled(){
        // A non-security failure makes this return false, the same as airplane mode being off.
        boolean isEnable=false;
        try {
            isEnable= LovUtility.getService().isAirplaneModeEnabled();
        } catch (SecurityException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * 设置休眠时间
     */
    public void setSleepTime(int timeType){
        try {
            // timeType is passed on as given, with no range check in this method.
            LovUtility.getService().setSleepTime(timeType);
        } catch (SecurityException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取休眠时间类型，失败时返回 -1
     */
    public int getSleepTimeType(){
        // If the service itself returns -1, the result is the same as a failed call, so -1 does
        // not prove an error.
        int sleepTime=-1;
        try {
            sleepTime=LovUtility.getService().getSleepTimeType();
        } catch (SecurityException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return sleepTime;
    }

}
