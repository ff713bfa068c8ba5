/*
 * Finds the title bar's three RippleView buttons, its title TextView and the IolWebView of
 * NewBaseWebViewActivity by id, and stores them in the activity's fields. The returned Unbinder
 * calls reset, which sets all five fields to null.
 */
package com.brarilin.te.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.te.widget.IolWebView;
import com.brarilin.framework.widget.RippleView;

public class NewBaseWebViewActivity$$ViewBinder<T extends NewBaseWebViewActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the cast then throws
        // ClassCastException if the view has another type.
        view = finder.findRequiredView(source, R.id.common_web_title_rv_left_back, "field 'commonWebTitleRvLeftBack'");
        target.commonWebTitleRvLeftBack = (RippleView) view;
        view = finder.findRequiredView(source, R.id.common_web_title_rv_left_close, "field 'commonWebTitleRvLeftClose'");
        target.commonWebTitleRvLeftClose = (RippleView) view;
        view = finder.findRequiredView(source, R.id.common_web_title_tv_title, "field 'commonWebTitleTvTitle'");
        target.commonWebTitleTvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.common_web_title_rv_right_close, "field 'commonWebTitleRvRightClose'");
        target.commonWebTitleRvRightClose = (RippleView) view;
        view = finder.findRequiredView(source, R.id.new_base_iol_webview, "field 'newBaseIolWebview'");
        target.newBaseIolWebview = (IolWebView) view;
        // reset can run more than once here; unlike the holder binders, this one does not check
        // for an earlier unbind.
        return new Unbinder() {
            @Override
            public void unbind() {
                reset(target);
            }
        };
    }

    public static void reset(NewBaseWebViewActivity target) {
        target.commonWebTitleRvLeftBack = null;
        target.commonWebTitleRvLeftClose = null;
        target.commonWebTitleTvTitle = null;
        target.commonWebTitleRvRightClose = null;
        target.newBaseIolWebview = null;
    }
}
