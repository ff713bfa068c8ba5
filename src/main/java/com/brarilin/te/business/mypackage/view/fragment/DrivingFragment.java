/*
 * Shows the user's driving packages in a list that can be pulled from the top to reload and from
 * the bottom to load more, and swaps to a blank layout when there is nothing to show. onCreateView
 * binds the views, creates the presenter with this fragment as its view, wires the refresh
 * listener and asks for the first load. The presenter then answers through initListView,
 * refreshAll, loadMore or loadError. mInfoList mirrors the adapter's rows so item clicks can read
 * id and status by position. Two flags set before leaving for another screen make onResume reload
 * from the top on return.
 */
package com.brarilin.te.business.mypackage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarilin.framework.base.BaseFragment;
import com.brarilin.framework.utlis.SystemUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.framework.widget.SlideRecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.business.mypackage.presentation.PackagePresenter;
import com.brarilin.te.business.mypackage.presentation.adapter.DrivingAdapter;
import com.brarilin.te.business.mypackage.presentation.impl.PackagePresenterImpl;
import com.brarilin.te.business.mypackage.view.activity.DrivingEditActivity;
import com.brarilin.te.business.mypackage.view.activity.DrivingPreviewActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 司机套
 */
public class DrivingFragment extends BaseFragment implements PackagePresenter.DrivingView {

