/*
 * Binds the login fragment's twelve view fields to views found in an inflated layout, and clears
 * them again. bind passes the finder and view source to InnerUnbinder, whose constructor does
 * every lookup at once. The returned object should get exactly one unbind call, after which all of
 * the fragment's view fields are null.
 */
package com.brarilin.te.business.account.login.loginview;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.ClearEditText;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class BateOldLoginFragment$$ViewBinder<T extends BateOldLoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BateOldLoginFragment> implements Unbinder {
    /**
     * Holds the fragment only between construction and unbind, and is null afterwards.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required. findRequiredViewAsType throws, naming the field from the message
      // string, if the id is absent from source or the view is not of the given class, so layout
      // ids and field types must stay in step.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mLoginEtAccount = finder.findRequiredViewAsType(source, R.id.login_et_account, "field 'mLoginEtAccount'", ClearEditText.class);
      target.mLoginEtPassword = finder.findRequiredViewAsType(source, R.id.login_et_password, "field 'mLoginEtPassword'", EditText.class);
      target.mLoginBtLogin = finder.findRequiredViewAsType(source, R.id.login_bt_login, "field 'mLoginBtLogin'", RippleView.class);
      target.mLoginRvFindpassword = finder.findRequiredViewAsType(source, R.id.login_rv_findpassword, "field 'mLoginRvFindpassword'", RippleView.class);
      target.mLoginBtRegist = finder.findRequiredViewAsType(source, R.id.login_bt_regist, "field 'mLoginBtRegist'", RippleView.class);
      target.mLoginRvWeixin = finder.findRequiredViewAsType(source, R.id.login_rv_weixin, "field 'mLoginRvWeixin'", RippleView.class);
      target.mLoginRvWeibo = finder.findRequiredViewAsType(source, R.id.login_rv_weibo, "field 'mLoginRvWeibo'", RippleView.class);
      target.mLoginRvQq = finder.findRequiredViewAsType(source, R.id.login_rv_qq, "field 'mLoginRvQq'", RippleView.class);
      target.mLoginRvFacebook = finder.findRequiredViewAsType(source, R.id.login_rv_facebook, "field 'mLoginRvFacebook'", RippleView.class);
      target.mLoginRvTwitter = finder.findRequiredViewAsType(source, R.id.login_rv_Twitter, "field 'mLoginRvTwitter'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of quietly doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mLoginEtAccount = null;
      target.mLoginEtPassword = null;
      target.mLoginBtLogin = null;
      target.mLoginRvFindpassword = null;
      target.mLoginBtRegist = null;
      target.mLoginRvWeixin = null;
      target.mLoginRvWeibo = null;
      target.mLoginRvQq = null;
      target.mLoginRvFacebook = null;
      target.mLoginRvTwitter = null;

      // Dropping the fragment reference is what makes the guard above trip on repeat calls, and it
      // stops this object from keeping the fragment reachable.
      this.target = null;
    }
  }
}
