package com.jsoft.jfk;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jsoft.jfk.injector.JInjector;
import com.jsoft.jfk.utils.JToastUtils;

/**
 * JActivity: each setContentView overload injects the @JUIView fields once the views exist.
 */
public class JActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        JInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        JInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        JInjector.injectViews(this);
    }

    /**
     * Clicks of the @JUIView(onClickListener = true) views; does nothing until a subclass handles them.
     */
    public void viewOnClickListener(View v) {
    }

    public void showShortToast(String str) {
        JToastUtils.showShort(this, str);
    }

    public void showShortToast(int strResId) {
        JToastUtils.showShort(this, strResId);
    }
}
