/*
 * Binds SettingsActivity's views and click handlers through a Finder, and later undoes that
 * binding. bind creates an InnerUnbinder. Its constructor looks up each required view in the
 * source, assigns four of them to the activity's fields, and attaches a debouncing listener to
 * seven views. Each listener forwards the click to the activity's onViewClicked. unbind can only
 * follow construction and works once: it clears target, and a second call throws.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the constructor, so the returned Unbinder is already live when
    // bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Each private View field holds one clickable view so that unbind can remove its listener; the
     * constructor sets them and unbind nulls them.
     */
    private View view2131297305;

    private View view2131296452;

    private View view2131297301;

    private View view2131297303;

    private View view2131297300;

    private View view2131297304;

    private View view2131297295;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws rather than returning null when the id is absent or the view
      // has another type; the quoted text names the field in that failure message.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mSettingTvLoginOrLoginout = finder.findRequiredViewAsType(source, R.id.setting_tv_login_or_loginout, "field 'mSettingTvLoginOrLoginout'", TextView.class);
      // The push toggle is both a field and a click target. It is found once as a plain View, then
      // cast to ImageView for the field, while the same View receives the listener.
      view = finder.findRequiredView(source, R.id.setting_tv_setting_push, "field 'mSettingTvSettingPush' and method 'onViewClicked'");
      target.mSettingTvSettingPush = (ImageView) finder.castView(view, R.id.setting_tv_setting_push, "field 'mSettingTvSettingPush'");
      view2131297305 = view;
      // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a rapid
      // double tap reaches onViewClicked once; the activity's switch on the view id tells the
      // seven sources apart.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The remaining six views only carry a click handler, so no activity field is assigned for
      // them.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "method 'onViewClicked'");
      view2131296452 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_tv_account_manager, "method 'onViewClicked'");
      view2131297301 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_tv_mult_language, "method 'onViewClicked'");
      view2131297303 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_tv_about, "method 'onViewClicked'");
      view2131297300 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_tv_service_iterms, "method 'onViewClicked'");
      view2131297304 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_logout_layout, "method 'onViewClicked'");
      view2131297295 = view;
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
      // A second unbind finds target already null and throws, so each unbinder is single-use.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the activity's view fields and every listener drops the references linking the
      // views, the anonymous listeners and the activity.
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mSettingTvLoginOrLoginout = null;
      target.mSettingTvSettingPush = null;

      view2131297305.setOnClickListener(null);
      view2131297305 = null;
      view2131296452.setOnClickListener(null);
      view2131296452 = null;
      view2131297301.setOnClickListener(null);
      view2131297301 = null;
      view2131297303.setOnClickListener(null);
      view2131297303 = null;
      view2131297300.setOnClickListener(null);
      view2131297300 = null;
      view2131297304.setOnClickListener(null);
      view2131297304 = null;
      view2131297295.setOnClickListener(null);
      view2131297295 = null;

      // Nulling target last is what marks this unbinder as spent for the check at the top.
      this.target = null;
    }
  }
}
