/*
 * Shows the user's packages from the server in a RecyclerView. It also offers a buy-package action
 * and a continue-call button for launches linked to a specific translator. mLists is the one list
 * the adapter was built on, so loadData clears and refills it and then notifies the adapter.
 * Tapping continue works out the usable time from the current package, writes it into the launch
 * bundle, and opens the voice or text dialogue screen chosen by mCallType. onResume reloads after
 * PackageOfWeekActivity raises its static isHasActivate flag, then clears that flag.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.adapter.AvailableSetAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.AppsFlyerConstant;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectCallTypeDialog;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.http.result.PackageInfoResult;
import com.brarilin.te.interf.ApiClientListener;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AvailableSetActivity extends BaseActivity implements View.OnClickListener {

    public ImageView common_title_bar_back;
    public RippleView common_title_bar_back_rl;
    public TextView common_title_bar_title;
    public ImageView common_title_bar_dimiss;
    public RippleView common_title_bar_dimiss_rl;
    public SwipeRefreshView common_list_SwipeRefreshLayout;
    public RecyclerListView common_list_recyclerView;
    /**
     * Created once in fillAdapter over mLists and never replaced, so the list contents are changed
     * only through mLists.
     */
    AvailableSetAdapter myPackageAdapter;
    /**
     * Read from the launching bundle; it decides which dialogue screen the continue button opens.
     */
    private SelectCallTypeDialog.CallType mCallType;
    public RippleView common_title_bar_package_rl;
    public TextView common_title_bar_package;
    /**
     * Holds the last list parsed from the server and stays null until a load succeeds. The
     * pull-to-refresh handler uses that null to mean nothing has been loaded yet.
     */
    private ArrayList<PackageInfoBean> mPackageInfoBeans;
    /**
     * The launch extras, forwarded to the dialogue screen with ABLE_USER_TIME added.
     */
    private Bundle bundleExtra;
    private Button acailableset_bt_continue_call;
    /**
     * Kept as a field, so a click that finds no current package reuses the previous value (0
     * before any assignment).
     */
    private int useTime;
    /**
     * The same instance is handed to the adapter; it is cleared and refilled, never reassigned.
     */
    ArrayList<PackageInfoBean> mLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计页面
        TCAgent.onEvent(this, getClass().getName());
        setContentView(R.layout.activity_availableset);
        initView();
        initData();
    }

    @Override
    public void initView() {
        common_title_bar_back = (ImageView) findViewById(R.id.common_title_bar_back);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        common_title_bar_dimiss = (ImageView) findViewById(R.id.common_title_bar_dimiss);
        common_title_bar_dimiss_rl = (RippleView) findViewById(R.id.common_title_bar_dimiss_rl);
        common_list_recyclerView = (RecyclerListView) findViewById(R.id.common_list_recyclerView);
        common_list_SwipeRefreshLayout = (SwipeRefreshView) findViewById(R.id.common_list_SwipeRefreshLayout);
        common_title_bar_package_rl = (RippleView) findViewById(R.id.common_title_bar_package_rl);
        common_title_bar_package = (TextView) findViewById(R.id.common_title_bar_package);
        acailableset_bt_continue_call = (Button) findViewById(R.id.acailableset_bt_continue_call);
        acailableset_bt_continue_call.setOnClickListener(this);

    }

    @Override
    public void initData() {
        loadData();
        common_title_bar_title.setText(getString(R.string.my_package));
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        //恢复数据
        Intent intent = getIntent();
        // The extras are optional. Without them, mCallType stays null and the continue button is
        // never made visible.
        bundleExtra = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        if (bundleExtra != null) {
            mCallType = (SelectCallTypeDialog.CallType) bundleExtra.getSerializable(ActToActExtra.CALL_TYPE);
        }
        common_title_bar_package_rl.setVisibility(View.VISIBLE);
        common_title_bar_package.setText(R.string.buy_package);
        //点击购买
        common_title_bar_package_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //统计
                //tending函数
                TCAgent.onEvent(getApplicationContext(), "个人中心_去购买");
                //appsflyer函数
                Map<String, Object> eventValue = new HashMap<>();
                // The analytics event is tagged with the current user's id, so AppContext must
                // hold a user at this point.
                eventValue.put(AppsFlyerConstant.USER_ID, AppContext.getInstance().user.userId);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "个人中心_去购买", eventValue);
                Bundle bundleExtra = new Bundle();
                bundleExtra.putString(APIConfig.Constant.VALUE, APIConfig.Constant.BUY_PACKAGE);
                // Launches the buy screen with BUY_PACKAGE as its value and request code 17. The
                // final false argument is passed through unchanged.
                goActivity(BuyPackageActivity.class, bundleExtra, false, 17);
            }
        });
        common_list_SwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the top is handled. The spinner is cleared at once, and a
                // reload happens only while no list has loaded yet, so after a successful load
                // this gesture fetches nothing.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    common_list_SwipeRefreshLayout.setRefreshing(false);
                    if (mPackageInfoBeans == null) {
                        loadData();
                    }
                }
            }
        });
        //间距
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_padding_1);
        common_list_recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        fillAdapter();
    }

    public void loadData() {
        // The progress dialog opened here is dismissed in both the success and the error callback.
        DialogUtils.createLogoProgress(this, "");
        ApiClientHelper.getMyPackageInfo(AvailableSetActivity.this, new ApiClientListener() {
            @Override
            public void successDo(String info, int resultCode) {
                DialogUtils.dismiss(AvailableSetActivity.this);
                // The continue button is revealed only after a successful load, and only when the
                // link type is SPECIFYTRANSLATOR; nothing in this code hides it again.
                if (bundleExtra != null) {
                    LinkedType linkedType = (LinkedType) bundleExtra.getSerializable(ActToActExtra.LINKED_TYPE);
                    if (linkedType != null && linkedType == LinkedType.SPECIFYTRANSLATOR) {
                        acailableset_bt_continue_call.setVisibility(View.VISIBLE);
                    }
                }
                Gson gson = new Gson();
                PackageInfoResult mPackageInfoResult = gson.fromJson(info, PackageInfoResult.class);
                // Clearing and then refilling the adapter's own list keeps the adapter pointed at
                // the current data. The notify call is posted with runOnUiThread so the view is
                // touched only on the UI thread.
                mPackageInfoBeans = mPackageInfoResult.data.list;
                mLists.clear();
                mLists.addAll(mPackageInfoBeans);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myPackageAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(AvailableSetActivity.this);
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared right after the reload, so each activation causes exactly one
        // refresh.
        if (PackageOfWeekActivity.isHasActivate) {
            loadData();
            PackageOfWeekActivity.isHasActivate = false;
        }
    }

    public void fillAdapter() {
        myPackageAdapter = new AvailableSetAdapter(mLists);
        common_list_recyclerView.setAdapter(myPackageAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acailableset_bt_continue_call:
                // Each package marked current ("1") sets useTime by its type: Permission gives -1,
                // RechargeTimes gives its own times, and PresentTimes gives its times plus those
                // of the first list item. For example, 5 + 20 = 25. A later current package
                // overwrites an earlier one.
                for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
                    if (mPackageInfoBean.isCurrent.equals("1")) {
                        if (mPackageInfoBean.type.equals("Permission")) {
                            useTime = -1;
                        } else if (mPackageInfoBean.type.equals("RechargeTimes")) {
                            useTime = mPackageInfoBean.times;
                        } else if (mPackageInfoBean.type.equals("PresentTimes")) {
                            PackageInfoBean RechargeTimesPackageInfoBean = mPackageInfoBeans.get(0);
                            useTime = mPackageInfoBean.times + RechargeTimesPackageInfoBean.times;
                        }
                    }
                }
                // Only zero blocks the call and asks the user to buy; the -1 from a Permission
                // package passes through.
                if (useTime == 0) {
                    ToastUtil.showMessage(R.string.need_buy_package);
                    return;
                }
                // The usable time is written only into an existing bundle; the activity is opened
                // below whether or not there is one.
                if (bundleExtra != null) {
                    bundleExtra.putInt(ActToActExtra.ABLE_USER_TIME, useTime);
                }
                // VOICE opens DialogueActivity and TEXT opens PictureDialogueActivity, each with
                // the same bundle and flag.
                switch (mCallType) {
                    //语音咨询
                    case VOICE:
                        goActivity(DialogueActivity.class, bundleExtra, true);
                        break;
                    //图文咨询
                    case TEXT:
                        goActivity(PictureDialogueActivity.class, bundleExtra, true);
                        break;
                }
                break;
        }
    }

    /**
     * Adds a top gap of space pixels to every item except the one at position 0, so gaps appear
     * only between items.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }
}
