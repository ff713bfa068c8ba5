/*
 * Every goActivity overload builds its Intent through intent(), so all of them use the same Bundle
 * key. The overloads differ only in whether a request code is sent and whether this screen
 * finishes afterwards.
 */
package com.brarilin.te.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.util.Utils;

import java.lang.ref.WeakReference;

/**
 * 老版页面的基类：登记到 AppManager，统一跳转（Bundle 放在 APIConfig.Constant.BUNDLE 下）。
 * 子类在 onCreate 里自己调用 initView()、initData()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private WeakReference<Activity> mActivityWeakReference;

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of anything the screen inflates.
        Utils.switchLanguage(this);
        super.onCreate(savedInstanceState);
        // AppManager gets a weak reference, so its list does not keep a finished screen alive.
        // onDestroy passes the same object to remove it.
        mActivityWeakReference = new WeakReference<Activity>(this);
        AppManager.getInstance().addActivity(mActivityWeakReference);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(mActivityWeakReference);
        super.onDestroy();
    }

    public void goActivity(Class<?> cls, boolean finish) {
        goActivity(cls, null, finish);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish) {
        startActivity(intent(cls, bundle));
        // finish comes after startActivity, so the new screen has already been requested when this
        // one closes.
        if (finish) {
            finish();
        }
    }

    public void goActivity(Class<?> cls, boolean finish, int requestCode) {
        goActivity(cls, null, finish, requestCode);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish, int requestCode) {
        startActivityForResult(intent(cls, bundle), requestCode);
        if (finish) {
            finish();
        }
    }

    private Intent intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
        }
        return intent;
    }
}
