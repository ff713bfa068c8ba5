/*
 * Holds process-wide, mutable settings for the SDK's HTTP layer: the chosen environment, the base
 * URLs derived from it, and the relative endpoint paths and string constants that requests combine
 * with those bases. ConfEnvType must be set before init runs, because init reads it once and fills
 * API_URL, API_URL_TRANSLATOR_STATAR, mUrls and isShow from it. Fields built from the te.backend
 * system property are computed when their class first loads, so that property has to be set before
 * APIConfig, or Constant, is first touched.
 */
package com.te.iol8.telibrary;

import android.content.Context;

import java.util.ArrayList;

public class APIConfig {
    /**
     * Alternate base URLs, each ending in a %s slot; only the Product branch of init adds to it,
     * so in Test and Debug it stays empty unless other code fills it.
     */
    public static ArrayList<String> mUrls = new ArrayList<>();//获取配置表的ip地址

    /***
     * 环境切换
     * Debug:开发
     * Test：测试
     * Product：生产
     */
    public static EnvType ConfEnvType = EnvType.Product;

    /**
     * Starts empty and init does not assign it.
     */
    public static String HOST = "";

    /**
     * Base URL template that init fills; it is empty until then. It ends in %s, and the relative
     * paths in Url and Constant carry no leading slash, so formatting one into it gives a full
     * address.
     */
    public static String API_URL = "";

    public static String API_URL_TRANSLATOR_STATAR = "";


    /**
     * Only the Test branch of init sets this to true; Product and Debug leave whatever value it
     * already has.
     */
    public static boolean isShow = false;

    /**
     * 神策数据：数据接收地址、配置分发地址（设置 te.backend 所指的服务器）、Debug 模式开关
     */
    public static String DATA_ACCEPT_URL = System.getProperty("te.backend") + "sa/sa";
    /**
     * Like the receive address above, this is a fixed suffix after the te.backend value, built
     * once at class load, so later changes to the property have no effect.
     */
    public static String DATA_DISPENSE_URL = System.getProperty("te.backend") + "sa/config";
    public static boolean SA_DEBUG_MODE = false;

    /**
     * PayPal 的 client id
     */
    public static String PAYPALCLIENTID = "te-paypal-client";
    public static enum EnvType {
        Debug,
        Test,
        Product
    }

    /**
     * Exactly one branch of the if/else chain runs for the current ConfEnvType; an environment
     * outside the three leaves every URL field unchanged.
     */
    public static void init(Context context){

        if(ConfEnvType == EnvType.Product){
            API_URL = "http://chsdk.service.example/%s";    //线上
            API_URL_TRANSLATOR_STATAR = "http://chsdk.service.example/%s";
            // The list is appended to, not cleared first, so each extra init call in Product adds
            // these four entries again.
            mUrls.add("http://ussdk.service.example/%s");
            mUrls.add("http://sgsdk.service.example/%s");
            mUrls.add("http://jpsdk.service.example/%s");
            mUrls.add("http://deusdk.service.example/%s");
        }else if(ConfEnvType == EnvType.Test){
            isShow = true;
            API_URL = "http://203.0.113.10:58380/CORE_SERVER/%s";              //测试域名
            API_URL_TRANSLATOR_STATAR = "http://203.0.113.10:58380/CORE_SERVER/%s";
        }else if(ConfEnvType == EnvType.Debug){
            // In Debug the two base URLs point at different hosts, while in Product and Test they
            // are the same string.
            API_URL = "http://203.0.113.10:58080/IOL_TE/%s";     //开发
            API_URL_TRANSLATOR_STATAR = "http://10.5.123.131:8080/CORE_SERVER/%s";
        }

    }

    /**
     * 常量
     */
    public static class Constant {

        /**
         * Shared key and marker strings; they are public and not final, so any code can reassign
         * them at runtime.
         */
        public static String BUNDLE = "bundle";
        public static String VALUE = "value";
        public static String FLAG = "flag";
        public static String FAIL = "fail";
        /**
         * 七牛上传文件的访问地址前缀（设置 te.backend 所指的服务器）
         */
        public static String HTTPURL_QINIUSAVA = System.getProperty("te.backend") + "qiniu/files/";
        /**
         * A relative path like the page paths below, whereas ShareWebUrl is a full address.
         */
        public static String ShareIconUrl = "static/images/512.png";
        public static String ShareWebUrl = "http://bjapi.service.example";

        public static String SERVICETERMS = "app/serviceTerms.html"; // 服务条款
        public static String CHARGE_DETAIL = "app/chargeRule.html"; // 资费详情
        public static String BUY_PACKAGE = "buy/index"; // 购买时间包
        public static String T_CODE = "preferential/view/exchange"; // 兑换T币
    }

