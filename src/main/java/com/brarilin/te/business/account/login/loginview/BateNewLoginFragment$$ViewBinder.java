/*
 * Binds the login fragment's views from a source through a ButterKnife Finder, and sends clicks on
 * the close icon, the delete-account icon and the next button to the fragment's onViewClicked.
 * bind creates an InnerUnbinder whose constructor does every lookup and listener setup in one
 * pass. The returned Unbinder later nulls the seven view fields on the fragment and removes the
 * three click listeners. unbind can succeed only once per binding, because a second call finds the
 * target cleared and throws.
 */
package com.brarilin.te.business.account.login.loginview;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brarilin.te.R;

public class BateNewLoginFragment$$ViewBinder<T extends com.brarilin.te.business.account.login.loginview.BateNewLoginFragment> implements butterknife.internal.ViewBinder<T> {


  @Override
  public Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
    // Each call builds a new unbinder, so every binding keeps its own references and must be
    // released through its own unbind.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable views so that unbind can undo exactly what the
   * constructor set up.
   */
  protected static class InnerUnbinder<T extends com.brarilin.te.business.account.login.loginview.BateNewLoginFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the close icon so its listener can be removed on unbind; the two similar fields below
     * hold the delete-account icon and the next button.
     */
    private android.view.View view2131624497;

    private android.view.View view2131624499;

    private android.view.View view2131624501;

    protected InnerUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
      this.target = target;

      android.view.View view;
      // findRequiredView fails with the given description when the id is absent, so a layout
      // lacking any of these ids cannot bind at all. The view is kept in a local because it is
      // both the field value and the click source.
      view = finder.findRequiredView(source, R.id.new_login_iv_close, "field 'mNewLoginIvClose' and method 'onViewClicked'");
      target.mNewLoginIvClose = (android.widget.ImageView) finder.castView(view, R.id.new_login_iv_close, "field 'mNewLoginIvClose'");
      view2131624497 = view;
      // The debouncing listener drops further clicks until the current one has been handled, so a
      // quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views without click handlers are looked up and cast in one step, since no reference to
      // them is kept here.
      target.mNewLoginEtPhone = finder.findRequiredViewAsType(source, R.id.new_login_et_phone, "field 'mNewLoginEtPhone'", android.widget.EditText.class);
      view = finder.findRequiredView(source, R.id.new_login_iv_delete_account, "field 'mNewLoginIvDeleteAccount' and method 'onViewClicked'");
      target.mNewLoginIvDeleteAccount = (android.widget.ImageView) finder.castView(view, R.id.new_login_iv_delete_account, "field 'mNewLoginIvDeleteAccount'");
      view2131624499 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mNewLoginEtPassword = finder.findRequiredViewAsType(source, R.id.new_login_et_password, "field 'mNewLoginEtPassword'", android.widget.EditText.class);
      view = finder.findRequiredView(source, R.id.new_login_bt_next, "field 'mNewLoginBtNext' and method 'onViewClicked'");
      target.mNewLoginBtNext = (android.widget.Button) finder.castView(view, R.id.new_login_bt_next, "field 'mNewLoginBtNext'");
      view2131624501 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mNewLoginGvThirdLogin = finder.findRequiredViewAsType(source, R.id.new_login_gv_third_login, "field 'mNewLoginGvThirdLogin'", android.widget.GridView.class);
      target.mNewLoginSv = finder.findRequiredViewAsType(source, R.id.new_login_sv, "field 'mNewLoginSv'", android.widget.ScrollView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a binding that was already released, so a repeated unbind throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNewLoginIvClose = null;
      target.mNewLoginEtPhone = null;
      target.mNewLoginIvDeleteAccount = null;
      target.mNewLoginEtPassword = null;
      target.mNewLoginBtNext = null;
      target.mNewLoginGvThirdLogin = null;
      target.mNewLoginSv = null;

      // Removing the listeners drops the anonymous listeners' references to the fragment, which
      // would otherwise live as long as the views do.
      view2131624497.setOnClickListener(null);
      view2131624497 = null;
      view2131624499.setOnClickListener(null);
      view2131624499 = null;
      view2131624501.setOnClickListener(null);
      view2131624501 = null;
      // Nulling the target last is what makes any later unbind call throw.
      this.target = null;
    }
  }
}
