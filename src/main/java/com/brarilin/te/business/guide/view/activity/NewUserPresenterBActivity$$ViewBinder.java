/*
 * Binds NewUserPresenterBActivity's close text and call button to its onClick method through
 * Butter Knife. No fields are injected, so the unbinder's only state is the two views it keeps for
 * removing the listeners.
 */
package com.brarilin.te.business.guide.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class NewUserPresenterBActivity$$ViewBinder<T extends NewUserPresenterBActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewUserPresenterBActivity> implements Unbinder {
    protected T target;

    private View view2131296414;

    private View view2131296411;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail with the given description if either id is missing from the layout.
      view = finder.findRequiredView(source, R.id.call_guide_tv_close_b, "method 'onClick'");
      view2131296414 = view;
      // Debouncing drops a rapid repeat tap before it reaches onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.call_guide_bt_call_b, "method 'onClick'");
      view2131296411 = view;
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
      // Nulling the target at the end makes a second unbind throw here instead of touching views
      // already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      view2131296414.setOnClickListener(null);
      view2131296414 = null;
      view2131296411.setOnClickListener(null);
      view2131296411 = null;

      this.target = null;
    }
  }
}
