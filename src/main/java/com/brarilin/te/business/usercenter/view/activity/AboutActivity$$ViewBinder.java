/*
 * Binds AboutActivity's views and click handling, and detaches them again on unbind. bind hands
 * off to InnerUnbinder. Its constructor looks up each view by resource id in the given source and
 * casts it into the matching target field. For clickable views it also installs a listener that
 * forwards to target.onViewClicked. The clickable views are kept in InnerUnbinder's own fields so
 * that unbind can clear the target's fields, remove each listener it installed and then drop the
 * target, after which a second unbind call fails.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

/**
 * Holds no state; each bind call creates a separate InnerUnbinder, which owns only the views and
 * listeners it set up itself.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a repeated call.
     */
    protected T target;

    /**
     * Kept so unbind can remove the listener set on this view; each View field below serves the
     * same purpose.
     */
    private View commonTitleIvLeftView;

    private View tvCallHelpView;

    private View ivWeixinShareView;

    private View ivPyquanShareView;

    private View ivQqShareView;

    private View ivWeiboShareView;

    private View ivFacebookShareView;

    private View ivTwitterShareView;

    private View wxLayoutView;

    private View qqLayoutView;

    private View wbLayoutView;

    /**
     * Unlike the other kept views, this one has no matching field on the target; it is bound only
     * for its click handler.
     */
    private View erweimaView;

    /**
     * Every lookup here is required. If any id is absent from source, the lookup fails with the
     * description string in its message and the constructor stops, with the earlier target fields
     * already assigned.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Looked up once as a plain View so one reference can serve the typed field, the kept field
      // and the listener; castView then checks it is an ImageView, reporting the id and field name
      // if not.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
      target.mCommonTitleIvLeft = (ImageView) finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
      commonTitleIvLeftView = view;
      // DebouncingOnClickListener drops a click that arrives before an earlier accepted click has
      // been reset on the main thread. The flag is shared by all such listeners, so a fast double
      // tap on any of these views reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All clickable views share one handler, and onViewClicked tells them apart by view id.
          target.onViewClicked(p0);
        }
      });
      // Views without click handlers are looked up and type-checked in one step and are not kept
      // here, because unbind only needs to null the target field for them.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_call_help, "field 'mTvCallHelp' and method 'onViewClicked'");
      target.mTvCallHelp = (TextView) finder.castView(view, R.id.tv_call_help, "field 'mTvCallHelp'");
      tvCallHelpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mAboutVersionLabel = finder.findRequiredViewAsType(source, R.id.about_version_label, "field 'mAboutVersionLabel'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_weixin_share, "field 'mIvWeixinShare' and method 'onViewClicked'");
      target.mIvWeixinShare = (ImageView) finder.castView(view, R.id.iv_weixin_share, "field 'mIvWeixinShare'");
      ivWeixinShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_pyquan_share, "field 'mIvPyquanShare' and method 'onViewClicked'");
      target.mIvPyquanShare = (ImageView) finder.castView(view, R.id.iv_pyquan_share, "field 'mIvPyquanShare'");
      ivPyquanShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_qq_share, "field 'mIvQqShare' and method 'onViewClicked'");
      target.mIvQqShare = (ImageView) finder.castView(view, R.id.iv_qq_share, "field 'mIvQqShare'");
      ivQqShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_weibo_share, "field 'mIvWeiboShare' and method 'onViewClicked'");
      target.mIvWeiboShare = (ImageView) finder.castView(view, R.id.iv_weibo_share, "field 'mIvWeiboShare'");
      ivWeiboShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_facebook_share, "field 'mIvFacebookShare' and method 'onViewClicked'");
      target.mIvFacebookShare = (ImageView) finder.castView(view, R.id.iv_facebook_share, "field 'mIvFacebookShare'");
      ivFacebookShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_twitter_share, "field 'mIvTwitterShare' and method 'onViewClicked'");
      target.mIvTwitterShare = (ImageView) finder.castView(view, R.id.iv_twitter_share, "field 'mIvTwitterShare'");
      ivTwitterShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The three layout containers are cast to LinearLayout, so the layout must declare them as
      // that class or a subclass, or castView fails.
      view = finder.findRequiredView(source, R.id.wx_layout, "field 'mWxLayout' and method 'onViewClicked'");
      target.mWxLayout = (LinearLayout) finder.castView(view, R.id.wx_layout, "field 'mWxLayout'");
      wxLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.qq_layout, "field 'mQqLayout' and method 'onViewClicked'");
      target.mQqLayout = (LinearLayout) finder.castView(view, R.id.qq_layout, "field 'mQqLayout'");
      qqLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.wb_layout, "field 'mWbLayout' and method 'onViewClicked'");
      target.mWbLayout = (LinearLayout) finder.castView(view, R.id.wb_layout, "field 'mWbLayout'");
      wbLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Only a click handler is wired for this id; it is stored in no target field.
      view = finder.findRequiredView(source, R.id.about_iv_erweima, "method 'onViewClicked'");
      erweimaView = view;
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
      // A second call fails here, before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mTvCallHelp = null;
      target.mAboutVersionLabel = null;
      target.mIvWeixinShare = null;
      target.mIvPyquanShare = null;
      target.mIvQqShare = null;
      target.mIvWeiboShare = null;
      target.mIvFacebookShare = null;
      target.mIvTwitterShare = null;
      target.mWxLayout = null;
      target.mQqLayout = null;
      target.mWbLayout = null;

      // Setting the listener to null detaches the forwarding listener, which holds the target, so
      // the view no longer reaches the activity through it.
      commonTitleIvLeftView.setOnClickListener(null);
      commonTitleIvLeftView = null;
      tvCallHelpView.setOnClickListener(null);
      tvCallHelpView = null;
      ivWeixinShareView.setOnClickListener(null);
      ivWeixinShareView = null;
      ivPyquanShareView.setOnClickListener(null);
      ivPyquanShareView = null;
      ivQqShareView.setOnClickListener(null);
      ivQqShareView = null;
      ivWeiboShareView.setOnClickListener(null);
      ivWeiboShareView = null;
      ivFacebookShareView.setOnClickListener(null);
      ivFacebookShareView = null;
      ivTwitterShareView.setOnClickListener(null);
      ivTwitterShareView = null;
      wxLayoutView.setOnClickListener(null);
      wxLayoutView = null;
      qqLayoutView.setOnClickListener(null);
      qqLayoutView = null;
      wbLayoutView.setOnClickListener(null);
      wbLayoutView = null;
      erweimaView.setOnClickListener(null);
      erweimaView = null;

      // Cleared last so that the null check at the top catches any later call.
      this.target = null;
    }
  }
}
