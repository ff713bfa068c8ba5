/*
 * Wires ForgetPasswordActivity's layout to its fields and its click handler. bind passes the
 * Finder, the activity and the view source to InnerUnbinder. The InnerUnbinder constructor looks
 * up three required views by id and stores two of them as Button fields on the activity. It routes
 * clicks from all three to onViewClicked through debouncing listeners. unbind reverses this once:
 * it clears the activity fields, detaches the listeners and drops the target, so a second call
 * throws.
 */
package com.brarilin.te.business.account.findpassword.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ForgetPasswordActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForgetPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's click listener later; these three fields are null
     * again after unbind.
     */
    private View view2131624171;

    private View view2131624172;

    private View view2131624173;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The lookup is required, so a layout without this id fails here with the description
      // string, not later with a null field.
      view = finder.findRequiredView(source, R.id.forget_ps_bt_phone, "field 'mForgetPsBtPhone' and method 'onViewClicked'");
      target.mForgetPsBtPhone = (Button) finder.castView(view, R.id.forget_ps_bt_phone, "field 'mForgetPsBtPhone'");
      view2131624171 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.forget_ps_bt_email, "field 'mForgetPsBtEmail' and method 'onViewClicked'");
      target.mForgetPsBtEmail = (Button) finder.castView(view, R.id.forget_ps_bt_email, "field 'mForgetPsBtEmail'");
      view2131624172 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The close view is given a listener but no field on the activity, so only the method is
      // named in the description.
      view = finder.findRequiredView(source, R.id.forget_ps_iv_finish, "method 'onViewClicked'");
      view2131624173 = view;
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
      // A null target means unbind has already run once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mForgetPsBtPhone = null;
      target.mForgetPsBtEmail = null;

      // Detaching the listeners releases the anonymous classes that hold the final target, so the
      // activity is no longer referenced from its views.
      view2131624171.setOnClickListener(null);
      view2131624171 = null;
      view2131624172.setOnClickListener(null);
      view2131624172 = null;
      view2131624173.setOnClickListener(null);
      view2131624173 = null;

      this.target = null;
    }
  }
}
