/*
 * Names the experiment and feature-flag keys as string constants. Each is a static final literal,
 * so its value is copied into every class that uses it at compile time, and a change needs those
 * classes rebuilt.
 */
package com.brarilin.te.constant;

public class ABTestConstant {

    public static final String GUIDANCE_USER_REGISTER_FLAG = "guidance_user_register_flag";
    /**
     * 首页-电话or翻译
     */
    public static final String MAIN_CALL = "main_call";

    public static final String MAIN_CALL_GUIDE = "main_call_guide";

    /**
     * The value is camelCase, unlike the snake_case values around it, so it cannot be derived from
     * the constant name.
     */
    public static final String MAIN_CALL_SHAPE = "callButtonFlag";

    public static final String MAIN_CALL_TYPE = "main_call_type";

    public static final String NEW_LOGIN = "new_login_2";

    public static final String IDENTITY_LOGIN = "identity_login";

    /**
     * 发现页 -  新用户引导
     */
    public static final String NEW_USER_GUIDE = "new_user_guide";

    public static final String CALL_TRANSLATOR_5S_CANCLE = "call_translator_5s_cancle";

    public static final String MAIN_BATE_B_CALL_BUTTON = "bate_b_call_button";

    /**
     * 主页盐值判断数据  A组 --   分享   B组   摇一摇
     */
    public static final String SHARE_ICON_BATE = "share_icon_bate";
    /**
     * 摇一摇的弹窗点击共享按钮
     */
    public static final String SHAKE_ACCEPTED = "shake_share_or_call";
}
