package com.brarilin.te.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brarilin.te.R;

/**
 * 双击返回键退出：第一次按返回键只提示，两秒内再按一次才关闭界面。
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isOnKeyBacking;
    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Activity 的 onKeyDown 把返回键交给这里
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            isOnKeyBacking = false;
            mActivity.finish();
        } else {
            isOnKeyBacking = true;
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
        }
        return true;
    }
}
