/*
 * Shows the call-record history as a paged list fetched through
 * ApiClientHelper.getChatHistoryList, with pull-down to reload from the start and pull-up to fetch
 * the next page. onCreate binds views and builds the adapter chain, sets up the title bar,
 * registers the listeners, then loads the first page. Each response is parsed with Gson and
 * written into mLists, the list the adapter reads, so the adapter is only re-attached or notified.
 * startCount is the offset sent to the server and totalCount the server's reported total;
 * comparing them decides whether pull-up may fetch more.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.adapter.ChatRecordAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.http.bean.ChatHistoryListBean;
import com.brarilin.te.http.result.ChatHistoryListResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * 聊天记录
 */

public class ChatRecordActivity extends BaseActivity {
    private ImageView common_title_bar_back;
    private RippleView common_title_bar_back_rl;
    private TextView common_title_bar_title;
    /**
     * Also read by ChatRecordAdapter, so it is changed in place rather than replaced.
     */
    private ArrayList<ChatHistoryListBean> mLists = new ArrayList<>();
    private RecyclerListView chat_record_recyclerView;
    private ScaleInAnimationAdapter scaleInAnimationAdapter;
    private SwipeRefreshView chat_record_SwipeRefreshLayout;
    /**
     * Null until the first refresh gesture, so the initial load takes the append path.
     */
    private SwipyRefreshLayoutDirection mDirection;
    /**
     * Number of records held so far; sent as the offset of the next request and reset to 0 on
     * pull-down.
     */
    private int startCount = 0;
    /**
     * Kept as the server's string so the pull-up check can compare it with the offset rendered as
     * text.
     */
    private String totalCount;
    /**
     * Offset before the latest page was added; fillAdapter scrolls to the item just above it.
     */
    private int scollPosion;
    private RippleView char_record_back2main;
    private ImageView chat_record_imageview;
    private RelativeLayout chat_record_linearlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record);
        initView();
        initData();
        registerListen();
        loadData();
    }

    /**
     * 从startCount开始加载数据，下拉刷新时替换列表，否则追加
     */
    public void loadData() {
        ApiClientHelper.getChatHistoryList(this, "" + startCount, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                chat_record_SwipeRefreshLayout.setRefreshing(false);
                TLog.error(result);
                Gson gson = new Gson();
                ChatHistoryListResult chatHistoryListResult = gson.fromJson(result, ChatHistoryListResult.class);
                if (mDirection != null && mDirection == SwipyRefreshLayoutDirection.TOP) {
                    totalCount = chatHistoryListResult.data.totalCount;
                    // startCount was reset to 0 by the pull-down listener, so this is 0 and no
                    // scroll follows the reload.
                    scollPosion = startCount;
                    if (chatHistoryListResult.data.list != null) {
                        mLists.clear();
                        mLists.addAll(chatHistoryListResult.data.list);
                        // After the clear the list size equals the page size, so startCount
                        // becomes the number of records now shown.
                        startCount = startCount + mLists.size();
                    }

                } else {
                    totalCount = chatHistoryListResult.data.totalCount;
                    // Example: with 20 records held and a page of 20 returned, scollPosion becomes
                    // 20, startCount 40, and fillAdapter scrolls to index 19, the last record
                    // before the new page. A null list leaves startCount unchanged.
                    scollPosion = startCount;
                    if (chatHistoryListResult.data.list != null) {
                        mLists.addAll(chatHistoryListResult.data.list);
                        startCount = startCount + chatHistoryListResult.data.list.size();
                    }
                }
                fillAdapter();
            }

            @Override
            public void errorDo() {
                chat_record_SwipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(R.string.net_busy);
            }
        });
    }

    /**
     * 给adapter bind 数据
     */
    public void fillAdapter() {
        // Switches between the list and the empty placeholder before the adapter is touched.
        initRecord();
        if (mDirection != null && mDirection == SwipyRefreshLayoutDirection.TOP) {
            // After a pull-down the same adapter is attached again to rebind the replaced
            // contents; the first load and pull-up only notify it of the changed data.
            chat_record_recyclerView.setAdapter(scaleInAnimationAdapter);
        } else {
            scaleInAnimationAdapter.notifyDataSetChanged();
        }
        //上拉刷新时滚动到上一次加载的最后一个Item的位置
        if (scollPosion > 0) {
            chat_record_recyclerView.linearLayoutManager.scrollToPosition(scollPosion - 1);
        }
    }

    /**
     * 判断是否有消息记录来显示
     */
    public void initRecord() {
        // The visibility toggle runs only while the list is hidden, so repeated non-empty loads
        // leave visibility untouched.
        if (mLists.size() > 0) {
            if (chat_record_SwipeRefreshLayout.getVisibility() == View.GONE) {
                chat_record_SwipeRefreshLayout.setVisibility(View.VISIBLE);
                chat_record_linearlayout.setVisibility(View.GONE);
            }
        } else {
            chat_record_SwipeRefreshLayout.setVisibility(View.GONE);
            chat_record_linearlayout.setVisibility(View.VISIBLE);
            chat_record_imageview.setImageResource(R.mipmap.no_soucang);
        }
    }

    @Override
    public void initData() {
        chat_record_SwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        common_title_bar_title.setText(getString(R.string.call_records));
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ChatRecordActivity.this.finish();
            }
        });
        chat_record_recyclerView.setHasFixedSize(true);

    }

    public void registerListen() {
        //下拉刷新和上拉加载控件的监听
        chat_record_SwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if ("TOP".equals(direction.name())) {
                    mDirection = direction;
                    // Resetting the offset makes loadData fetch the first page and then replace
                    // the list rather than append to it.
                    startCount = 0;
                    loadData();
                } else if ("BOTTOM".equals(direction.name())) {
                    // When every reported record is already held, e.g. startCount 40 and
                    // totalCount "40", no request is sent and the spinner is stopped here.
                    if (("" + startCount).equals(totalCount)) {
                        chat_record_SwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showMessage(R.string.no_more_data);
                    } else {
                        mDirection = direction;
                        loadData();
                    }
                }
            }
        });
        //返回主界面
        char_record_back2main.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goActivity(MainActivity.class, true);
            }
        });
    }

    @Override
    public void initView() {
        common_title_bar_back = (ImageView) findViewById(R.id.common_title_bar_back);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        chat_record_recyclerView = (RecyclerListView) findViewById(R.id.chat_record_recyclerView);
        chat_record_SwipeRefreshLayout = (SwipeRefreshView) findViewById(R.id.chat_record_SwipeRefreshLayout);
        char_record_back2main = (RippleView) findViewById(R.id.char_record_back2main);
        chat_record_imageview = (ImageView) findViewById(R.id.chat_record_imageview);
        chat_record_linearlayout = (RelativeLayout) findViewById(R.id.chat_record_linearlayout);
        // ChatRecordAdapter is wrapped in a one-second fade-in, which is wrapped in the scale-in
        // adapter that the list shows and that fillAdapter re-attaches or notifies.
        ChatRecordAdapter chatRecordAdapter = new ChatRecordAdapter(mLists);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(chatRecordAdapter);
        alphaInAnimationAdapter.setDuration(1000);
        scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        chat_record_recyclerView.setAdapter(scaleInAnimationAdapter);
    }

}
