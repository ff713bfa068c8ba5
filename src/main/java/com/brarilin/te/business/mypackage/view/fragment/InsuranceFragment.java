/*
 * Shows the user's insurance packages in a list with pull-down reload and pull-up paging, and
 * falls back to a blank layout when nothing is returned. onCreateView binds the views, creates the
 * presenter for this fragment, installs the refresh listener and requests the first load. The
 * presenter then reports back through initListView, refreshAll, loadMore and loadError. mInfoList
 * tracks the adapter's rows so a tapped position can be turned into a package id and status. One
 * flag set when the mall is opened makes onResume reload once on return.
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
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.business.mypackage.presentation.PackagePresenter;
import com.brarilin.te.business.mypackage.presentation.adapter.InsuranceAdapter;
import com.brarilin.te.business.mypackage.presentation.impl.PackagePresenterImpl;
import com.brarilin.te.business.mypackage.view.activity.InsurancePreviewActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 安全保险
 */
public class InsuranceFragment extends BaseFragment implements PackagePresenter.InsuranceView {

    /**
     * These fields are usable only between binding in onCreateView and unbind in onDestroyView.
     */
    @BindView(R.id.insurance_srv)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.insurance_rlv)
    SlideRecyclerListView mSlideRecyclerListView;
    @BindView(R.id.blankLayout)
    LinearLayout mBlankLayout;
    @BindView(R.id.tv_go)
    TextView mTvGo;

    /**
     * Released once in onDestroyView.
     */
    Unbinder unbinder;

    private InsuranceAdapter mAdapter;//适配器

    private PackagePresenter.Presenter mPresenter;

    /**
     * Replaced by initListView and refreshAll, extended by loadMore, and read by position when an
     * item is clicked.
     */
    private List<InsuranceEntity.InsuranceInfo> mInfoList = new ArrayList<>();

    /**
     * Set when the mall page is opened and cleared by onResume after its one reload.
     */
    private boolean isClick = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_package_insurance, null);
        // Views must be bound before initView touches mSwipeRefreshView.
        unbinder = ButterKnife.bind(this, view);
        mPresenter = new PackagePresenterImpl(this);
        initView();
        // 0 is the initial load; the refresh listener sends 1 for a top pull and 2 for a bottom
        // pull.
        mPresenter.loadInsurance(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isClick) {
            //从套餐商城返回，刷新页面
            mPresenter.loadInsurance(1);
            isClick = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unbinding first nulls the view fields and listeners, and the presenter is released last.
        mPresenter.destroy();
    }

    /**
     * Of the three views routed here, only tv_go has a case; list and refresh view clicks match
     * nothing.
     */
    @OnClick({R.id.insurance_rlv, R.id.insurance_srv, R.id.tv_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                //跳转到套餐商城
                HashMap<String, String> map = new HashMap<>();

                // The only query parameter formatUrl receives when it builds the mall address.
                map.put("packageType", "Insurance");

                String locationUrl = TeUtil.formatUrl(getContext(), UrlConstant.HTTPURL_PACKAGE_MALL, map, true);

                Bundle bundleMall = new Bundle();
                bundleMall.putString("web_url", locationUrl);

                goActivity(PackageWebViewActivity.class, bundleMall, false);

                // Lets onResume reload from the top when the user returns from the mall.
                isClick = true;

                break;
        }
    }

    @Override
    public void initView() {

        // Pulls at both ends are allowed, and the listener tells them apart by direction.
        mSwipeRefreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);

        mSwipeRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP reloads with 1, BOTTOM pages with 2, and any other direction does nothing.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPresenter.loadInsurance(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPresenter.loadInsurance(2);
                }
            }
        });

    }

    @Override
    public void initListView(List<InsuranceEntity.InsuranceInfo> insuranceInfos) {
        /**
         * 处理初始化页面数据为空的情况
         */
        if (insuranceInfos != null && insuranceInfos.size() >= 1) {  //如果不为空初始化数据
            // 设置数据源
            mInfoList.clear();
            // mInfoList keeps its own copy, while the adapter is given insuranceInfos directly.
            mInfoList.addAll(insuranceInfos);
            //显示列表页隐藏空白页
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            //隐藏刷新
            mSwipeRefreshView.setRefreshing(false);
            // 设置Adapter
            mAdapter = new InsuranceAdapter(getActivity().getApplicationContext(), insuranceInfos);
            // A new adapter replaces any earlier one each time a non-empty list arrives.
            mSlideRecyclerListView.setAdapter(mAdapter);
            //加分隔线
            mSlideRecyclerListView.addItemDecoration(new DividerItemDecoration(SystemUtil.dip2qx(getContext(), 1.0F)));
            //点击事件监听
            mAdapter.setItemClickListener(mtemClickListener);
        } else {
            // A null or empty first result shows the blank layout through code 1001.
            loadError(1001);
        }
    }

    /**
     * Every row opens the same preview screen, whatever its status.
     */
    private InsuranceAdapter.ItemClickListener mtemClickListener = new InsuranceAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            //跳转保险详情页
            Bundle bundle = new Bundle();
            // The position indexes mInfoList, which must match the adapter's order.
            bundle.putString("id", mInfoList.get(position).getPackageId());
            bundle.putString("status", mInfoList.get(position).getStatus());
            goActivity(InsurancePreviewActivity.class, bundle, false);
        }
    };

    @Override
    public void loadMore(List<InsuranceEntity.InsuranceInfo> insuranceInfos) {
        // The spinner stops and the list is shown before the batch is checked, even when it turns
        // out empty.
        mSwipeRefreshView.setRefreshing(false);
        //显示列表页隐藏空白页
        mBlankLayout.setVisibility(View.GONE);
        mSwipeRefreshView.setVisibility(View.VISIBLE);

        if (insuranceInfos != null && insuranceInfos.size() >= 1) {
            if (insuranceInfos != null) {
                // Appends to mInfoList and passes only the new batch to the adapter's list-taking
                // notifyDataSetChanged.
                mInfoList.addAll(insuranceInfos);
                mAdapter.notifyDataSetChanged(insuranceInfos);
            }
        } else {
            // A null or empty batch keeps the current rows and shows a no-more-data message.
            ToastUtil.showMessage(R.string.common_no_more_data);
        }
    }

    @Override
    public void refreshAll(List<InsuranceEntity.InsuranceInfo> insuranceInfos) {
        // Needs mAdapter from an earlier initListView that received rows.
        mSwipeRefreshView.setRefreshing(false);
        if (insuranceInfos != null && insuranceInfos.size() >= 1) {
            mInfoList.clear();
            mInfoList.addAll(insuranceInfos);
            //显示列表页隐藏空白页
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            mAdapter.updateDataAll(insuranceInfos);
        } else {
            // A null or empty reload switches to the blank layout.
            loadError(1001);
        }
    }

    @Override
    public void loadError(int type) {
        // While isDetached() reports true, no view is touched and every code is ignored; codes
        // outside 1001 to 1004 also change nothing.
        if(!isDetached()){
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
    }

    /**
     * Left empty because onCreateView builds the presenter itself.
     */
    @Override
    public void setPresenter(PackagePresenter.Presenter presenter) {

    }
}
