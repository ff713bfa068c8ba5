/*
 * Binds four ShakeActivity views without any click listeners and returns an Unbinder whose unbind
 * calls reset to null them again. Each lookup fails if its id is absent, and each cast must match
 * the layout's view class.
 */
package com.brarilin.te.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

public class ShakeActivity$$ViewBinder<T extends ShakeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_title_bar_back_rl, "field 'commonTitleBarBackRl'");
    target.commonTitleBarBackRl = (RippleView) view;
    view = finder.findRequiredView(source, R.id.common_title_bar_title, "field 'commonTitleBarTitle'");
    target.commonTitleBarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.shake_iv_shou, "field 'shakeIvShou'");
    target.shakeIvShou = (ImageView) view;
    // The field keeps its underscore name; the description text repeats it for the lookup error.
    view = finder.findRequiredView(source, R.id.shake_bg, "field 'shake_bg'");
    target.shake_bg = (RelativeLayout) view;
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  /**
   * Takes the concrete ShakeActivity type and clears the same four fields that bind set.
   */
  public static void reset(com.brarilin.te.ui.ShakeActivity target) {
    target.commonTitleBarBackRl = null;
    target.commonTitleBarTitle = null;
    target.shakeIvShou = null;
    target.shake_bg = null;
  }
}
