package com.brarilin.te.common.inter;

import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;

/**
 * 用户统计数据（余额、优惠券、呼叫次数）的结果；onFail 的 code 为 0 是服务器拒绝（msg 是原因），
 * -1 是网络失败
 */
public interface UserStaticsDataListener {
    void onSuccess(UserStaticsEntity.UserStaticsInfo userStaticsInfo);

    void onFail(int code, String msg);
}
