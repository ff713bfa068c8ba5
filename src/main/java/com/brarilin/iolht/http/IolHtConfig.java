/*
 * Holds SDK-wide settings. Credentials and version live in static fields set by init, while proxy
 * and endpoint strings are read from the native JniUtils the first time each nested class is used.
 */
package com.brarilin.iolht.http;

import com.brarilin.iolht.jni.JniUtils;

public class IolHtConfig {
    private static JniUtils jniUtils = new JniUtils();

    public static String appKey;
    public static String appSecret;
    public static String sdkVersion;

    /**
     * true 使用测试接口: false 使用正式接口
     */
    public static boolean isDebug = false;

    /**
     * Must run before any request, since the interceptors in this package read appKey, appSecret
     * and sdkVersion when filling parameters.
     */
    public static void init() {
        appKey = "";
        appSecret = "";
        sdkVersion = "3.5.5";
    }

    public static class Proxy {
        public final static String PROXY_HOST = jniUtils.getProxy_HOST();
        /**
         * The native port string is parsed here. A non-numeric value throws during class setup,
         * which makes every later use of Proxy fail.
         */
        public final static int PROXY_PORT = Integer.parseInt(jniUtils.getProxy_PORT());
        public final static String PROXY_AUTH = jniUtils.getProxy_AUTH();
        public final static String PROXY_PSW = jniUtils.getProxy_PSW();
    }

    public static class Url {
        /**
         * isDebug is read only once, when Url is first loaded, so changing it afterwards has no
         * effect on SERVICE_API.
         */
        static final String SERVICE_API = isDebug ? jniUtils.getApiUrlTest() : jniUtils.getApiUrlProduct();
        public final static String URL_CONVERSATION_INIT = jniUtils.getHttpUrl_CONVERSATION_INIT();
        public final static String URL_CALL = jniUtils.getHttpUrl_CALL();
        public final static String URL_HANGUP_CALL = jniUtils.getHttpUrl_HANGCALL();
        public final static String URL_GET_QI_NIU_TOKEN = jniUtils.getHttpUrl_QINIUTOKEN();
        public final static String URL_SWITCH_MODE = jniUtils.getHttpUrl_SWITCHCALLMODE();
        public final static String URL_UPLOAD_EXCEPTION = jniUtils.getHttpUrl_UPLOADEXCEPTION();
        public final static String URL_COMMOND_TRANSLATOR_LIST = jniUtils.getHttpUrl_COMMOND_TRANSLATOR_LIST();
        public final static String URL_TRANSLATOR_ONLINE_STATUS = jniUtils.getHttpUrl_TRANSLATOR_ONLINE_STATUS();
        public final static String URL_EVALUATE_ORDER = jniUtils.getHttpUrl_EVALUATE_ORDER();
        public final static String URL_GET_CONVERSATION_TEXT_LIST = jniUtils.getHttpUrl_GET_CONVERSATION_TEXT_LIST();
    }
}
