/*
 * Wraps each subclass layout inside a shared base layout that draws under a transparent status
 * bar. It adds a title bar built on first use and one overlay container shared by the loading,
 * empty, network-error and custom float views. onCreate registers the activity with
 * ActivityManager, has the subclass build its presenter and attaches this activity as the
 * presenter's view, then installs the base layout. The overridden setContentView puts subclass
 * content into content_container, so it must run after onCreate's base layout is set. Overlay
 * views come from a ViewStub inflated on first show, and each hide method hides the container once
 * it has no children left.
 */
package com.dorraria.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pciverson.transparing.R;
import com.dorraria.base.manager.ActivityManager;
import com.dorraria.base.utils.DeviceUtils;
import com.brarilin.iolht.utils.log.LogUtils;
import com.dorraria.base.utils.ToastUtil;

/**
 * activity
 */
@SuppressLint("Registered")
public abstract class BaseActivity<V extends ICommonView, P extends BasePresenter<V>> extends AppCompatActivity implements ICommonView {


    /**
     * Intent extra key whose Bundle getBundle returns.
     */
    public static final String BUNDLE = "bundle";
    //状态栏的高度
    protected int statusHeight;
    /**
     * Assigned by the subclass in createPresenter, attached in onCreate and detached in onDestroy;
     * every use checks for null, so it may stay unset.
     */
    public P mPresenter;
    /**
     * Stays null until createTitleBar runs; the hide and text-color helpers do nothing while it is
     * null.
     */
    protected TitleViews titleViews;
    //标题栏的高度
    protected int titleBarHeight;
    /**
     * Set only by initBaseView, so setContentBackgroundColor needs setContentView to have run
     * first.
     */
    protected RelativeLayout root_view;

    /**
     * Parent of the subclass layout; also found in initBaseView, so setTitleBarOverMode and
     * createTitleBar need setContentView first.
     */
    protected FrameLayout content_container;

