/*
 * Defines the contract for the user-center page: the presenter loads the statistics, and the view
 * shows them along with a red point for each entry.
 */
package com.brarilin.te.business.usercenter.presentation;

import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;

/**
 * 个人中心：取用户的统计数据，显示余额和各入口的红点
 */
public interface UserCenterPresenter {

    interface Presenter {
        /**
         * 取统计数据，更新余额和红点
         */
        void getUserStaticsData();
    }

    /**
     * UserCenterPresenterImpl calls initData before the red-point methods, on success only; a
     * failure calls loadError instead.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void initView();

        void initData(UserStaticsEntity.UserStaticsInfo userStaticsInfo);

        void loadError();

        void showCollectRedPoint(boolean isShow);

        void showMyPackageRedPoint(boolean isShow);

        void showTelephoneRecordsRedPoint(boolean isShow);

        void showOrderCouponRedPoint(boolean isShow);

        void showShoppingRedPoint(boolean isShow);
    }
}
