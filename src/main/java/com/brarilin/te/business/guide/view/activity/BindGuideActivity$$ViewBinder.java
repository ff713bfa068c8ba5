/*
 * Binds BindGuideActivity's four views by id and routes each view's clicks to onViewClicked. It
 * keeps the views so that unbind can later clear the listeners and the activity's fields.
 */
package com.brarilin.te.business.guide.view.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class BindGuideActivity$$ViewBinder<T extends BindGuideActivity> implements ViewBinder<T> {
  /**
   * All lookups and listener wiring happen eagerly in the InnerUnbinder constructor; the returned
   * Unbinder is what the caller must keep to undo them.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindGuideActivity> implements Unbinder {
    /**
     * Held until unbind, which sets it to null to mark the bindings as cleared.
     */
    protected T target;

    private View tvBindView;

    private View ivBuyView;

    private View ivCloseView;

    private View ckIsShowView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails at once if the layout lacks the id; the description string names
      // the field and method for that error message.
      view = finder.findRequiredView(source, R.id.tv_bind, "field 'mTvBind' and method 'onViewClicked'");
      target.mTvBind = finder.castView(view, R.id.tv_bind, "field 'mTvBind'");
      tvBindView = view;
      // Clicks pass through a debouncing listener, so a fast double tap reaches onViewClicked
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_buy, "field 'mIvBuy' and method 'onViewClicked'");
      target.mIvBuy = finder.castView(view, R.id.iv_buy, "field 'mIvBuy'");
      ivBuyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
      target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
      ivCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The checkbox also gets a click listener here, while BindGuideActivity's own
      // OnCheckedChangeListener handles the checked state separately.
      view = finder.findRequiredView(source, R.id.ck_is_show, "field 'mCkIsShow' and method 'onViewClicked'");
      target.mCkIsShow = finder.castView(view, R.id.ck_is_show, "field 'mCkIsShow'");
      ckIsShowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind is rejected, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvBind = null;
      target.mIvBuy = null;
      target.mIvClose = null;
      target.mCkIsShow = null;

      // Listeners are removed from the kept views so they no longer reach the activity through
      // target.
      tvBindView.setOnClickListener(null);
      tvBindView = null;
      ivBuyView.setOnClickListener(null);
      ivBuyView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      ckIsShowView.setOnClickListener(null);
      ckIsShowView = null;

      this.target = null;
    }
  }
}
