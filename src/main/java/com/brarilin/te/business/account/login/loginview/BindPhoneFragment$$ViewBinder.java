/*
 * Connects BindPhoneFragment's view fields and click handling to an inflated layout, and later
 * undoes that. bind passes the work to InnerUnbinder, whose constructor finds six views by id in
 * the given source and assigns them to the fragment. It also attaches debounced click listeners to
 * the clear icon and the next button, and both listeners call the fragment's onViewClicked. The
 * returned Unbinder keeps the fragment and those two views so that unbind can null the fields and
 * detach the listeners, and it can do this only once.
 */
package com.brarilin.te.business.account.login.loginview;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

public class BindPhoneFragment$$ViewBinder<T extends BindPhoneFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends BindPhoneFragment> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the click listener set on this view; view2131624450 does
         * the same for the next button.
         */
        private View view2131624448;
        private View view2131624450;

        protected InnerUnbinder(final T TARGET, Finder finder, Object source) {
            this.target = TARGET;

            // Each required lookup throws, naming the quoted field, if the id is absent or the
            // view has another type, so the layout must contain all six ids.
            TARGET.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
            TARGET.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
            TARGET.mBindPhoneEtInputIdentify = finder.findRequiredViewAsType(source, R.id.bind_phone_et_input_identify, "field 'mBindPhoneEtInputIdentify'", EditText.class);
            view2131624448 = finder.findRequiredView(source, R.id.bind_phone_iv_clear_phone, "field 'mBindPhoneIvClearPhone' and method 'onViewClicked'");
            TARGET.mBindPhoneIvClearPhone = (ImageView) finder.castView(view2131624448, R.id.bind_phone_iv_clear_phone, "field 'mBindPhoneIvClearPhone'");
            // DebouncingOnClickListener ignores clicks that come too soon after one it has passed
            // on, so a double tap reaches onViewClicked once.
            view2131624448.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    TARGET.onViewClicked(clickedView);
                }
            });
            TARGET.mBindPhoneTvIdentifyErrorTips = finder.findRequiredViewAsType(source, R.id.bind_phone_tv_identify_error_tips, "field 'mBindPhoneTvIdentifyErrorTips'", TextView.class);
            view2131624450 = finder.findRequiredView(source, R.id.bind_phone_bt_next, "field 'mBindPhoneBtNext' and method 'onViewClicked'");
            TARGET.mBindPhoneBtNext = (Button) finder.castView(view2131624450, R.id.bind_phone_bt_next, "field 'mBindPhoneBtNext'");
            view2131624450.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    TARGET.onViewClicked(clickedView);
                }
            });

        }

        @Override
        public void unbind() {
            final T TARGET = this.target;
            // A null target marks bindings already cleared, so a second unbind throws instead of
            // touching the views again.
            if (TARGET == null) throw new IllegalStateException("Bindings already cleared.");

            TARGET.mCommonTitleRvLeft = null;
            TARGET.mCommonTitleTvTitle = null;
            TARGET.mBindPhoneEtInputIdentify = null;
            TARGET.mBindPhoneIvClearPhone = null;
            TARGET.mBindPhoneTvIdentifyErrorTips = null;
            TARGET.mBindPhoneBtNext = null;

            // Listeners are removed before the references are dropped, so these views stop holding
            // callbacks into the fragment.
            view2131624448.setOnClickListener(null);
            view2131624448 = null;
            view2131624450.setOnClickListener(null);
            view2131624450 = null;

            this.target = null;
        }
    }
}