    /**
     * Built lazily by showLoadingView and set back to null by hideLoadingView, so each hide and
     * show pair creates a new dialog.
     */
    private LoadingDialog loadingDialog;
    private View empty_view;
    private View net_work_error_view;
    /**
     * Null until createFloatViewContainer inflates its stub; the hide methods return early while
     * it is null.
     */
    private FrameLayout fl_float_view;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the base layout is inflated below, so those views take its
        // attributes.
        setTheme(getDefaultTheme());
        // Matched by pop in onDestroy.
        ActivityManager.getInstance().push(this);
        createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass must itself implement V.
            mPresenter.attachView((V) this);
        }
        // Calls the superclass directly because this class's setContentView expects the base
        // layout to already exist and only adds into content_container.
        super.setContentView(R.layout.activity_base);
        statusHeight = DeviceUtils.getStatusHeight(this);
        final Window window = getWindow();
        // These flags make the window draw its own transparent status bar and lay content out
        // beneath it; the title bar later reserves statusHeight for it with a spacer view.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //5.0以上要把 windowTranslucentStatus先取消，不为true
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content frame is the base layout's root; turning off
        // fitsSystemWindows stops it being padded down below the status bar.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //设置mChildView不留出空间，否则mChildView会填充android.R.id.content控件全部
            //否则你在代码中向contentFrameLayout插入一个View的话，它会自动把您的view调整到状态栏底下
            mChildView.setFitsSystemWindows(false);
            //使mChildView发起申请insets
            ViewCompat.requestApplyInsets(mChildView);
        }

        setupWindowAnimations();
        // Dark status bar icons by default; subclasses can call setStatusBarFontColor(false) for
        // light ones.
        setStatusBarFontColor(true);
    }

    private void setupWindowAnimations() {
        // 设置退出的Transition
        Slide slide = new Slide();
        // The exit slide lasts 300 ms.
        slide.setDuration(300);
        getWindow().setExitTransition(slide);
    }

    /**
     * Subclasses override this to use another theme; it is read once in onCreate.
     */
    protected int getDefaultTheme() {
        return R.style.TranspiringAppTheme;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ActivityManager.getInstance().pop(this);
        // The dialog is dismissed only if it is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    public Bundle getBundle() {
        // Returns null when the intent carries no extra under BUNDLE.
        return getIntent().getBundleExtra(BUNDLE);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Finds the containers, then inflates the layout with attachToRoot true so its root
        // becomes a child of content_container.
        initBaseView();
        addSubContentView(layoutResID);
    }

    private void addSubContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, content_container, true);
    }

    public void setTitleBarOverMode() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_container.getLayoutParams();
        // Passing 0 as the anchor clears the BELOW rule, so the content container is no longer
        // placed beneath its anchor and can sit under the title bar.
        layoutParams.addRule(RelativeLayout.BELOW,0);
        content_container.setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        initBaseView();
        addSubContentView(view);
    }

    private void initBaseView() {
        content_container = findViewById(R.id.content_container);
        root_view = findViewById(R.id.activity_base_container);
    }

    private void addSubContentView(View view) {
        content_container.addView(view);
    }

    protected void setContentBackgroundColor(int color) {
        root_view.setBackgroundColor(color);
    }

    public boolean isShowTitleBar() {
        // False when the title bar was never created.
        return titleViews != null && titleViews.title_bar_container.getVisibility() == View.VISIBLE;
    }

    protected void hideTitleBackIcon(){
        if (titleViews != null) {
            titleViews.left_container_left_image.setVisibility(View.GONE);
        }
    }

    protected void hideTitleDivider(){
        if (titleViews != null) {
            titleViews.title_divider.setVisibility(View.GONE);
        }
    }

    public void hideTitleBar() {
        // Unlike showTitleBar this does not create the bar; before creation titleViews is null,
        // and the exception is caught and reported with a toast.
        try {
            titleViews.title_bar_container.setVisibility(View.GONE);
        } catch (NullPointerException  e) {
            e.printStackTrace();
            ToastUtil.showMessage("TitleBar's ViewStub is not inflate");
        }

    }

    public void showTitleBar() {
        createTitleBar();
        titleViews.title_bar_container.setVisibility(View.VISIBLE);
    }

    protected void createTitleBar() {
        // Runs initTitleView only once; the first content child also has fitsSystemWindows turned
        // off so it is not padded for the status bar.
        if (titleViews == null) {
            initTitleView();
            if (content_container.getChildCount() != 0)
                content_container.getChildAt(0).setFitsSystemWindows(false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        createTitleBar();
        titleViews.center_container_title_text.setText(title);
        titleViews.center_container_title_text.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Unlike the CharSequence overload, this leaves the title text's visibility as the layout
        // sets it.
        createTitleBar();
        titleViews.center_container_title_text.setText(titleId);
    }

    protected void setTitleTextColor(int color) {
        if (titleViews != null) {
            titleViews.center_container_title_text.setTextColor(color);
        }
    }

    /**
     * 设置TitleBar颜色
     *
     * @param color 颜色
     */
    public void setTitleBarColor(int color) {
        createTitleBar();
        titleViews.title_bar_container.setBackgroundColor(color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     */
    public void setStatusBarColor(int color) {
        // Colors the spacer view at the top of the title bar, not the window's status bar, which
        // stays transparent; it also creates the title bar if needed.
        createTitleBar();
        titleViews.status_bar_view.setBackgroundColor(color);
    }

    public void setStatusBarFontColor(boolean isBlackFont) {
        // Light status bar icons need API 23, so on older versions nothing changes. MIUI before v9
        // uses the device helper instead of the system flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.isMIUI() && !DeviceUtils.isMIUI_UP_V9()) {
                DeviceUtils.MIUISetStatusBarLightMode(getWindow(), isBlackFont);
            } else {
                if (isBlackFont) {
                    // setSystemUiVisibility replaces the whole flag set, so both branches repeat
                    // LAYOUT_STABLE and LAYOUT_FULLSCREEN; dropping them would undo the
                    // edge-to-edge layout set up in onCreate.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }

        }
    }

    private void initTitleView() {
        ((ViewStub) findViewById(R.id.view_stub_custom_title)).setVisibility(View.VISIBLE);
        titleViews = new TitleViews();
        titleViews.title_divider = findViewById(R.id.title_divider);
        titleViews.title_bar_container = findViewById(R.id.title_bar_container);

        //左侧
        titleViews.left_container = findViewById(R.id.left_container);
        titleViews.left_container_left_image = findViewById(R.id.left_container_left_image);
        // Tapping the left area closes the activity.
        titleViews.left_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleViews.left_container_right_image = findViewById(R.id.left_container_right_image);
        titleViews.left_container_title_text = findViewById(R.id.left_container_title_text);

        //右侧
        titleViews.right_container = findViewById(R.id.right_container);
        titleViews.right_container_left_image = findViewById(R.id.right_container_left_image);
        titleViews.right_container_right_image = findViewById(R.id.right_container_right_image);
        titleViews.right_container_title_text = findViewById(R.id.right_container_title_text);

        //中间
        titleViews.center_container = findViewById(R.id.center_container);
        titleViews.center_container_left_image = findViewById(R.id.center_container_left_image);
        titleViews.center_container_right_image = findViewById(R.id.center_container_right_image);
        titleViews.center_container_title_text = findViewById(R.id.center_container_title_text);

        // Height covers the bar plus the status bar area: if the dimension resolves to 138 px and
        // statusHeight is 72 px, the container becomes 210 px tall.
        titleBarHeight = (int) getResources().getDimension(R.dimen.dp_46);
        ViewGroup.LayoutParams lp = titleViews.title_bar_container.getLayoutParams();
        lp.height = titleBarHeight + statusHeight;
        titleViews.title_bar_container.setLayoutParams(lp);
        View status_bar_view = new View(this);
        titleViews.status_bar_view = status_bar_view;
        // Spacer of full width and statusHeight height; setStatusBarColor paints it.
        titleViews.title_bar_container.addView(status_bar_view, ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        // Below API 23 the icons cannot be made dark, so the spacer gets a gray background
        // instead. titleViews is already set here, so setStatusBarColor's createTitleBar call does
        // not run initTitleView again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarColor(getResources().getColor(R.color.gray_f9));
        }

        // The divider starts hidden; the layout must provide it, or this null-checked call would
        // fail.
        hideTitleDivider();

    }

    /**
     * 显示加载进度框
     */
    @Override
    public void showLoadingView() {
        // Reuses the existing dialog and shows it only if hidden, so repeated calls open one
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载进度框
     */
    @Override
    public void hideLoadingView() {
        // Posted to the UI thread so presenters can call it from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void showNetWorkErrorView(View.OnClickListener onclickListener) {
        // The error view is removed and added again so it becomes the last child and is drawn on
        // top of other overlay views.
        createFloatViewContainer();
        if (net_work_error_view == null) {
            net_work_error_view = View.inflate(this, R.layout.layout_error_view, null);
        }
        if (net_work_error_view.getParent() == fl_float_view) {
            fl_float_view.removeView(net_work_error_view);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_float_view.getLayoutParams();
        // Offset from getFloatViewTop; the no-data path does not set it and keeps whatever margin
        // was last applied.
        params.topMargin = getFloatViewTop();
        fl_float_view.setLayoutParams(params);
        fl_float_view.addView(net_work_error_view);
        ((TextView) net_work_error_view.findViewById(R.id.tv_no_data_des)).setText("网络繁忙，请点击重试");
        LinearLayout ll_click = net_work_error_view.findViewById(R.id.ll_click);
        // A visible loading dialog would cover the error state, so it is closed here.
        hideLoadingView();
        ll_click.setOnClickListener(onclickListener);
        fl_float_view.setVisibility(View.VISIBLE);
    }

    private void createFloatViewContainer() {
        if (fl_float_view == null) {
            ((ViewStub) findViewById(R.id.view_stub_float_view)).setVisibility(View.VISIBLE);
            fl_float_view = findViewById(R.id.fl_float_view);
        }

    }

    /**
     * Hook for subclasses to push the overlay down, for example below their title bar; 0 covers
     * from the top.
     */
    protected int getFloatViewTop() {
        return 0;
    }

    @Override
    public void hideNetWorkErrorView() {
        if (fl_float_view == null) {
            return;
        }
        if (net_work_error_view != null) {
            if (net_work_error_view.getParent() == fl_float_view) {
                fl_float_view.removeView(net_work_error_view);
            }
        }
        // The container is hidden only when no other overlay view remains, so an empty view or a
        // custom float view stays visible.
        if (fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoDataView(String des, int drawable, View.OnClickListener onclickListener) {
        createFloatViewContainer();
        if (empty_view == null) {
            empty_view = View.inflate(this, R.layout.layout_nodata_view, null);
        }
        if (empty_view.getParent() == fl_float_view) {
            fl_float_view.removeView(empty_view);
        }

        fl_float_view.addView(empty_view);

        ImageView view = empty_view.findViewById(R.id.iv_no_data_icon);
        // A drawable of -1 keeps the icon set in the layout.
        if (drawable != -1) {
            view.setImageResource(drawable);
        }
        ((TextView) empty_view.findViewById(R.id.tv_no_data_des)).setText(des);
        // This layout's click area is a RelativeLayout, while the error layout's is a LinearLayout
        // under the same id.
        RelativeLayout ll_click = empty_view.findViewById(R.id.ll_click);
        hideLoadingView();
        ll_click.setOnClickListener(onclickListener);
        fl_float_view.setVisibility(View.VISIBLE);
    }

    public void showFloatView(View view) {
        createFloatViewContainer();
        fl_float_view.setVisibility(View.VISIBLE);
        // Logs the child count before the view is added.
        LogUtils.i("fl_float_view" + " count" + fl_float_view.getChildCount());
        if (view != null) {
            // Removing the view first makes a repeated show move it to the top instead of adding
            // it twice.
            if (view.getParent() == fl_float_view) {
                fl_float_view.removeView(view);
            }
        }
        fl_float_view.addView(view);

    }

    public void hideFloatView(View view) {
        if (fl_float_view == null) {
            return;
        }
        if (view != null) {
            if (view.getParent() == fl_float_view) {
                fl_float_view.removeView(view);
            }
        }
        // As with the other hide methods, the container is hidden only once empty.
        if (fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNoDataView() {
        if (fl_float_view == null) {
            return;
        }
        if (empty_view != null) {
            if (empty_view.getParent() == fl_float_view) {
                fl_float_view.removeView(empty_view);
            }
        }
        if (fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loading, error and no-data states; views added with showFloatView stay.
     */
    public void hideEmptyView() {
        hideLoadingView();
        hideNetWorkErrorView();
        hideNoDataView();
    }

    /**
     * Must assign mPresenter; it runs before the base layout exists, so it must not touch views.
     */
    protected abstract void createPresenter();

}
