/*
 * Looks up the password-recovery screen's views in the given source, stores each one in the
 * matching field of the target activity, and sends taps on sixteen of them to the target's single
 * onClick method. bind only creates an InnerUnbinder, whose constructor does every lookup and
 * listener setup at once. The unbinder is the only handle on these bindings: unbind reverses them,
 * and it may run just once per bind.
 */
package com.brarilin.te.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

/**
 * Binds FindPasswordActivity's annotated views and routes clicks to onClick. The raw ids in its
 * {@code @OnClick} are these R.id values (pinned in res/values/public.xml); findpsw_ll_email gets
 * no click.
 */
public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ViewBinder<T> {

  /**
   * Returns the unbinder that holds the bindings; dropping it without calling unbind leaves every
   * listener in place.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus a second reference to each clickable view, so unbind can still detach
   * the listeners after it has nulled the target's fields.
   */
  protected static class InnerUnbinder<T extends FindPasswordActivity> implements Unbinder {
    /**
     * Becomes null at the end of unbind; that null is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Each ...View field mirrors one clickable target field and is used only by unbind;
     * findpswLlEmail has no mirror because it gets no listener.
     */
    private View findpswIvFinishView;

    private View findpswBtPhoneView;

    private View findpswBtEmailView;

    private View findpswEtPhonenumView;

    private View findpswEtSetpswView;

    private View findpswCbPhonefindpswEyesView;

    private View findpswEtPhonecodeView;

    private View findpswTvGetPhonecodeView;

    private View findpswTvPhoneCommitView;

    private View findpswLlPhoneView;

    private View findpswEtEmailnumView;

    private View findpseEtSetEmailpswView;

    private View findpswCbEmailfindpswEyesView;

    private View findpswEtEmailcodeView;

    private View findpseTvGetEmailcodeView;

    private View findpswTvEmailCommitView;

    /**
     * findRequiredView fails, with the description text in its message, when the id is absent from
     * source, and castView fails when the view is not of the field's type. A layout change
     * therefore shows up here when the screen binds, not as a null later.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The lookups run in the same order as the clears in unbind, which keeps the two lists easy
      // to check against each other.
      view = finder.findRequiredView(source, R.id.findpsw_iv_finish, "field 'findpswIvFinish' and method 'onClick'");
      target.findpswIvFinish = finder.castView(view, R.id.findpsw_iv_finish, "field 'findpswIvFinish'");
      findpswIvFinishView = view;
      // DebouncingOnClickListener shares one enabled flag across all its instances and turns it
      // back on with a later main-thread post. Two quick taps therefore produce only one onClick,
      // even when they land on two different views of this screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // onClick receives the tapped view; since sixteen views feed the same method, that view
          // is the only way to tell the sources apart.
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_bt_phone, "field 'findpswBtPhone' and method 'onClick'");
      target.findpswBtPhone = finder.castView(view, R.id.findpsw_bt_phone, "field 'findpswBtPhone'");
      findpswBtPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_bt_email, "field 'findpswBtEmail' and method 'onClick'");
      target.findpswBtEmail = finder.castView(view, R.id.findpsw_bt_email, "field 'findpswBtEmail'");
      findpswBtEmailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Text fields are bound exactly like the buttons, so a click on a field also goes through
      // the shared onClick.
      view = finder.findRequiredView(source, R.id.findpsw_et_phonenum, "field 'findpswEtPhonenum' and method 'onClick'");
      target.findpswEtPhonenum = finder.castView(view, R.id.findpsw_et_phonenum, "field 'findpswEtPhonenum'");
      findpswEtPhonenumView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_et_setpsw, "field 'findpswEtSetpsw' and method 'onClick'");
      target.findpswEtSetpsw = finder.castView(view, R.id.findpsw_et_setpsw, "field 'findpswEtSetpsw'");
      findpswEtSetpswView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // CheckBox.performClick toggles the checked state before the listener runs, so onClick
      // already sees the new state. A tap swallowed by the debounce still toggles the box, but
      // onClick does not run for it.
      view = finder.findRequiredView(source, R.id.findpsw_cb_phonefindpsw_eyes, "field 'findpswCbPhonefindpswEyes' and method 'onClick'");
      target.findpswCbPhonefindpswEyes = finder.castView(view, R.id.findpsw_cb_phonefindpsw_eyes, "field 'findpswCbPhonefindpswEyes'");
      findpswCbPhonefindpswEyesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_et_phonecode, "field 'findpswEtPhonecode' and method 'onClick'");
      target.findpswEtPhonecode = finder.castView(view, R.id.findpsw_et_phonecode, "field 'findpswEtPhonecode'");
      findpswEtPhonecodeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_tv_get_phonecode, "field 'findpswTvGetPhonecode' and method 'onClick'");
      target.findpswTvGetPhonecode = finder.castView(view, R.id.findpsw_tv_get_phonecode, "field 'findpswTvGetPhonecode'");
      findpswTvGetPhonecodeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_tv_phone_commit, "field 'findpswTvPhoneCommit' and method 'onClick'");
      target.findpswTvPhoneCommit = finder.castView(view, R.id.findpsw_tv_phone_commit, "field 'findpswTvPhoneCommit'");
      findpswTvPhoneCommitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // setOnClickListener also makes the layout clickable, so taps on its empty area reach
      // onClick instead of falling through to views behind it.
      view = finder.findRequiredView(source, R.id.findpsw_ll_phone, "field 'findpswLlPhone' and method 'onClick'");
      target.findpswLlPhone = finder.castView(view, R.id.findpsw_ll_phone, "field 'findpswLlPhone'");
      findpswLlPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_et_emailnum, "field 'findpswEtEmailnum' and method 'onClick'");
      target.findpswEtEmailnum = finder.castView(view, R.id.findpsw_et_emailnum, "field 'findpswEtEmailnum'");
      findpswEtEmailnumView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // This id and its field use the findpse spelling. Renaming one of them means changing the
      // target field, the R.id value and this binding together.
      view = finder.findRequiredView(source, R.id.findpse_et_set_emailpsw, "field 'findpseEtSetEmailpsw' and method 'onClick'");
      target.findpseEtSetEmailpsw = finder.castView(view, R.id.findpse_et_set_emailpsw, "field 'findpseEtSetEmailpsw'");
      findpseEtSetEmailpswView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_cb_emailfindpsw_eyes, "field 'findpswCbEmailfindpswEyes' and method 'onClick'");
      target.findpswCbEmailfindpswEyes = finder.castView(view, R.id.findpsw_cb_emailfindpsw_eyes, "field 'findpswCbEmailfindpswEyes'");
      findpswCbEmailfindpswEyesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_et_emailcode, "field 'findpswEtEmailcode' and method 'onClick'");
      target.findpswEtEmailcode = finder.castView(view, R.id.findpsw_et_emailcode, "field 'findpswEtEmailcode'");
      findpswEtEmailcodeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpse_tv_get_emailcode, "field 'findpseTvGetEmailcode' and method 'onClick'");
      target.findpseTvGetEmailcode = finder.castView(view, R.id.findpse_tv_get_emailcode, "field 'findpseTvGetEmailcode'");
      findpseTvGetEmailcodeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.findpsw_tv_email_commit, "field 'findpswTvEmailCommit' and method 'onClick'");
      target.findpswTvEmailCommit = finder.castView(view, R.id.findpsw_tv_email_commit, "field 'findpswTvEmailCommit'");
      findpswTvEmailCommitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType looks up and casts in one step. No listener is attached here, so
      // unbind has only the field to clear.
      target.findpswLlEmail = finder.findRequiredViewAsType(source, R.id.findpsw_ll_email, "field 'findpswLlEmail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      // Reads the field into a local, so the check and the clears below all act on the same target
      // reference.
      T target = this.target;
      // A second unbind, or one after a failed bind cleared the target, stops here before touching
      // any view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The target's fields are cleared first, so the activity no longer points at its views even
      // while the listeners below are being removed.
      target.findpswIvFinish = null;
      target.findpswBtPhone = null;
      target.findpswBtEmail = null;
      target.findpswEtPhonenum = null;
      target.findpswEtSetpsw = null;
      target.findpswCbPhonefindpswEyes = null;
      target.findpswEtPhonecode = null;
      target.findpswTvGetPhonecode = null;
      target.findpswTvPhoneCommit = null;
      target.findpswLlPhone = null;
      target.findpswEtEmailnum = null;
      target.findpseEtSetEmailpsw = null;
      target.findpswCbEmailfindpswEyes = null;
      target.findpswEtEmailcode = null;
      target.findpseTvGetEmailcode = null;
      target.findpswTvEmailCommit = null;
      target.findpswLlEmail = null;

      // Each anonymous listener captured the target, so detaching them stops a view that outlives
      // the activity from keeping the activity reachable.
      findpswIvFinishView.setOnClickListener(null);
      findpswIvFinishView = null;
      findpswBtPhoneView.setOnClickListener(null);
      findpswBtPhoneView = null;
      findpswBtEmailView.setOnClickListener(null);
      findpswBtEmailView = null;
      findpswEtPhonenumView.setOnClickListener(null);
      findpswEtPhonenumView = null;
      findpswEtSetpswView.setOnClickListener(null);
      findpswEtSetpswView = null;
      findpswCbPhonefindpswEyesView.setOnClickListener(null);
      findpswCbPhonefindpswEyesView = null;
      findpswEtPhonecodeView.setOnClickListener(null);
      findpswEtPhonecodeView = null;
      findpswTvGetPhonecodeView.setOnClickListener(null);
      findpswTvGetPhonecodeView = null;
      findpswTvPhoneCommitView.setOnClickListener(null);
      findpswTvPhoneCommitView = null;
      findpswLlPhoneView.setOnClickListener(null);
      findpswLlPhoneView = null;
      findpswEtEmailnumView.setOnClickListener(null);
      findpswEtEmailnumView = null;
      findpseEtSetEmailpswView.setOnClickListener(null);
      findpseEtSetEmailpswView = null;
      findpswCbEmailfindpswEyesView.setOnClickListener(null);
      findpswCbEmailfindpswEyesView = null;
      findpswEtEmailcodeView.setOnClickListener(null);
      findpswEtEmailcodeView = null;
      findpseTvGetEmailcodeView.setOnClickListener(null);
      findpseTvGetEmailcodeView = null;
      findpswTvEmailCommitView.setOnClickListener(null);
      findpswTvEmailCommitView = null;

      // Marks this unbinder as spent; any later unbind call throws at the check above.
      this.target = null;
    }
  }
}
