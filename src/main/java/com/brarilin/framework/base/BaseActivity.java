package com.brarilin.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brarilin.framework.interf.AppPopupwindowListener;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.util.TeInitDataUtil;
import com.dorraria.base.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: keeps the screen in AppManager's stack while it lives, opens other
 * screens, shows the loading dialog and the banner popup at the top of the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Intent extra under which goActivity hands a Bundle to the next screen.
     */
    public static final String BUNDLE = "bundle";

    protected WeakReference<Activity> mActivityWeakReference;

    private LoadingDialog mLoadingDialog;
    private PopupWindow mPopupWindow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPopupTimeOut;

    public abstract void initView();

    public abstract void initData();

    public abstract void initDateToView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TeInitDataUtil.switchLanguage(this);
        super.onCreate(savedInstanceState);
        mActivityWeakReference = new WeakReference<Activity>(this);
        AppManager.getInstance().addActivity(mActivityWeakReference);
    }

    @Override
    protected void onDestroy() {
        canclePopuCountdown();
        dimissTeLoading();
        AppManager.getInstance().removeActivity(mActivityWeakReference);
        super.onDestroy();
    }

    public void goActivity(Class<?> cls, boolean finish) {
        goActivity(cls, null, finish);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * Shows the loading dialog; the listener hears 0 when the user cancels it and 1 when it is
     * dismissed.
     */
    public void creatTeLoading(boolean cancelable, LoadingDialog.MyDismissListener listener) {
        dimissTeLoading();
        mLoadingDialog = new LoadingDialog(this, cancelable);
        mLoadingDialog.setMyDismissListener(listener);
        mLoadingDialog.show();
    }

    public void dimissTeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Shows view as a banner at the top of this screen for time seconds. When the time is up the
     * listener hears onTimeOut; it hears onDismiss whenever the banner closes.
     */
    public void addPopupWindow(View view, int time, final AppPopupwindowListener listener) {
        canclePopuCountdown();
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.removeCallbacks(mPopupTimeOut);
                mPopupWindow = null;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        mPopupTimeOut = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeOut();
                }
                canclePopuCountdown();
            }
        };
        mHandler.postDelayed(mPopupTimeOut, time * 1000L);
    }

    /**
     * Stops the banner's count-down and closes it.
     */
    public void canclePopuCountdown() {
        mHandler.removeCallbacks(mPopupTimeOut);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
