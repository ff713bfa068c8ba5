/*
 * Binds the account edit screen's views to the activity's fields and sends clicks on six of them
 * to the activity's onViewClicked. Calling bind runs every lookup right away in InnerUnbinder's
 * constructor, so all fields are set before bind returns. The unbinder keeps the target and the
 * six clickable views. Its unbind method clears the fields and detaches the listeners, and it may
 * run only once.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

/**
 * The returned Unbinder is the only way to undo these bindings, so the caller must keep it until
 * teardown.
 */
public class AccoundEditActivity$$ViewBinder<T extends AccoundEditActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends AccoundEditActivity> implements Unbinder {
        /**
         * Holds the bound activity until unbind. Null means the bindings were already cleared,
         * which the guard in unbind checks.
         */
        protected T target;

        /**
         * Each of these six fields keeps one view that got a click listener, so unbind can detach
         * it. Views bound only to a field are not kept here.
         */
        private View view2131296452;
        private View view2131297294;
        private View view2131297297;
        private View view2131297298;
        private View view2131297296;
        private View view2131297299;

        /**
         * Lookups run in the order written. If a required view is missing, findRequiredView
         * throws, and fields assigned before that point stay set on the target.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string is used only in the error message when the view is missing.
            // Views that need both a field and a click handler are found first and then cast to
            // the field's type.
            view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
            target.mCommonTitleIvLeft = finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
            view2131296452 = view;
            // ButterKnife's debouncing listener ignores further clicks until it re-enables them on
            // the main thread, so a fast double tap triggers one action.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    // All six listeners call the same method, and the activity tells them apart by
                    // view id.
                    target.onViewClicked(p0);
                }
            });
            // Views without a click handler are looked up and cast in one call. A view of the
            // wrong type fails here instead of later in the activity.
            target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
            target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
            target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
            target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
            target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
            target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
            target.mIvSettingHead = finder.findRequiredViewAsType(source, R.id.iv_setting_head, "field 'mIvSettingHead'", CircleImageView.class);
            // The avatar row gets the same treatment as the back button: a field, a kept reference
            // and a click listener.
            view = finder.findRequiredView(source, R.id.setting_head_layout, "field 'mSettingHeadLayout' and method 'onViewClicked'");
            target.mSettingHeadLayout = finder.castView(view, R.id.setting_head_layout, "field 'mSettingHeadLayout'");
            view2131297294 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.mTvSettingNickname = finder.findRequiredViewAsType(source, R.id.tv_setting_nickname, "field 'mTvSettingNickname'", TextView.class);
            view = finder.findRequiredView(source, R.id.setting_nickname_layout, "field 'mSettingNicknameLayout' and method 'onViewClicked'");
            target.mSettingNicknameLayout = finder.castView(view, R.id.setting_nickname_layout, "field 'mSettingNicknameLayout'");
            view2131297297 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.mTvSettingPhone = finder.findRequiredViewAsType(source, R.id.tv_setting_phone, "field 'mTvSettingPhone'", TextView.class);
            view = finder.findRequiredView(source, R.id.setting_phone_layout, "field 'mSettingPhoneLayout' and method 'onViewClicked'");
            target.mSettingPhoneLayout = finder.castView(view, R.id.setting_phone_layout, "field 'mSettingPhoneLayout'");
            view2131297298 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.mTvSettingMail = finder.findRequiredViewAsType(source, R.id.tv_setting_mail, "field 'mTvSettingMail'", TextView.class);
            view = finder.findRequiredView(source, R.id.setting_mail_layout, "field 'mSettingMailLayout' and method 'onViewClicked'");
            target.mSettingMailLayout = finder.castView(view, R.id.setting_mail_layout, "field 'mSettingMailLayout'");
            view2131297296 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.mTvSettingPwd = finder.findRequiredViewAsType(source, R.id.tv_setting_pwd, "field 'mTvSettingPwd'", TextView.class);
            view = finder.findRequiredView(source, R.id.setting_pwd_layout, "field 'mSettingPwdLayout' and method 'onViewClicked'");
            target.mSettingPwdLayout = finder.castView(view, R.id.setting_pwd_layout, "field 'mSettingPwdLayout'");
            view2131297299 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            // These last three are display-only views, bound so the activity can switch their text
            // and visibility.
            target.mIvSettingPhone = finder.findRequiredViewAsType(source, R.id.iv_setting_phone, "field 'mIvSettingPhone'", ImageView.class);
            target.mIvSettingMail = finder.findRequiredViewAsType(source, R.id.iv_setting_mail, "field 'mIvSettingMail'", ImageView.class);
            target.mTvPhoneLabel = finder.findRequiredViewAsType(source, R.id.tv_phone_label, "field 'mTvPhoneLabel'", TextView.class);
        }

        /**
         * Clears every field on the target, then detaches the click listeners from the kept views.
         */
        @Override public void unbind() {
            T target = this.target;
            // A second call to unbind fails here, because target is set to null only at the very
            // end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields means the activity no longer points at views from a layout that
            // is being torn down.
            target.mCommonTitleIvLeft = null;
            target.mCommonTitleRvLeft = null;
            target.mCommonTitleTvLeft = null;
            target.mCommonTitleTvTitle = null;
            target.mCommonTitleIvRight = null;
            target.mCommonTitleRvRight = null;
            target.mCommonTitleTvRight = null;
            target.mIvSettingHead = null;
            target.mSettingHeadLayout = null;
            target.mTvSettingNickname = null;
            target.mSettingNicknameLayout = null;
            target.mTvSettingPhone = null;
            target.mSettingPhoneLayout = null;
            target.mTvSettingMail = null;
            target.mSettingMailLayout = null;
            target.mTvSettingPwd = null;
            target.mSettingPwdLayout = null;
            target.mIvSettingPhone = null;
            target.mIvSettingMail = null;
            target.mTvPhoneLabel = null;

            // Each anonymous listener captures target, so removing it also drops the view's path
            // back to the activity.
            view2131296452.setOnClickListener(null);
            view2131296452 = null;
            view2131297294.setOnClickListener(null);
            view2131297294 = null;
            view2131297297.setOnClickListener(null);
            view2131297297 = null;
            view2131297298.setOnClickListener(null);
            view2131297298 = null;
            view2131297296.setOnClickListener(null);
            view2131297296 = null;
            view2131297299.setOnClickListener(null);
            view2131297299 = null;

            // Cleared last, so that an exception partway through leaves the guard passable again.
            this.target = null;
        }
    }
}
