/*
 * Binds the seven image views of OldShareAppActivity, routes their clicks to its onViewClicked,
 * and undoes that binding on request. bind only creates an InnerUnbinder, whose constructor does
 * all the work. For each id it looks up a required view in source, casts it into the matching
 * activity field, keeps the raw view in a private field and installs a debouncing click listener.
 * unbind later nulls the activity fields, removes every listener and clears the target, so it can
 * succeed only once per InnerUnbinder.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class OldShareAppActivity$$ViewBinder<T extends OldShareAppActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Binding is finished by the time this returns, so the Unbinder handed back already
        // describes live listeners; source is just passed on to the Finder as the object to
        // search.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * The target field also marks state: non-null while bound, null once unbind has run.
     */
    protected static class InnerUnbinder<T extends OldShareAppActivity> implements Unbinder {
        protected T target;

        /**
         * These fields keep each view that got a listener, so unbind can detach the listeners
         * after the activity's own fields have been nulled.
         */
        private View view2131296941;
        private View view2131296918;
        private View view2131296919;
        private View view2131296940;
        private View view2131296892;
        private View view2131296938;
        private View view2131296882;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView does not return null for a missing id; ButterKnife reports it as an
            // error, and this description names the field and method in that report.
            view = finder.findRequiredView(source, R.id.iv_weixin_share, "field 'mIvWeixinShare' and method 'onViewClicked'");
            // castView puts the found view into the target's ImageView field, with the id and
            // field name used if the type does not fit.
            target.mIvWeixinShare = finder.castView(view, R.id.iv_weixin_share, "field 'mIvWeixinShare'");
            view2131296941 = view;
            // ButterKnife's debouncing listener ignores a second click that arrives before the
            // first has been handled, so a quick double tap does not start two shares.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // Every view calls the same onViewClicked, which tells them apart by view id.
                    target.onViewClicked(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_pyquan_share, "field 'mIvPyquanShare' and method 'onViewClicked'");
            target.mIvPyquanShare = finder.castView(view, R.id.iv_pyquan_share, "field 'mIvPyquanShare'");
            view2131296918 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_qq_share, "field 'mIvQqShare' and method 'onViewClicked'");
            target.mIvQqShare = finder.castView(view, R.id.iv_qq_share, "field 'mIvQqShare'");
            view2131296919 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_weibo_share, "field 'mIvWeiboShare' and method 'onViewClicked'");
            target.mIvWeiboShare = finder.castView(view, R.id.iv_weibo_share, "field 'mIvWeiboShare'");
            view2131296940 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_facebook_share, "field 'mIvFacebookShare' and method 'onViewClicked'");
            target.mIvFacebookShare = finder.castView(view, R.id.iv_facebook_share, "field 'mIvFacebookShare'");
            view2131296892 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_twitter_share, "field 'mIvTwitterShare' and method 'onViewClicked'");
            target.mIvTwitterShare = finder.castView(view, R.id.iv_twitter_share, "field 'mIvTwitterShare'");
            view2131296938 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
            // The close view goes through the same listener path; only the activity's switch makes
            // it behave differently.
            view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
            target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
            view2131296882 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            // Copying target to a local and clearing this.target only at the end means a second
            // unbind finds null and throws instead of repeating the cleanup.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Dropping the activity's references to the views comes first; the private view fields
            // are still set, so the listeners can be removed next.
            target.mIvWeixinShare = null;
            target.mIvPyquanShare = null;
            target.mIvQqShare = null;
            target.mIvWeiboShare = null;
            target.mIvFacebookShare = null;
            target.mIvTwitterShare = null;
            target.mIvClose = null;

            // Removing each listener matters because the anonymous listeners capture target, so
            // views that outlive the binding would otherwise keep the activity reachable.
            view2131296941.setOnClickListener(null);
            view2131296941 = null;
            view2131296918.setOnClickListener(null);
            view2131296918 = null;
            view2131296919.setOnClickListener(null);
            view2131296919 = null;
            view2131296940.setOnClickListener(null);
            view2131296940 = null;
            view2131296892.setOnClickListener(null);
            view2131296892 = null;
            view2131296938.setOnClickListener(null);
            view2131296938 = null;
            view2131296882.setOnClickListener(null);
            view2131296882 = null;

            this.target = null;
        }
    }
}
