/*
 * Loads one kind of package from the server, one page at a time, and hands each page to the list
 * view this presenter was built with. Each public load method first picks a page number from the
 * load mode and mPage. It then builds the request parameters and maps the typed response into a
 * Result that holds the response bean and its list. The shared load method runs the request on the
 * network scheduler and delivers on the main thread. From mPage and the requested page it decides
 * whether the view shows a first list, replaces it, appends to it or gets an error.
 */
package com.brarilin.te.business.mypackage.presentation.impl;

import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.business.mypackage.data.model.TravelEntity;
import com.brarilin.te.business.mypackage.presentation.PackagePresenter;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.http.TeServiceApi;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的套餐的 Presenter：按页向服务器取一种套餐，交给对应的列表页
 */
public class PackagePresenterImpl implements PackagePresenter.Presenter {

    /**
     * Sent as pageSize with every request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Each constructor sets exactly one of these three and leaves the other two null. Only the
     * load method for that view therefore has a view to report to.
     */
    private PackagePresenter.DrivingView mDrivingView;
    private PackagePresenter.InsuranceView mInsuranceView;
    private PackagePresenter.TravelView mTravelView;

    /**
     * 已经加载到第几页；0 表示列表还没有显示出来
     */
    private int mPage;
    /**
     * Holds every request subscription so destroy can drop pending ones. Clearing it leaves it
     * usable for later loads.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Registers itself with the view, so the view has its presenter as soon as construction ends.
     */
    public PackagePresenterImpl(PackagePresenter.DrivingView view) {
        mDrivingView = view;
        view.setPresenter(this);
    }

    public PackagePresenterImpl(PackagePresenter.InsuranceView view) {
        mInsuranceView = view;
        view.setPresenter(this);
    }

    public PackagePresenterImpl(PackagePresenter.TravelView view) {
        mTravelView = view;
        view.setPresenter(this);
    }

    @Override
    public void loadDriving(final int mode) {
        // The page is fixed before the request starts. The callback therefore compares against the
        // page that was actually requested, even if mPage changes in the meantime.
        final int page = page(mode);
        load(mode, page, api().getDrivingList(param(page)).map(new Function<DrivingEntity, Result<DrivingEntity.DrivingInfo>>() {
            @Override
            public Result<DrivingEntity.DrivingInfo> apply(DrivingEntity entity) {
                return new Result<>(entity, entity.getData());
            }
        }), mDrivingView);
    }

    @Override
    public void loadInsurance(int mode) {
        final int page = page(mode);
        load(mode, page, api().getInsuranceList(param(page)).map(new Function<InsuranceEntity, Result<InsuranceEntity.InsuranceInfo>>() {
            @Override
            public Result<InsuranceEntity.InsuranceInfo> apply(InsuranceEntity entity) {
                return new Result<>(entity, entity.getData());
            }
        }), mInsuranceView);
    }

    @Override
    public void loadTravel(int mode) {
        final int page = page(mode);
        load(mode, page, api().getTravelList(param(page)).map(new Function<TravelEntity, Result<TravelEntity.TravelInfo>>() {
            @Override
            public Result<TravelEntity.TravelInfo> apply(TravelEntity entity) {
                return new Result<>(entity, entity.getData());
            }
        }), mTravelView);
    }

    @Override
    public void destroy() {
        mDisposables.clear();
    }

    /**
     * 加载更多取下一页，其他从第一页取
     */
    private int page(int mode) {
        // For example, with mPage 3 and mode 2 this returns 4. With mPage 0, even mode 2 returns
        // 1, because there is no shown list to extend.
        return mode == 2 && mPage > 0 ? mPage + 1 : 1;
    }

    private static TeServiceApi api() {
        return RetrofitUtlis.getInstance().getTeServceRetrofit();
    }

    /**
     * Adds paging to the default parameters; page 2 sends pageNo "2" and pageSize "10".
     */
    private static HashMap<String, String> param(int page) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(AndroidContext.instance().get());
        param.put("pageNo", String.valueOf(page));
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        return param;
    }

    private <T> void load(final int mode, final int page, Observable<Result<T>> observable,
                          final PackagePresenter.ListView<T> view) {
        // Results arrive on the main thread, so mPage is only read and written there.
        observable.subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<Result<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Result<T> result) {
                        // Any result code other than 1 is a server failure. With no list shown yet
                        // the view shows its empty state; otherwise it shows a refresh error.
                        if (1 != result.bean.getResult()) {
                            view.loadError(mPage == 0 ? PackagePresenter.ERROR_EMPTY : PackagePresenter.ERROR_REFRESH);
                            return;
                        }
                        List<T> list = result.list;
                        boolean hasItems = list != null && !list.isEmpty();
                        if (mPage == 0) {
                            // 列表还没有显示过：不管哪种加载都是第一次显示
                            view.initListView(list);
                            // An empty first page keeps mPage at 0. The next load of any mode then
                            // starts again from page 1 and is treated as a first display.
                            mPage = hasItems ? 1 : 0;
                        } else if (page == 1) {
                            // A page-1 load over a shown list replaces the whole list. An empty
                            // reply resets mPage to 0.
                            view.refreshAll(list);
                            mPage = hasItems ? 1 : 0;
                        } else if (hasItems) {
                            // mPage advances only when the page brought items. The stored page
                            // stays as it was otherwise, so the next load more asks for the same
                            // page again.
                            view.loadMore(list);
                            mPage = page;
                        } else {
                            // A later page with no items means the list has ended.
                            view.loadError(PackagePresenter.ERROR_NO_MORE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a mode 0 load that fails before anything is shown gets the empty
                        // state. Every other failure reports a network error and leaves the list
                        // and mPage unchanged.
                        view.loadError(mPage == 0 && mode == 0 ? PackagePresenter.ERROR_EMPTY : PackagePresenter.ERROR_NET);
                    }
                });
    }

    /**
     * 一页的结果和它的列表
     */
    private static class Result<T> {
        /**
         * Keeps the whole response bean, for its result code, beside the typed list taken from it.
         */
        final BaseHttpResultBean bean;
        final List<T> list;

        Result(BaseHttpResultBean bean, List<T> list) {
            this.bean = bean;
            this.list = list;
        }
    }
}
