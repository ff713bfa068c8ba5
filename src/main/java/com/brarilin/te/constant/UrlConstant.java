/*
 * Lists the endpoints the app calls: versioned API paths under v6/, unversioned cms/api and app
 * paths, and static H5 pages whose views are hash fragments of packageMall.html. A few absolute
 * URLs sit among them. Relative paths carry no host, and HOST, the only field without an initial
 * value, is the sole base field. Most fields are compile-time constants copied into their users,
 * while the non-final ones are read at run time and can be reassigned. Two paths start with a
 * slash and three values are already absolute, so any code joining paths to a base must cope with
 * both.
 */
package com.brarilin.te.constant;

/**
 * Static members only; there is no instance state.
 */
public class UrlConstant {
    /**
     * Null until some code assigns it, since nothing here does; set it before turning any relative
     * path into a full URL.
     */
    public static String HOST;

    /**
     * A static page path, not an API route.
     */
    public static final String HTTPURL_SHARE_EMPTY_URL = "static/open.html";

    /***服务配置 */
    public static final String HTTPURL_SERVICE_CONFIG = "v6/cfg/getConfig";
    /**
     * Unversioned ping; HTTPURL_PING_SERVICE is a separate v6 ping path.
     */
    public static final String HTTPURL_SERVER_PING = "app/server/ping";
    /****原有注册*/
    public static final String HTTPURL_REGISTER = "v6/old/account/register";
    /****发送验证码*/
    public static final String HTTPURL_OLD_GETVERIFYCODE = "v6/account/identifyingCode/send/noImage";
    /**
     * Same path as the old code sender minus /noImage. The image-code path below holds a %s
     * placeholder that must be filled, for example with String.format, before use.
     */
    public static final String HTTPURL_NEW_GETVERIFYCODE = "v6/account/identifyingCode/send";
    /****有图形验证码的验证码接口*/
    public static final String HTTPURL_GET_IMAGE_IDENTIFY = "v6/account/imageCode/%s.image";
    /***手机验证码登录*/
    public static final String HTTPURL_LOGIN = "v6/old/account/login";
    /***登录*/
    public static final String HTTPURL_PHONE_PSW_LOGIN = "v6/account/phone/password/login";
    /**
     * Phone and email each have a password login path and an identifying-code login path;
     * third-party login is a fifth route.
     */
    public static final String HTTPURL_PHONE_IDENTIFY_LOGIN = "v6/account/phone/identifyingCode/login";
    public static final String HTTPURL_EMAIL_PSW_LOGIN = "v6/account/email/password/login";
    public static final String HTTPURL_EMAIL_IDENTIFY_LOGIN = "v6/account/email/identifyingCode/login";
    public static final String HTTPURL_THIRD_LOGIN = "v6/account/thirdParty/login";
    /****找回密码*/
    public static final String HTTPURL_FIND = "v6/old/account/findPassword";
    /****套餐列表*/
    public static final String HTTPURL_PACKAGE_LIST = "v6/goods/getAllGoodsList";
    /****订单优惠券列表*/
    public static final String HTTPURL_ORDER_COUPON_LIST = "v6/orderCoupon/getAllOrderCoupon";
    /****订单币数*/
    public static final String HTTPURL_USER_STATICS = "v6/coin/statistics";
    /****立即呼叫*/
    public static final String HTTPURL_START_CALL = "v6/call/startCall";
    /****中断呼叫*/
    public static final String HTTPURL_CALLPROCESS = "v6/call/stopCall";

