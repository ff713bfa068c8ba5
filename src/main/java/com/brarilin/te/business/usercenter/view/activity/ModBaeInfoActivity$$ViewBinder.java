/*
 * Binds ModBaeInfoActivity's view fields and click handlers to a layout. bind creates an
 * InnerUnbinder, whose constructor finds each required view in source through the Finder and
 * assigns it to the activity's fields. The back icon, nickname field, delete icon and submit text
 * each get a DebouncingOnClickListener that calls onViewClicked. The unbinder keeps those four
 * views so unbind can detach their listeners. unbind clears the fields, the listeners and target
 * in that order, and a second call throws IllegalStateException.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class ModBaeInfoActivity$$ViewBinder<T extends ModBaeInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // No work is deferred: the constructor performs every lookup before the Unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ModBaeInfoActivity> implements Unbinder {
    /**
     * Stays set until unbind; null means bindings were cleared.
     */
    protected T target;

    /**
     * Own reference to a clickable view, needed because unbind nulls the activity field first.
     */
    private View view2131296545;

    private View view2131297535;

    private View view2131296452;

    private View view2131296888;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // castView gives the typed field, while the plain View is kept for the listener and for
      // later cleanup.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
      target.mCommonTitleIvLeft = finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
      view2131296452 = view;
      // The listener holds the constructor's target, so it works independently of this.target
      // until it is removed.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // These six title-bar views get no listener, so no copy of them is stored.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      // The nickname field is clickable too; its click goes to onViewClicked like the buttons.
      view = finder.findRequiredView(source, R.id.et_setting_nickname, "field 'mEtSettingNickname' and method 'onViewClicked'");
      target.mEtSettingNickname = finder.castView(view, R.id.et_setting_nickname, "field 'mEtSettingNickname'");
      view2131296545 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
      target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
      view2131296888 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // A failed lookup here aborts the constructor with earlier fields and listeners already set.
      view = finder.findRequiredView(source, R.id.tv_setting_submit, "field 'mTvSettingSubmit' and method 'onViewClicked'");
      target.mTvSettingSubmit = finder.castView(view, R.id.tv_setting_submit, "field 'mTvSettingSubmit'");
      view2131297535 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeat call throws here instead of failing on the nulled view copies.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mEtSettingNickname = null;
      target.mIvDelete = null;
      target.mTvSettingSubmit = null;

      // Listeners are detached through the stored copies, since the activity's own fields are null
      // by now.
      view2131296452.setOnClickListener(null);
      view2131296452 = null;
      view2131296545.setOnClickListener(null);
      view2131296545 = null;
      view2131296888.setOnClickListener(null);
      view2131296888 = null;
      view2131297535.setOnClickListener(null);
      view2131297535 = null;

      // Clearing target makes any later unbind call fail the guard.
      this.target = null;
    }
  }
}
