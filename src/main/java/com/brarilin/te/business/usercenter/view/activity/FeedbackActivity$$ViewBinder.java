/*
 * Binds FeedbackActivity's view fields and click handlers to a layout. bind hands the work to an
 * InnerUnbinder, whose constructor looks up every required view in source through the Finder and
 * stores it in the activity's package-visible fields. Four of those views also get a
 * DebouncingOnClickListener that forwards to onViewClicked. The unbinder keeps its own references
 * to those four views, so unbind can detach their listeners after the activity's fields are
 * nulled. unbind may run once: after it, target is null and a second call throws
 * IllegalStateException.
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

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen eagerly in the constructor; the returned Unbinder is
    // the caller's only handle for undoing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FeedbackActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Private copy of a clickable view, kept because unbind nulls the matching activity field
     * before it removes the listener.
     */
    private View view2131296452;

    private View view2131297539;

    private View view2131296872;

    private View view2131296542;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with this description if the id is absent; the plain View is kept
      // separately from the cast field because the listener is set on it and it is stored for
      // unbind.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
      target.mCommonTitleIvLeft = finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
      view2131296452 = view;
      // The listener captures the constructor's target parameter rather than this.target, so it
      // keeps calling the activity until unbind removes it from the view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views without a click handler need no stored copy, so lookup and type check happen in one
      // findRequiredViewAsType call.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onViewClicked'");
      target.mIvAd = finder.castView(view, R.id.iv_ad, "field 'mIvAd'");
      view2131296872 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mEtContent = finder.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
      view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'onViewClicked'");
      target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
      view2131296542 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
      target.mTvSubmit = finder.castView(view, R.id.tv_submit, "field 'mTvSubmit'");
      view2131297539 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // If any lookup throws, binding stops there, and fields and listeners set before it stay in
      // place.
      target.mTvLength = finder.findRequiredViewAsType(source, R.id.tv_input_length, "field 'mTvLength'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which would otherwise hit the nulled view copies.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the activity drop its references to the layout's views.
      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mIvAd = null;
      target.mEtContent = null;
      target.mEtPhone = null;
      target.mTvSubmit = null;
      target.mTvLength = null;

      // Listeners are removed through the unbinder's own copies, since the activity fields were
      // just cleared.
      view2131296452.setOnClickListener(null);
      view2131296452 = null;
      view2131296872.setOnClickListener(null);
      view2131296872 = null;
      view2131296542.setOnClickListener(null);
      view2131296542 = null;
      view2131297539.setOnClickListener(null);
      view2131297539 = null;

      // Setting target to null arms the guard at the top of this method.
      this.target = null;
    }
  }
}
