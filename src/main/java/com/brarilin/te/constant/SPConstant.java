/*
 * Gathers key names for settings and caches: first-run and guide flags, login data, language
 * choices, cached lists and per-kind push reminder switches. Several keys come in pairs, a flag
 * next to a key named the same with _TIME added. Several cached items have a _zh and an _en
 * variant whose values differ only in that suffix. Each value is a compile-time constant copied
 * into its users, so changing one needs them rebuilt.
 */
package com.brarilin.te.constant;

/**
 * No instances or state; every member is a static final String.
 */
public class SPConstant {
    /**
     * 应用配置参数名
     */
    public static final String SP_APP_CONFIG = "sp_app_config";
    /**
     * 首次进入
     */
    public static final String FRIST_ENTRE = "frist_entre";
    /**
     * 是否显示notification
     */
    public static final String SHOW_NOTIFICATION = "show_notification";
    /**
     * 用户登录账号
     */
    public static final String USER_LOGIN_DATA = "user_login_data_new";
    /**
     * 用户登录账号
     */
    public static final String USER_ACCOUNT = "user_account_new";
    /**
     * Its value matches its name, whereas USER_LOGIN_DATA and USER_ACCOUNT have values ending in
     * _new.
     */
    public static final String USER_DATA = "user_data";

    /****
     * 服务配置参数缓存
     * */
    public static final String SERVICE_CONFIG = "service_config";
    /**
     * Plain language keys; ActToActConstant's SRC_LAN_ID and TAR_LAN_ID are different strings
     * ending in _id.
     */
    public static final String TAR_LAN = "tar_lan";
    public static final String SRC_LAN = "src_lan";

    /**
     * 第一次接通通话
     */
    public static final String FIRST_ACCEPT_MESSAGE = "first_accept_message";
    /**
     * xwb聊天token
     */
    public static final String XWB_TOKEN = "xwb_token";

    /**
     * 总的通话时间
     */
    public static final String TOTAL_CALL_TIME = "total_call_time";

    /**
     * 首次进入文字翻译
     */
    public static final String FIRST_ENTER_TEXT_ORDER = "first_enter_text_order";
    /**
     * 首次进入语音翻译
     */
    public static final String SHOW_CALL_GUIDE = "show_call_guide";
    /**
     * The value is SHOW_CALL_GUIDE's plus _time, the pattern SHOW_BIND_GUIDE_TIME and
     * SHOW_BUY_GUIDE_TIME also follow.
     */
    public static final String SHOW_CALL_GUIDE_TIME = "show_call_guide_time";
    /**
     * 首次进入语言选择
     */
    public static final String SHOW_SELECT_LAN_GUIDE = "show_select_lan_guide";
    /**
     * 首次进入
     */
    public static final String SHOW_NEW_USER_CALL_GUIDE = "show_new_user_call_guide";
    /**
     * 选择语言的列表
     */
    public static final String SERVICE_CONFIG_ZH = "service_config_zh";

    /**
     * 选择语言的列表
     */
    public static final String LANGUAGE_ABLE = "language_able";
    /**
     * 选择语言的本地缓存
     */
    public static final String APP_LANGUAGE = "app_language";
    /**
     * 选择语言的本地缓存
     */
    public static final String SYSTEM_LANGUAGE = "system_language";

    /**
     * 广告显示判断语言
     */
    public static final String SHOW_GUIDE_ACT = "show_guide_act";
    /**
     * 广告缓存
     */
    public static final String SPLASH_AD_ZH = "splash_ad_zh";
    /**
     * 启动页弹窗
     */
    public static final String SPLASH_DIALOG = "splashdialog";

    /**
     * 文章是否收藏
     */
    public static final String HAS_COLLECT = "has_collect";
    /**
     * 发现页面数据缓存中文
     */
    public static final String DICOVERY_DATA = "dicovery_data";
    /**
     * 主页面的发现页面数据缓存
     */
    public static final String MAIN_DICOVERY_DATA = "main_dicovery_data";

    /**
     * 提示是否已经播放了语音
     */
    public static final String ARTICAL_HAS_PALY_AUDIO = "artical_has_paly_audio";
    /**
     * 自动登录相关--提示绑定账号
     */
    public static final String SHOW_BIND_GUIDE = "show_bind_guide";
    /**
     * 自动登录相关--提示绑定账号
     */
    public static final String SHOW_BIND_GUIDE_TIME = "show_bind_guide_time";
    /**
     * 用户中心显示购买引导
     */
    public static final String SHOW_BUY_GUIDE = "show_buy_guide";
    /**
     * 用户中心显示购买引导时间
     */
    public static final String SHOW_BUY_GUIDE_TIME = "show_buy_guide_time";
    /**
     * 是否已经登录
     */
    public static final String IS_LOGINED = "is_logined";
    /**
     * 默认的主页call接口，音频和视频
     */
    public static final String MAIN_CALL_TYPE = "main_call_type";
    /****
     * 套餐列表信息中文缓存
     * */
    public static final String PACKAGE_LIST_ZH = "package_list_zh";
    /**
     * 套餐列表信息英文缓存
     */
    public static final String PACKAGE_LIST_EN = "package_list_en";
    /**
     * 广告信息英文缓存
     */
    public static final String SPLASH_AD_EN = "splash_ad_en";
    /**
     * 发现页面数据缓存英文
     */
    public static final String CACHE_EN = "cache_en";
    /**
     * 发现页面数据缓存中文
     */
    public static final String CACHE_ZH = "cache_zh";
    /**
     * 语种列表缓存英文
     */
    public static final String LAN_LISET_EN = "lan_liset_en";
    /**
     * 语种列表缓存中文
     */
    public static final String LAN_LISET_ZH = "lan_liset_zh";
    /**
     * A different string from TAR_LAN, so the two keys never coincide.
     */
    public static final String LAST_CALL_TAR_LAN = "last_call_tar_lan";
    /**
     * 版本切换
     */
    public static final String USER_OLD_BATE_VERSION = "user_old_bate_version";
    /**
     * 推送消息类型切换
     */
    public static final String APP_PUSH_SHOW_SHAKE_PUSH = "app_push_show_shake_push";
    /**
     * These switches line up with AppPushType members: FristCall, FrisBuy, Register,
     * RecommendArtical and ReturnCoin here, Shake above and Coupons below. AppPushType.Favorite
     * has no key in this class.
     */
    public static final String APP_PUSH_SHOW_FRIST_CALL_PUSH = "app_push_show_frist_call_push";
    public static final String APP_PUSH_SHOW_FRIST_BUY_PUSH = "app_push_show_frist_buy_push";
    public static final String APP_PUSH_SHOW_REGISTER_PUSH = "app_push_show_register_push";
    public static final String APP_PUSH_SHOW_RECOMMEND_ARTICAL_PUSH = "app_push_show_recommend_artical_push";
    /**
     * Unlike its neighbours, this value has no _show_ segment, so it cannot be built from the same
     * prefix.
     */
    public static final String APP_PUSH_RETURN_COIN_PUSH = "app_push_return_coin_push";
    /**
     * 第一次显示红点的通知
     */
    public static final String APP_PUSH_SHOW_COUPONS_PUSH = "app_push_show_coupons_push";
    /**
     * 版本更新弹窗
     */
    public static final String APK_UPDATA_TIPS = "apk_updata_tips";
    /**
     * 呼叫中背景
     */
    public static final String LAST_CALLWAIT_BG_ID = "last_callwait_bg_id";
}
