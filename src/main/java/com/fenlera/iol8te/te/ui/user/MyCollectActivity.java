/*
 * Lists the signed-in user's saved collection entries in a swipe-menu list and lets the user
 * delete one by swiping. onCreate binds an adapter to the shared datas list, turns off pull
 * refresh and load-more, installs the swipe menu and requests the first page from the server. Each
 * network response adds to or removes from datas, calls notifyDataSetChanged, and then shows
 * either the list or the empty-state layout depending on whether datas holds any entries.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.CollectBean;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.http.result.CollectionResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.widge.listview.SwipeMenu;
import com.fenlera.iol8te.te.widge.listview.SwipeMenuCreator;
import com.fenlera.iol8te.te.widge.listview.SwipeMenuItem;
import com.fenlera.iol8te.te.widge.listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Map;

/**
 *
 * @Description: 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener {
    @JUIView(id = R.id.collect_left_btn, onClickListener = true)
    ImageView mBack;
    @JUIView(id = R.id.collect_list)
    SwipeMenuListView swipeMenuListView;
    CollectAdapter mCollectAdapter;
    /**
     * Backing list shared with mCollectAdapter; every change must be followed by
     * notifyDataSetChanged so the rows match it.
     */
    ArrayList<CollectBean> datas;
    @JUIView(id = R.id.collect_buy_pakage, onClickListener = true)
    Button mBuyPakage;
    @JUIView(id = R.id.collect_buy_no_pakage)
    LinearLayout collectNoPakage;//当收藏为零时，进行提示页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        datas = new ArrayList<>();
        //1.创建适配器
        mCollectAdapter = new CollectAdapter(this, datas);
        // 2.设置适配器
        swipeMenuListView.setAdapter(mCollectAdapter);
        // With pull refresh and load-more both off, the single request below is the only load this
        // screen makes.
        swipeMenuListView.setPullRefreshEnable(false);
        swipeMenuListView.setXListViewListener(this);
        swipeMenuListView.setPullLoadEnable(false);
        rehisterListen();
        //调取网络进行获取收藏数据
        loadCollectionData(PApplication.application.mUserBean.userId, "0", "10", this);
        // Runs before the response arrives, so the list is still empty at this point and rows
        // appear only when the callback adds them.
        mCollectAdapter.notifyDataSetChanged();

    }

    /**
     * Converts dp to whole pixels for this display; 90 dp at density 2.0 gives 180 px, and the int
     * cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void rehisterListen() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called for each row's menu; only deleteItem is added to the menu, so it is the sole
            // button and has index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Open");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);

        // step 2. listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        delectCollection(position, MyCollectActivity.this);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.collect_left_btn://返回按钮
                this.finish();
                break;
        }
    }

    /**
     * 收藏数据获取
     */
    public void loadCollectionData(String userID, String start, String num, Context context) {
        // Builds a JSON body from the default parameters plus userId, start and num, and sends it
        // to the query-collection address.
        Map<String, Object> param = HttpCore.getDefaultParam(context);
        param.put("userId", userID);
        param.put("start", start);
        param.put("num", num);
        JCall.JsonResultRequest(1, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_QUERY_COLLECT), JSON.toJSONString(param), CollectionResult.class, new Response.Listener<CollectionResult>() {
            @Override
            public void onResponse(CollectionResult collectionResult) {
                if (collectionResult != null && collectionResult.data != null && collectionResult.data.list != null) {
                    // Results are appended rather than swapped in, so a second call would add its
                    // entries after the ones already held.
                    datas.addAll(collectionResult.data.list);
                }
                mCollectAdapter.notifyDataSetChanged();
                // The empty-state layout replaces the list only when no entries are held; the same
                // check follows the error response and each deletion.
                if (datas.size() > 0) {
                    collectNoPakage.setVisibility(View.GONE);
                    swipeMenuListView.setVisibility(View.VISIBLE);
                } else {
                    collectNoPakage.setVisibility(View.VISIBLE);
                    swipeMenuListView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request leaves datas unchanged and only refreshes which view is shown.
                if (datas.size() > 0) {
                    collectNoPakage.setVisibility(View.GONE);
                    swipeMenuListView.setVisibility(View.VISIBLE);
                } else {
                    collectNoPakage.setVisibility(View.VISIBLE);
                    swipeMenuListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 删除收藏
     */
    public void delectCollection(final int postion, final Context context) {
        Map<String, Object> param = HttpCore.getDefaultParam(context);
        // Captures the entry before the request is sent; a position outside datas throws
        // IndexOutOfBoundsException here.
        final CollectBean bean = datas.get(postion);
        param.put("collectionId", bean.id);
        JCall.JsonResultRequest(1, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_DELECT_COLLECT), JSON.toJSONString(param), BaseResult.class, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                // Any result other than "1" (case ignored) shows the server's message and leaves
                // the list as it is.
                if (!"1".equalsIgnoreCase(baseResult.result)) {
                    JToastUtils.showShort(context, baseResult.msg);
                    return;
                }
                JToastUtils.showShort(context, R.string.delect_success);
                // The item removed is the one that was at the index when the request was sent.
                datas.remove(bean);
                mCollectAdapter.notifyDataSetChanged();
                if (datas.size() > 0) {
                    collectNoPakage.setVisibility(View.GONE);
                    swipeMenuListView.setVisibility(View.VISIBLE);
                } else {
                    collectNoPakage.setVisibility(View.VISIBLE);
                    swipeMenuListView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
