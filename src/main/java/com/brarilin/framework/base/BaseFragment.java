/*
 * Base for the app's fragments: remembers the host activity at attach time and uses it to open
 * screens, finish the host and show one loading dialog at a time. That dialog is closed when the
 * fragment's view goes.
 */
package com.brarilin.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorraria.base.LoadingDialog;

/**
 * Base of the app's fragments: the hosting activity, opening screens and the loading dialog.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity mFragmentActivity;

    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mFragmentActivity stays null until attach, so goActivity and creatTeLoading must not be
        // called before it.
        mFragmentActivity = getActivity();
    }

    @Override
    public void onDestroyView() {
        dimissTeLoading();
        super.onDestroyView();
    }

    public void goActivity(Class<?> cls, boolean finish) {
        goActivity(cls, null, finish);
    }

    public void goActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(mFragmentActivity, cls);
        if (bundle != null) {
            // Same key as BaseActivity, so the next screen reads the Bundle the same way whichever
            // one opened it.
            intent.putExtra(BaseActivity.BUNDLE, bundle);
        }
        startActivity(intent);
        if (finish) {
            mFragmentActivity.finish();
        }
    }

    public void creatTeLoading(boolean cancelable, LoadingDialog.MyDismissListener listener) {
        // Any dialog still open is closed first, so only one is kept and none is left without a
        // reference.
        dimissTeLoading();
        mLoadingDialog = new LoadingDialog(mFragmentActivity, cancelable);
        mLoadingDialog.setMyDismissListener(listener);
        mLoadingDialog.show();
    }

    /**
     * Hook for fragments that show red points: called when the points should be shown again.
     */
    public void updateRedPoint() {
    }

    public void dimissTeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
