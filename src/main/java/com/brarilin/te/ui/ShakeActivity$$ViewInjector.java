package com.brarilin.te.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

public class ShakeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarilin.te.ui.ShakeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_title_bar_back_rl, "field 'commonTitleBarBackRl'");
    target.commonTitleBarBackRl = (RippleView) view;
    view = finder.findRequiredView(source, R.id.common_title_bar_title, "field 'commonTitleBarTitle'");
    target.commonTitleBarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.shake_iv_shou, "field 'shakeIvShou'");
    target.shakeIvShou = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shake_bg, "field 'shake_bg'");
    target.shake_bg = (RelativeLayout) view;
  }

  public static void reset(com.brarilin.te.ui.ShakeActivity target) {
    target.commonTitleBarBackRl = null;
    target.commonTitleBarTitle = null;
    target.shakeIvShou = null;
    target.shake_bg = null;
  }
}