    /****穿梭机接口*/
    public static final String HTTPURL_TEXT_MACHINE = "/v6/translator/translateText";
    /****扣费/计费*/
    public static final String HTTPURL_ITEM_BILLING = "v6/call/billing";
    /***自动登录*/
    public static final String HTTPURL_AUTO_LOGIN = "v6/account/autoLogin";
    /***手机号绑定*/
    public static final String HTTPURL_BIND_PHONE_LOGIN = "v6/account/userinfo/bindingPhone";
    /****通话记录拉取*/
    public static final String HTTPURL_CALL_LIST = "v6/callHistory/listCallHistory";
    /****通话记录删除*/
    public static final String HTTPURL_UPDATE_CALL_LIST = "v6/callHistory/deleteCallHistory";
    /****收藏翻译官*/
    public static final String HTTPURL_COLLECT_TRANSLATOR = "v6/favoriteTr/favoriteTranslator";
    /****取消翻译官收藏*/
    public static final String HTTPURL_DISABLE_COLLECT_TRANSLATOR = "v6/favoriteTr/unFavoriteTranslator";
    /****收藏翻译官列表*/
    public static final String HTTPURL_COLLECT_TRANSLATOR_LIST = "v6/favoriteTr/getFavoriteTrList";
    /****判断是否已经收藏翻译官列表*/
    public static final String HTTPURL_CHECK_COLLECT_TRANSLATOR = "v6/favoriteTr/checkFavorite";
    /**
     * Shares the v6/translator prefix with the translate-text and recommended-translator paths.
     */
    public static final String HTTPURL_TRANSLATOR_STATE = "v6/translator/getTranslatorState";

    /***发现推荐文章列表*/
    public static final String HTTPURL_RECOMMEND_ARTICALS = "v6/cms/content/listArticleInFavPage";
    /****推荐翻译官列表*/
    public static final String HTTPURL_RECOMMEND_TRANSLATOR = "v6/translator/getCateTrIds";
    /****发现页面内容列表*/
    public static final String HTTPURL_DISCOVERY = "v6/cms/content/index";
    /****切换到语音*/
    public static final String HTTPURL_CHAGE_TO_VOICE = "v6/call/change";
    /****活跃翻译官列表*/
    public static final String HTTPURL_COMMENDED_TRANSLATOR = "v6/translator/getIndexTrIds";
    /****查询用户总通话时长*/
    public static final String HTTPURL_USER_STATISTICS = "v6/app/getUserStatistics";
    /**
     * Distinct from HTTPURL_SERVER_PING; ping data is uploaded through HTTPURL_PUT_PING_DATA.
     */
    public static final String HTTPURL_PING_SERVICE = "v6/app/ping";
    /**** 上传App打开日志*/
    public static final String HTTPURL_PUT_PING_DATA = "v6/app/addPing";
    /****创建订单*/
    public static final String HTTPURL_CREATE_ORDER = "v6/order/createOrder";
    /****首次订单支付成功*/
    public static final String HTTPURL_WX_PAY_SUCCESS = "v6/wxPay/paySuccess";
    /****拉取文章分享地址列表*/
    public static final String HTTPURL_ARTICEL_LIST = "cms/api/discovery/listArticle";
    /****根据目的地拉取文章分享地址列表*/
    public static final String HTTPURL_ARTICEL_LIST_DEST = "cms/api/discovery/listArticleByDest";
    /****支付宝支付成功*/
    public static final String HTTPURL_ALI_PAY_SUCCESS = "v6/alipay/callbackFromClient";
    /****主页面的发现页顶部滚动底部列表数据*/
    public static final String HTTPURL_MAIN_ARTICLELIST = "cms/api/discovery/callArticleList";
    /****获取七牛的上传token*/
    public static String HTTPURL_GET_QINIU_TOKEN = "v6/cfg/getUptoken";
    /****散票提醒*/
    public static final String HTTPURL_REQUST_FRIST_CONTENT = "v6/imBeforeCall/getContentList";
    /****散票提醒*/
    public static final String HTTPURL_SAVE_FRIST_CONTENT = "v6/imBeforeCall/saveContent";
    /****我的收藏信息列表*/
    public static final String HTTPURL_COLLECT_CHAT_LIST = "v6/favoriteChart/listFavoriteChart";
    /****我的收藏文章列表文章列表*/
    public static final String HTTPURL_COLLECT_ARTICLE_LIST = "cms/api/accountCenter/listArticle";
    /****取消收藏文章*/
    public static final String HTTPURL_DISABLE_COLLECT_ARTICLE = "cms/api/discovery/favoriteArticle";
    /****阿里云、科大讯飞支持语种列表*/
    public static final String HTTPURL_TEXT_LANGUAGE = "v6/im/textCount";
    /****阿里云文本翻译*/
    public static final String HTTPURL_TRANSLTE_COUNT = "/v6/translator/translateCount";
    /****拉起微信支付*/
    public static final String HTTPURL_START_WX_PAY = "v6/wxPay/startPay";
    /****拉起支付宝支付界面*/
    public static final String HTTPURL_START_ALI_PAY = "v6/alipay/startPay";
    /****获取红包*/
    public static String HTTPURL_GET_RED_PACKAGE = "v6/redPacket/getRedPacket";
    /****获取微软的认证token*/
    public static final String HTTPURL_MICRSOFT_TOKEN = "https://api.cognitive.microsoft.com/sts/v1.0/issueToken";
    /**** 支持语种列表*/
    public static final String HTTPURL_LANGUAGE_ABLE = "v6/teLanguage/getTeLanguageList";
    /**** 关于*/
    public static String HTTPURL_SERVICE_WEB = "static/iTakeeasyH5/packageMall.html#/serviceTerms";
    /**** 关于——开始的地址*/
    public static String HTTPURL_PACKAGE_MALL = "static/iTakeeasyH5/packageMall.html#/";
    /**
     * The packageMall views differ only after the #, and a fragment is not sent to the server, so
     * the server sees one page for all of them.
     */
    public static String HTTPURL_SALE_MALL = "static/iTakeeasyH5/packageMall.html#/Deductible";
    public static String HTTPURL_ACTIVI_MALL = "static/iTakeeasyH5/packageMall.html#/CouponCode";

