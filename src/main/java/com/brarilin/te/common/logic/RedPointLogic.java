/*
 * Keeps one shared map of red-dot flags keyed by the public constants. Pages read the flags with
 * getValueByKey and clear them with changeRedPointData. initRedPoint loads the collect and
 * shopping flags from the red_point_config preferences. dealRedPointLogic recomputes the coupon,
 * package and call-records flags from the user statistics. hasCollect sets the collect flag both
 * in memory and in preferences. A key that was never put into the map reads as false.
 */
package com.brarilin.te.common.logic;

import android.content.Context;

import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.util.TeUtil;

import java.util.HashMap;

/**
 * 个人中心和首页的红点。显示与否放在内存里，页面点开后清掉；
 * 收藏夹、套餐商城两个红点保存在 red_point_config 里，优惠券的红点和保存的"已看过的优惠券数"比较
 */
public class RedPointLogic {

    public static final String USERCENTER_SHOPPING = "usercenter_shopping_red_point";
    public static final String USERCENTER_COLLECT = "usercenter_collect_red_point";
    public static final String USERCENTER_PACKAGE = "usercenter_package_red_point";
    public static final String USERCENTER_TELEPHONE_RECORDS = "usercenter_telephone_records_red_point";
    public static final String USERCENTER_ORDERCOUPON = "usercenter_ordercoupon_red_point";
    public static final String MAIN_FG_RECORDS = "main_fg_records_red_point";

    private static final String RED_POINT_CONFIG = "red_point_config";

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same map.
     */
    private static RedPointLogic sRedPointLogic;

    private final HashMap<String, Boolean> mRedPointMap = new HashMap<>();

    private RedPointLogic() {
    }

    public static synchronized RedPointLogic getInstance() {
        if (sRedPointLogic == null) {
            sRedPointLogic = new RedPointLogic();
        }
        return sRedPointLogic;
    }

    /**
     * 启动时读出保存的红点
     */
    public void initRedPoint(Context context) {
        // If nothing has been saved yet, the default is false.
        mRedPointMap.put(USERCENTER_COLLECT, PreferenceHelper.readBoolean(context, RED_POINT_CONFIG, USERCENTER_COLLECT, false));
        mRedPointMap.put(USERCENTER_SHOPPING, PreferenceHelper.readBoolean(context, RED_POINT_CONFIG, USERCENTER_SHOPPING, false));
    }

    /**
     * 按用户的统计数据更新红点；未登录时（null）只剩保存的红点
     */
    public void dealRedPointLogic(Context context, UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
        // A null argument clears these four flags only. The collect and shopping flags keep
        // whatever initRedPoint or hasCollect set.
        if (userStaticsInfo == null) {
            mRedPointMap.put(USERCENTER_ORDERCOUPON, false);
            mRedPointMap.put(MAIN_FG_RECORDS, false);
            mRedPointMap.put(USERCENTER_TELEPHONE_RECORDS, false);
            // In this class USERCENTER_PACKAGE is only ever turned on from outside, through
            // changeRedPointData.
            mRedPointMap.put(USERCENTER_PACKAGE, false);
            return;
        }
        // 有新的优惠券：比上次点开优惠券时多
        int seenCouponCount = PreferenceHelper.readInt(context, RED_POINT_CONFIG, USERCENTER_ORDERCOUPON, 0);
        mRedPointMap.put(USERCENTER_ORDERCOUPON, userStaticsInfo.getCouponCount() > seenCouponCount);
        // 有待评价的通话
        boolean evalute = TeUtil.getTeApplication(context).isUserEvalute();
        // The home-page records entry and the user-center call-records entry share one evaluation
        // flag.
        mRedPointMap.put(MAIN_FG_RECORDS, evalute);
        mRedPointMap.put(USERCENTER_TELEPHONE_RECORDS, evalute);
    }

    /**
     * 收藏了消息或译员：收藏夹显示红点，直到点开
     */
    public void hasCollect(Context context) {
        mRedPointMap.put(USERCENTER_COLLECT, true);
        // The flag is saved so the dot survives a restart; initRedPoint reads it back. Clearing it
        // later through changeRedPointData does not change the saved value.
        PreferenceHelper.write(context, RED_POINT_CONFIG, USERCENTER_COLLECT, true);
    }

    public boolean getValueByKey(String key) {
        Boolean value = mRedPointMap.get(key);
        // This guards the unboxing, so a missing key gives false instead of throwing.
        return value != null && value;
    }

    /**
     * Only memory changes here; any flag saved in red_point_config stays as it was.
     */
    public void changeRedPointData(String key, boolean value) {
        mRedPointMap.put(key, value);
    }
}
