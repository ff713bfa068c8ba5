/*
 * Defines snake_case key strings for values such as translator details, user and flow ids, article
 * fields, language ids, and call and order sources. Each value is a compile-time constant, so
 * users hold a copy and need rebuilding when one changes. Keys must stay distinct, since two
 * constants with equal values cannot be told apart.
 */
package com.brarilin.te.constant;

/**
 * Only static constants, with no state, so nothing here needs an instance.
 */
public class ActToActConstant {
    /**
     * 翻译官信息
     */
    public static final String TRANSLATOR_INFO = "translator_info";
    /**
     * 用户id
     */
    public static final String USER_ID = "user_id";
    /**
     * 通话混淆id
     */
    public static final String FLOW_ID = "flow_id";
    /**
     * 翻译官id
     */
    public static final String TRANSLATOR_ID = "translator_id";

    /**
     * 评价页面来源
     */
    public static final String EVALUTE_FROM = "evalute_from";
    /**
     * 通话
     */
    public static final String CALL_SOURCE = "call_source";
    /**
     * 文章跳转文章列表网页
     */
    public static final String ARTICLE_TEXT = "article_text";
    /**
     * 文章跳转文章列表网页图片
     */
    public static final String ARTICLE_IMAGE = "article_image";
    /**
     * Title and URL keys complete the article set begun by ARTICLE_TEXT and ARTICLE_IMAGE; each
     * value is the lowercase constant name.
     */
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_URL = "article_url";
    /**
     * 翻译官的源语言
     */
    public static final String SRC_LAN_ID = "src_lan_id";
    /**
     * 翻译官的目标语言
     */
    public static final String TAR_LAN_ID = "tar_lan_id";
    /**
     * Separate from CALL_SOURCE; the two keys have different values, so they do not collide.
     */
    public static final String CALL_TYPE = "call_type";
    /**
     * 本土
     */
    public static final String CALL_LOCAL = "call_local";
    /**
     * 目的地
     */
    public static final String SRC_LOCAL = "src_local";
    /**
     * 网页
     */
    public static final String WEB_URL = "web_url";
    /**
     * 文章页面语音播放切换
     */
    public static final String ARTICAL_WEB_CHANGE_SPEAKER = "artical_web_change_speaker";

    /**
     * 订单的来源
     */
    public static final String ORDER_TYPE = "order_type";
    /**
     * Distinct from TRANSLATOR_INFO by its ad_ prefix.
     */
    public static final String AD_TRANSLATOR_INFO = "ad_translator_info";
    /**
     * 广告注册
     * 红包还是优惠券
     */
    public static final String RED_PACKET = "red_packet";
    /**
     * 我的js修改密码后重新登录
     */
    public static final String MODIFY_PS_FORM_LOGIN = "modify_ps_form_login";
    /**
     * 展位页绑定手机
     */
    public static final String BIND_PHONE_PRESENTER_TIME = "bind_phone_presenter_time";
    /**
     * 电话回拨---买了流量包，之后充值
     */
    public static final String TELEPHONE_GOTO_BUY_PACKAGE = "telephone_goto_buy_package";
    /**
     * 主页跳转去翻译
     */
    public static final String MAIN_CALL = "main_call";
    public static final String FIRST_CONTENT = "first_content";
    /**
     * push,文章和通话
     */
    public static final String JPUSH_MSG = "jpush_msg";
    /**
     * Call counterpart of JPUSH_MSG, differing only in the suffix.
     */
    public static final String JPUSH_CALL = "jpush_call";
    /**
     * 开通的流量包的时长
     */
    public static final String PACKAGE_TIME = "package_time";

    /**
     * 目的地
     */
    public static final String DESTINATION_LIST = "destination_list";


}
