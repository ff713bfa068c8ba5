/*
 * Holds the speech recognition account and server values as mutable static fields, next to one
 * fixed audio format.
 */
package com.brarilin.te.business.im.util;

import android.net.Uri;

import com.nuance.speechkit.PcmFormat;

/**
 * Nuance 语音识别的账号和服务器。值来自服务器配置（NU_KEY、NU_ID、NU_HOST、NU_PORT），由 AsrUtil 填入
 */
public class Configuration {

    public static String APP_KEY = "";
    public static String APP_ID = "";
    public static String SERVER_HOST = "";
    public static String SERVER_PORT = "";
    public static Uri SERVER_URI = Uri.parse("nmsps://" + APP_ID + "@" + SERVER_HOST + ":" + SERVER_PORT);

    /**
     * 提示音（earcon）的格式：16 位 16kHz 单声道
     */
    public static final PcmFormat PCM_FORMAT = new PcmFormat(PcmFormat.SampleFormat.SignedLinear16, 16000, 1);
}
