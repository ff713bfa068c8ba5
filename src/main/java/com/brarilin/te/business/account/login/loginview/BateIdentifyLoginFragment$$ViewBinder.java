/*
 * Binds the views and click handlers of the SMS-code login fragment and later releases them.
 * bind() does nothing itself; it creates an InnerUnbinder whose constructor looks up each required
 * view in the source, assigns seven of them to the fragment's fields, and attaches a debouncing
 * click listener to six of them that forwards to the fragment's onClick. The unbinder keeps those
 * six views so that unbind() can detach their listeners, then clears the fragment fields and its
 * own target. unbind() may be called only once.
 */
package com.brarilin.te.business.account.login.loginview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.SquareInputEditView;
import com.brarilin.te.R;

/**
 * Function:　验证码登录界面的视图绑定
 */

public class BateIdentifyLoginFragment$$ViewBinder<T extends BateIdentifyLoginFragment> implements ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(Finder finder, T target, Object source) {
        // All lookups and listener setup happen in the InnerUnbinder constructor, so the fragment
        // is fully bound once this returns.
        return new InnerUnbinder(target, finder, source);
    }

    /**
     * The returned object holds the state needed to undo the binding; the fragment keeps it and
     * calls unbind() when its view goes away.
     */
    protected static class InnerUnbinder<T extends BateIdentifyLoginFragment> implements butterknife.Unbinder {
        protected T target;

        /**
         * Each of these six fields holds a view that got a click listener, so unbind() can remove
         * that listener later.
         */
        private View view2131624473;
        private View view2131624477;
        private View view2131624482;
        private View view2131624475;
        private View view2131624478;
        private View view2131624479;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails if the id is absent from the layout; the string describes the
            // field and method for that error message.
            view = finder.findRequiredView(source, R.id.identity_login_iv_back, "field 'mIdentityLoginIvBack' and method 'onClick'");
            target.mIdentityLoginIvBack = finder.castView(view, R.id.identity_login_iv_back, "field 'mIdentityLoginIvBack'");
            view2131624473 = view;
            // A debouncing listener ignores a click that arrives too soon after the previous one,
            // so one tap cannot fire onClick twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Views with no click handler are looked up and cast to the given class in a single
            // call.
            target.mIdentityLoginTvTitle = finder.findRequiredViewAsType(source, R.id.identity_login_tv_title, "field 'mIdentityLoginTvTitle'", TextView.class);
            view = finder.findRequiredView(source, R.id.identity_login_et_phone_num, "field 'mIdentityLoginEtPhoneNum' and method 'onClick'");
            target.mIdentityLoginEtPhoneNum = finder.castView(view, R.id.identity_login_et_phone_num, "field 'mIdentityLoginEtPhoneNum'");
            view2131624477 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mIdentityLoginLlOne = finder.findRequiredViewAsType(source, R.id.identity_login_ll_one, "field 'mIdentityLoginLlOne'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.quick_login_tv_time, "field 'mQuickLoginTvTime' and method 'onClick'");
            target.mQuickLoginTvTime = finder.castView(view, R.id.quick_login_tv_time, "field 'mQuickLoginTvTime'");
            view2131624482 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mQuickLoginSinet = finder.findRequiredViewAsType(source, R.id.quick_login_sinet, "field 'mQuickLoginSinet'", SquareInputEditView.class);
            target.mQuickLoginLlTwo = finder.findRequiredViewAsType(source, R.id.quick_login_ll_two, "field 'mQuickLoginLlTwo'", LinearLayout.class);
            // The close, next and old-user-login views have a click handler but no fragment field,
            // so they are only stored locally here.
            view = finder.findRequiredView(source, R.id.identity_login_iv_close, "method 'onClick'");
            view2131624475 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.identity_login_bt_next, "method 'onClick'");
            view2131624478 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.identity_login_rl_old_user_login, "method 'onClick'");
            view2131624479 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind() already ran; a second call throws instead of touching
            // views that have been released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fragment's fields lets the released views be garbage-collected even if
            // the fragment instance lives on.
            target.mIdentityLoginIvBack = null;
            target.mIdentityLoginTvTitle = null;
            target.mIdentityLoginEtPhoneNum = null;
            target.mIdentityLoginLlOne = null;
            target.mQuickLoginTvTime = null;
            target.mQuickLoginSinet = null;
            target.mQuickLoginLlTwo = null;

            // Removing each listener breaks the link from the view back to the fragment, because
            // every anonymous listener captures the target.
            view2131624473.setOnClickListener(null);
            view2131624473 = null;
            view2131624477.setOnClickListener(null);
            view2131624477 = null;
            view2131624482.setOnClickListener(null);
            view2131624482 = null;
            view2131624475.setOnClickListener(null);
            view2131624475 = null;
            view2131624478.setOnClickListener(null);
            view2131624478 = null;
            view2131624479.setOnClickListener(null);
            view2131624479 = null;

            // This is cleared last, and it is what the null check above uses to detect a repeated
            // unbind.
            this.target = null;
        }
    }
}
