/*
 * Wires TravelFragment's annotated fields to views in its layout and sends their clicks to
 * onViewClicked, then undoes both on request. bind builds an InnerUnbinder whose constructor does
 * every lookup at once. The returned Unbinder must be kept and unbind called once, since a second
 * call throws.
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

public class TravelFragment$$ViewBinder<T extends TravelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new TravelFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus its own references to the three clickable views, so their listeners can
   * still be detached after the target's fields are nulled.
   */
  protected static class InnerUnbinder<T extends TravelFragment> implements Unbinder {
    protected T target;

    private View travelRlvView;

    private View travelSrvView;

    private View tvGoView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails at bind time if the id is missing from the layout; the description
      // string names the field and method for that error.
      view = finder.findRequiredView(source, R.id.travel_rlv, "field 'mSlideRecyclerListView' and method 'onViewClicked'");
      target.mSlideRecyclerListView = (SlideRecyclerListView) finder.castView(view, R.id.travel_rlv, "field 'mSlideRecyclerListView'");
      travelRlvView = view;
      // DebouncingOnClickListener drops repeat clicks fired in quick succession and forwards the
      // rest to the fragment's single click handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.travel_srv, "field 'mSwipeRefreshView' and method 'onViewClicked'");
      target.mSwipeRefreshView = (SwipeRefreshView) finder.castView(view, R.id.travel_srv, "field 'mSwipeRefreshView'");
      travelSrvView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      // blankLayout has no click binding, so it is found and cast in one call and no view
      // reference is kept for it.
      target.mBlankLayout = finder.findRequiredViewAsType(source, R.id.blankLayout, "field 'mBlankLayout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.tv_go, "field 'mTvGo' and method 'onViewClicked'");
      target.mTvGo = (TextView) finder.castView(view, R.id.tv_go, "field 'mTvGo'");
      tvGoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a double unbind throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSlideRecyclerListView = null;
      target.mSwipeRefreshView = null;
      target.mBlankLayout = null;
      target.mTvGo = null;

      // Clearing listeners on the saved views stops the anonymous listeners from holding the
      // target fragment.
      travelRlvView.setOnClickListener(null);
      travelRlvView = null;
      travelSrvView.setOnClickListener(null);
      travelSrvView = null;
      tvGoView.setOnClickListener(null);
      tvGoView = null;

      this.target = null;
    }
  }
}
