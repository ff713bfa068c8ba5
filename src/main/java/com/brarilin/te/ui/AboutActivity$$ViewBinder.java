package com.brarilin.te.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

/**
 * Binds AboutActivity's annotated views. Every id must be in about_activity.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mIbtBack = finder.findRequiredViewAsType(source, R.id.common_title_bar_back_rl, "field 'mIbtBack'", RippleView.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_bar_title, "field 'mTvTitle'", TextView.class);
      target.mTvContext = finder.findRequiredViewAsType(source, R.id.tv_about_context, "field 'mTvContext'", TextView.class);
      target.mTvShare = finder.findRequiredViewAsType(source, R.id.tv_about_share, "field 'mTvShare'", TextView.class);
      target.aboutOther = finder.findRequiredViewAsType(source, R.id.about_other_message, "field 'aboutOther'", LinearLayout.class);
      target.aboutWeiBo = finder.findRequiredViewAsType(source, R.id.about_weibo, "field 'aboutWeiBo'", TextView.class);
      target.aboutQQ = finder.findRequiredViewAsType(source, R.id.about_qq, "field 'aboutQQ'", TextView.class);
      target.aboutWeiXin = finder.findRequiredViewAsType(source, R.id.about_weixin, "field 'aboutWeiXin'", TextView.class);
      target.erweima = finder.findRequiredViewAsType(source, R.id.about_activity_erweima, "field 'erweima'", ImageView.class);
      target.aboutShareLayout = finder.findRequiredViewAsType(source, R.id.about_activity_share_layout, "field 'aboutShareLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIbtBack = null;
      target.mTvTitle = null;
      target.mTvContext = null;
      target.mTvShare = null;
      target.aboutOther = null;
      target.aboutWeiBo = null;
      target.aboutQQ = null;
      target.aboutWeiXin = null;
      target.erweima = null;
      target.aboutShareLayout = null;

      this.target = null;
    }
  }
}
