/*
 * Shows the customer's recharge records in the shared list layout from BaseListActivity. initData
 * sets up the title bar, the empty text and the list spacing, starts the request and attaches the
 * adapter. A successful response is parsed with Gson, appended to mLists, and the adapter is
 * refreshed on the UI thread. checkData then switches between the list and the empty-state panel.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.adapter.PackageOfChargeAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseListActivity;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.bean.ChargeRecordBean;
import com.brarilin.te.http.result.ChargeRecordResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.framework.widget.RippleView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * PackageOfChargeActivity
 * 客户充值记录界面Activity
 */
public class PackageOfChargeActivity extends BaseListActivity {

    /**
     * Created in fillAdapter and used in the success callback to refresh the list.
     */
    PackageOfChargeAdapter myPackageAdapter;
    /**
     * Shared by the adapter and the request callback. Records are only ever appended, so each
     * successful load adds to what is already in the list.
     */
    ArrayList<ChargeRecordBean> mLists = new ArrayList<ChargeRecordBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 网络请求获取数据，当数据获取成功后，刷新UI~!
     */
    public void loadData() {
        // Shows a progress overlay, which both the success and the error path dismiss.
        DialogUtils.createLogoProgress(this, "");
        ApiClientHelper.rechargeRecord(this, new ApiClientListener() {
            @Override
            public void successDo(String s, int startId) {
                DialogUtils.dismiss(PackageOfChargeActivity.this);
                ChargeRecordResult result = new ChargeRecordResult();
                Gson gson = new Gson();
                // Replaces the placeholder result made just before with the parsed response; the
                // whole body is mapped onto ChargeRecordResult.
                result = gson.fromJson(s, ChargeRecordResult.class);
                // The list is extended on the callback's thread; the UI refresh is posted
                // separately below.
                mLists.addAll(result.data.list);
                // notifyDataSetChanged and the visibility changes touch views, so they are posted
                // to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myPackageAdapter.notifyDataSetChanged();
                        checkData();
                    }
                });
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(PackageOfChargeActivity.this);
            }
        });
    }

    /**
     * 检测加载的数据是否为空
     */
    public void checkData() {
        // With one or more records the list is shown. With zero records the empty panel is shown
        // instead, with its placeholder image.
        if (mLists.size() > 0) {
            common_list_SwipeRefreshLayout.setVisibility(View.VISIBLE);
            common_list_linearlayout.setVisibility(View.GONE);
        } else {
            common_list_SwipeRefreshLayout.setVisibility(View.GONE);
            common_list_linearlayout.setVisibility(View.VISIBLE);
            common_list_imageview.setImageResource(R.mipmap.no_chat_record);
        }
    }

    /**
     * 为列表填充数据的Adapter
     */
    public void fillAdapter() {

        // The adapter is given mLists itself, so records appended later show up after
        // notifyDataSetChanged.
        myPackageAdapter = new PackageOfChargeAdapter(mLists);
        common_list_recyclerView.setAdapter(myPackageAdapter);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Sets the text of the empty-state panel that checkData shows when the list is empty.
        common_list_text.setText(R.string.no_charge_record);
        loadData();
        // Pull-to-refresh is disabled; the direction set below has no effect while refresh stays
        // disabled.
        common_list_SwipeRefreshLayout.setEnabled(false);

        common_list_SwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

        common_title_bar_title.setText(getString(R.string.charge_record));
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        // Copies the refresh layout's current params and adds a top margin of 30 pixels, which are
        // raw pixels and not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(common_list_SwipeRefreshLayout.getLayoutParams());
        lp.setMargins(0, 30, 0, 0);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_padding_1);
        // Spacing between rows comes from the activity_padding_1 dimension, converted to pixels.
        common_list_recyclerView.addItemDecoration(new BaseListActivity.SpaceItemDecoration(spacingInPixels));
        common_list_SwipeRefreshLayout.setLayoutParams(lp);

        // The list is shown before any data arrives; checkData swaps it for the empty panel only
        // after a successful response.
        common_list_SwipeRefreshLayout.setVisibility(View.VISIBLE);
        common_list_linearlayout.setVisibility(View.GONE);
        // The adapter is attached after loadData has been called; the success callback posts its
        // refresh to the UI thread.
        fillAdapter();

    }
}
