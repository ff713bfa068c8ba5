/*
 * Connects CallGuideActivity's fields and clicks to its layout through Butter Knife. bind creates
 * an InnerUnbinder whose constructor looks up each view by id and stores it on the activity. It
 * also routes taps on tv_connect and iv_close to onViewClicked. unbind later clears those fields
 * and listeners, and it works only once, because its target is nulled at the end and a second call
 * throws.
 */
package com.brarilin.te.business.guide.view.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class CallGuideActivity$$ViewBinder<T extends CallGuideActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CallGuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the tv_connect view after the activity
     * field has been cleared.
     */
    private View view2131297455;

    private View view2131296882;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
      // findRequiredView fails with the given description if the id is absent, so the layout must
      // contain tv_connect; one lookup serves both the field and the click handler.
      view = finder.findRequiredView(source, R.id.tv_connect, "field 'mTvConnect' and method 'onViewClicked'");
      target.mTvConnect = (RelativeLayout) finder.castView(view, R.id.tv_connect, "field 'mTvConnect'");
      view2131297455 = view;
      // The debouncing listener drops a rapid repeat tap, so a quick double tap reaches
      // onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
      target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
      view2131296882 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mCkIsShow = finder.findRequiredViewAsType(source, R.id.ck_is_show, "field 'mCkIsShow'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvContent = null;
      target.mTvConnect = null;
      target.mIvClose = null;
      target.mCkIsShow = null;

      // Listeners are removed before the references are dropped so the views no longer hold
      // callbacks that capture the activity.
      view2131297455.setOnClickListener(null);
      view2131297455 = null;
      view2131296882.setOnClickListener(null);
      view2131296882 = null;

      this.target = null;
    }
  }
}
