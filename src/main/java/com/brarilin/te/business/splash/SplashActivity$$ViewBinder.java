/*
 * Binds SplashActivity's views. bind creates an InnerUnbinder whose constructor finds the ad
 * image, skip text and ad container and stores them in the activity's fields. It also sends clicks
 * on the image, the skip text and the red view to the activity's single onClick through debouncing
 * listeners. The unbinder keeps its own references to the three clickable views so that unbind can
 * detach their listeners and null the activity fields. unbind may run once; a second call throws.
 */
package com.brarilin.te.business.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class SplashActivity$$ViewBinder<T extends com.brarilin.te.business.splash.SplashActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te.business.splash.SplashActivity> implements Unbinder {
    protected T target;

    private View splashIvAdView;

    private View splashTvSkipView;

    private View splashVRedView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, and the description string names the field and method in the
      // error raised when the id is missing from the layout.
      view = finder.findRequiredView(source, R.id.splash_iv_ad, "field 'mSplashIvAd' and method 'onClick'");
      target.mSplashIvAd = (ImageView) finder.castView(view, R.id.splash_iv_ad, "field 'mSplashIvAd'");
      splashIvAdView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.splash_tv_skip, "field 'mSplashTvSkip' and method 'onClick'");
      target.mSplashTvSkip = (TextView) finder.castView(view, R.id.splash_tv_skip, "field 'mSplashTvSkip'");
      splashTvSkipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The ad container gets no click listener, so no view reference is kept for it in the
      // unbinder.
      target.mSplashRlAd = finder.findRequiredViewAsType(source, R.id.splash_rl_ad, "field 'mSplashRlAd'", RelativeLayout.class);
      // The red view is bound only to the click method, so it fills no activity field and unbind
      // has no field to clear for it.
      view = finder.findRequiredView(source, R.id.splash_v_red, "method 'onClick'");
      splashVRedView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings already released, because the last step below sets it to
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSplashIvAd = null;
      target.mSplashTvSkip = null;
      target.mSplashRlAd = null;

      // Listeners are removed before the references are dropped, so the views no longer call back
      // into the activity.
      splashIvAdView.setOnClickListener(null);
      splashIvAdView = null;
      splashTvSkipView.setOnClickListener(null);
      splashTvSkipView = null;
      splashVRedView.setOnClickListener(null);
      splashVRedView = null;

      this.target = null;
    }
  }
}
