/*
 * Gives fragments the hosting Activity and a detached flag, plus goActivity overloads. Plain
 * starts go through the Activity, while starts with a request code go through the fragment itself.
 */
package com.brarilin.te.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brarilin.te.constant.APIConfig;

/**
 * 老版页面里 Fragment 的基类：所在的 Activity、是否已离开 Activity，统一跳转
 * （Bundle 放在 APIConfig.Constant.BUNDLE 下；带请求码的由本 Fragment 收结果）。
 */
public class BaseFragment extends Fragment {

    protected Activity mFragmentActivity;

    protected boolean isDetach;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, so calling goActivity before the first attach throws
        // NullPointerException; the field keeps its value after detach.
        mFragmentActivity = getActivity();
        isDetach = false;
    }

    @Override
    public void onDetach() {
        // True from onDetach until the next onAttach.
        isDetach = true;
        super.onDetach();
    }

    public void goActivity(Class<?> cls, boolean finish) {
        goActivity(cls, null, finish);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish) {
        mFragmentActivity.startActivity(intent(cls, bundle));
        if (finish) {
            mFragmentActivity.finish();
        }
    }

    public void goActivity(Class<?> cls, boolean finish, int requestCode) {
        goActivity(cls, null, finish, requestCode);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish, int requestCode) {
        // With finish true, the hosting Activity closes right after the request is sent.
        startActivityForResult(intent(cls, bundle), requestCode);
        if (finish) {
            mFragmentActivity.finish();
        }
    }

    private Intent intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mFragmentActivity, cls);
        if (bundle != null) {
            intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
        }
        return intent;
    }
}
