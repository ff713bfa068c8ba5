/*
 * Contract between the package screens and their presenter: one Presenter loads the three lists by
 * mode, and each list view receives lists or an error code through its callbacks. The error codes
 * are constants shared by both sides.
 */
package com.brarilin.te.business.mypackage.presentation;

import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.business.mypackage.data.model.TravelEntity;

import java.util.List;

/**
 * 我的套餐：司机套、安全保险、旅游套餐三个分页列表。
 * load 的 mode：0 第一次加载，1 下拉刷新，2 上拉加载更多。
 * loadError 的类型：1001 没有数据（显示空白页），1002 刷新失败，1003 没有更多数据，1004 网络错误
 */
public interface PackagePresenter {

    /**
     * Interface fields are implicitly public static final, so views and presenter compare against
     * the same values.
     */
    int ERROR_EMPTY = 1001;
    int ERROR_REFRESH = 1002;
    int ERROR_NO_MORE = 1003;
    int ERROR_NET = 1004;

    interface Presenter {
        void loadDriving(int mode);

        void loadInsurance(int mode);

        void loadTravel(int mode);

        /**
         * 页面销毁时取消还没回来的请求
         */
        void destroy();
    }

    /**
     * Generic over the item type, so the three list views share one set of callbacks.
     */
    interface ListView<T> {
        void setPresenter(Presenter presenter);

        void initView();

        void initListView(List<T> list);

        void loadMore(List<T> list);

        void refreshAll(List<T> list);

        void loadError(int type);
    }

    interface DrivingView extends ListView<DrivingEntity.DrivingInfo> {
    }

    interface InsuranceView extends ListView<InsuranceEntity.InsuranceInfo> {
    }

    interface TravelView extends ListView<TravelEntity.TravelInfo> {
    }
}
