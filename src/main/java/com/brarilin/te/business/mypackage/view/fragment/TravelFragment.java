/*
 * Shows a list of travel packages with pull-to-refresh at both edges and a button that opens the
 * package mall in a web view. onCreateView binds views, creates a PackagePresenterImpl and
 * requests the first load. The presenter reports back through the TravelView callbacks, which
 * fill, replace or append to mInfoList and the adapter, or show the blank layout and stop the
 * spinner. The isClick flag pairs a trip to the mall with a reload on resume, and onDestroyView
 * releases the bindings and the presenter.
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
import com.brarilin.te.business.mypackage.data.model.TravelEntity;
import com.brarilin.te.business.mypackage.presentation.PackagePresenter;
import com.brarilin.te.business.mypackage.presentation.adapter.TravelAdapter;
import com.brarilin.te.business.mypackage.presentation.impl.PackagePresenterImpl;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅游套餐fragment
 */
public class TravelFragment extends BaseFragment implements PackagePresenter.TravelView {
    /**
     * 跳转商城链接的套餐类型参数
     */
    private static final String PACKAGE_TYPE = "packageType";
    /**
     * Paired with PACKAGE_TYPE in the parameters passed to TeUtil.formatUrl when the mall link is
     * built.
     */
    private static final String PACKAGE_TYPE_KEY = "Travel";
    @BindView(R.id.travel_rlv)
    SlideRecyclerListView mSlideRecyclerListView;

    @BindView(R.id.travel_srv)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.blankLayout)
    LinearLayout mBlankLayout;
    @BindView(R.id.tv_go)
    TextView mTvGo;

    /**
     * Fragment-side copy of the shown items: cleared on a full load or refresh, appended to on
     * load more.
     */
    private List<TravelEntity.TravelInfo> mInfoList = new ArrayList<>();
    private PackagePresenter.Presenter mPresenter;

    private TravelAdapter mAdapter;

    Unbinder unbinder;
    /**
     * Set when the mall is opened; onResume reloads once with mode 1 and clears it, so returning
     * from the mall refreshes the list.
     */
    private boolean isClick = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_package_travel, null);
        // Binding must come before initView and the first load, since both use the bound views.
        unbinder = ButterKnife.bind(this, view);
        mPresenter = new PackagePresenterImpl(this);
        initView();
        // Modes used here: 0 on creation, 1 on a top pull or return from the mall, 2 on a bottom
        // pull; the presenter decides which callback each one triggers.
        mPresenter.loadTravel(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isClick) {
            mPresenter.loadTravel(1);
            isClick = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields and detaches listeners; a second call throws, so this must
        // run once per onCreateView.
        unbinder.unbind();
        mPresenter.destroy();
    }

    @OnClick({R.id.travel_rlv, R.id.travel_srv, R.id.tv_go})
    public void onViewClicked(View view) {
        // Only tv_go has a case; clicks on the list and refresh views arrive here but do nothing.
        switch (view.getId()) {
            case R.id.tv_go:
                HashMap<String, String> map = new HashMap<>();
                map.put(PACKAGE_TYPE, PACKAGE_TYPE_KEY);
                // Builds the mall URL from HTTPURL_PACKAGE_MALL plus the packageType parameter and
                // hands it to the web activity under the key web_url.
                String url = TeUtil.formatUrl(getContext(), UrlConstant.HTTPURL_PACKAGE_MALL, map, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                goActivity(PackageWebViewActivity.class, bundle, false);
                isClick = true;
                break;
        }
    }

    @Override
    public void setPresenter(PackagePresenter.Presenter presenter) {

    }

    @Override
    public void initView() {
        // BOTH enables pulls from top and bottom; the listener maps TOP to mode 1 and BOTTOM to
        // mode 2.
        mSwipeRefreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipeRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPresenter.loadTravel(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPresenter.loadTravel(2);
                }
            }
        });
    }

    @Override
    public void initListView(List<TravelEntity.TravelInfo> list) {
        // A null or empty first result is handled like error 1001 and shows the blank layout.
        // Otherwise a new adapter is built over the incoming list itself, not over mInfoList.
        if (list != null && list.size() >= 1) {
            mInfoList.clear();
            mInfoList.addAll(list);
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            mSwipeRefreshView.setRefreshing(false);
            mAdapter = new TravelAdapter(getActivity().getApplicationContext(), list);
            mSlideRecyclerListView.setAdapter(mAdapter);
            mSlideRecyclerListView.addItemDecoration(new DividerItemDecoration(SystemUtil.dip2qx(getContext(), 1.0F)));
            mAdapter.setItemClickListener(mtemClickListener);
        } else {
            loadError(1001);//暂无数据
        }
    }

    @Override
    public void loadMore(List<TravelEntity.TravelInfo> list) {
        // The spinner stops and the list shows before the result is checked, so an empty page ends
        // the refresh and only toasts that there is no more data.
        mSwipeRefreshView.setRefreshing(false);
        mBlankLayout.setVisibility(View.GONE);
        mSwipeRefreshView.setVisibility(View.VISIBLE);
        if (list != null && list.size() >= 1) {
            if (list != null) {
                mInfoList.addAll(list);
                mAdapter.notifyDataSetChanged(list);
            }
        } else {
            ToastUtil.showMessage(R.string.common_no_more_data);
        }
    }

    @Override
    public void refreshAll(List<TravelEntity.TravelInfo> list) {
        mSwipeRefreshView.setRefreshing(false);
        if (list != null && list.size() >= 1) {
            mInfoList.clear();
            mInfoList.addAll(list);
            mBlankLayout.setVisibility(View.GONE);
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            // Reuses the adapter created in initListView, so a successful initial load must come
            // first.
            mAdapter.updateDataAll(list);
        } else {
            loadError(1001);//暂无数据
        }
    }

    @Override
    public void loadError(int errorCode) {
        // Codes are checked independently: 1001 swaps the list for the blank layout, 1002 only
        // stops the spinner, 1003 and 1004 also toast no-more-data or network-busy; any other code
        // does nothing.
        if (errorCode == 1001) {
            mBlankLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshView.setVisibility(View.GONE);
        }
        if (errorCode == 1002) {
            mSwipeRefreshView.setRefreshing(false);
        }
        if (errorCode == 1003) {
            ToastUtil.showMessage(R.string.common_no_more_data);
            mSwipeRefreshView.setRefreshing(false);
        }
        if (errorCode == 1004) {
            ToastUtil.showMessage(R.string.common_net_busy);
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private TravelAdapter.ItemClickListener mtemClickListener = new TravelAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {

        }
    };
}
