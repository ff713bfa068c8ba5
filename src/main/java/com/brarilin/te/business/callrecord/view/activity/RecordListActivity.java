/*
 * Shows the user's call records as a paged list from the server. A top pull reloads page 1, a
 * bottom pull fetches the next page, and a long press deletes a record after confirmation. load
 * sends the paging request, and its main-thread callback either replaces or extends the adapter's
 * shared mList and advances mPage. delete removes a confirmed record on the server and then from
 * that same list. showEmpty updates the empty hint after every change, and RecordAdapter binds
 * each RecordBean to a RecordHolder and attaches the long press that starts the delete flow.
 */
package com.brarilin.te.business.callrecord.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SlideRecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.R;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.utils.ToastUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 通话记录：和哪位译员、什么语言、什么时候、通了多久；下拉刷新，上拉加载更多，长按删除
 */
public class RecordListActivity extends BaseActivity {

    /**
     * Sent as pageSize on every load, so each page holds at most this many records.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshView mSwipeRefreshView;
    private TextView mTvEmpty;
    private RecordAdapter mAdapter;
    /**
     * Last page that loaded successfully, counting page 1 even when it is empty. A bottom pull
     * asks for mPage + 1, so a failed or empty later page does not advance it and the same page is
     * requested again next time.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        // initView must run before initData, because the load started there writes into mAdapter
        // and stops mSwipeRefreshView, and initView creates both.
        initView();
        initData();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.record_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.record_tv_empty);
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.record_srv);
        // BOTH enables the pull from the top and from the bottom; the listener below tells them
        // apart by direction.
        mSwipeRefreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipeRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A bottom pull asks for the page after mPage, so with mPage 3 it requests 4. A
                // top pull always asks for page 1, which clears the list when the answer arrives.
                load(direction == SwipyRefreshLayoutDirection.BOTTOM ? mPage + 1 : 1);
            }
        });
        mAdapter = new RecordAdapter(this);
        SlideRecyclerListView listView = (SlideRecyclerListView) findViewById(R.id.record_rlv);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The first screen is page 1, so mPage becomes 1 after the first successful answer.
        load(1);
    }

    @Override
    public void initDateToView() {
    }

    /**
     * Requests one page and merges it into the adapter on the main thread: page 1 replaces the
     * list and any later page is appended. Each call subscribes on its own, and its answer is
     * applied whenever it arrives.
     */
    private void load(final int page) {
        // Starts from the shared default request parameters and adds the two paging fields.
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("pageNo", String.valueOf(page));
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        // The request runs on the network scheduler and the callbacks run on the main thread,
        // because they touch views and the adapter list.
        RetrofitUtlis.getInstance().getTeServceRetrofit().getCallRecords(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<RecordListResultBean>() {
                    @Override
                    public void onNext(RecordListResultBean resultBean) {
                        // The spinner is stopped first, so it also ends when the server reports a
                        // failure.
                        mSwipeRefreshView.setRefreshing(false);
                        // A result other than 1 is a server-side failure: its message is shown,
                        // and the list and mPage stay unchanged.
                        if (1 != resultBean.getResult()) {
                            ToastUtil.showMessage(resultBean.getMsg());
                            return;
                        }
                        // A null data field is treated as an empty page, so the steps below need
                        // no null checks.
                        List<RecordBean> list = resultBean.getData() == null ? new ArrayList<RecordBean>() : resultBean.getData();
                        // Page 1 clears the old records, so a top pull replaces the list instead
                        // of duplicating it. For a later page, an empty answer means there is
                        // nothing more to load.
                        if (page == 1) {
                            mAdapter.mList.clear();
                        } else if (list.isEmpty()) {
                            ToastUtil.showMessage(R.string.common_no_more_data);
                        }
                        // With mPage 2, an empty page 3 leaves mPage at 2, so the next bottom pull
                        // asks for page 3 again. A non-empty page 3 sets mPage to 3.
                        if (page == 1 || !list.isEmpty()) {
                            mPage = page;
                        }
                        // Appending after the optional clear leaves page 1 with exactly the new
                        // records, while later pages grow the list.
                        mAdapter.mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // The empty hint is computed from the final list size.
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request keeps the list and mPage as they were; it
                        // only ends the spinner and shows a generic busy message.
                        mSwipeRefreshView.setRefreshing(false);
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    /**
     * Shows the empty hint exactly when the adapter holds no records; called after every
     * successful load and every successful delete.
     */
    private void showEmpty() {
        mTvEmpty.setVisibility(mAdapter.mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 长按一条记录：确认后从服务器删除
     */
    private void confirmDelete(final RecordBean recordBean) {
        CommonDialog commonDialog = new CommonDialog(this);
        // The title is empty, the left button is cancel and the right button is confirm.
        commonDialog.setContent("", getString(R.string.record_delete_tip), getString(R.string.common_cancle),
                getString(R.string.common_sure));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                // Only the confirm button sends the delete request; cancel takes no action on the
                // list.
                delete(recordBean);
            }
        });
        commonDialog.show();
    }

    /**
     * Deletes one record on the server by its flowId. The local list changes only after the server
     * answers with result 1.
     */
    private void delete(final RecordBean recordBean) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("flowId", recordBean.getFlowId());
        RetrofitUtlis.getInstance().getTeServceRetrofit().deleteCallRecord(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<BaseHttpResultBean>() {
                    @Override
                    public void onNext(BaseHttpResultBean bean) {
                        if (1 == bean.getResult()) {
                            // RecordBean does not override equals, so this removes the very
                            // instance bound to the pressed row. If a page-1 reload has replaced
                            // the list in the meantime, nothing is removed, but the success toast
                            // still shows.
                            mAdapter.mList.remove(recordBean);
                            mAdapter.notifyDataSetChanged();
                            showEmpty();
                            ToastUtil.showMessage(R.string.common_delete_success);
                        } else {
                            ToastUtil.showMessage(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the record stays in the list.
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    /**
     * Row positions map one-to-one onto mList. The activity fills and trims mList directly and
     * then calls notifyDataSetChanged.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        final List<RecordBean> mList = new ArrayList<>();
        private final Context mContext;
        /**
         * Start times are formatted to the minute in the device locale and time zone. The
         * formatter is used only while binding, which happens on the main thread.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        RecordAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new RecordHolder(LayoutInflater.from(mContext).inflate(R.layout.item_call_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            final RecordBean bean = mList.get(position);
            holder.mTvName.setText(bean.getTranslatorName());
            // Each language id is turned into a name, and the source and target names are joined
            // with a dash.
            holder.mTvLanguage.setText(TeUtil.lanNameById(mContext, bean.getSrcLangId()) + " - "
                    + TeUtil.lanNameById(mContext, bean.getTarLangId()));
            // startTime is read as milliseconds since the epoch, which is what Date expects.
            holder.mTvTime.setText(mFormat.format(new Date(bean.getStartTime())));
            // Only the exact string VoiceChat is labelled as voice; any other mode, including
            // null, is labelled as text.
            String type = "VoiceChat".equals(bean.getConversationMode()) ? getString(R.string.record_type_voice)
                    : getString(R.string.record_type_text);
            long duration = bean.getDuration();
            // The duration in seconds becomes zero-padded minutes:seconds, so 125 gives 02:05.
            // Hours are not split out, so 3725 gives 62:05.
            holder.mTvDuration.setText(type + " " + String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60));
            // The listener is set again on every bind, so a recycled row always deletes the record
            // it currently shows.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(bean);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Looks up the row's four text views once, so binding does not repeat the lookups.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvLanguage;
        final TextView mTvTime;
        final TextView mTvDuration;

        RecordHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.record_item_tv_name);
            mTvLanguage = (TextView) itemView.findViewById(R.id.record_item_tv_language);
            mTvTime = (TextView) itemView.findViewById(R.id.record_item_tv_time);
            mTvDuration = (TextView) itemView.findViewById(R.id.record_item_tv_duration);
        }
    }

    /**
     * 一页通话记录
     */
    public static class RecordListResultBean extends BaseHttpResultBean {
        /**
         * May be null; load treats null as an empty page.
         */
        private List<RecordBean> data;

        public List<RecordBean> getData() {
            return data;
        }
    }

    /**
     * 一次通话：flowId、译员、语言、方式（IM 或 VoiceChat）、开始时间和时长(秒)
     */
    public static class RecordBean {
        /**
         * Sent as flowId to identify the record when deleting it.
         */
        private String flowId;
        private String translatorName;
        private String srcLangId;
        private String tarLangId;
        private String conversationMode;
        /**
         * Milliseconds, passed directly to Date when binding.
         */
        private long startTime;
        /**
         * Seconds, split into minutes and seconds when binding.
         */
        private long duration;

        public String getFlowId() {
            return flowId;
        }

        public String getTranslatorName() {
            return translatorName;
        }

        public String getSrcLangId() {
            return srcLangId;
        }

        public String getTarLangId() {
            return tarLangId;
        }

        public String getConversationMode() {
            return conversationMode;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }
    }
}
