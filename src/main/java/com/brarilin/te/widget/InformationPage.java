/*
 * Shows one category's article list with pull-down reload and pull-up paging. For the category
 * whose index is "qt", a rotating banner of recommendations sits above the list as a header. The
 * constructor wires the list and banner, then starts requests whose callbacks parse JSON with Gson
 * and update the shared lists. mDirection, recorded by the refresh listener, tells the content
 * callback whether to clear the list before appending. onResume and onPause start and stop the
 * banner, and taps on rows or banner pages open InformationWebViewActivity with a URL, a title and
 * a type tag.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.google.gson.Gson;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.te.R;
import com.brarilin.te.adapter.FindAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.bean.ContentMsgListBean;
import com.brarilin.te.bean.RecommendationBean;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.http.result.ContentMsgListResult;
import com.brarilin.te.http.result.RecommendationListResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.ui.InformationWebViewActivity;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.te.widget.convenientbanner.ConvenientBanner;
import com.brarilin.te.widget.convenientbanner.holder.CBViewHolderCreator;
import com.brarilin.te.widget.convenientbanner.holder.Holder;
import com.brarilin.te.widget.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class InformationPage extends BasePager {
    /**
     * Turning interval passed to startTurning when there is more than one recommendation.
     */
    private static final long SCOLL_TIME = 2000;
    /**
     * Last refresh direction; it stays null until the first swipe, so the initial load appends
     * without clearing.
     */
    private SwipyRefreshLayoutDirection mDirection;
    private DisplayImageOptions options;
    private FindAdapter findAdapter;
    /**
     * Backing list shared with FindAdapter; the content callbacks add to it in place and the row
     * click listener indexes into it.
     */
    private ArrayList<ContentMsgListBean> mContentMsgListBeans = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    private ArrayList<String> mTileList = new ArrayList<>();
    private ConvenientBanner find_cb_scoll_pic;
    /**
     * Null until the recommendation request succeeds.
     */
    private ArrayList<RecommendationBean> mRecommendations;

    /**
     * The listener fields are set by field initializers, which run before this body, so
     * initRecycle registers non-null listeners.
     */
    public InformationPage(Context context, CategoryListBean categoryBean) {
        super(context, categoryBean);
        initRecycle();
        initDataFromNet();
        initImageLoaderOptions();
    }

    private void initRecycle() {
        findpage_srv.setDirection(SwipyRefreshLayoutDirection.BOTH);
        findpage_srv.setOnRefreshListener(mOnRefreshListener);
        findAdapter = new FindAdapter(mContentMsgListBeans, context);
        // Only the "qt" category gets the banner header. find_cb_scoll_pic therefore stays null
        // for every other category, and each use of it sits behind the same check.
        if ("qt".equals(mCategoryListBean.getIndex())) {
            View find_top = LayoutInflater.from(context).inflate(R.layout.find_top, null);
            findAdapter.addHeadView(find_top);
            initFindTop(find_top);
        }
        findpage_rlv.setAdapter(findAdapter);
        // Converts 1 dp to pixels with rounding: density 1.5 gives 2, and density 3 gives 3.
        float scale = context.getResources().getDisplayMetrics().density;
        findpage_rlv.addItemDecoration(new DividerItemDecoration((int) (1 * scale + 0.5f)));
        findAdapter.setItemClickListener(mFAItemClickListener);
    }

    private void initDataFromNet() {
        if ("qt".equals(mCategoryListBean.getIndex())) {
            ApiClientHelper.getRecommendationList(context, mRecommendationListClientListener);
        }
        // The fourth argument is the paging cursor. It is empty here and the last loaded item's
        // addtime when paging down.
        ApiClientHelper.getgetContentMsgList(context, "false", mCategoryListBean.getIndex(), "", mContentMsgListClientListener);
    }

    /**创建Imageloader配置参数
     *
     */
    private void initImageLoaderOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shape_gray)            //加载开始默认的图片
                .showImageForEmptyUri(R.drawable.shape_gray)                    //未知错误的时候返回的默认图片
                .showImageOnFail(R.drawable.shape_gray)                //加载图片出现问题，会返回该图片
                .cacheInMemory(true)                        		//缓存至内存
                .cacheOnDisc(true)                                  //缓存至本地磁盘
                .build();
    }
    /**
     * 数据加载失败
     */
    private void loadingFail() {
        findpage_srv.setVisibility(View.GONE);
        find_loading_error.setVisibility(View.VISIBLE);
    }

    /**
     * 列表的头布局
     */
    private void initFindTop(View find_top) {
        find_cb_scoll_pic = (ConvenientBanner) find_top.findViewById(R.id.find_cb_scoll_pic);
        find_cb_scoll_pic.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The banner receives imageList itself; the recommendation callback later refills that
        // same object and then calls notifyDataSetChanged.
        find_cb_scoll_pic.setPages(new CBViewHolderCreator() {
                                       @Override
                                       public Holder createHolder() {
                                           return new ImageHolder();
                                       }
                                   }, imageList)
                .setPageIndicator(new int[]{R.mipmap.banner_point_default, R.mipmap.banner_point_hov});
        find_cb_scoll_pic.setPageTransformer(new AccordionTransformer());
        find_cb_scoll_pic.setOnItemClickListener(mScollOnItemClickListener);
    }

    @Override
    public void onResume() {
        // Before recommendations arrive, or with one or none, the interval is Integer.MAX_VALUE,
        // so the banner starts without visibly turning.
        if ("qt".equals(mCategoryListBean.getIndex())) {
            if (mRecommendations != null && mRecommendations.size() > 1) {
                find_cb_scoll_pic.startTurning(SCOLL_TIME);
            } else {
                find_cb_scoll_pic.startTurning(Integer.MAX_VALUE);
            }
        }
    }

    @Override
    public void onPause() {
        if ("qt".equals(mCategoryListBean.getIndex())) {
            find_cb_scoll_pic.stopTurning();
        }
    }

    private OnItemClickListener mScollOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 发送用户点击文章的数据到神策。
            Utils.sendDataToSensors(context, "user_article", null, true);
            Bundle bundle = new Bundle();
            // imageList is filled in the same order as mRecommendations, so a banner position
            // selects the matching recommendation.
            bundle.putString(ActToActExtra.INFORMATION_URL, mRecommendations.get(position).getContentURL());
            bundle.putString(ActToActExtra.INFORMATION_TITLE, mRecommendations.get(position).getIntroduce());
            bundle.putString(ActToActExtra.INFORMATION_TYPE, "user_recommended");
            goActivity(InformationWebViewActivity.class, bundle);
        }
    };

    private ApiClientListener mRecommendationListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            Gson gson = new Gson();
            RecommendationListResult mRecommendationListResult = gson.fromJson(result, RecommendationListResult.class);
            // The response must hold data.list. Its entries fill imageList with image URLs and
            // mTileList with introductions, index for index.
            mRecommendations = mRecommendationListResult.data.list;
            // The lists are cleared before refilling, so a pull-down reload replaces the banner
            // pages instead of duplicating them.
            imageList.clear();
            mTileList.clear();
            for (RecommendationBean mRecommendation : mRecommendations) {
                imageList.add(mRecommendation.getImage());
                mTileList.add(mRecommendation.getIntroduce());
            }
            find_cb_scoll_pic.setTitleList(mTileList);
            find_cb_scoll_pic.notifyDataSetChanged();
            if (mRecommendations.size() > 1) {
                find_cb_scoll_pic.startTurning(SCOLL_TIME);
            } else {
                find_cb_scoll_pic.startTurning(Integer.MAX_VALUE);
            }
        }

        @Override
        public void errorDo() {

        }

    };
    SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Saved for the content callback, which clears the list only after a TOP refresh.
            mDirection = direction;
            // BOTTOM pages on from the last loaded item. TOP repeats the constructor's requests,
            // including the recommendations for "qt", and the saved direction makes the content
            // callback replace the list.
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                // 上拉
                if (mContentMsgListBeans.size() > 0) {
                    // The last loaded item's addtime is the cursor; with nothing loaded, the
                    // branch below falls back to the initial request.
                    ContentMsgListBean contentMsgListBean = mContentMsgListBeans.get(mContentMsgListBeans.size() - 1);
                    ApiClientHelper.getgetContentMsgList(context, "false", mCategoryListBean.getIndex(), contentMsgListBean.getAddtime(), mContentMsgListClientListener);
                } else {
                    ApiClientHelper.getgetContentMsgList(context, "false", mCategoryListBean.getIndex(), "", mContentMsgListClientListener);
                }

            } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                // 下拉
                initDataFromNet();
            }

        }
    };

    private FindAdapter.ItemClickListener mFAItemClickListener = new FindAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            Bundle bundle = new Bundle();
            ContentMsgListBean contentMsgListBean = mContentMsgListBeans.get(position);
            // 发送用户点击文章的数据到神策。
            Utils.sendDataToSensors(context, "user_article", null, true);
            bundle.putString(ActToActExtra.INFORMATION_URL, contentMsgListBean.getContentURL());
            bundle.putString(ActToActExtra.INFORMATION_TITLE, contentMsgListBean.getTitle());
            bundle.putString(ActToActExtra.INFORMATION_TYPE, "user_contentmsg");
            goActivity(InformationWebViewActivity.class, bundle);
        }
    };

    private ApiClientListener mContentMsgListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            // Stops the spinner for either direction before parsing.
            findpage_srv.setRefreshing(false);
            Gson gson = new Gson();
            ContentMsgListResult mContentMsgListResult = gson.fromJson(result, ContentMsgListResult.class);
            ArrayList<ContentMsgListBean> mContentMsgLists = mContentMsgListResult.data.list;
            // Only a TOP refresh clears the list; the first load (mDirection null) and BOTTOM
            // paging append.
            if (null != mDirection && mDirection == SwipyRefreshLayoutDirection.TOP) {
                mContentMsgListBeans.clear();
                findAdapter.notifyDataSetChanged();
            }
            if (mContentMsgLists.size() > 0) {
                mContentMsgListBeans.addAll(mContentMsgLists);
                findAdapter.notifyDataSetChanged();
                if (findAdapter.hasHeadView()) {
                    // Scrolls to the first newly added row, shifted by one for the header.
                    // Example: 10 rows are held and 5 arrive, so size is 15 and the position is 15
                    // - 5 + 1 = 11, the adapter slot of row index 10. After a cleared TOP refresh
                    // this lands on position 1, the first row.
                    findpage_rlv.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size() + 1);
                } else {
                    findpage_rlv.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size());

                }
            } else {
                // An empty page leaves the list as it is and shows a toast; after a TOP refresh,
                // the list is then empty.
                ToastUtil.showMessage(R.string.no_new_content);
            }
        }

        @Override
        public void errorDo() {
            // A failure stops the spinner. The error panel replaces the list only when nothing is
            // loaded yet.
            findpage_srv.setRefreshing(false);
            if (mContentMsgListBeans.isEmpty()) {
                loadingFail();
            }
        }
    };

    /**
     * Banner page holder. createView makes one stretched ImageView per page, and UpdateUI loads
     * that page's URL into it with the shared gray-placeholder and caching options.
     */
    private class ImageHolder implements Holder<String> {
        ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, options);
        }
    }
}
