package com.brarilin.te.constant;

/**
 * describ: APP更新提示弹窗类型
 */
public enum AppPushType {
    /**
     * 注册用户的提醒
     */
    Register,
    /**
     * Inserting or reordering constants shifts every later ordinal().
     */
    FrisBuy,
    /***
     * 首次购买立即呼叫的提醒
     */
    FristCall,
    RecommendArtical,
    /**
     * 摇一摇提醒
     */
    Shake,
    /***
     * 显示优惠券提醒
     */
    Coupons,
    Favorite,
    /**
     * 币退回
     */
    ReturnCoin
}
