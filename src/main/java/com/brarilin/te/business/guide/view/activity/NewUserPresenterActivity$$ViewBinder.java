/*
 * Binds the views of NewUserPresenterActivity by resource id: bind() builds an InnerUnbinder whose
 * constructor looks up four views, stores them in the activity's fields and routes clicks on the
 * close and connect views to onViewClicked. unbind() later nulls those fields and detaches the
 * listeners, and it may run only once per binder.
 */
package com.brarilin.te.business.guide.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class NewUserPresenterActivity$$ViewBinder<T extends com.brarilin.te.business.guide.view.activity.NewUserPresenterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te.business.guide.view.activity.NewUserPresenterActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind() can remove the click listener; the two views without listeners need no
     * such reference.
     */
    private View tvCloseView;

    private View tvConnectView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string appears in the error raised when the view is missing from the
      // layout.
      view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onViewClicked'");
      target.mTvClose = finder.castView(view, R.id.tv_close, "field 'mTvClose'");
      tvCloseView = view;
      // Debounced so that rapid repeated taps do not call onViewClicked twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_connect, "field 'mTvConnect' and method 'onViewClicked'");
      target.mTvConnect = finder.castView(view, R.id.tv_connect, "field 'mTvConnect'");
      tvConnectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mNewUserPresenterTvTime = finder.findRequiredViewAsType(source, R.id.new_user_presenter_tv_time, "field 'mNewUserPresenterTvTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind() already ran, so a second call fails here instead of touching
      // nulled views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvClose = null;
      target.mTvContent = null;
      target.mTvConnect = null;
      target.mNewUserPresenterTvTime = null;

      tvCloseView.setOnClickListener(null);
      tvCloseView = null;
      tvConnectView.setOnClickListener(null);
      tvConnectView = null;

      this.target = null;
    }
  }
}
