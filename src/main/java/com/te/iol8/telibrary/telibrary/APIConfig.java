/*
 * Holds the server endpoint paths and the base URL that the library uses, chosen by ConfEnvType.
 * setEnvType or setEnvTypeForOther must run before init, because init reads ConfEnvType once to
 * pick API_URL and the debug logging flag. Most endpoint paths come from IolManager.jniUtils, so
 * that object must be ready before init runs; the rest are fixed strings. API_URL keeps a %s slot
 * that callers fill with a relative path through String.format.
 */
package com.te.iol8.telibrary.telibrary;

import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;

public class APIConfig {

    /*链接环境配置类型*/
    public enum EnvType {
        Test204,   //开发环境204
        Test205,     //测试环境205
        Test130,      //uat130
        Test130s,
        Product;
    }

    /**
     * Candidate base URLs for server selection; init adds API_URL here only in the Product
     * environment.
     */
    public static ArrayList<String> mUrls = new ArrayList<>();

    /**
     * Defaults to Product; a change takes effect only on the next init call.
     */
    public static EnvType ConfEnvType = EnvType.Product;//这里修改链接类型

    //  七牛存储地址
    public static String HTTPURL_QINIUSAVA;

    //  发送翻译员状态
    public static String HTTPURL_SENDTRANSLATORSTATE;
    //  取消呼叫
    public static String HTTPURL_CANCELCALL;
    //  结束通话
    public static String HTTPURL_HANGCALL;
    //  服务器连通测试
    public static String HTTPURL_PING;
    //  拒绝
    public static String HTTPURL_REJECTCALL;
    //  初始化
    public static String HTTPURL_CONVERSATION_INIT;
    //  登陆接口
    public static String HTTPURL_LOGIN;
    //  获取所有语言
    public static String HTTPURL_GETLANGUAGELIST;
    //  拨号
    public static String HTTPURL_CALL;
    //  异常崩溃接口
    public static String HTTPURL_UPLOADEXCEPTION;
    //  开始通话接口
    public static String HTTPURL_START;
    //  获取翻译师通过id
    public static String HTTPURL_GETTRANSLATORBYFLOWID;
    //  切换视频音频模式
    public static String HTTPURL_SWITCHCALLMODE;
    //  七牛上传地址
    public static String HTTPURL_UPLOAD;
    //  敏感词检查
    public static String HTTPURL_CHECKSENDITICEWORDS;
    //  保持心跳
    public static String HTTPURL_KEEPALIVE_BY_MSG;
    //  用户接听
    public static String HTTPURL_USER_RECEIVE;
    //  查询用户回呼
    public static String HTTPURL_CHECK_USER_CALLBACK;

    public static void setEnvType(EnvType type) {
        ConfEnvType = type;
    }

    public static void setEnvTypeForOther(EnvType type) {
        ConfEnvType = type;
    }

    /**
     * Base URL template; in Product, ServerLocationLogic may replace it with the fastest server it
     * pinged.
     */
    public static String API_URL = "";
    public static String API_URL_TRANSLATOR_STATAR = "";

    /**
     * Fills every endpoint field, then sets API_URL, API_URL_TRANSLATOR_STATAR and TLog.DEBUG for
     * the active environment. Relative paths such as conversation/start go into the %s slot of
     * API_URL, while the two storage URLs are full addresses.
     */
    public static void init() {
        HTTPURL_SENDTRANSLATORSTATE = IolManager.jniUtils.getHttpUrl_SENDTRANSLATORSTATE();
        HTTPURL_CANCELCALL = IolManager.jniUtils.getHttpUrl_CANCELCALL();
        HTTPURL_PING = IolManager.jniUtils.getHttpUrl_PING();
        HTTPURL_REJECTCALL = IolManager.jniUtils.getHttpUrl_REJECTCALL();
        HTTPURL_CONVERSATION_INIT = IolManager.jniUtils.getHttpUrl_CONVERSATION_INIT();
        HTTPURL_LOGIN = IolManager.jniUtils.getHttpUrl_LOGIN();
        HTTPURL_GETLANGUAGELIST = IolManager.jniUtils.getHttpUrl_GETLANGUAGELIST();
        HTTPURL_CALL = IolManager.jniUtils.getHttpUrl_CALL();
        HTTPURL_HANGCALL = IolManager.jniUtils.getHttpUrl_HANGCALL();
        HTTPURL_UPLOADEXCEPTION = IolManager.jniUtils.getHttpUrl_UPLOADEXCEPTION();
        HTTPURL_QINIUSAVA = "http://bucket.cdn.example/";
        HTTPURL_START = "conversation/start";
        HTTPURL_GETTRANSLATORBYFLOWID = "conversation/getTranslatorByFlowId";
        HTTPURL_SWITCHCALLMODE = "conversation/switchCallMode";
        HTTPURL_UPLOAD = "http://upload.qiniu.com";
        HTTPURL_CHECKSENDITICEWORDS = "sensitivewords/checkSensitiveWords";
        HTTPURL_KEEPALIVE_BY_MSG = "conversation/keepAliveByMsg";
        HTTPURL_USER_RECEIVE = "conversation/userReceive";
        HTTPURL_CHECK_USER_CALLBACK = "conversation/checkUserCallBack";

        // Only Product turns debug logging off; every test environment turns it on. In each branch
        // the translator-state URL is set to the same value as API_URL.
        if (ConfEnvType == EnvType.Product) {
            TLog.DEBUG = false;
            API_URL = "https://core.service-prod.example/%s";
            API_URL_TRANSLATOR_STATAR = API_URL;
            mUrls.add(API_URL);
        } else if (ConfEnvType == EnvType.Test205) {
            TLog.DEBUG = true;
            try {
                API_URL = "http://core.service-test.example/%s";
            } catch (Exception e) {
                e.printStackTrace();
            }
            API_URL_TRANSLATOR_STATAR = API_URL;
        } else if (ConfEnvType == EnvType.Test204) {
            TLog.DEBUG = true;
            API_URL = "http://core.service-dev.example/%s";
            API_URL_TRANSLATOR_STATAR = API_URL;
        } else if (ConfEnvType == EnvType.Test130s) {
            TLog.DEBUG = true;
            // The 130s and 130 base URLs come from jniUtils rather than from fixed strings.
            API_URL = IolManager.jniUtils.getApiUrl_130s();
            API_URL_TRANSLATOR_STATAR = API_URL;
        } else if (ConfEnvType == EnvType.Test130) {
            TLog.DEBUG = true;
            API_URL = IolManager.jniUtils.getApiUrl_130();
            API_URL_TRANSLATOR_STATAR = API_URL;
        }
    }

}
