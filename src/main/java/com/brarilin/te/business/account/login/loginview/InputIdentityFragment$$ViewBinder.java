/*
 * Binds the verification-code fragment's fields to views in its inflated layout, and routes clicks
 * on two of those views to the fragment. bind only creates an InnerUnbinder, whose constructor
 * does every lookup at once. The Unbinder it returns must be unbound exactly once, which nulls the
 * fields and detaches both click listeners.
 */
package com.brarilin.te.business.account.login.loginview;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class InputIdentityFragment$$ViewBinder<T extends com.brarilin.te.business.account.login.loginview.InputIdentityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two clickable views, so that unbind can detach exactly the listeners
   * the constructor attached.
   */
  protected static class InnerUnbinder<T extends com.brarilin.te.business.account.login.loginview.InputIdentityFragment> implements Unbinder {
    protected T target;

    private View view2131493222;

    private View view2131493225;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired lookup fails with the quoted field description when the id is missing or
      // the view has another type, so a layout mismatch shows up at bind time rather than later.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mIdentifyEtInputIdentify = finder.findRequiredViewAsType(source, R.id.identify_et_input_identify, "field 'mIdentifyEtInputIdentify'", EditText.class);
      // The resend label is first fetched as a plain View so the same reference can be cast into
      // the field and also kept for removing its listener in unbind.
      view = finder.findRequiredView(source, R.id.identify_tv_repeat_identify, "field 'mIdentifyTvRepeatIdentify' and method 'onViewClicked'");
      target.mIdentifyTvRepeatIdentify = (TextView) finder.castView(view, R.id.identify_tv_repeat_identify, "field 'mIdentifyTvRepeatIdentify'");
      view2131493222 = view;
      // A debouncing listener drops rapid repeat taps; both clickable views call the same target
      // method, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.identify_bt_next, "field 'mIdentifyBtNext' and method 'onViewClicked'");
      target.mIdentifyBtNext = (Button) finder.castView(view, R.id.identify_bt_next, "field 'mIdentifyBtNext'");
      view2131493225 = view;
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
      // A second unbind finds target already null and throws, so each bind must be paired with
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mIdentifyEtInputIdentify = null;
      target.mIdentifyTvRepeatIdentify = null;
      target.mIdentifyBtNext = null;

      // Detaching the listeners releases the anonymous classes, which hold a reference to the
      // target.
      view2131493222.setOnClickListener(null);
      view2131493222 = null;
      view2131493225.setOnClickListener(null);
      view2131493225 = null;

      this.target = null;
    }
  }
}
