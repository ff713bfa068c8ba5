/*
 * Base fragment that wraps subclass content in a shared frame layout and puts off the subclass's
 * view setup until the page is first visible. onCreateView inflates the frame with a preview
 * layout. onCreateViewLazy runs at once when the fragment is visible or lazy loading is off, and
 * otherwise on the first visible hint. The isInit and isStart flags gate the lazy start, stop,
 * resume, pause and destroy hooks, and onDestroyView resets them so that a new view takes the same
 * path. The title bar and the float container for error and no-data views are inflated from view
 * stubs on first use.
 */
package com.dorraria.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pciverson.transparing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorraria.base.utils.DeviceUtils;
import com.brarilin.iolht.utils.log.LogUtils;
import com.dorraria.base.utils.ToastUtil;

/**
 * @描述: 懒加载
 */
public abstract class BaseFragment<V extends ICommonView, P extends BasePresenter<V>> extends Fragment implements ICommonView {

    /**
     * Argument key read during view setup; when it is absent, lazy loading stays on. Passing false
     * makes onCreateViewLazy run inside onCreateView even when the fragment is not visible.
     */
    public static final String INTENT_BOOLEAN_LAZY_LOAD = "intent_boolean_lazy_Load";
    /**
     * 当前是否初始化，这里的初始化指的是加载布局等操作
     */
    private boolean isInit = false;

    /**
     * fragment是否懒加载，这里判断依据是传入的bundle中的参数
     */
    private boolean isLazyLoad = true;

    /**
     * 当前是否处于onStart状态
     */
    private boolean isStart = false;

    /**
     * Assigned by the subclass in createPresenter. It may stay null, in which case attach and
     * detach are skipped.
     */
    public P mPresenter;

    /**
     * Root handed to the framework: the inflated base layout, not the subclass content. It is null
     * before onCreateView and after onDestroyView, so findViewById returns null and
     * setUserVisibleHint does not initialise during those times.
     */
    public View contentView;

    //title bar view
    protected int statusHeight;
    /**
     * Holds the bound title bar views. It is null until createTitleBar runs and is cleared in
     * onDestroyView, so the next view binds them again. Most title setters do nothing while it is
     * null.
     */
    protected TitleViews titleViews;
    /**
     * Title bar height in pixels, not counting the status bar strip; it is 0 until createTitleBar
     * reads the dimension.
     */
    private int titleBarHeight;


    //to contain three piece:title bar ,float view and preview layout

    private View baseView;

    /**
     * Frame inside the base layout that holds the subclass content at index 0, with the preview
     * layout stacked above it.
     */
    protected FrameLayout layout_2;
    //view show when loading
    private View previewLayout;

