/*
 * Connects EmailForgetPsFragment's fields to the views in its layout and wires the get-code text
 * to onViewClicked. bind creates an InnerUnbinder whose constructor looks up each view by id in
 * the source and stores it on the target. unbind reverses this by nulling the same fields and
 * detaching the click listener. The descriptive strings passed to the finder name the field or
 * method and are used in the finder's error messages when a view is missing or has the wrong type.
 */
package com.brarilin.te.business.account.findpassword.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class EmailForgetPsFragment$$ViewBinder<T extends EmailForgetPsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EmailForgetPsFragment> implements Unbinder {
    protected T target;

    private View getEmailCodeView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mForgetPsEtEmailnum = finder.findRequiredViewAsType(source, R.id.forget_ps_et_emailnum, "field 'mForgetPsEtEmailnum'", EditText.class);
      View view;
      // This view both fills a field and receives a click handler, so it is fetched untyped and
      // cast separately.
      view = finder.findRequiredView(source, R.id.forget_ps_tv_get_emailcode, "field 'mForgetPsTvGetEmailcode' and method 'onViewClicked'");
      target.mForgetPsTvGetEmailcode = (TextView) finder.castView(view, R.id.forget_ps_tv_get_emailcode, "field 'mForgetPsTvGetEmailcode'");
      // Kept so unbind can remove the listener after the target field has been nulled.
      getEmailCodeView = view;
      // Butterknife's debouncing listener ignores rapid repeat clicks before forwarding to
      // onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
      target.mForgetPsRvGetEmailcode = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_get_emailcode, "field 'mForgetPsRvGetEmailcode'", RippleView.class);
      target.mForgetPsEtEmailcode = finder.findRequiredViewAsType(source, R.id.forget_ps_et_emailcode, "field 'mForgetPsEtEmailcode'", EditText.class);
      target.mForgetPsEtSetEmailpsw = finder.findRequiredViewAsType(source, R.id.forget_ps_et_set_emailpsw, "field 'mForgetPsEtSetEmailpsw'", EditText.class);
      target.mForgetPsCbEmailfindpswEyes = finder.findRequiredViewAsType(source, R.id.forget_ps_cb_emailfindpsw_eyes, "field 'mForgetPsCbEmailfindpswEyes'", CheckBox.class);
      target.mForgetPsRvEmailCommit = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_email_commit, "field 'mForgetPsRvEmailCommit'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mForgetPsEtEmailnum = null;
      target.mForgetPsTvGetEmailcode = null;
      target.mForgetPsRvGetEmailcode = null;
      target.mForgetPsEtEmailcode = null;
      target.mForgetPsEtSetEmailpsw = null;
      target.mForgetPsCbEmailfindpswEyes = null;
      target.mForgetPsRvEmailCommit = null;

      getEmailCodeView.setOnClickListener(null);
      getEmailCodeView = null;

      this.target = null;
    }
  }
}