    /**提交反馈*/
    public static String HTTPURL_ADD_FEEDBACK = "v6/userFeedback/addFeedback";
    public static final String HTTPURL_ADD_SHARE_SUCCESS = "v6/activity/addCount";
    public static final String HTTPURL_SHAKE_TIME = "v6/lottery/wheelOneMore";
    /**广告接口*/
    public static final String HTTPURL_AD_CONTENT = "v6/activity/getAllContent";
    /**IM取消收藏*/
    public static final String HTTPURL_CANCEL_CHAT_LIST = "v6/favoriteChart/unfavoriteChart";
    /**IM收藏*/
    public static final String HTTPURL_COLLECT_MESSAGE = "v6/favoriteChart/favoriteChart";
    /**IM分享*/
    public static final String HTTPURL_SHARE_CHAT = "v6/favoriteChart/shareChart";
    /**检查是否有app更新*/
    public static final String HTTPURL_CHECK_UPDATE_APK = "v6/app/checkVersion";
    /**
     * Non-final and relative, so it can be replaced at run time.
     */
    public static String ShareIconUrl = "static/images/512.png";
    /**
     * Already absolute, unlike the paths around it, and non-final.
     */
    public static String ShareUrl = "http://app.example/";
    /**
     * A different route from HTTPURL_ADD_SHARE_SUCCESS, which posts to v6/activity/addCount.
     */
    public static final String HTTPURL_SHARE_APP_SUCCESS = "v6/shareApp/shareSuccess";
    /**
     * Turntable view on the packageMall page; the two lottery paths below share the v6/lottery
     * prefix with HTTPURL_SHAKE_TIME.
     */
    public static final String HTTPURL_TURNTABLE = "static/iTakeeasyH5/packageMall.html#/turntableActivity";
    public static final String HTTPURL_LOTTERY = "v6/lottery/shake";
    public static final String HTTPURL_RECEIVE = "v6/lottery/shakeReceive";
    /**
     * The path queries call time (queryMyTime) despite the constant's coin wording.
     */
    public static final String HTTPURL_QUERY_MYCOIN = "v6/call/queryMyTime";
    /**
     * Driving-license and insurance packages each get a list path and a single-package get path.
     */
    public static final String HTTPURL_DRIVING_LIST = "v6/drivingLicensePackage/listDrivingLicensePackage";
    public static final String HTTPURL_DRIVING_ITEM = "v6/drivingLicensePackage/getDrivingLicensePackage";
    public static final String HTTPURL_INSURANCE_LIST = "v6/insurancePackage/listInsurancePackage";
    public static final String HTTPURL_INSURANCE_ITEM = "v6/insurancePackage/getInsurancePackage";
    /**
     * Non-final, unlike the list and get paths, so its value can change at run time.
     */
    public static String HTTPURL_USE_DRIVING_PACKAGE = "v6/drivingLicensePackage/useDrivingLicensePackage";
    public static final String HTTPURL_TRAVEL_LIST = "v6/phonePackage/listPhonePackage";
    /**
     * Same v6/cms/content prefix as the recommended-article and discovery paths.
     */
    public static final String HTTPURL_PUSH_RECOMMEND_ARTICALS = "v6/cms/content/getArticleToPush";
    /**
     * Email binding; phone binding appears twice, as HTTPURL_BIND_PHONE_LOGIN and
     * HTTPURL_USER_BIND_PHONE, with the same path.
     */
    public static final String HTTPURL_USER_BIND_EMAIL = "v6/account/userinfo/bindingEmail";
    /**
     * Destination list view on the packageMall page.
     */
    public static final String HTTPURL_RED_DESTINATION = "static/iTakeeasyH5/packageMall.html#/findList";
    /**
     * Uses the unversioned cms/api/discovery prefix, like the article list paths, not v6.
     */
    public static final String HTTPURL_FEEDBACK_INCRSHARETIMES = "cms/api/discovery/incrShareTimes";
    /*****关于蚂蚁保险*/
    public static final String HTTPURL_PACKAGE_DETAIL = "static/iTakeeasyH5/packageMall.html#/goodsInfo";
    /**添加绑定手机*/
    public static final String HTTPURL_USER_BIND_PHONE = "v6/account/userinfo/bindingPhone";
    /**更新用户资料*/
    public static final String HTTPURL_USER_UPDATEBASEINFO = "v6/account/userinfo/updateBaseInfo";
    /**修改密码*/
    public static final String HTTPURL_USER_UPDATE_PWD = "v6/account/userinfo/updatePassword";
    /**
     * Absolute URL. Its pkgname query value matches this app's package prefix, com.brarilin.te.
     */
    public static final String HTTPURL_YING_YONG_BAO = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brarilin.te";


    /**************** 分享巴币 ************/
    public static final String  HTTPURL_SHARE_BABI = "v6/userCoinShare/share";
    /**
     * paypal开始支付
     */
    public static final String HTTPURL_START_PAYPAL_PAY = "v6/paypal/toPay";
    /**
     * paypal支付完成回调
     */
    public static final String HTTPURL_PAYPAL_PAY_SUCCESS = "v6/paypal/pay";
    /**
     * Share page under static/modelNew, outside the packageMall page.
     */
    public static final String HTTPURL_SHARE_APP_SHARE_URL = "static/modelNew/H5_share/redPacket/invitingFriends.html";
    /**
     * Chinese and English good details are separate fragments, goodDetail and goodDetailEn, so
     * each language needs its own constant.
     */
    public static final String HTTPURL_GOODDETAIL_CN = "static/iTakeeasyH5/packageMall.html#/goodDetail";
    public static final String HTTPURL_GOODDETAIL_EN = "static/iTakeeasyH5/packageMall.html#/goodDetailEn";
    /**
     * Service evaluation view on the packageMall page.
     */
    public static final String HTTPURL_PAY_MESSAGE_NEW = "static/iTakeeasyH5/packageMall.html#/serviceEvaluation";


}
