/*
 * Wires PhoneForgetPsFragment's seven views to its fields. Three of them, the phone number field,
 * the get-code text and the new-password field, also get debouncing click listeners that call
 * onViewClicked. Those three are kept in private fields so the listeners can be removed. The other
 * four are only looked up and assigned. unbind nulls all seven fields, detaches the three
 * listeners and clears the target, so a second call throws.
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

public class PhoneForgetPsFragment$$ViewBinder<T extends PhoneForgetPsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PhoneForgetPsFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PhoneForgetPsFragment> implements Unbinder {
    protected T target;

    /**
     * These three hold only the views that have listeners, for unbind; each is null after unbind.
     */
    private View view2131624525;

    private View view2131624527;

    private View view2131624529;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Being required, a layout missing this id fails here with the given description instead of
      // leaving the field null.
      view = finder.findRequiredView(source, R.id.forget_ps_et_phonenum, "field 'mForgetPsEtPhonenum' and method 'onViewClicked'");
      target.mForgetPsEtPhonenum = (EditText) finder.castView(view, R.id.forget_ps_et_phonenum, "field 'mForgetPsEtPhonenum'");
      view2131624525 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.forget_ps_tv_get_phone_identify, "field 'mForgetPsTvGetPhoneIdentify' and method 'onViewClicked'");
      target.mForgetPsTvGetPhoneIdentify = (TextView) finder.castView(view, R.id.forget_ps_tv_get_phone_identify, "field 'mForgetPsTvGetPhoneIdentify'");
      view2131624527 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // These views have no click binding, so lookup and cast happen in one call and no view is
      // kept for unbind.
      target.mForgetPsRvPhoneIdentify = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_phone_identify, "field 'mForgetPsRvPhoneIdentify'", RippleView.class);
      target.mForgetPsEtPhoneIdentify = finder.findRequiredViewAsType(source, R.id.forget_ps_et_phone_identify, "field 'mForgetPsEtPhoneIdentify'", EditText.class);
      view = finder.findRequiredView(source, R.id.forget_ps_et_phone_set_psw, "field 'mForgetPsEtPhoneSetPsw' and method 'onViewClicked'");
      target.mForgetPsEtPhoneSetPsw = (EditText) finder.castView(view, R.id.forget_ps_et_phone_set_psw, "field 'mForgetPsEtPhoneSetPsw'");
      view2131624529 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The checkbox and commit ripple get their listeners from the fragment itself, not here.
      target.mForgetPsCbPhonefindpswEyes = finder.findRequiredViewAsType(source, R.id.forget_ps_cb_phonefindpsw_eyes, "field 'mForgetPsCbPhonefindpswEyes'", CheckBox.class);
      target.mForgetPsRvPhoneCommit = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_phone_commit, "field 'mForgetPsRvPhoneCommit'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mForgetPsEtPhonenum = null;
      target.mForgetPsTvGetPhoneIdentify = null;
      target.mForgetPsRvPhoneIdentify = null;
      target.mForgetPsEtPhoneIdentify = null;
      target.mForgetPsEtPhoneSetPsw = null;
      target.mForgetPsCbPhonefindpswEyes = null;
      target.mForgetPsRvPhoneCommit = null;

      // Removing each listener drops the anonymous class that holds the target fragment.
      view2131624525.setOnClickListener(null);
      view2131624525 = null;
      view2131624527.setOnClickListener(null);
      view2131624527 = null;
      view2131624529.setOnClickListener(null);
      view2131624529 = null;

      this.target = null;
    }
  }
}