    /**
     * Kept from onCreateView for setContentView(int). It is null after onDestroyView, so content
     * can only be inflated while the view exists.
     */
    protected LayoutInflater inflater;
    protected ViewGroup container;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter has to assign mPresenter before this check. The cast is unchecked at
        // runtime, so the subclass itself must implement V.
        createPresenter();
        if (null != mPresenter) {
            mPresenter.attachView((V) this);
        }
        // Read once per fragment instance; createTitleBar uses it as the height of the status bar
        // strip.
        statusHeight = DeviceUtils.getStatusHeight(getContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            // Clears the presenter's soft reference, so later getView calls throw instead of
            // reaching a destroyed fragment.
            mPresenter.detachView();
        }
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }



    /**
     * Creates the fragment through its public no-argument constructor. When reflection fails it
     * prints the stack trace and returns null, so callers must check for null.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 子类具体的创建
     */
    protected abstract void createPresenter();

    /**
     * Does nothing until the title bar has been created.
     */
    protected void setTitleTextColor(int color) {
        if (titleViews != null) {
            titleViews.center_container_title_text.setTextColor(color);
        }
    }

    /**
     * Final so that every subclass goes through the lazy path; subclasses supply their content
     * from onCreateViewLazy instead.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater  = inflater;
        this.container = container;

        // Builds contentView from the base layout. If it were still null, the framework default of
        // no view would be returned.
        onCreateView(savedInstanceState);
        if(contentView == null)
            return super.onCreateView(inflater, container, savedInstanceState);

        //如果view已经添加到parent了，Fragment被移除时，这个view并不会随之移除
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Adding a view that already has a parent throws, so any parent is dropped before the
        // framework attaches contentView.
        if(parent != null)
            parent.removeView(contentView);

        return contentView;
    }


    protected View getContentView() {
        return contentView;
    }

    /**
     * Searches only the base layout held in contentView, not the activity. Returns null before the
     * view exists or after it is destroyed.
     */
    public View findViewById(int id) {
        View v = contentView;

        if (v != null) {
            return v.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Kept so that setUserVisibleHint can pass the same bundle to a deferred onCreateViewLazy.
     */
    private Bundle savedInstanceState;

    /**
     * Decides whether subclass setup runs now. Example: with lazy loading on and the page off
     * screen, only the base layout and preview are built and isInit stays false; when the page
     * later becomes visible, setUserVisibleHint runs onCreateViewLazy. The base layout is always
     * built before onCreateViewLazy, so setContentView and findViewById work inside it.
     */
    private void onCreateView(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        Bundle bundle = getArguments();
        if(bundle != null){
            // The current value serves as the default, so a missing key keeps lazy loading on.
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZY_LOAD, isLazyLoad);
        }
        //如果是加载，由当前是否处于可见，或者从上个界面未加载直接返回来到此加载。
        if(isLazyLoad){
            // The isInit check keeps onCreateViewLazy from running twice on the same view.
            if(getUserVisibleHint() && !isInit){
                isInit = true;
                addPreviewLayout(LayoutInflater.from(getContext()));
                onCreateViewLazy(savedInstanceState);
            } else {
                addPreviewLayout(inflater == null? LayoutInflater.from(getContext()): inflater);
            }
        } else {
            isInit = true;
            addPreviewLayout(LayoutInflater.from(getContext()));
            onCreateViewLazy(savedInstanceState);
        }
    }


    /**
     * Inflates a fresh base layout on every call and makes it contentView, replacing any earlier
     * one. The preview from getPreviewLayout goes into the content frame, and nothing is added
     * when it returns null.
     */
    private void addPreviewLayout(LayoutInflater inflater) {
        baseView = inflater.inflate(R.layout.fragment_base, null);
        layout_2 = (FrameLayout) baseView.findViewById(R.id.layout);
        contentView = baseView;

        previewLayout = getPreviewLayout(inflater);
        if (previewLayout != null) {
            layout_2.addView(previewLayout);
        }
    }



    /**
     * remove the preview view.
     */
    public void removePreviewLayout() {
        // Setting the fade-out before removeView lets the parent keep drawing the removed view
        // until the 500 ms animation ends.
        if(previewLayout != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(500L);
            previewLayout.setAnimation(animation);
            layout_2.removeView(previewLayout);
        }
    }


    /**
     * 隐藏当前界面上显示的de空视图
     */
    public void hideEmptyView() {
        // Clears all three status views: loading through the host activity, and error and no-data
        // from the float container.
        hideLoadingView();
        hideNetWorkErrorView();
        hideNoDataView();
    }

    /**
     * 初始化titlebar
     */
    protected void createTitleBar() {
        // The body runs once per view. The first call inflates the stub, and later calls reuse the
        // bound views.
        if (titleViews == null) {
            ((ViewStub) findViewById(R.id.view_stub_custom_title)).setVisibility(View.VISIBLE);

            titleViews = new TitleViews();

            titleViews.title_divider =findViewById(R.id.title_divider);
            titleViews.title_divider.setVisibility(View.GONE);

            titleViews.title_bar_container = (RelativeLayout) findViewById(R.id.title_bar_container);

            titleViews.left_container = (LinearLayout) findViewById(R.id.left_container);
            titleViews.left_container_left_image = (ImageView) findViewById(R.id.left_container_left_image);
            // The back icon finishes the whole host activity, not just this fragment.
            titleViews.left_container_left_image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleViews.left_container_right_image = (ImageView) findViewById(R.id.left_container_right_image);

            titleViews.left_container_title_text = (TextView) findViewById(R.id.left_container_title_text);

            titleViews.right_container = (LinearLayout) findViewById(R.id.right_container);
            titleViews.right_container_left_image = (ImageView) findViewById(R.id.right_container_left_image);
            titleViews.right_container_right_image = (ImageView) findViewById(R.id.right_container_right_image);
            titleViews.right_container_title_text = (TextView) findViewById(R.id.right_container_title_text);

            titleViews.center_container = (LinearLayout) findViewById(R.id.center_container);
            titleViews.center_container_left_image = (ImageView) findViewById(R.id.center_container_left_image);
            titleViews.center_container_right_image = (ImageView) findViewById(R.id.center_container_right_image);
            titleViews.center_container_title_text = (TextView) findViewById(R.id.center_container_title_text);

            // The container is sized to the title height plus the status bar height. For example,
            // a 120 px title and a 60 px status bar give 180 px, and the added strip view fills
            // the top 60 px.
            titleBarHeight = (int) getResources().getDimension(R.dimen.dp_46);

            ViewGroup.LayoutParams layoutParams = titleViews.title_bar_container.getLayoutParams();
            layoutParams.height = titleBarHeight + statusHeight;
            titleViews.title_bar_container.setLayoutParams(layoutParams);

            View view = new View(getActivity());
            titleViews.status_bar_view = view;
            titleViews.title_bar_container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);

            //设置状态栏颜色
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below Android M, setStatusBarFontColor does nothing, so the strip is painted a
                // fixed grey instead.
                setStatusBarColor(getResources().getColor(R.color.gray_f9));
            }

            // The first content child stops fitting system windows, so it gets no extra status bar
            // padding.
            if (layout_2.getChildCount() != 0) {
                layout_2.getChildAt(0).setFitsSystemWindows(false);
            }
        }
    }

    /**
     * 设置标题栏与其他内容 覆盖展示
     */
    public void setTitleBarOverMode() {
        // Clearing the BELOW rule (anchor 0 means no rule) lets the content frame start at the
        // top, under the title bar rather than below it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layout_2.setLayoutParams(layoutParams);
    }

    /**
     * True only when the title bar exists and is visible. setTitleBarColor and setStatusBarColor
     * do nothing otherwise.
     */
    public boolean isShowTitleBar() {
        return  titleViews!=null && titleViews.title_bar_container.getVisibility() == View.VISIBLE;
    }


    /**
     * 隐藏titlebar
     */
    public void hideTitleBar() {
        // If the title bar was never created, titleViews is null. The exception is caught, and a
        // toast is shown instead of crashing.
        try {
            titleViews.title_bar_container.setVisibility(View.GONE);

        } catch (NullPointerException e) {
            e.printStackTrace();
            ToastUtil.showMessage("TitleBar's ViewStub is not inflate");
        }

    }

    /**
     * 显示titlebar
     */
    public void showTitleBar() {
        // Creates the title bar on demand, so titleViews is never null here.
        createTitleBar();
        titleViews.title_bar_container.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike setTitle(int), this also forces the centre text to be visible.
     */
    public void setTitle(CharSequence title) {
        createTitleBar();
        titleViews.center_container_title_text.setText(title);
        titleViews.center_container_title_text.setVisibility(View.VISIBLE);
    }


    /**
     * 设置左侧返回按钮不可见
     */
    protected void hideTitleBackIcon() {
        if (titleViews != null) {
            titleViews.left_container_left_image.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图片 一般用其他方法设置
     *
     * @param iconRes
     */
    protected void setRightIcon(int iconRes) {
        // Each right-icon setter also makes the icon visible. Both do nothing before
        // createTitleBar.
        if (titleViews != null) {
            titleViews.right_container_right_image.setVisibility(View.VISIBLE);
            titleViews.right_container_right_image.setImageResource(iconRes);
        }
    }

    protected void setRightIconClick(View.OnClickListener listener)
    {
        if (titleViews != null) {
            titleViews.right_container_right_image.setVisibility(View.VISIBLE);
            titleViews.right_container_right_image.setOnClickListener(listener);
        }

    }
    /**
     * 设置titlebar背景色
     *
     * @param color
     */
    public void setTitleBarColor(int color) {
        if(!isShowTitleBar()){
            return;
        }
        titleViews.title_bar_container.setBackgroundColor(color);
    }

    /**
     * 设置状态栏背景色
     *
     * @param color
     */
    public void setStatusBarColor(int color) {
        if(!isShowTitleBar()){
            return;
        }
        titleViews.status_bar_view.setBackgroundColor(color);
    }


    /**
     * 状态栏字体颜色设置
     *
     * @param isDarkfont true 字体颜色深 false 字体颜色浅
     */
    public void setStatusBarFontColor(boolean isDarkfont) {
        // Acts only on Android M and above. On the older vendor ROM that DeviceUtils detects, its
        // own light-mode call is used. Otherwise the light status bar flag is set or cleared,
        // while the layout flags keep content drawn behind the status bar, where the title bar's
        // strip sits.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.isMIUI() && !DeviceUtils.isMIUI_UP_V9()) {
                //miui 8-
                DeviceUtils.MIUISetStatusBarLightMode(getActivity().getWindow(), isDarkfont);
            } else {
                if (isDarkfont) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
    }

    /**
     * 设置标题
     *
     * @param titleResid
     */
    public void setTitle(int titleResid) {
        // Sets only the text; the text view's visibility stays as the layout left it.
        createTitleBar();
        titleViews.center_container_title_text.setText(titleResid);
    }

    @Override
    public void showNetWorkErrorView(View.OnClickListener onClickListener) {
        // The float container and the error view are each created once and reused. The view is
        // removed first if it already sits in the container, because adding a view that has a
        // parent throws.
        createFloatViewContainer();
        if(net_work_error_view == null){
            net_work_error_view = View.inflate(getActivity(), R.layout.layout_error_view, null);
        }

        ViewParent parent = net_work_error_view.getParent();
        if(parent == fl_float_view){
            fl_float_view.removeView(net_work_error_view);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_float_view.getLayoutParams();
        // Offsets the container by getFloatViewTop, so a subclass can leave room above the error
        // view.
        layoutParams.topMargin = getFloatViewTop();
        fl_float_view.setLayoutParams(layoutParams);

        fl_float_view.addView(net_work_error_view);
        ((TextView) net_work_error_view.findViewById(R.id.tv_no_data_des)).setText("网络繁忙，请点击重试");


        LinearLayout ll_click = net_work_error_view.findViewById(R.id.ll_click);
        // Showing the error hides the loading view, and the click area takes the caller's retry
        // listener on every call.
        hideLoadingView();
        ll_click.setOnClickListener(onClickListener);
        fl_float_view.setVisibility(View.VISIBLE);
    }

    /**
     * Inflating the stub replaces it, so a second lookup of the stub would return null. The null
     * check on fl_float_view keeps this to one inflation per view.
     */
    protected void createFloatViewContainer() {

        if(fl_float_view == null){
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_float_view);
            viewStub.setVisibility(View.VISIBLE);
            fl_float_view = (FrameLayout) findViewById(R.id.fl_float_view);

        }
    }

    private View net_work_error_view;

    @Override
    public void hideNetWorkErrorView() {
        // If the container was never created, nothing has been shown.
        if(fl_float_view == null){
            return;
        }
        if(net_work_error_view != null && net_work_error_view.getParent() == fl_float_view){
            fl_float_view.removeView(net_work_error_view);
        }
        // The container is hidden only once no float view is left, so error, no-data and custom
        // float views share its visibility.
        if(fl_float_view.getChildCount() == 0){
            fl_float_view.setVisibility(View.GONE);
        }
    }

    private View empty_view;
    private FrameLayout fl_float_view;

    @Override
    public void showNoDataView(String des, int iconRes, View.OnClickListener onClickListener) {
        // Uses the same reuse-and-reattach steps as the error view. No top margin is set here.
        createFloatViewContainer();
        if(empty_view == null){
            empty_view = View.inflate(getActivity(), R.layout.layout_nodata_view, null);
        }

        ViewParent parent = empty_view.getParent();
        if(parent == fl_float_view){
            fl_float_view.removeView(empty_view);
        }

        fl_float_view.addView(empty_view);

        ImageView iv_no_data_icon = empty_view.findViewById(R.id.iv_no_data_icon);
        // Per ICommonView, -1 means no icon, which leaves the layout's default image.
        if (iconRes != -1) {
            iv_no_data_icon.setImageResource(iconRes);
        }
        ((TextView) empty_view.findViewById(R.id.tv_no_data_des)).setText(des);

        RelativeLayout ll_click = empty_view.findViewById(R.id.ll_click);
        hideLoadingView();
        ll_click.setOnClickListener(onClickListener);
        fl_float_view.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the container even for a null view. A view that already has any parent is not added,
     * so a view still in the container keeps its place.
     */
    public  void showFloatView(View floatView) {
        createFloatViewContainer();
        fl_float_view.setVisibility(View.VISIBLE);
        LogUtils.i("fl_float_view count" + fl_float_view.getChildCount());
        if (floatView != null && floatView.getParent() == null) {
            fl_float_view.addView(floatView);
        }
    }

    /**
     * 隐藏显示的View
     * @param floatView
     */
    public  void hideFloatView(View floatView) {
        // Removes the view only if this container is its parent, then hides the container once it
        // is empty.
        if(fl_float_view == null){
            return;
        }

        if (floatView != null  ) {
            ViewParent parent = floatView.getParent();
            if(parent == fl_float_view){
                fl_float_view.removeView(floatView);
            }
        }

        if(fl_float_view.getChildCount() == 0){
            fl_float_view.setVisibility(View.GONE);
        }
    }


    /**
     * 浮动视图的顶部边距
     * @return
     */
    protected int getFloatViewTop() {
        // Top margin in pixels for the float container when the error view is shown; 0 places it
        // at the top of its parent.
        return 0;
    }


    @Override
    public void hideNoDataView() {
        if(fl_float_view == null){
            return;
        }
        if(empty_view != null && empty_view.getParent() == fl_float_view){
            fl_float_view.removeView(empty_view);
        }
        if(fl_float_view.getChildCount() == 0){
            fl_float_view.setVisibility(View.GONE);
        }
    }

    /**
     * Loading is handled by the host activity, so the fragment must be attached to a BaseActivity.
     * The cast fails otherwise, and getActivity is null once the fragment is detached.
     */
    @Override
    public void hideLoadingView() {
       ((BaseActivity)getActivity()).hideLoadingView();
    }

    @Override
    public void showLoadingView() {
        ((BaseActivity)getActivity()).showLoadingView();
    }



    /**
     * Hints can arrive before the view exists. In that case getContentView is null, and
     * onCreateView later does the setup based on getUserVisibleHint.
     */
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //如果传入懒加载参数，且为用户已经可见状态，且未初始化，则立刻初始化，懒加载
        if(isVisibleToUser && !isInit && getContentView() != null){
            // Example: a true hint after the view was built off screen runs onCreateViewLazy, then
            // onResumeLazy, then onFragmentStartLazy further down.
            isInit = true;
            onCreateViewLazy(savedInstanceState);

            onResumeLazy();
        }

        //当前视图是否已经初始化，其实就是判断contentView是否已经创建
        if(isInit && getContentView() != null){
            // Each hint toggles isStart, which onStart and onStop check so that the start and stop
            // hooks do not fire twice.
            if(isVisibleToUser){
                isStart = true;
                onFragmentStartLazy();
            } else {
                isStart = false;
                onFragmentStopLazy();
            }
        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    //the preview layout
    protected  View getPreviewLayout(LayoutInflater inflater){
        // Override to supply a different preview, or return null for none. The preview is added
        // above the content in the frame.
        return (View) inflater.inflate(R.layout.dialog_loading_view, null);
    }

    /**
     * Fragment已经对用户可见调用
     */
    @Deprecated
    @Override
    public final void onStart(){
        // Fires the start hook only for an initialised, visible fragment that is not already
        // started.
        super.onStart();
        if(isInit && !isStart && getUserVisibleHint()){
            isStart = true;
            onFragmentStartLazy();
        }
    }

    /**
     * Fragment对于用户不可见调用
     */
    @Deprecated
    @Override
    public final void onStop(){
        super.onStop();
        // Mirrors onStart: the stop hook fires only if the fragment was started and is still the
        // visible page.
        if(isInit && isStart && getUserVisibleHint()){
            isStart = false;
            onFragmentStopLazy();
        }
    }


    /**
     * Fragment已经对用户可见调用
     */
    protected void onFragmentStartLazy(){
        LogUtils.i(getClass().getSimpleName() + " onFragmentStartLazy");
    }

    /**
     * Fragment不再对用户可见调用
     */
    protected void onFragmentStopLazy(){
        LogUtils.i(getClass().getSimpleName() + " onFragmentStopLazy");
    }


    /**
     * 视图创建懒加载
     */
    @CallSuper
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState){
        // Runs at most once per created view, guarded by isInit.
        LogUtils.i(getClass().getSimpleName() + " onCreateViewLazy");
    }



    /**
     * Fragment已经对用户可见调用
     */
    protected void onResumeLazy(){
        LogUtils.i(getClass().getSimpleName() + " onResumeLazy");
    }

    /**
     * Fragment不再对用户可见调用
     */
    protected void onPauseLazy(){
        LogUtils.i(getClass().getSimpleName() + " onPauseLazy");
    }

    /**
     * 只会在 onCreateViewLazy 执行之后才会执行，如果 onCreateViewLazy 不执行，那么这个也就不会执行
     */
    protected void onDestroyViewLazy(){
        LogUtils.i(getClass().getSimpleName() + " onDestroyViewLazy");

    }

    public void setContentView(int parentId){
        // If the frame holds only the preview, the preview is kept and the content goes beneath it
        // at index 0, since a FrameLayout draws later children on top. Example: [preview] becomes
        // [content, preview]. A second call sees two children and removes both, leaving just
        // [newContent].
        if(!(layout_2.getChildCount() == 1 && layout_2.getChildAt(0).equals(previewLayout))) {
            layout_2.removeAllViews();
        }
        // attachToRoot is false, so the view takes layout params from layout_2 but is added by
        // hand at index 0.
        View view = inflater.inflate(parentId, layout_2, false);
        layout_2.addView(view, 0);
    }

    public void setContentView(View view){
        if(!(layout_2.getChildCount() == 1 && layout_2.getChildAt(0).equals(previewLayout))) {
            layout_2.removeAllViews();
        }
        layout_2.addView(view, 0);
    }

    /**
     * Fragment已经对用户可见调用
     */
    @Deprecated
    @SensorsDataInstrumented
    @Override
    public void onResume(){
        super.onResume();
        // The resume and pause hooks fire only after subclass setup has run. onResume is not
        // final, so overrides must call super to keep this behaviour.
        if(isInit){
            onResumeLazy();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);

    }

    /**
     * Fragment不再对用户可见调用
     */
    @Deprecated
    @Override
    public final void onPause(){
        super.onPause();
        if(isInit){
            onPauseLazy();
        }
    }

    @Deprecated
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyViewLazy pairs with onCreateViewLazy, so it runs only if setup happened.
        if(isInit){
            onDestroyViewLazy();
            previewLayout = null;
        }
        // Dropping the view references and resetting isInit makes the next onCreateView rebuild
        // the base layout and repeat lazy setup. Stub-backed views are then rebuilt on next use.
        contentView = null;
        container = null;
        inflater = null;
        titleViews = null;
        fl_float_view = null;
        net_work_error_view = null;
        empty_view = null;
        isInit = false;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

}
