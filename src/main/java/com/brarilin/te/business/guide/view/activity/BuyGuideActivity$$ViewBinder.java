/*
 * Binds BuyGuideActivity's six views by id and wires clicks to onViewClicked only on iv_buy and
 * iv_close. The text views and the checkbox are only looked up and cast.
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

public class BuyGuideActivity$$ViewBinder<T extends BuyGuideActivity> implements ViewBinder<T> {
  /**
   * Returns the InnerUnbinder whose constructor performs every binding; keeping it is the only way
   * to undo them.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BuyGuideActivity> implements Unbinder {
    protected T target;

    /**
     * Only the two clickable views are kept, because only they carry listeners that unbind has to
     * remove.
     */
    private View ivBuyView;

    private View ivCloseView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType looks up and casts in one call, and fails if the id is missing or
      // the view is not a TextView.
      target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_buy, "field 'mIvBuy' and method 'onViewClicked'");
      target.mIvBuy = finder.castView(view, R.id.iv_buy, "field 'mIvBuy'");
      ivBuyView = view;
      // Clicks pass through a debouncing listener, so a fast double tap on buy triggers
      // onViewClicked once.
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
      target.mCkIsShow = finder.findRequiredViewAsType(source, R.id.ck_is_show, "field 'mCkIsShow'", CheckBox.class);
      target.mBuyGuideTvCoin = finder.findRequiredViewAsType(source, R.id.buy_guide_tv_coin, "field 'mBuyGuideTvCoin'", TextView.class);
      target.mBuyGuideTvMoney = finder.findRequiredViewAsType(source, R.id.buy_guide_tv_money, "field 'mBuyGuideTvMoney'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws, because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears every bound field, then detaches the two listeners, so neither the views nor this
      // object keep the activity reachable.
      target.mTvContent = null;
      target.mIvBuy = null;
      target.mIvClose = null;
      target.mCkIsShow = null;
      target.mBuyGuideTvCoin = null;
      target.mBuyGuideTvMoney = null;

      ivBuyView.setOnClickListener(null);
      ivBuyView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;

      this.target = null;
    }
  }
}
