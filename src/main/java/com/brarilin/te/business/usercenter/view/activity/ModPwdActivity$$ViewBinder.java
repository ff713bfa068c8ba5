/*
 * Connects a ModPwdActivity to the views of its layout and later disconnects it. bind hands all
 * the work to InnerUnbinder, whose constructor looks up seventeen views through the Finder and
 * stores each in a field of the target. For ten of those views it also installs a debouncing click
 * listener that forwards to the target's onViewClicked. The same ten views are kept in private
 * fields so that unbind can detach their listeners after nulling every target field, and unbind
 * works only once because it clears target at the end.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

/**
 * The type bound lets the constructor assign the activity's package-private view fields directly
 * and call its onViewClicked.
 */
public class ModPwdActivity$$ViewBinder<T extends ModPwdActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup and listener is set up in the InnerUnbinder constructor, so a required view
    // missing from source makes this call throw instead of returning a partly bound target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ModPwdActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    protected T target;

    /**
     * Each of these ten fields keeps one view that received a click listener. The seven views
     * bound only as fields are not kept, because there is no listener to remove from them.
     */
    private View view2131296452;

    private View view2131296548;

    private View view2131297556;

    private View view2131296549;

    private View view2131296939;

    private View view2131297158;

    private View view2131296547;

    private View view2131296543;

    private View view2131297535;

    private View view2131297509;

    /**
     * For each clicked view the steps run in the same order: find it as required, cast it into the
     * target field, keep it, then attach the listener. A failed lookup or cast therefore stops
     * before a listener is put on that view.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is only used in the error findRequiredView raises when the id is
      // absent; it names both the field and the method that needed the view.
      view = finder.findRequiredView(source, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft' and method 'onViewClicked'");
      target.mCommonTitleIvLeft = finder.castView(view, R.id.common_title_iv_left, "field 'mCommonTitleIvLeft'");
      view2131296452 = view;
      // The debouncing listener drops a click that arrives before the previous one has let it
      // re-enable, so a quick double tap reaches onViewClicked once. p0 is the clicked view, which
      // onViewClicked switches on by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // These views get no listener, so findRequiredViewAsType looks them up and casts them to the
      // given class in one step, and they are not kept for unbind.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvLeft = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvLeft'", TextView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
      target.mCommonTitleTvRight = finder.findRequiredViewAsType(source, R.id.common_title_tv_right, "field 'mCommonTitleTvRight'", TextView.class);
      view = finder.findRequiredView(source, R.id.et_setting_verification, "field 'mEtSettingVerification' and method 'onViewClicked'");
      target.mEtSettingVerification = finder.castView(view, R.id.et_setting_verification, "field 'mEtSettingVerification'");
      view2131296548 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_verification_tip, "field 'mTvVerificationTip' and method 'onViewClicked'");
      target.mTvVerificationTip = finder.castView(view, R.id.tv_verification_tip, "field 'mTvVerificationTip'");
      view2131297556 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_setting_verification_pic, "field 'mEtSettingVerificationPic' and method 'onViewClicked'");
      target.mEtSettingVerificationPic = finder.castView(view, R.id.et_setting_verification_pic, "field 'mEtSettingVerificationPic'");
      view2131296549 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_verification_tip, "field 'mIvVerificationTip' and method 'onViewClicked'");
      target.mIvVerificationTip = finder.castView(view, R.id.iv_verification_tip, "field 'mIvVerificationTip'");
      view2131296939 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.pic_code_layout, "field 'mPicCodeLayout' and method 'onViewClicked'");
      target.mPicCodeLayout = finder.castView(view, R.id.pic_code_layout, "field 'mPicCodeLayout'");
      view2131297158 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_setting_pwd, "field 'mEtSettingPwd' and method 'onViewClicked'");
      target.mEtSettingPwd = finder.castView(view, R.id.et_setting_pwd, "field 'mEtSettingPwd'");
      view2131296547 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_pwd_confirm, "field 'mEtPwdConfirm' and method 'onViewClicked'");
      target.mEtPwdConfirm = finder.castView(view, R.id.et_pwd_confirm, "field 'mEtPwdConfirm'");
      view2131296543 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mEtSettingPhone = finder.findRequiredViewAsType(source, R.id.et_setting_phone, "field 'mEtSettingPhone'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_setting_submit, "field 'mTvSettingSubmit' and method 'onViewClicked'");
      target.mTvSettingSubmit = finder.castView(view, R.id.tv_setting_submit, "field 'mTvSettingSubmit'");
      view2131297535 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone' and method 'onViewClicked'");
      target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
      view2131297509 = view;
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
      // A second call throws here because the first call ends by nulling target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After these assignments the activity's view fields read as null, so no code in the
      // activity may use them once unbind has run.
      target.mCommonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;
      target.mCommonTitleTvRight = null;
      target.mEtSettingVerification = null;
      target.mTvVerificationTip = null;
      target.mEtSettingVerificationPic = null;
      target.mIvVerificationTip = null;
      target.mPicCodeLayout = null;
      target.mEtSettingPwd = null;
      target.mEtPwdConfirm = null;
      target.mEtSettingPhone = null;
      target.mTvSettingSubmit = null;
      target.mTvPhone = null;

      // Listeners are removed through the kept views rather than through the target, because the
      // target fields were nulled just above.
      view2131296452.setOnClickListener(null);
      view2131296452 = null;
      view2131296548.setOnClickListener(null);
      view2131296548 = null;
      view2131297556.setOnClickListener(null);
      view2131297556 = null;
      view2131296549.setOnClickListener(null);
      view2131296549 = null;
      view2131296939.setOnClickListener(null);
      view2131296939 = null;
      view2131297158.setOnClickListener(null);
      view2131297158 = null;
      view2131296547.setOnClickListener(null);
      view2131296547 = null;
      view2131296543.setOnClickListener(null);
      view2131296543 = null;
      view2131297535.setOnClickListener(null);
      view2131297535 = null;
      view2131297509.setOnClickListener(null);
      view2131297509 = null;

      // Cleared last so that the check at the top rejects any later call.
      this.target = null;
    }
  }
}