    /**
     * These bound fields are valid only between ButterKnife.bind in onCreateView and unbind in
     * onDestroyView.
     */
    @BindView(R.id.driving_rlv)
    SlideRecyclerListView mSlideRecyclerListView;
    @BindView(R.id.driving_srv)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.blankLayout)
    LinearLayout mBlankLayout;
    @BindView(R.id.tv_go)
    TextView mTvGo;

    /**
     * Returned by ButterKnife.bind and released once in onDestroyView.
     */
    Unbinder unbinder;

    private DrivingAdapter mAdapter;

    private PackagePresenter.Presenter mPresenter;

    /**
     * Rows in adapter order: initListView and refreshAll replace them, loadMore appends to them,
     * and the item click listener reads them by position.
     */
    private List<DrivingEntity.DrivingInfo> mInfoList = new ArrayList<>();

    private boolean isEdit = false; //是否是从编辑页返回,用于刷新页面

    /**
     * Set after the package mall is opened; onResume then reloads from the top once and clears it.
     */
    private boolean isClick = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_package_driving, null);
        // Binding must come before initView, which uses mSwipeRefreshView.
        unbinder = ButterKnife.bind(this, view);
        // The presenter must exist before the refresh listener can fire, since that listener calls
        // it.
        mPresenter = new PackagePresenterImpl(this);
        initView();
        // 0 asks for the initial load; the refresh listener uses 1 for a top pull and 2 for a
        // bottom pull.
        mPresenter.loadDriving(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls the view fields and drops the click listeners set at bind time; the
        // presenter is released afterwards.
        unbinder.unbind();
        mPresenter.destroy();
    }

    /**
     * Three views route here, but only the blank layout has a case; clicks on the list or the
     * refresh view match nothing.
     */
    @OnClick({R.id.driving_rlv, R.id.driving_srv, R.id.blankLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.blankLayout:
                //跳转到套餐商城
                HashMap<String, String> map = new HashMap<>();

                // This is the only query parameter passed to formatUrl when it builds the mall
                // address.
                map.put("packageType", "Drivers");

                String locationUrl = TeUtil.formatUrl(getContext(), UrlConstant.HTTPURL_PACKAGE_MALL, map, true);

                Bundle bundleMall = new Bundle();
                bundleMall.putString("web_url", locationUrl);

                goActivity(PackageWebViewActivity.class, bundleMall, false);

                // Tells onResume to reload from the top when the user comes back from the mall.
                isClick = true;

                break;
        }
    }

    @Override
    public void initView() {

        // BOTH allows pulls at either end; the listener below tells them apart by direction.
        mSwipeRefreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);

        mSwipeRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads with 1 and a bottom pull loads more with 2; any other
                // direction is ignored.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPresenter.loadDriving(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPresenter.loadDriving(2);
                }
            }
        });

    }
    /**
     * initListView
     * 第一次加载初始化列表
     */
    @Override
    public void initListView(List<DrivingEntity.DrivingInfo> driverInfos) {
        /**
         * 处理初始化页面数据为空的情况
         */
        if (driverInfos != null && driverInfos.size() >= 1) {  //如果不为空初始化数据
            // 设置数据源
            mInfoList.clear();
            // mInfoList gets its own copy of the rows, while the adapter is handed driverInfos
            // itself.
            mInfoList.addAll(driverInfos);
            //显示列表页隐藏空白页
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            //隐藏刷新
            mSwipeRefreshView.setRefreshing(false);
            // 设置Adapter
            mAdapter = new DrivingAdapter(getActivity().getApplicationContext(), driverInfos);
            // Each successful call builds a new adapter and replaces the one set before.
            mSlideRecyclerListView.setAdapter(mAdapter);
            //加分隔线
            mSlideRecyclerListView.addItemDecoration(new DividerItemDecoration(SystemUtil.dip2qx(getContext(), 1.0F)));
            //点击事件监听
            mAdapter.setItemClickListener(mtemClickListener);
        } else {
            // A null or empty first result goes through the 1001 branch, which shows the blank
            // layout.
            loadError(1001);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each flag triggers its own top reload, so if both are set loadDriving(1) runs twice.
        if (isEdit) {
            mPresenter.loadDriving(1);
            isEdit = false;
        }

        if (isClick) {

            mPresenter.loadDriving(1);

            isClick = false;
        }

    }

    /**
     * Looks up the row by position in mInfoList, so that list must stay in step with what the
     * adapter shows.
     */
    private DrivingAdapter.ItemClickListener mtemClickListener = new DrivingAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {

            Bundle bundle = new Bundle();

            // An unused package opens the edit screen and sets isEdit, so the list reloads on
            // return.
            if (mInfoList.get(position).getStatus().equals("UNUSED")) {
                //领了没用
                bundle.putString("id", mInfoList.get(position).getPackageId());

                goActivity(DrivingEditActivity.class, bundle, false);

                isEdit = true;

                // Records a statistics event with an empty description.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tc_drive_use", "");

            }

            // Used and finished packages open the preview screen with their status; any status
            // other than these three opens nothing.
            if (mInfoList.get(position).getStatus().equals("USED") || mInfoList.get(position).getStatus().equals("DONE")) {
                //使用中或已经结束就打开资料查看页
                bundle.putString("id", mInfoList.get(position).getPackageId());

                bundle.putString("status", mInfoList.get(position).getStatus());

                goActivity(DrivingPreviewActivity.class, bundle, false);

                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tc_drive_used_see", "使用中的套餐，列表点击查看详情");
            }
        }
    };

    @Override
    public void loadMore(List<DrivingEntity.DrivingInfo> drivingInfos) {
        // The spinner is stopped and the list shown before the result is checked, so this happens
        // even when no rows arrive.
        mSwipeRefreshView.setRefreshing(false);
        //显示列表页隐藏空白页
        mBlankLayout.setVisibility(View.GONE);
        mSwipeRefreshView.setVisibility(View.VISIBLE);

        if (drivingInfos != null && drivingInfos.size() >= 1) {
            if (drivingInfos != null) {
                // New rows are appended to mInfoList, and only the new batch is passed to the
                // adapter's list-taking notifyDataSetChanged.
                mInfoList.addAll(drivingInfos);
                mAdapter.notifyDataSetChanged(drivingInfos);
            }
        } else {
            // A null or empty batch leaves the rows unchanged and shows a no-more-data message.
            ToastUtil.showMessage(R.string.common_no_more_data);
        }
    }

    @Override
    public void refreshAll(List<DrivingEntity.DrivingInfo> drivingInfos) {
        // This relies on mAdapter, which exists only after initListView has received a non-empty
        // list.
        mSwipeRefreshView.setRefreshing(false);
        if (drivingInfos != null && drivingInfos.size() >= 1) {
            mInfoList.clear();
            mInfoList.addAll(drivingInfos);
            //显示列表页隐藏空白页
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            mAdapter.updateDataAll(drivingInfos);
        } else {
            // A null or empty reload switches to the blank layout.
            loadError(1001);
        }
    }

    @Override
    public void loadError(int type) {
        // 此时页面数据为空,显示空白页，隐藏列表
        if (type == 1001) {
            mBlankLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshView.setVisibility(View.GONE);
        }
        // 此时页面数据不为空，刷新错误，关闭刷新
        if (type == 1002) {
            mSwipeRefreshView.setRefreshing(false);
        }
        // 此时页面数据不为空，刷新错误，关闭刷新，无更多数据
        if (type == 1003) {
            ToastUtil.showMessage(R.string.common_no_more_data);
            mSwipeRefreshView.setRefreshing(false);
        }
        // 此时页面数据不为空，刷新错误，关闭刷新，提示网络错误
        if (type == 1004) {
            ToastUtil.showMessage(R.string.common_net_busy);
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Left empty; the presenter is created in onCreateView instead.
     */
    @Override
    public void setPresenter(PackagePresenter.Presenter presenter) {

    }
}
