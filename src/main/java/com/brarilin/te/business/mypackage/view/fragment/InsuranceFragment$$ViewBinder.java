/*
 * Binds an InsuranceFragment's four views to its fields and sends clicks on the list, the refresh
 * view and the tv_go text to its onViewClicked method. The constructor finds each view through the
 * Finder, casts it and stores it on the target. For each clickable view it keeps a reference of
 * its own. Unlike the driving binder, the blank layout is bound without a listener here, while
 * tv_go gets one. unbind nulls the fields, removes the three listeners and clears target, so it
 * may run only once.
 */
package com.brarilin.te.business.mypackage.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.SlideRecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.R;

public class InsuranceFragment$$ViewBinder<T extends InsuranceFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The caller must keep the returned unbinder, because only it can release these bindings.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InsuranceFragment> implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone and a further unbind
     * throws.
     */
    protected T target;

    /**
     * Kept so unbind can remove the click listener even though the target's field has been nulled.
     */
    private View view2131296824;

    private View view2131296825;

    private View view2131297470;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description text appears only in the error raised when the view is missing or has the
      // wrong type.
      view = finder.findRequiredView(source, R.id.insurance_rlv, "field 'mSlideRecyclerListView' and method 'onViewClicked'");
      target.mSlideRecyclerListView = (SlideRecyclerListView) finder.castView(view, R.id.insurance_rlv, "field 'mSlideRecyclerListView'");
      view2131296824 = view;
      // Quick repeated clicks are collapsed into one onViewClicked call by the debouncing
      // listener.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);

        }
      });
      view = finder.findRequiredView(source, R.id.insurance_srv, "field 'mSwipeRefreshView' and method 'onViewClicked'");
      target.mSwipeRefreshView = (SwipeRefreshView) finder.castView(view, R.id.insurance_srv, "field 'mSwipeRefreshView'");
      view2131296825 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);

        }
      });
      // The blank layout is only looked up and cast; no listener is attached to it.
      target.mBlankLayout = finder.findRequiredViewAsType(source, R.id.blankLayout, "field 'mBlankLayout'", LinearLayout.class);
      // tv_go gets a listener here, which is how the mall button in
      // InsuranceFragment.onViewClicked is reached.
      view = finder.findRequiredView(source, R.id.tv_go, "field 'mTvGo' and method 'onViewClicked'");
      target.mTvGo = (TextView) finder.castView(view, R.id.tv_go, "field 'mTvGo'");
      view2131297470 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);

        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws rather than ignoring a second unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSlideRecyclerListView = null;
      target.mSwipeRefreshView = null;
      target.mBlankLayout = null;
      target.mTvGo = null;

      // The listeners capture target, so they are removed to cut the link from the views to the
      // fragment.
      view2131296824.setOnClickListener(null);
      view2131296824 = null;
      view2131296825.setOnClickListener(null);
      view2131296825 = null;
      view2131297470.setOnClickListener(null);
      view2131297470 = null;

      this.target = null;
    }
  }
}
