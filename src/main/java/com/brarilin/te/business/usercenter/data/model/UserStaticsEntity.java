/*
 * A response bean whose data field holds the user's statistics as a UserStaticsInfo. The class
 * offers only getters, so its values come from whatever builds the object, and
 * UserCenterPresenterImpl passes them on to the view and to the red-point logic.
 */
package com.brarilin.te.business.usercenter.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 用户的统计数据（v6/coin/statistics）：余额、可通话时长、优惠券、通话次数
 */
public class UserStaticsEntity extends BaseHttpResultBean {

    private UserStaticsInfo data;

    /**
     * Returns null if data was never set, so callers must check before reading its fields.
     */
    public UserStaticsInfo getData() {
        return data;
    }

    /**
     * Nested and static, so it can be handed around without its wrapper, as
     * UserCenterPresenter.View.initData does.
     */
    public static class UserStaticsInfo {
        /*余额可以语音通话的分钟数*/
        private int time;
        /*余额可以文字、图片翻译的分钟数*/
        private int textTime;
        /*巴币余额*/
        private int coin;
        /*余额下面的说明文字*/
        private String coinTip;
        /*未使用的优惠券张数*/
        private int couponCount;
        /*呼叫过译员的次数*/
        private int callTimes;
        /*是否下过订单（呼叫过译员）*/
        private boolean ordered;
        /*是否买过套餐*/
        private boolean purchased;

        public int getTime() {
            return time;
        }

        public int getTextTime() {
            return textTime;
        }

        public int getCoin() {
            return coin;
        }

        public String getCoinTip() {
            return coinTip;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public int getCallTimes() {
            return callTimes;
        }

        public boolean isOrdered() {
            return ordered;
        }

        public boolean isPurchased() {
            return purchased;
        }
    }
}
