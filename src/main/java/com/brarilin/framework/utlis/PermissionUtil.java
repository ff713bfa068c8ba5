/*
 * Static helpers for checking and requesting runtime permissions. The camera, location and
 * contacts checks treat any result other than PERMISSION_DENIED as granted, and the storage check
 * also sets up the app file paths when access is granted. The recording check does not ask the
 * permission system; it opens an AudioRecord with the shared static settings, tries to start it
 * and reports whether it actually reached the recording state.
 */
package com.brarilin.framework.utlis;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brarilin.framework.AppConfig;

/**
 * 系统权限申请和获取类
 */

public class PermissionUtil {

    //录音权限检测所用的参数
    public static int bufferSizeInBytes = 0;
    /**
     * Read by isHasRecordPermission on every call, so changing these public statics changes the
     * next probe: 44100 Hz stereo 16-bit PCM from the microphone.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 是否有摄像头权限
     *
     * @param context
     * @return
     */
    public static boolean isHasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * 是否有内存中读写权限锁
     *
     * @param context
     * @return
     */
    public static boolean isHasExternal_storage(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        TLog.e("isHasExternal_storage"+permission+"    -1");
        if (permission == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        // Runs only when read access is granted, so AppConfig file paths are set up as a side
        // effect of a successful check.
        AppConfig.getInstance().initAPPFilePath(context);
        return true;
    }

    /**
     * 是否有获取位置权限
     *
     * @param context
     * @return
     */
    public static boolean isHasLocalPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * 是否有获取联系人权限
     *
     * @param context
     * @return
     */
    public static boolean isContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED;
    }

    public static void requestPermission(Activity activity, String permissionArray[], int requestCode) {
        // Below API 23 permissions are granted at install time, so nothing is requested; the
        // result for requestCode arrives in the activity's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
        }
    }

    /**
     * 是否有录音权限
     *
     * @param context
     * @return
     */
    public static boolean isHasRecordPermission(Context context) {
        bufferSizeInBytes = 0;
        // Smallest buffer the device accepts for this rate, channel layout and sample format.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            // 防止某些手机崩溃
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
/**
 * 根据开始录音判断是否有录音权限
 */
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            //如果有权限,停止录制音频
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

}
