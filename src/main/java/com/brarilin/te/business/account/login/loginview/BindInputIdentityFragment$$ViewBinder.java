/*
 * Looks up the fragment's title, input and button views by resource id and stores them in its
 * fields. It also routes taps on the repeat-code text and the next button to the fragment's
 * onViewClicked. bind creates an InnerUnbinder, and that constructor does every lookup at once, so
 * a missing view or a view of the wrong type fails during binding rather than on first use. The
 * unbinder keeps the two tappable views so it can later detach their listeners. It can be used
 * only once.
 */
package com.brarilin.te.business.account.login.loginview;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class BindInputIdentityFragment$$ViewBinder<T extends BindInputIdentityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle that can release these bindings, so the caller has
    // to keep it until the view is torn down.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindInputIdentityFragment> implements Unbinder {
    protected T target;

    /**
     * The view is kept here as well as in the target field because unbind clears the target fields
     * first and still needs this reference to remove the click listener.
     */
    private View mIdentifyTvRepeatIdentifyView;

    private View mIdentifyBtNextView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mCommonTitleIvLeft = finder.findRequiredViewAsType(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'", ImageView.class);
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      target.mIdentifyEtInputIdentify = finder.findRequiredViewAsType(source, R.id.identify_et_input_identify, "field 'mIdentifyEtInputIdentify'", EditText.class);
      // The view is looked up untyped so it can be both cast into the field and given a listener;
      // the description names both uses for the error message when the view is missing.
      view = finder.findRequiredView(source, R.id.identify_tv_repeat_identify, "field 'mIdentifyTvRepeatIdentify' and method 'onViewClicked'");
      target.mIdentifyTvRepeatIdentify = (TextView) finder.castView(view, R.id.identify_tv_repeat_identify, "field 'mIdentifyTvRepeatIdentify'");
      mIdentifyTvRepeatIdentifyView = view;
      // ButterKnife's debouncing listener ignores rapid repeat taps, so a quick double tap leads
      // to a single onViewClicked call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both tappable views call the same method, and the fragment tells them apart by view
          // id.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.identify_bt_next, "field 'mIdentifyBtNext' and method 'onViewClicked'");
      target.mIdentifyBtNext = (Button) finder.castView(view, R.id.identify_bt_next, "field 'mIdentifyBtNext'");
      mIdentifyBtNextView = view;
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
      // Because target is nulled at the end of unbind, a second call reaches this check and throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mIdentifyEtInputIdentify = null;
      target.mIdentifyTvRepeatIdentify = null;
      target.mIdentifyBtNext = null;

      // Removing the listeners stops the views from holding anonymous listeners that keep a
      // reference to the fragment.
      mIdentifyTvRepeatIdentifyView.setOnClickListener(null);
      mIdentifyTvRepeatIdentifyView = null;
      mIdentifyBtNextView.setOnClickListener(null);
      mIdentifyBtNextView = null;

      // Clearing target last arms the already-cleared check above.
      this.target = null;
    }
  }
}
