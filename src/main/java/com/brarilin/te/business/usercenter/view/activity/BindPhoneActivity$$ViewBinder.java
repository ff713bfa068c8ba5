/*
 * Wires BindPhoneActivity's views and click handling: bind creates an InnerUnbinder, and its
 * constructor looks up every bound view in source, stores each in the matching target field, and
 * gives seven of them a debounced click listener that forwards to target.onViewClicked. Those
 * seven views are also kept in the unbinder's own fields, so unbind can detach their listeners
 * after it has nulled the target's fields. Each bind yields one unbinder, and unbind must be
 * called at most once per unbinder, since a second call throws.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

/**
 * All lookup work happens in the InnerUnbinder constructor, so a required view that is missing
 * from the inflated layout makes bind itself fail rather than a later click.
 */
public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle that can release these bindings; discarding it
    // leaves the listeners attached.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindPhoneActivity> implements Unbinder {
    /**
     * Stays non-null from construction until unbind, which uses null as its marker that the
     * bindings were already cleared.
     */
    protected T target;

    /**
     * This and the six fields below hold only the views that received a click listener, so unbind
     * can still reach them to detach the listeners after the target's own fields are nulled.
     */
    private View view2131296452;

    private View view2131297556;

    private View view2131296549;

    private View view2131296939;

    private View view2131297535;

    private View view2131296546;

    private View view2131296548;

    /**
     * target is final so each anonymous listener can capture it; every listener calls the same
     * onViewClicked, which tells the views apart by id.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Views that need both a field and a listener are found once with findRequiredView and then
      // cast, so one lookup serves both; the description string only feeds the error message if
      // the view is absent.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
      target.mCommonTitleIvLeft = finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
      view2131296452 = view;
      // The ButterKnife debouncing listener drops a click that arrives while an earlier click is
      // still being handled, so a fast double tap triggers onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The six title views below get a field only, with no listener, so the unbinder keeps no
      // reference to them.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      view = finder.findRequiredView(source, R.id.et_setting_phone, "field 'mEtSettingPhone' and method 'onViewClicked'");
      target.mEtSettingPhone = finder.castView(view, R.id.et_setting_phone, "field 'mEtSettingPhone'");
      view2131296546 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.mSettingPhoneLayout = finder.findRequiredViewAsType(source, R.id.setting_phone_layout, "field 'mSettingPhoneLayout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.et_setting_verification, "field 'mEtSettingVerification' and method 'onViewClicked'");
      target.mEtSettingVerification = finder.castView(view, R.id.et_setting_verification, "field 'mEtSettingVerification'");
      view2131296548 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_verification_tip, "field 'mTvVerificationTip' and method 'onViewClicked'");
      target.mTvVerificationTip = finder.castView(view, R.id.tv_verification_tip, "field 'mTvVerificationTip'");
      view2131297556 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_setting_verification_pic, "field 'mEtSettingVerificationPic' and method 'onViewClicked'");
      target.mEtSettingVerificationPic = finder.castView(view, R.id.et_setting_verification_pic, "field 'mEtSettingVerificationPic'");
      view2131296549 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_verification_tip, "field 'mIvVerificationTip' and method 'onViewClicked'");
      target.mIvVerificationTip = finder.castView(view, R.id.iv_verification_tip, "field 'mIvVerificationTip'");
      view2131296939 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_setting_submit, "field 'mTvSettingSubmit' and method 'onViewClicked'");
      target.mTvSettingSubmit = finder.castView(view, R.id.tv_setting_submit, "field 'mTvSettingSubmit'");
      view2131297535 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The picture-code container is bound without a listener; the activity only toggles its
      // visibility.
      target.mPicCodeLayout = finder.findRequiredViewAsType(source, R.id.pic_code_layout, "field 'mPicCodeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      // Reading the field into a local and checking it first makes a repeated unbind throw instead
      // of touching views a second time.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mEtSettingPhone = null;
      target.mSettingPhoneLayout = null;
      target.mEtSettingVerification = null;
      target.mTvVerificationTip = null;
      target.mEtSettingVerificationPic = null;
      target.mIvVerificationTip = null;
      target.mTvSettingSubmit = null;
      target.mPicCodeLayout = null;

      // Removing each listener drops the listener's captured reference to target, so the activity
      // is no longer reachable from its views through these bindings.
      view2131296452.setOnClickListener(null);
      view2131296452 = null;
      view2131297556.setOnClickListener(null);
      view2131297556 = null;
      view2131296549.setOnClickListener(null);
      view2131296549 = null;
      view2131296939.setOnClickListener(null);
      view2131296939 = null;
      view2131296548.setOnClickListener(null);
      view2131296548 = null;
      view2131297535.setOnClickListener(null);
      view2131297535 = null;
      view2131296546.setOnClickListener(null);
      view2131296546 = null;

      // Nulled last, after all fields and listeners are cleared, so the "already cleared" check
      // only passes once everything has been released.
      this.target = null;
    }
  }
}
