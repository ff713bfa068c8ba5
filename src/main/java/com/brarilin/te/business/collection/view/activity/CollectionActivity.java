/*
 * Shows either favourite translators or favourite messages in a single adapter. Two tabs switch
 * between them, a top pull reloads, tapping a message shares it, and a long press on either kind
 * removes it after confirmation. showTab records the active tab in mShowTranslator, clears mItems
 * and calls load. load picks the request by tab and, on the main thread, replaces mItems with the
 * answer unless the tab has changed meanwhile. cancelCollection removes items from the same
 * mItems, shareChat fetches share data, and every request goes through the subscribe helper, which
 * sets the threading.
 */
package com.brarilin.te.business.collection.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SlideRecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.R;
import com.brarilin.te.business.collection.data.model.ShareBean;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.util.ShareSDKUtils;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 收藏夹：收藏的译员和收藏的消息两页。点消息分享它，长按取消收藏；下拉刷新
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only page 1 is ever requested, so each tab shows at most this many items.
     */
    private static final int PAGE_SIZE = 50;

    private TextView mTvTranslator;
    private TextView mTvChat;
    private TextView mTvEmpty;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Holds FavoriteTranslator or FavoriteChat objects, according to the tab that was last loaded.
     */
    private CollectionAdapter mAdapter;
    /**
     * 正在看的是不是收藏的译员
     */
    private boolean mShowTranslator = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // initView must run first, because initData calls showTab, which uses the tab views and
        // the adapter that initView sets up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.collection_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvTranslator = (TextView) findViewById(R.id.collection_tv_translator);
        mTvChat = (TextView) findViewById(R.id.collection_tv_chat);
        mTvTranslator.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
        mTvEmpty = (TextView) findViewById(R.id.collection_tv_empty);
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.collection_srv);
        // Only the top pull is enabled and there is no load-more, so the list is always one fresh
        // first page.
        mSwipeRefreshView.setDirection(SwipyRefreshLayoutDirection.TOP);
        mSwipeRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Reloads whichever tab is active at the moment of the pull.
                load();
            }
        });
        mAdapter = new CollectionAdapter();
        ((SlideRecyclerListView) findViewById(R.id.collection_rlv)).setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Opens on the translator tab, which also starts its first load.
        showTab(true);
    }

    @Override
    public void initDateToView() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collection_tv_translator) {
            showTab(true);
        } else if (v.getId() == R.id.collection_tv_chat) {
            showTab(false);
        }
    }

    private void showTab(boolean translator) {
        // The list is cleared before loading, so rows of the old kind never show under the new
        // tab. Tapping the tab that is already active also clears and reloads.
        mShowTranslator = translator;
        mTvTranslator.setSelected(translator);
        mTvChat.setSelected(!translator);
        mAdapter.mItems.clear();
        mAdapter.notifyDataSetChanged();
        load();
    }

    /**
     * Builds a new map on each call, always asking for page 1 with PAGE_SIZE.
     */
    private HashMap<String, String> param() {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("pageNo", "1");
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        return param;
    }

    private void load() {
        // Captures the tab at request time, so the callback can drop an answer that belongs to the
        // other list.
        final boolean translator = mShowTranslator;
        // The two requests return different result types, so their common supertype is used here;
        // onNext recovers the concrete type by a cast.
        Observable<? extends BaseHttpResultBean> observable = translator
                ? RetrofitUtlis.getInstance().getTeServceRetrofit().getFavoriteTranslators(param())
                : RetrofitUtlis.getInstance().getTeServceRetrofit().getFavoriteChats(param());
        subscribe(observable, new FlexObserver<BaseHttpResultBean>() {
            @Override
            public void onNext(BaseHttpResultBean bean) {
                // The spinner stops even when the answer is discarded.
                mSwipeRefreshView.setRefreshing(false);
                // 切到另一页后回来的结果不要了
                if (translator != mShowTranslator) {
                    return;
                }
                // On a server failure the message is shown and the current items are kept.
                if (1 != bean.getResult()) {
                    ToastUtil.showMessage(bean.getMsg());
                    return;
                }
                // Replacing rather than appending fits the single-page design: every load shows
                // exactly the latest first page.
                mAdapter.mItems.clear();
                // The cast follows the captured tab, which matches the request that produced this
                // bean. A null data list leaves the list empty and shows the empty hint.
                List<?> data = translator ? ((TranslatorListResultBean) bean).getData() : ((ChatListResultBean) bean).getData();
                if (data != null) {
                    mAdapter.mItems.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                // On a request error the items are kept and only the busy message shows.
                mSwipeRefreshView.setRefreshing(false);
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    private void showEmpty() {
        mTvEmpty.setVisibility(mAdapter.mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the shared threading to any request: the call runs on the network scheduler and the
     * observer runs on the main thread. The unchecked cast lets an Observable of a subtype feed an
     * observer of its supertype, so a TranslatorListResultBean stream can reach a FlexObserver of
     * BaseHttpResultBean; every emitted item is still a T.
     */
    @SuppressWarnings("unchecked")
    private static <T> void subscribe(Observable<? extends T> observable, FlexObserver<T> observer) {
        ((Observable<T>) observable).subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 长按：确认后取消收藏
     */
    private void confirmCancel(final Object item) {
        CommonDialog commonDialog = new CommonDialog(this);
        // The title is empty, the left button is cancel and the right button is confirm.
        commonDialog.setContent("", getString(R.string.collection_cancel_tip), getString(R.string.common_cancle),
                getString(R.string.common_sure));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                // Only the confirm button sends the cancel request.
                cancelCollection(item);
            }
        });
        commonDialog.show();
    }

    /**
     * Chooses the request by the item's own type, not by the current tab. Any item that is not a
     * FavoriteTranslator is cast to FavoriteChat.
     */
    private void cancelCollection(final Object item) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        Observable<BaseHttpResultBean> observable;
        if (item instanceof FavoriteTranslator) {
            param.put("translatorId", ((FavoriteTranslator) item).getTranslatorId());
            observable = RetrofitUtlis.getInstance().getTeServceRetrofit().unFavoriteTranslator(param);
        } else {
            // The message id goes out under the key chartId, the same key that shareChat uses.
            param.put("chartId", ((FavoriteChat) item).getChartId());
            observable = RetrofitUtlis.getInstance().getTeServceRetrofit().unFavoriteChat(param);
        }
        subscribe(observable, new FlexObserver<BaseHttpResultBean>() {
            @Override
            public void onNext(BaseHttpResultBean bean) {
                if (1 == bean.getResult()) {
                    // Removal is by identity, because FavoriteTranslator and FavoriteChat do not
                    // override equals. If the tab was switched or reloaded since, the item is no
                    // longer in mItems and nothing is removed, but the success toast still shows.
                    mAdapter.mItems.remove(item);
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                    ToastUtil.showMessage(R.string.collection_cancel_success);
                } else {
                    ToastUtil.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a request error the item stays in the list.
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * 点收藏的消息：向服务器要分享的地址，再分享出去
     */
    private void shareChat(FavoriteChat chat) {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("chartId", chat.getChartId());
        subscribe(RetrofitUtlis.getInstance().getTeServceRetrofit().shareFavoriteChat(param), new FlexObserver<ShareResultBean>() {
            @Override
            public void onNext(ShareResultBean resultBean) {
                // A missing share payload is treated like a failure and shows the server message.
                if (1 != resultBean.getResult() || resultBean.getData() == null) {
                    ToastUtil.showMessage(resultBean.getMsg());
                    return;
                }
                ShareBean shareBean = resultBean.getData();
                // The server's share address is expanded with TeUtil.formatUrl before it is passed
                // on.
                String url = TeUtil.formatUrl(getApplicationContext(), shareBean.getShareUrl(), null, false);
                // Shares with the application context and the app's current language. Each outcome
                // reported by the listener maps to one toast.
                ShareSDKUtils.showShare(getApplicationContext(), shareBean.getShareTitle(), url, shareBean.getShareText(),
                        shareBean.getShareImage(), true, null, TeUtil.getTeApplication(getApplicationContext()).getAppLanguage(),
                        new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                // Every share error shows the install-an-app hint, whatever its
                                // cause.
                                ToastUtil.showMessage(R.string.please_install_app);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
                            }
                        }, "collection", 0);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * Each row is drawn according to the item's own type, not the active tab, so binding stays
     * correct while mItems is being replaced.
     */
    private class CollectionAdapter extends RecyclerView.Adapter<CollectionHolder> {
        final List<Object> mItems = new ArrayList<>();
        /**
         * Collection times are formatted to the minute in the device locale; the formatter is used
         * only while binding on the main thread.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CollectionHolder(LayoutInflater.from(CollectionActivity.this).inflate(R.layout.item_collection, parent, false));
        }

        @Override
        public void onBindViewHolder(CollectionHolder holder, int position) {
            final Object item = mItems.get(position);
            if (item instanceof FavoriteTranslator) {
                FavoriteTranslator translator = (FavoriteTranslator) item;
                holder.mTvTitle.setText(translator.getName());
                // Joins language names with slashes, so two ids give "first / second". A null list
                // leaves the content empty.
                StringBuilder languages = new StringBuilder();
                if (translator.getLanguages() != null) {
                    for (String langId : translator.getLanguages()) {
                        // A separator goes before every name except the first.
                        if (languages.length() > 0) {
                            languages.append(" / ");
                        }
                        languages.append(TeUtil.lanNameById(CollectionActivity.this, langId));
                    }
                }
                holder.mTvContent.setText(languages);
                // For translators, the time slot shows the remark instead of a time.
                holder.mTvTime.setText(translator.getRemark());
                // Clears any tap listener left over from a recycled message row, so translator
                // rows do nothing on tap.
                holder.itemView.setOnClickListener(null);
            } else {
                final FavoriteChat chat = (FavoriteChat) item;
                holder.mTvTitle.setText(chat.getTranslatorName());
                // Image and Voice messages show a fixed label instead of their content. Any other
                // type, including null, shows the content text.
                if ("Image".equals(chat.getMessageType())) {
                    holder.mTvContent.setText(R.string.collection_image_message);
                } else if ("Voice".equals(chat.getMessageType())) {
                    holder.mTvContent.setText(R.string.collection_voice_message);
                } else {
                    holder.mTvContent.setText(chat.getContent());
                }
                // createTime is read as milliseconds since the epoch.
                holder.mTvTime.setText(mFormat.format(new Date(chat.getCreateTime())));
                // Set again on every bind, so a recycled row shares the message it currently
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareChat(chat);
                    }
                });
            }
            // Both kinds of row get the long press, and confirmCancel receives the raw item so
            // cancelCollection can check its type.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmCancel(item);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Looks up the row's three text views once, so binding does not repeat the lookups.
     */
    private static class CollectionHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final TextView mTvContent;
        final TextView mTvTime;

        CollectionHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.collection_item_tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.collection_item_tv_content);
            mTvTime = (TextView) itemView.findViewById(R.id.collection_item_tv_time);
        }
    }

    /**
     * 收藏的译员列表
     */
    public static class TranslatorListResultBean extends BaseHttpResultBean {
        /**
         * May be null; load then shows the empty hint.
         */
        private List<FavoriteTranslator> data;

        public List<FavoriteTranslator> getData() {
            return data;
        }
    }

    /**
     * 收藏的一位译员：名字、简介和会的语言
     */
    public static class FavoriteTranslator {
        /**
         * Sent as translatorId when cancelling the favourite.
         */
        private String translatorId;
        private String name;
        private String remark;
        /**
         * Language ids, each turned into a display name when binding.
         */
        private List<String> languages;

        public String getTranslatorId() {
            return translatorId;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public List<String> getLanguages() {
            return languages;
        }
    }

    /**
     * 收藏的消息列表
     */
    public static class ChatListResultBean extends BaseHttpResultBean {
        private List<FavoriteChat> data;

        public List<FavoriteChat> getData() {
            return data;
        }
    }

    /**
     * 收藏的一条消息：哪位译员的、类型（Text、Image、Voice）、内容和收藏时间
     */
    public static class FavoriteChat {
        /**
         * Sent under the key chartId when cancelling or sharing.
         */
        private String chartId;
        private String translatorName;
        private String messageType;
        private String content;
        /**
         * Milliseconds, passed directly to Date when binding.
         */
        private long createTime;

        public String getChartId() {
            return chartId;
        }

        public String getTranslatorName() {
            return translatorName;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    /**
     * 分享一条收藏的消息
     */
    public static class ShareResultBean extends BaseHttpResultBean {
        /**
         * A null value makes shareChat show the server message instead of sharing.
         */
        private ShareBean data;

        public ShareBean getData() {
            return data;
        }
    }
}
