package com.brarilin.te.business.account.findpassword.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class EmailForgetPsFragment$$ViewBinder<T extends EmailForgetPsFragment> implements c_2<T> {
  @Override
  public Unbinder bind(b_2 finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EmailForgetPsFragment> implements Unbinder {
    protected T target;

    private View getEmailCodeView;

    protected InnerUnbinder(final T target, b_2 finder, Object source) {
      this.target = target;

      target.mForgetPsEtEmailnum = finder.a(source, R.id.forget_ps_et_emailnum, "field 'mForgetPsEtEmailnum'", EditText.class);
      View view;
      view = finder.a(source, R.id.forget_ps_tv_get_emailcode, "field 'mForgetPsTvGetEmailcode' and method 'onViewClicked'");
      target.mForgetPsTvGetEmailcode = (TextView) finder.a(view, R.id.forget_ps_tv_get_emailcode, "field 'mForgetPsTvGetEmailcode'");
      getEmailCodeView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
      target.mForgetPsRvGetEmailcode = finder.a(source, R.id.forget_ps_rv_get_emailcode, "field 'mForgetPsRvGetEmailcode'", RippleView.class);
      target.mForgetPsEtEmailcode = finder.a(source, R.id.forget_ps_et_emailcode, "field 'mForgetPsEtEmailcode'", EditText.class);
      target.mForgetPsEtSetEmailpsw = finder.a(source, R.id.forget_ps_et_set_emailpsw, "field 'mForgetPsEtSetEmailpsw'", EditText.class);
      target.mForgetPsCbEmailfindpswEyes = finder.a(source, R.id.forget_ps_cb_emailfindpsw_eyes, "field 'mForgetPsCbEmailfindpswEyes'", CheckBox.class);
      target.mForgetPsRvEmailCommit = finder.a(source, R.id.forget_ps_rv_email_commit, "field 'mForgetPsRvEmailCommit'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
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
