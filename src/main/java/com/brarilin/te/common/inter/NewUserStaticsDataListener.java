package com.brarilin.te.common.inter;

import com.brarilin.te.business.main.bean.NewUserStatiscticsBean;

/**
 * 新版用户统计数据的结果；onFail 的 code 为 0 是服务器拒绝（msg 是原因），-1 是网络失败
 */
public interface NewUserStaticsDataListener {
    void onSuccess(NewUserStatiscticsBean newUserStatiscticsBean);

    void onFail(int code, String msg);
}
