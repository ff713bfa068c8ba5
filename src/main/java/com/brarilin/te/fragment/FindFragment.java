/*
 * Builds a discovery screen: a header with an auto-turning banner and four category tiles, above a
 * list of content items with pull-down refresh and pull-up paging. onCreateView wires the views,
 * then initData either shows the error panel or calls initDataFromNet. initDataFromNet draws
 * cached banner and category JSON at once, then fires three requests whose listeners parse the
 * results with Gson and redraw. The cached strings act as a baseline: a response whose MD5 matches
 * the cache is not redrawn. mLoadingFirstPage tells the content listener whether to replace or
 * append, and only that listener dismisses the progress dialog and swipe spinner.
 */
package com.brarilin.te.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.adapter.FindAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseFragment;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.bean.ContentMsgListBean;
import com.brarilin.te.bean.RecommendationBean;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.CategoryListResult;
import com.brarilin.te.http.result.ContentMsgListResult;
import com.brarilin.te.http.result.RecommendationListResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.ui.InformationActivity;
import com.brarilin.te.ui.InformationWebViewActivity;
import com.brarilin.framework.utlis.SystemUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.widget.convenientbanner.ConvenientBanner;
import com.brarilin.te.widget.convenientbanner.holder.CBViewHolderCreator;
import com.brarilin.te.widget.convenientbanner.holder.Holder;
import com.brarilin.te.widget.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the four category tiles and the error panel, all dispatched by
 * view id in onClick.
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delay in milliseconds passed to startTurning when there is more than one banner.
     */
    private static final long SCOLL_TIME = 2000L;//轮播间隔
    private View findFragment;//发现界面
    private ConvenientBanner find_cb_scoll_pic;//轮播图
    private LinearLayout red_info_ll_1, red_info_ll_2, red_info_ll_3, red_info_ll_4;
    private ImageView red_info_iv_1, red_info_iv_2, red_info_iv_3, red_info_iv_4;
    private TextView red_info_tv_1, red_info_tv_2, red_info_tv_3, red_info_tv_4;
    /**
     * The banner holds this same list object from setPages in initFindTop, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<String> imageList = new ArrayList<String>();//存放轮播图地址
    /**
     * Filled in step with imageList, in the same order.
     */
    private ArrayList<String> mTileList = new ArrayList<>();//存放轮播图标题
    /**
     * The banner click listener indexes this by page position, so it must stay in the same order
     * as imageList.
     */
    private ArrayList<RecommendationBean> mRecommendations;
    /**
     * Stays null until category JSON is first parsed; onClick checks it through
     * checkCategoryListIsEmpty before indexing.
     */
    private ArrayList<CategoryListBean> mCategoryLists;
    /**
     * Cached banner JSON read at the start of each initDataFromNet and compared against the
     * network response.
     */
    private String recommendationList;//轮播图数据
    /**
     * Cached category JSON for the "Index" key, read and compared the same way.
     */
    private String categoryList;//分类数据Index
    private DisplayImageOptions options;//图片配置
    private RecyclerListView findfrag_rlv;
    private SwipeRefreshView findfrag_srv;
    private LinearLayout find_ll_info, find_loading_error;
    private ImageView main_logo;
    private FindAdapter findAdapter;
    /**
     * The same list object is given to FindAdapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ContentMsgListBean> mContentMsgListBeans = new ArrayList<>();//资讯列表
    /**
     * Null until the first swipe.
     */
    private SwipyRefreshLayoutDirection mDirection;//刷新的方向通过这个判断是上啦还是下拉
    /**
     * Set to true before every first-page request and to false only on a pull-up when items are
     * already loaded.
     */
    private boolean mLoadingFirstPage;//请求的是资讯列表第一页时为true

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept in a field and inflated only once, but the views are looked up
        // again on every call.
        if (findFragment == null) {
            findFragment = inflater.inflate(R.layout.fragment_find, container, false);
        }
        // initView must run before initData, because initData and the cached-data paths write into
        // views that initView and initFindTop look up.
        initView();
        initData();
        initImageLoaderOptions();
        return findFragment;
    }

    /**
     * 这里是从网上获取信息
     */
    private void initDataFromNet() {
        // Shows the progress dialog on first load and on retry. A pull-down refresh skips it
        // because the swipe spinner is already visible.
        if (mDirection == null || mDirection != SwipyRefreshLayoutDirection.TOP) {
            DialogUtils.createIOLLogoProgress(mFragmentActivity, "", true);
        }
        // Drawing cached data first keeps the banner from being empty while the request runs.
        recommendationList = Utils.readRecommendationList(getContext());
        if (!TextUtils.isEmpty(recommendationList)) {
            setRecommendationListData(recommendationList);
        }
        ApiClientHelper.getRecommendationList(mFragmentActivity, mRecommendationListClientListener);
        categoryList = Utils.readCategoryList(getContext(), "Index");
        if (!TextUtils.isEmpty(categoryList)) {
            initRedInfoView(categoryList);
        }
        ApiClientHelper.getCategoryList(mFragmentActivity, "Index", mCategoryListListClientListener);
        // Set before the request so the content listener replaces the list instead of appending.
        mLoadingFirstPage = true;
        // An empty fourth argument asks for the first page; a pull-up passes the last item's
        // addtime instead.
        ApiClientHelper.getgetContentMsgList(mFragmentActivity, "true", "qt", "", mContentMsgListClientListener);
    }

    /**
     * 轮播图回调类
     */
    private ApiClientListener mRecommendationListClientListener = new ApiClientListener() {
        // With no cache the response is always drawn. Otherwise it is drawn only when its MD5
        // differs, so an unchanged response does not reset the banner.
        @Override
        public void successDo(String result, int statusCode) {
            if (TextUtils.isEmpty(recommendationList)) {//如果缓存数据为空，直接拿网络数据使用
                setRecommendationListData(result);
            } else {
                if (!Utils.toMD5(recommendationList).equals(Utils.toMD5(result))) {//判断是否跟缓存数据相同，如果不同使用网络上的数据。
                    setRecommendationListData(result);
                }
            }
        }

        // A failed request shows the error panel only when no cached banner was drawn; with a
        // cache, the cached banner stays.
        @Override
        public void errorDo() {
            if (TextUtils.isEmpty(recommendationList)) {
                loadingFail();
            }
        }
    };

    /**
     * 显示轮播图图片函数
     *
     * @param result
     */
    private void setRecommendationListData(String result) {
        Gson gson = new Gson();
        // Expects the JSON to contain data.list; the parsed list replaces mRecommendations as a
        // whole.
        RecommendationListResult mRecommendationListResult = gson.fromJson(result, RecommendationListResult.class);
        mRecommendations = mRecommendationListResult.data.list;
        imageList.clear();//清楚掉原有的，防止下拉刷新叠加
        mTileList.clear();
        for (RecommendationBean mRecommendation : mRecommendations) {
            imageList.add(mRecommendation.getImage());
            mTileList.add(mRecommendation.getIntroduce());
        }
        // Tells the banner that the list it holds has changed.
        find_cb_scoll_pic.notifyDataSetChanged();//如果已经实例化了，就通知它
        // The interval comes from the count, e.g. 3 banners turn every 2000 ms, while 1 gets
        // Integer.MAX_VALUE ms (about 24.8 days), so it stays still in practice.
        if (mRecommendations.size() > 1) {//如果轮播图图片大于1张，就采用自动轮播
            find_cb_scoll_pic.startTurning(SCOLL_TIME);
        } else {//否则只显示一张，永远不要轮播
            find_cb_scoll_pic.startTurning(Integer.MAX_VALUE);
        }
    }

    /**
     * 通过决定网络请求回来的数据是否有改变，如果有就把资讯数据更新
     */
    private ApiClientListener mCategoryListListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            // Every successful response is stored as the new cache, but the comparison below still
            // uses categoryList, the value read before this request.
            Utils.writeCategoryList(getContext(), "Index", result);
            if (TextUtils.isEmpty(categoryList)) {
                initRedInfoView(result);
            } else {
                String md5A = Utils.toMD5(categoryList);
                String md5B = Utils.toMD5(result);
                if (!md5A.equals(md5B)) {
                    initRedInfoView(result);
                }
            }
        }

        // As with the banner, the error panel appears only when there was no cached category data
        // to show.
        @Override
        public void errorDo() {
            if (TextUtils.isEmpty(categoryList)) {
                loadingFail();
            }
        }
    };

    /**
     * 获取api数据，填充到红资讯上
     *
     * @param result
     */
    private void initRedInfoView(String result) {
        Gson gson = new Gson();
        CategoryListResult mCategoryListResult = gson.fromJson(result, CategoryListResult.class);
        mCategoryLists = mCategoryListResult.data.list;
        // Only the first four entries fill tiles. With 6 categories, indices 0 to 3 are drawn and
        // 4 and 5 are skipped. With 2, tiles 3 and 4 keep what they showed before.
        for (int i = 0; i < mCategoryLists.size(); i++) {
            CategoryListBean categoryListBean = mCategoryLists.get(i);
            switch (i) {
                case 0:
                    AppContext.imageLoader.displayImage(categoryListBean.getImage(), red_info_iv_1, options);
                    red_info_tv_1.setText(categoryListBean.getName());
                    break;
                case 1:
                    AppContext.imageLoader.displayImage(categoryListBean.getImage(), red_info_iv_2, options);
                    red_info_tv_2.setText(categoryListBean.getName());
                    break;
                case 2:
                    AppContext.imageLoader.displayImage(categoryListBean.getImage(), red_info_iv_3, options);
                    red_info_tv_3.setText(categoryListBean.getName());
                    break;
                case 3:
                    AppContext.imageLoader.displayImage(categoryListBean.getImage(), red_info_iv_4, options);
                    red_info_tv_4.setText(categoryListBean.getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片的配置文件
     */
    private void initImageLoaderOptions() {
        // Uses the same gray shape while loading, for an empty URI and on failure, and caches
        // loaded images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shape_gray) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.shape_gray) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.shape_gray) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs on create and again when the error panel is tapped. With no connection it shows a
        // toast and the error panel without making any request.
        if (AppContext.getInstance().isConnect()) {
            find_ll_info.setVisibility(View.VISIBLE);
            find_loading_error.setVisibility(View.GONE);
            initDataFromNet();
        } else {
            ToastUtil.showMessage(R.string.no_network);
            loadingFail();
        }
    }

    /**
     * 当数据加载失败的时候显示的视图
     */
    private void loadingFail() {
        // Hides the whole content area, so a later failure, even a pull-up, replaces the loaded
        // list with the error panel.
        find_ll_info.setVisibility(View.GONE);
        find_loading_error.setVisibility(View.VISIBLE);
    }

    private void initView() {
        findfrag_srv = (SwipeRefreshView) findFragment.findViewById(R.id.findfrag_srv);
        find_ll_info = (LinearLayout) findFragment.findViewById(R.id.find_ll_info);
        // BOTH enables pull-down to refresh and pull-up to load more; mOnRefreshListener tells the
        // two apart.
        findfrag_srv.setDirection(SwipyRefreshLayoutDirection.BOTH);
        findfrag_srv.setOnRefreshListener(mOnRefreshListener);
        findfrag_rlv = (RecyclerListView) findFragment.findViewById(R.id.findfrag_rlv);
        find_loading_error = (LinearLayout) findFragment.findViewById(R.id.find_loading_error);
        find_loading_error.setOnClickListener(this);
        main_logo = (ImageView) findFragment.findViewById(R.id.main_logo);
        // Picks the logo image from whether the system locale is Chinese.
        if (SystemUtil.judgeSystemLocaleOfChinese(mFragmentActivity)) {
            main_logo.setImageResource(R.mipmap.logo);
        } else {
            main_logo.setImageResource(R.mipmap.take_easy_english);
        }
        // Runs last because it needs findfrag_rlv, and it creates the header views that the data
        // methods fill.
        initRecycle();
    }

    /**
     * 刷新回调的方法
     */
    SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Records the direction so initDataFromNet can skip the dialog on pull-down. A TOP
            // swipe reloads everything, including the banner and categories.
            mDirection = direction;
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {//向上刷新，进行加载
                if (mContentMsgListBeans.size() > 0) {
                    mLoadingFirstPage = false;
                    // Paging uses the addtime of the last loaded item as the cursor for the next
                    // page.
                    ContentMsgListBean contentMsgListBean = mContentMsgListBeans.get(mContentMsgListBeans.size() - 1);
                    ApiClientHelper.getgetContentMsgList(mFragmentActivity, "true", "qt", contentMsgListBean.getAddtime(), mContentMsgListClientListener);
                } else {
                    // With nothing loaded, a pull-up asks for the first page again and leaves
                    // mLoadingFirstPage as it was last set.
                    ApiClientHelper.getgetContentMsgList(mFragmentActivity, "true", "qt", "", mContentMsgListClientListener);
                }
            } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                //向下刷新，进行刷新
                initDataFromNet();
            }
        }
    };
    private ApiClientListener mContentMsgListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            // The dialog and spinner are cleared before parsing, whatever started the request.
            DialogUtils.dismiss(mFragmentActivity);
            findfrag_srv.setRefreshing(false);
            Gson gson = new Gson();
            ContentMsgListResult mContentMsgListResult = gson.fromJson(result, ContentMsgListResult.class);
            ArrayList<ContentMsgListBean> mContentMsgLists = mContentMsgListResult.data.list;
            // A first-page request (first load, pull-down or retry) replaces the list. A pull-up appends.
            if (mLoadingFirstPage) {
                mContentMsgListBeans.clear();//如果是刷新，就把原有的删除。
                // Notifying right after clearing leaves the list visibly empty even when the new
                // page has no items.
                findAdapter.notifyDataSetChanged();
            }
            if (mContentMsgLists.size() > 0) {
                mContentMsgListBeans.addAll(mContentMsgLists);
                findAdapter.notifyDataSetChanged();
                if (findAdapter.hasHeadView()) {
                    // This scrolls to the first newly added item, one past the header. For example,
                    // with 10 items already loaded and 5 new ones, it goes to 15 - 5 + 1 = 11.
                    findfrag_rlv.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size() + 1);
                } else {
                    // Without a header, the first new item sits at size minus new count, e.g. 15 -
                    // 5 = 10.
                    findfrag_rlv.linearLayoutManager.scrollToPosition(mContentMsgListBeans.size() - mContentMsgLists.size());
                }
            } else {
                // An empty page adds nothing and only shows a toast.
                ToastUtil.showMessage(R.string.no_new_content);
            }
        }

        @Override
        public void errorDo() {
            // Any failure, first page or pull-up, clears the dialog and spinner and then shows the
            // error panel.
            DialogUtils.dismiss(mFragmentActivity);
            findfrag_srv.setRefreshing(false);
            loadingFail();
        }
    };

    /**
     * 给列表添加适配器，并且得设置头部（轮播图，以及左右栏目）。
     */
    private void initRecycle() {
        // The adapter is built on mContentMsgListBeans itself, so the listeners update the list by
        // changing that list.
        findAdapter = new FindAdapter(mContentMsgListBeans, getActivity().getApplicationContext());
        View find_top = LayoutInflater.from(getContext()).inflate(R.layout.find_top, null);
        // The banner and tiles layout is added as the list header before the adapter is attached.
        findAdapter.addHeadView(find_top);
        initFindTop(find_top);
        findfrag_rlv.setAdapter(findAdapter);
        findAdapter.setItemClickListener(mFAItemClickListener);
    }

    /**
     * 列表点击事件
     */
    private FindAdapter.ItemClickListener mFAItemClickListener = new FindAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            Bundle bundle = new Bundle();
            // The click position is used directly as an index into mContentMsgListBeans.
            ContentMsgListBean contentMsgListBean = mContentMsgListBeans.get(position);
            // Sends the "user_article" event before opening the item.
            Utils.sendDataToSensors(getContext(), "user_article", null, true);
            bundle.putString(ActToActExtra.INFORMATION_URL, contentMsgListBean.getContentURL());
            bundle.putString(ActToActExtra.INFORMATION_TITLE, contentMsgListBean.getTitle());
            // "user_contentmsg" tags list items; banner clicks send "user_recommended".
            bundle.putString(ActToActExtra.INFORMATION_TYPE, "user_contentmsg");
            goActivity(InformationWebViewActivity.class, bundle, false);
        }
    };

    /**
     * 获取find_top的内容，即查找到相应的视图控件。
     */
    private void initFindTop(View find_top) {
        //轮播图初始化
        find_cb_scoll_pic = (ConvenientBanner) find_top.findViewById(R.id.find_cb_scoll_pic);
        find_cb_scoll_pic.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The banner gets imageList itself plus a creator that makes one ImageHolder per page; the
        // two indicator drawables are the normal and the selected dot.
        find_cb_scoll_pic.setPages(new CBViewHolderCreator() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, imageList).setPageIndicator(new int[]{R.mipmap.banner_point_default, R.mipmap.banner_point_hov});
        find_cb_scoll_pic.setPageTransformer(new AccordionTransformer());
        find_cb_scoll_pic.setOnItemClickListener(mScollOnItemClickListener);
        //红资讯栏目
        red_info_ll_1 = (LinearLayout) find_top.findViewById(R.id.red_info_ll_1);
        red_info_iv_1 = (ImageView) find_top.findViewById(R.id.red_info_iv_1);
        red_info_tv_1 = (TextView) find_top.findViewById(R.id.red_info_tv_1);
        // Each tile's layout sends its taps to this fragment's onClick; its image and text are
        // filled by initRedInfoView.
        red_info_ll_1.setOnClickListener(this);
        red_info_ll_2 = (LinearLayout) find_top.findViewById(R.id.red_info_ll_2);
        red_info_iv_2 = (ImageView) find_top.findViewById(R.id.red_info_iv_2);
        red_info_tv_2 = (TextView) find_top.findViewById(R.id.red_info_tv_2);
        red_info_ll_2.setOnClickListener(this);
        red_info_ll_3 = (LinearLayout) find_top.findViewById(R.id.red_info_ll_3);
        red_info_iv_3 = (ImageView) find_top.findViewById(R.id.red_info_iv_3);
        red_info_tv_3 = (TextView) find_top.findViewById(R.id.red_info_tv_3);
        red_info_ll_3.setOnClickListener(this);
        red_info_ll_4 = (LinearLayout) find_top.findViewById(R.id.red_info_ll_4);
        red_info_iv_4 = (ImageView) find_top.findViewById(R.id.red_info_iv_4);
        red_info_tv_4 = (TextView) find_top.findViewById(R.id.red_info_tv_4);
        red_info_ll_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.red_info_ll_1://红资讯栏目第1个
                // Tile n opens category n-1 only when the list is loaded and long enough. Because
                // && short-circuits, checkCategoryListIsEmpty runs first and may re-request. With
                // 3 categories, tapping tile 4 does nothing.
                if (!checkCategoryListIsEmpty() && mCategoryLists.size() > 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("module", mCategoryLists.get(0).getName());
                    // Sends the category name as the "module" property of the "user_module" event.
                    Utils.sendDataToSensors(getContext(), "user_module", hashMap, false);
                    bundle.putString(ActToActExtra.INFORMATION_INDEX, mCategoryLists.get(0).getIndex());//栏目的ID（Index）
                    bundle.putString(ActToActExtra.INFORMATION_NAME, mCategoryLists.get(0).getName());//栏目名字，标题用
                    goActivity(InformationActivity.class, bundle, false);
                }
                break;
            case R.id.red_info_ll_2://红资讯栏目第2个
                if (!checkCategoryListIsEmpty() && mCategoryLists.size() > 1) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("module", mCategoryLists.get(1).getName());
                    Utils.sendDataToSensors(getContext(), "user_module", hashMap, false);
                    bundle.putString(ActToActExtra.INFORMATION_INDEX, mCategoryLists.get(1).getIndex());//栏目的ID（Index）
                    bundle.putString(ActToActExtra.INFORMATION_NAME, mCategoryLists.get(1).getName());//栏目名字，标题用
                    goActivity(InformationActivity.class, bundle, false);
                }
                break;
            case R.id.red_info_ll_3://红资讯栏目第3个
                if (!checkCategoryListIsEmpty() && mCategoryLists.size() > 2) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("module", mCategoryLists.get(2).getName());
                    Utils.sendDataToSensors(getContext(), "user_module", hashMap, false);
                    bundle.putString(ActToActExtra.INFORMATION_INDEX, mCategoryLists.get(2).getIndex());//栏目的ID（Index）
                    bundle.putString(ActToActExtra.INFORMATION_NAME, mCategoryLists.get(2).getName());//栏目名字，标题用
                    goActivity(InformationActivity.class, bundle, false);
                }
                break;
            case R.id.red_info_ll_4://红资讯栏目第4个
                if (!checkCategoryListIsEmpty() && mCategoryLists.size() > 3) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("module", mCategoryLists.get(3).getName());
                    Utils.sendDataToSensors(getContext(), "user_module", hashMap, false);
                    bundle.putString(ActToActExtra.INFORMATION_INDEX, mCategoryLists.get(3).getIndex());//栏目的ID（Index）
                    bundle.putString(ActToActExtra.INFORMATION_NAME, mCategoryLists.get(3).getName());//栏目名字，标题用
                    goActivity(InformationActivity.class, bundle, false);
                }
                break;
            case R.id.find_loading_error:
                // Tapping the error panel retries the full load, including the connectivity check.
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 判断栏目数据是否为空，为空时重新请求
     *
     * @return
     */
    private boolean checkCategoryListIsEmpty() {
        // Returns true only for a null list. An empty list returns false and is caught by the size
        // checks in onClick.
        boolean nullOfMCategoryLists = false;
        if (mCategoryLists == null) {
            ToastUtil.showMessage(R.string.net_busy);
            nullOfMCategoryLists = true;
            // A null list means no category data has arrived, so this requests it again; the tap
            // itself is dropped.
            ApiClientHelper.getCategoryList(mFragmentActivity, "Index", mCategoryListListClientListener);
        }
        return nullOfMCategoryLists;
    }

    /**
     * 继发生命周期的，告诉程序是否需要轮播。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner with its own stored interval, and only when that interval is
        // positive.
        if (find_cb_scoll_pic.getAutoTurningTime() > 0) {
            find_cb_scoll_pic.startTurning(find_cb_scoll_pic.getAutoTurningTime());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {//隐藏后就停下，不在轮播
            find_cb_scoll_pic.stopTurning();
            // Becoming hidden also sends the "user_find" event.
            Utils.sendDataToSensors(getContext(), "user_find", null, false);
        } else {//显示，告诉自己可以自动轮播
            // mRecommendations is null before any banner data arrives; that case gets the
            // non-turning delay.
            if (mRecommendations != null && mRecommendations.size() > 1) {
                find_cb_scoll_pic.startTurning(SCOLL_TIME);
            } else {
                find_cb_scoll_pic.startTurning(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * 继承生命周期的时候，暂停轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner while paused; onResume or onHiddenChanged starts it again.
        find_cb_scoll_pic.stopTurning();
    }

    /**
     * 轮播的holder，具体实现
     */
    private class ImageHolder  implements Holder<String> {
        /**
         * Each holder keeps the one ImageView it created, and UpdateUI loads the page's URL from
         * imageList into it.
         */
        ImageView imageView;
        @Override
        public View createView(Context context) {//初始化布局
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return  imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, options);
        }
    }

    /**
     * 轮播图的监听方法
     */
    private OnItemClickListener mScollOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Utils.sendDataToSensors(getContext(), "user_article", null, true);
            Bundle bundle = new Bundle();
            // The position indexes mRecommendations, which is filled in the same order as
            // imageList.
            bundle.putString(ActToActExtra.INFORMATION_URL, mRecommendations.get(position).getContentURL());//跳转的链接
            bundle.putString(ActToActExtra.INFORMATION_TITLE, mRecommendations.get(position).getIntroduce());//标题
            bundle.putString(ActToActExtra.INFORMATION_TYPE, "user_recommended");//资讯的类型，主要用于获取资讯详情统计上
            goActivity(InformationWebViewActivity.class, bundle, false);
        }
    };

}
