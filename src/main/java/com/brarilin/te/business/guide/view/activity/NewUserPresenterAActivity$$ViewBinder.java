/*
 * Binds NewUserPresenterAActivity to its layout through Butter Knife. The constructor stores the
 * coin text view and the AutoWrapGroupView on the activity, and routes taps on the close text and
 * the give-coin button to onClick. Unlike those fields, the two clickable views are kept only
 * inside the unbinder. unbind uses them to remove the listeners before clearing everything, and
 * calling unbind twice throws.
 */
package com.brarilin.te.business.guide.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.AutoWrapGroupView;
import com.brarilin.te.R;

public class NewUserPresenterAActivity$$ViewBinder<T extends NewUserPresenterAActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewUserPresenterAActivity> implements Unbinder {
    protected T target;

    private View view2131296413;

    private View view2131296412;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mCallGuideTvGiveCoinsA = finder.findRequiredViewAsType(source, R.id.call_guide_tv_give_coins_a, "field 'mCallGuideTvGiveCoinsA'", TextView.class);
      target.mCallGuideAwgvGuideContentA = finder.findRequiredViewAsType(source, R.id.call_guide_awgv_guide_content_a, "field 'mCallGuideAwgvGuideContentA'", AutoWrapGroupView.class);
      // Only the click method is bound here, so no activity field holds this view; the required
      // lookup still fails if the id is missing from the layout.
      view = finder.findRequiredView(source, R.id.call_guide_tv_close_a, "method 'onClick'");
      view2131296413 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.call_guide_bt_give_coin_a, "method 'onClick'");
      view2131296412 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second unbind fails at this check.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCallGuideTvGiveCoinsA = null;
      target.mCallGuideAwgvGuideContentA = null;

      view2131296413.setOnClickListener(null);
      view2131296413 = null;
      view2131296412.setOnClickListener(null);
      view2131296412 = null;

      this.target = null;
    }
  }
}