    /**
     * url
     */
    public static class Url {
        /**
         * Relative endpoint paths meant for a base URL's %s slot. Fields marked final are fixed;
         * the rest are plain public statics, so a request uses whatever value was last assigned.
         */
        public static final String HTTPURL_ADDORUPDATEAPPUSERINFO = "user/addOrUpdateAppUserInfo";
        public static final String HTTPURL_RECHARGERECORD = "userPackage/times/rechargeRecord";
        public static final String HTTPURL_AVAILABLESET = "userPackage/availableSet";
        public static final String HTTPURL_PERMISSIONLIST = "userPackage/permissionList";
        public static final String HTTPURL_PAYPAL = "paypal/pay";
        public static final String HTTPURL_CALLBACKFROMCLIENT = "alipay/callbackFromClient";
        public static final String HTTPURL_PAYSUCCESS = "wxPay/paySuccess";
        public static final String HTTPURL_CHECKUPDATE = "app/checkVersion";//检查更新
        public static final String HTTPURL_PERMISSION_TOACTIVATE = "userPackage/permission/toActivate";//待激活权限列表
        public static final String HTTPURL_PERMISSION_ACTIVATE = "userPackage/permission/activate";//激活权限
        public static final String HTTPURL_PING = "app/server/ping"; //  ping服务器，确认可用
        public static final String HTTPURL_GETSERVERLIST = "config/getServerList"; // 获取服务器配置表
        public static String HTTPURL_REGISTER = "account/register";// 注册
        public static String HTTPURL_LOGIN = "account/login";// 登录
        public static String HTTPURL_GETVERIFYCODE = "account/sendIdentifyCode";// 获取验证码
        public static String HTTPURL_UPDATE = "account/update";// 更新个人资料
        public static String HTTPURL_FIND = "account/find";// 密码找回
        public static String HTTPURL_GETLANGUAGELIST = "config/getLanguageList";// 获取语种列表
        public static String HTTPURL_SETMOTHERTONGUE = "account/setMotherTongue";// 设置母语
        public static String HTTPURL_FAVORITETRANSLATOR = "favorite/favoriteTranslator";// 收藏译员
        public static String HTTPURL_DELETEFAVORITE = "favorite/deleteFavorite";// 取消收藏译员
        public static String HTTPURL_LISTFAVORITE = "favorite/listFavorite";// 列出收藏译员
        public static String HTTPURL_GETCHATHISTORYLIST = "user/getServiceList";//用户获取聊天记录列表
        public static String HTTPURL_WALLET = "translatorWallet/wallet";// 译员钱包页面
        public static String HTTPURL_WITHDRAW = "translatorWallet/withdraw";// 译员奖励提现接口
        public static String HTTPURL_ORDERS = "translator/orders";// 译员订单列表页面
        public static String HTTPURL_CHECKFAVORITE = "favorite/checkFavorite";// 查询收藏状态
        public static String HTTPURL_GET_TEST_ACCOUNT = "account/distributeTempUser"; // 获取测试账号

        public static String HTTPURL_GETUPTOKEN = "config/getUptoken";// 获取上传凭证
        public static String HTTPURL_GETALLCONFIG = "config/getAllConfig";// 获取所有配置



        public static String HTTPURL_GETTRANSLATORSTATE = "translator/getTranslatorState"; //   译员上线，获取译员状态
        public static final String HTTPURL_WAITCALL = "translator/waitCall"; //		兼职译员改变接单状态
        public static String HTTPURL_CONFIRMORDER = "translator/confirmOrder"; // 译员确认订单

        public static final String HTTPURL_CANCELCALL = "translator/cancelCall"; // 	 同意取消订单
        public static final String HTTPURL_REJECTCALL = "user/rejectCall"; // 拒绝取消订单

        public static String HTTPURL_SERVICESTART = "translator/serviceStart"; // 译员服务开始
        public static String HTTPURL_CALL = "conversation/call"; // 用户呼叫
        /**
         * ApiClientHelper.sendTranslatorState posts to this path.
         */
        public static final String HTTPURL_SENDTRANSLATORSTATE = "conversation/heartbeat"; // 译员改变上下班状态: 上下班&订单忙碌

        public static final String HTTPURL_Translator_ONLINE_NUM = "translator/onlineTranslator"; // 获取在线译员数量


        public static String HTTPURL_HANGCALL = "conversation/finish"; // 用户挂断通话
        public static String HTTPURL_PAYORDER = "user/payOrder"; //微信支付成功传后台.或者余额支付

        public static String HTTPURL_SAVECHATHISTORY = "conversation/saveChatHistory";// 保存聊天历史记录
        public static String HTTPURL_ADDFEEDBACK = "user/addFeedback";
        public static String HTTPURL_QUERYUNPAIDCALL = "user/queryUnpaidCall";
        public static String HTTPURL_ACCOUNTCENTER = "account/accountCenter"; // 个人中心
        /**
         * ApiClientHelper.uploadException posts here; several failure callbacks in that class call
         * it.
         */
        public static final String HTTPURL_UPLOADEXCEPTION = "app/server/exception"; //上传异常信息
    }
}
