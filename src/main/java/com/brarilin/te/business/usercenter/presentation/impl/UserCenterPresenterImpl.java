/*
 * Loads the user statistics through TeUtil. On success it gives them to the view, lets
 * RedPointLogic process them, and shows four of the red points from its stored keys. On failure it
 * only tells the view the load failed.
 */
package com.brarilin.te.business.usercenter.presentation.impl;

import com.brarilin.te.AndroidContext;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.business.usercenter.presentation.UserCenterPresenter;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.util.TeUtil;

/**
 * 个人中心的 Presenter：统计数据取到后交给页面，再按它算红点
 */
public class UserCenterPresenterImpl implements UserCenterPresenter.Presenter {

    private final UserCenterPresenter.View mView;

    public UserCenterPresenterImpl(UserCenterPresenter.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getUserStaticsData() {
        // The application context is used, so the presenter keeps no Activity reference apart from
        // the view.
        TeUtil.getUserStaticsData(AndroidContext.instance().get(), new UserStaticsDataListener() {
            @Override
            public void onSuccess(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
                // dealRedPointLogic receives the fresh statistics before the four keys are read,
                // so the flags are read after this data has been processed.
                mView.initData(userStaticsInfo);
                RedPointLogic redPointLogic = RedPointLogic.getInstance();
                redPointLogic.dealRedPointLogic(AndroidContext.instance().get(), userStaticsInfo);
                mView.showCollectRedPoint(redPointLogic.getValueByKey(RedPointLogic.USERCENTER_COLLECT));
                mView.showMyPackageRedPoint(redPointLogic.getValueByKey(RedPointLogic.USERCENTER_PACKAGE));
                mView.showTelephoneRecordsRedPoint(redPointLogic.getValueByKey(RedPointLogic.USERCENTER_TELEPHONE_RECORDS));
                mView.showOrderCouponRedPoint(redPointLogic.getValueByKey(RedPointLogic.USERCENTER_ORDERCOUPON));
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure code and message are dropped; the view only learns that loading
                // failed.
                mView.loadError();
            }
        });
    }
}
