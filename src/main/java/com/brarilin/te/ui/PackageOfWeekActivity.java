/*
 * Shows the user's weekly packages as a list loaded from the server, with an empty-state panel
 * when nothing comes back. initData sets up the title bar, list spacing and adapter, and starts
 * the first load. loadData shows a progress dialog, parses the JSON reply with Gson and appends
 * its entries to mLists. It then refreshes the adapter and lets checkData pick the list or the
 * empty panel. The adapter can ask for a reload through a callback, which clears mLists and runs
 * loadData again.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.adapter.PackageOfWeekAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseListActivity;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.bean.PackageBean;
import com.brarilin.te.http.result.PackageResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.framework.widget.RippleView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class PackageOfWeekActivity extends BaseListActivity {
    /**
     * The same list instance is handed to the adapter in fillAdapter, and loadData only appends to
     * it, so any reload has to clear it first.
     */
    ArrayList<PackageBean> mLists = new ArrayList<>();
    PackageOfWeekAdapter myPackageAdapter;
    /**
     * Static, so the value outlives this activity instance; it is set only from the adapter's
     * refresh callback.
     */
    public static boolean isHasActivate=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public void loadData() {
        DialogUtils.createLogoProgress(PackageOfWeekActivity.this, "");
        ApiClientHelper.permissionList(PackageOfWeekActivity.this, new ApiClientListener() {
            @Override
            public void successDo(final String result, int statusCode) {
                DialogUtils.dismiss(PackageOfWeekActivity.this);
                PackageResult baseResult = new PackageResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, PackageResult.class);
                // addAll appends rather than replaces, so a second load without a clear would list
                // every package twice.
                mLists.addAll(baseResult.data.list);
                // runOnUiThread posts the adapter update to the main thread, or runs it at once if
                // already there, because views may only be touched on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // myPackageAdapter is assigned by fillAdapter further down initData, after
                        // loadData has been called.
                        myPackageAdapter.notifyDataSetChanged();
                        checkData();
                    }
                });
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(PackageOfWeekActivity.this);
            }
        });
    }

    public void checkData() {
        // Any entry at all shows the list; zero entries hides it and shows the empty-state layout
        // with its image.
        if (mLists.size() > 0) {
            common_list_SwipeRefreshLayout.setVisibility(View.VISIBLE);
            common_list_linearlayout.setVisibility(View.GONE);
        } else {
            common_list_SwipeRefreshLayout.setVisibility(View.GONE);
            common_list_linearlayout.setVisibility(View.VISIBLE);
            //空界面
            common_list_imageview.setImageResource(R.mipmap.no_chat_record);
        }
    }

    public void fillAdapter() {
        myPackageAdapter = new PackageOfWeekAdapter(mLists,PackageOfWeekActivity.this);
        common_list_recyclerView.setAdapter(myPackageAdapter);
    }

    @Override
    public void initData() {
        //空界面
        common_list_text.setText(R.string.no_package_record);
        //加载数据
        loadData();
        common_list_SwipeRefreshLayout.setEnabled(false);
        common_list_SwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        //初始化View
        common_title_bar_title.setText(getString(R.string.package_of_week));
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        // Copies the refresh layout's current params into LinearLayout params so only the top
        // margin changes; the 30 is in pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(common_list_SwipeRefreshLayout.getLayoutParams());
        lp.setMargins(0, 30, 0, 0);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_padding_1);
        common_list_recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        common_list_SwipeRefreshLayout.setLayoutParams(lp);

        // The list is shown before any data arrives; checkData corrects this once the response has
        // been handled.
        common_list_SwipeRefreshLayout.setVisibility(View.VISIBLE);
        common_list_linearlayout.setVisibility(View.GONE);
        fillAdapter();

        // Runs when the adapter reports a change: it marks isHasActivate, clears mLists, then
        // reloads. Failures from the adapter are ignored.
        myPackageAdapter.setRefreshCallback(new ApiClientListener() {

            @Override
            public void successDo(String result, int statusCode) {
                isHasActivate=true;
                mLists.clear();
                loadData();
            }

            @Override
            public void errorDo() {

            }
        });
    }
}
