/*
 * Binds ShareActivity's title views, share-reward text views and share button. The InnerUnbinder
 * constructor resolves nine required views into the activity's fields and attaches a debouncing
 * listener to the share button that calls the activity's onClick. unbind nulls those fields,
 * removes the listener and clears target; any later unbind throws.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens in the constructor, so the returned unbinder is already active.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShareActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach the share button's listener.
     */
    private View view2131297317;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup throws when the id is missing from the source or the view is not of the given
      // class, so the activity's fields are non-null after binding.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mShareAppTvShareFriend = finder.findRequiredViewAsType(source, R.id.share_app_tv_share_friend, "field 'mShareAppTvShareFriend'", TextView.class);
      target.mShareAppTvFriendRegiter = finder.findRequiredViewAsType(source, R.id.share_app_tv_friend_regiter, "field 'mShareAppTvFriendRegiter'", TextView.class);
      target.mShareAppTvFriendCalled = finder.findRequiredViewAsType(source, R.id.share_app_tv_friend_called, "field 'mShareAppTvFriendCalled'", TextView.class);
      target.mShareAppTvShareGetBabiTips = finder.findRequiredViewAsType(source, R.id.share_app_tv_share_get_babi_tips, "field 'mShareAppTvShareGetBabiTips'", TextView.class);
      target.mShareAppTvShareFriendContent = finder.findRequiredViewAsType(source, R.id.share_app_tv_share_friend_content, "field 'mShareAppTvShareFriendContent'", TextView.class);
      target.mShareAppTvFriendRegistContent = finder.findRequiredViewAsType(source, R.id.share_app_tv_friend_regist_content, "field 'mShareAppTvFriendRegistContent'", TextView.class);
      target.mShareAppTvFriendCalledContent = finder.findRequiredViewAsType(source, R.id.share_app_tv_friend_called_content, "field 'mShareAppTvFriendCalledContent'", TextView.class);
      // The share button is not stored in an activity field; only its click is wired.
      view = finder.findRequiredView(source, R.id.share_app_bt_share, "method 'onClick'");
      view2131297317 = view;
      // Debouncing collapses quick repeated taps into a single call to onClick.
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
      // Guards against a second unbind, since target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mShareAppTvShareFriend = null;
      target.mShareAppTvFriendRegiter = null;
      target.mShareAppTvFriendCalled = null;
      target.mShareAppTvShareGetBabiTips = null;
      target.mShareAppTvShareFriendContent = null;
      target.mShareAppTvFriendRegistContent = null;
      target.mShareAppTvFriendCalledContent = null;

      view2131297317.setOnClickListener(null);
      view2131297317 = null;

      this.target = null;
    }
  }
}
