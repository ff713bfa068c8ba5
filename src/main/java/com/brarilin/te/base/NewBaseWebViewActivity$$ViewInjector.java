package com.brarilin.te.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarilin.te.R;
import com.brarilin.te.widget.IolWebView;
import com.brarilin.framework.widget.RippleView;

public class NewBaseWebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NewBaseWebViewActivity target, Object source) {
        View view;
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
    }

    public static void reset(NewBaseWebViewActivity target) {
        target.commonWebTitleRvLeftBack = null;
        target.commonWebTitleRvLeftClose = null;
        target.commonWebTitleTvTitle = null;
        target.commonWebTitleRvRightClose = null;
        target.newBaseIolWebview = null;
    }
}
