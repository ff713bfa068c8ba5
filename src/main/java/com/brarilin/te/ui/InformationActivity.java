/*
 * Shows a scrollable list of content messages for one category. The user can switch category from
 * a popup, pull down to refresh, or pull up to load more. onCreate reads the starting title and
 * index from the intent bundle, binds the views, and then starts two requests: the category list,
 * served first from a local cache and then refreshed from the network, and the message list for
 * the current index. Every message request reports to mContentMsgListClientListener, which uses
 * the isLoadMore flag to decide whether to append to mContentMsgListBeans or replace it, and
 * whether to stop the swipe spinner or the progress dialog. Tapping a row opens the article in
 * InformationWebViewActivity.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.adapter.FindAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.bean.ContentMsgListBean;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.CategoryListResult;
import com.brarilin.te.http.result.ContentMsgListResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.util.PopupWindowUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationActivity extends BaseActivity {


    @BindView(R.id.information_iv_title_bar_back)
    ImageView informationIvTitleBarBack;
    @BindView(R.id.information_rlv_title_bar_back)
    RippleView informationRlvTitleBarBack;
    @BindView(R.id.information_tv_local_title)
    TextView informationTvLocalTitle;
    @BindView(R.id.information_iv_local_title)
    ImageView informationIvLocalTitle;
    @BindView(R.id.information_ryv_content)
    RecyclerListView informationRyvContent;
    @BindView(R.id.information_rl_title)
    RelativeLayout informationRlTitle;
    @BindView(R.id.information_sv)
    SwipeRefreshView informationSv;
    private FindAdapter adapter;
    /**
     * title and index start from the intent and are replaced when a different category is picked;
     * index is sent as the category argument of every message request.
     */
    private String title, index;
    /**
     * Category entries for the popup; null until the cache or the network reply provides them.
     */
    private ArrayList<CategoryListBean> mCategoryLists;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<ContentMsgListBean> mContentMsgListBeans;
    private PopupWindow popupWindow;
    /**
     * True only while a swipe-triggered request is in flight; both response handlers read it to
     * choose the swipe or dialog path, then reset it to false.
     */
    private boolean isLoadMore;
    /**
     * Direction of the last swipe; TOP makes the next successful response clear the list before
     * adding.
     */
    private SwipyRefreshLayoutDirection mDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        // init must run before initView and initData, because initView shows title and initData
        // sends index.
        init();
        initView();
        initData();
    }

    private void init() {
        Bundle bundle = getIntent().getBundleExtra(APIConfig.Constant.BUNDLE);
        title = bundle.getString(ActToActExtra.INFORMATION_NAME);
        index = bundle.getString(ActToActExtra.INFORMATION_INDEX);
        // Created here, before initRecycelView, so the adapter receives this same list instance.
        mContentMsgListBeans = new ArrayList<>();

    }

    @Override
    public void initData() {
        // The cached JSON is parsed first so the popup has categories before the network reply
        // arrives.
        String mCategotryList = Utils.readCategoryList(getApplicationContext(), "All");
        if (!TextUtils.isEmpty(mCategotryList)) {
            Gson gson = new Gson();
            CategoryListResult mCategoryListResult = gson.fromJson(mCategotryList, CategoryListResult.class);
            mCategoryLists = mCategoryListResult.data.list;
        }
        // On success the network reply overwrites mCategoryLists and the cache.
        ApiClientHelper.getCategoryList(this, "All", mCategoryListListClientListener);

        // An empty fourth argument asks for the first page; isLoadMore is false here, so the reply
        // replaces the list.
        ApiClientHelper.getgetContentMsgList(this, "false", index, "", mContentMsgListClientListener);
    }

    @Override
    public void initView() {
        informationTvLocalTitle.setText(title);
        informationRlvTitleBarBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        initRecycelView();

    }

    private void initRecycelView() {
        // BOTH lets one listener handle both a top refresh and a bottom load more.
        informationSv.setDirection(SwipyRefreshLayoutDirection.BOTH);
        informationSv.setOnRefreshListener(mOnRefreshListener);
        adapter = new FindAdapter(mContentMsgListBeans, getApplicationContext());
        informationRyvContent.setAdapter(adapter);
        adapter.setItemClickListener(mItemClickListener);
    }

    @OnClick({R.id.information_tv_local_title, R.id.information_iv_local_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.information_tv_local_title:
            case R.id.information_iv_local_title:
                // A second tap on the title closes an open popup instead of opening another one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow = PopupWindowUtil.showSelectLocakePopWindow(this, title, mCategoryLists, informationRlTitle, new PopupWindowUtil.LocalPopowindowListner() {
                        @Override
                        public void itemClick(CategoryListBean data) {
                            // Picking the current category only closes the popup; a different one
                            // shows a progress dialog and reloads the list.
                            if (!index.equals(data.getIndex())) {
                                DialogUtils.createIOLLogoProgress(InformationActivity.this, "", true);
                                ApiClientHelper.getgetContentMsgList(InformationActivity.this, "false", data.getIndex(), "", mContentMsgListClientListener);
                                // title and index change right after the request is sent, but the
                                // title view is updated only in the success handler, so after an
                                // error the old text stays while index already holds the new
                                // category.
                                title = data.getName();
                                index = data.getIndex();
                                HashMap<String,String> map = new HashMap<>();
                                // Reports the chosen category name.
                                map.put("module", title);
                                Utils.sendDataToSensors(getApplicationContext(),"user_module", map,false);
                            } else {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // The arrow turns up while the popup is open and back down on any dismissal.
                    if (popupWindow != null) {
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                informationIvLocalTitle.setImageResource(R.mipmap.down);
                            }
                        });
                        informationIvLocalTitle.setImageResource(R.mipmap.up);
                    } else {
                        // When no popup comes back, the category list is requested again so a
                        // later tap can use fresh data.
                        ApiClientHelper.getCategoryList(this, "All", mCategoryListListClientListener);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Parses the category reply, keeps its list for the popup and stores the raw JSON as the new
     * cache; an error leaves the previous list in place.
     */
    private ApiClientListener mCategoryListListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            Gson gson = new Gson();
            CategoryListResult mCategoryListResult = gson.fromJson(result, CategoryListResult.class);
            mCategoryLists = mCategoryListResult.data.list;
            Utils.writeCategoryList(getApplicationContext(), "All", result);
        }

        @Override
        public void errorDo() {
        }
    };
    private ApiClientListener mContentMsgListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            Gson gson = new Gson();
            ContentMsgListResult mContentMsgListResult = gson.fromJson(result, ContentMsgListResult.class);
            ArrayList<ContentMsgListBean> mContentMsgLists = mContentMsgListResult.data.list;
            // Swipe path: the spinner stops, and the popup closes if one exists.
            if (isLoadMore) {
                informationSv.setRefreshing(false);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // After a TOP swipe the list is cleared, so the reply replaces it; after a BOTTOM
                // swipe the reply is appended.
                if (mDirection != null && mDirection == SwipyRefreshLayoutDirection.TOP) {
                    mContentMsgListBeans.clear();
                }
                if (mContentMsgLists.size() > 0) {
                    mContentMsgListBeans.addAll(mContentMsgLists);
                    adapter.notifyDataSetChanged();
                    // 自动滑动到加载的数据
                    if (adapter.hasHeadView()) {
                        // Scrolls to the first new item: with 10 items and 5 new ones the size is
                        // 15, so the position is 15 - 5 = 10, or 11 when a header view takes
                        // position 0.
                        informationRyvContent.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size() + 1);
                    } else {
                        informationRyvContent.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size());
                    }
                } else {
                    ToastUtil.showMessage(R.string.no_new_content);
                }
            } else {
                // Initial or category path: the reply always replaces the list, and the title view
                // catches up with a category picked in the popup.
                informationTvLocalTitle.setText(title);
                DialogUtils.dismiss(InformationActivity.this);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                mContentMsgListBeans.clear();
                mContentMsgListBeans.addAll(mContentMsgLists);
                adapter.notifyDataSetChanged();
                if (mContentMsgLists.size() == 0) {
                    ToastUtil.showMessage(R.string.no_new_content);
                }
            }
            // Reset so that the next non-swipe request takes the dialog path.
            isLoadMore = false;
        }

        @Override
        public void errorDo() {
            // On failure only the indicator that this request showed is stopped, and the list is
            // left as it was.
            if(isLoadMore){
                informationSv.setRefreshing(false);
            }else {
                DialogUtils.dismiss(InformationActivity.this);
            }
            isLoadMore = false;
        }
    };

    FindAdapter.ItemClickListener mItemClickListener = new FindAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            Utils.sendDataToSensors(getApplicationContext(),"user_article",null,true);
            Bundle bundle = new Bundle();
            // Passes the row's URL, its title and a fixed source tag; InformationWebViewActivity
            // reads these three keys and reports the title and source when it closes.
            bundle.putString(ActToActExtra.INFORMATION_URL, mContentMsgListBeans.get(position).getContentURL());
            bundle.putString(ActToActExtra.INFORMATION_TITLE,mContentMsgListBeans.get(position).getTitle());
            bundle.putString(ActToActExtra.INFORMATION_TYPE,"user_contentmsg");
            goActivity(InformationWebViewActivity.class, bundle, false);
        }
    };

    SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Set before the request is sent so the response handler takes the swipe path.
            isLoadMore = true;
            mDirection = direction;
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                if (mContentMsgListBeans.size() > 0) {
                    // The addtime of the last loaded item is sent as the cursor for the next page;
                    // with an empty list the first page is requested instead.
                    ContentMsgListBean mContentMsgListBean = mContentMsgListBeans.get(mContentMsgListBeans.size() - 1);
                    ApiClientHelper.getgetContentMsgList(InformationActivity.this, "false", index, mContentMsgListBean.getAddtime(), mContentMsgListClientListener);
                } else {
                    ApiClientHelper.getgetContentMsgList(InformationActivity.this, "false", index, "", mContentMsgListClientListener);
                }
            } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                // A top refresh asks for the first page; the handler clears the list because
                // mDirection is TOP.
                ApiClientHelper.getgetContentMsgList(InformationActivity.this, "false", index, "", mContentMsgListClientListener);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes the popup; only a second press leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
