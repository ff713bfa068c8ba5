package com.brarilin.te.constant;

/**
 * Source tokens for calling a translator. Every value is distinct and upper case, and CALL_CARD's
 * value is CALLING. Compare whole strings, since CALL is a prefix of CALLING.
 */
public class IMOrderSource {

    /**
     * 拨打翻译官 AD:广告
     */
    public static final String CALL_AD = "AD";
    /**
     * 拨打翻译官 CALLINT:立即拨打
     */
    public static final String CALL_CARD = "CALLING";
    /**
     * 拨打翻译官 CALL:通话记录拨打
     */
    public static final String CALL_HISTORY_TECORD = "CALL";
    /**
     * 拨打翻译官 COLLECTION:收藏夹
     */
    public static final String CALL_COLLECTION = "COLLECTION";
    /**
     * 拨打翻译官 RECOMMEND:推荐浏览
     */
    public static final String CALL_RECOMMEND = "RECOMMEND";
    /**
     * 拨打翻译官 SHAKE:摇一摇
     */
    public static final String CALL_SHAGE = "SHAKE";
    /**
     * 拨打翻译官 PAY:支付成功
     */
    public static final String CALL_PAY_SECCESS = "PAY";
    /**
     * 拨打翻译官 ABOUT
     */
    public static final String CALL_ABOUT = "ABOUT";
    /**
     * 拨打翻译官 ARTICLE:文章
     */
    public static final String CALL_ARTICLE = "ARTICLE";
    /**
     * 拨打翻译官 返回拨号盘
     */
    public static final String CALL_TRANSLATOR_RECALL = "BACK";
    /**
     * 用于拨号挂断原因结果，用户主动挂断，翻译官挂断，异常原因问题挂断
     */
    public static final String EXCEPTION_HANGUP_RECALL = "EXCEPTION_HANGUP_RECALL";

    /**
     * 拨打翻译官 来自jpush通知栏
     */
    public static final String CALL_JPUSH = "PUSH";
}
