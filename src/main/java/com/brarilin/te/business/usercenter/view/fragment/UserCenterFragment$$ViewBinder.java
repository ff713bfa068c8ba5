/*
 * Connects UserCenterFragment's annotated view fields and its single click handler to the inflated
 * layout, and later undoes that connection. bind creates an InnerUnbinder whose constructor does
 * all the work. For each id it looks up the view in source through the Finder and stores it into
 * the matching fragment field. For clickable views it also keeps a private reference and installs
 * a debouncing listener that forwards to onViewClicked. Twenty-two views get listeners: seventeen
 * are also stored into fields and five are click-only rows, while five more fields are stored
 * without a listener. unbind must run once after bind; it nulls the fragment's fields, removes
 * each listener it installed and drops the target, and a second call throws.
 */
package com.brarilin.te.business.usercenter.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.common.widget.RedPointTextView;

/**
 * ButterKnife.bind(this, v) in the fragment reaches this class's bind. The class holds no state,
 * so one instance can bind any number of fragments, each getting its own InnerUnbinder.
 */
public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object is already fully bound when the constructor returns; source is the
    // inflated root view that onCreateView passes in.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every view that got a listener, because those listeners must be removed
   * in unbind; views bound without a listener need no reference here.
   */
  protected static class InnerUnbinder<T extends UserCenterFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind, so null means the bindings have been
     * cleared.
     */
    protected T target;

    /**
     * One field per view that received a click listener, twenty-two in all; each is written once
     * in the constructor and read only by unbind.
     */
    private View view2131296817;

    private View view2131297554;

    private View view2131297496;

    private View view2131296928;

    private View view2131297574;

    private View view2131296816;

    private View view2131297494;

    private View view2131297493;

    private View view2131297495;

    private View view2131297492;

    private View view2131296870;

    private View view2131297573;

    private View view2131296873;

    private View view2131296557;

    private View view2131297348;

    private View view2131297487;

    private View view2131296610;

    private View view2131297575;

    private View view2131297578;

    private View view2131297579;

    private View view2131297576;

    private View view2131297577;

    /**
     * findRequiredView throws if an id is absent from source, so the layout must contain all
     * twenty-seven ids. A failure partway leaves the fragment fields assigned before it already
     * set.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and the method; the library puts it into the
      // exception message when the view is missing.
      view = finder.findRequiredView(source, R.id.img_user_head, "field 'mImgUserHead' and method 'onViewClicked'");
      // The result is assigned straight into the fragment field, which compiles only because the
      // field is package-visible and this binder sits in the same package.
      target.mImgUserHead = finder.castView(view, R.id.img_user_head, "field 'mImgUserHead'");
      // The view is kept separately because unbind nulls the fragment field before it detaches
      // listeners, so it cannot reach the view through the field.
      view2131296817 = view;
      // Every listener forwards to the same onViewClicked, which tells sources apart by id; the
      // debouncing base ignores clicks that arrive too quickly after a previous one.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The anonymous listener captures the final target parameter, so the view keeps the
          // fragment reachable until unbind clears the listener.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname' and method 'onViewClicked'");
      target.mTvUserNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
      view2131297554 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_tips, "field 'mTvMoneyTips' and method 'onViewClicked'");
      target.mTvMoneyTips = finder.castView(view, R.id.tv_money_tips, "field 'mTvMoneyTips'");
      view2131297496 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_setting_icon, "field 'mIvSettingIcon' and method 'onViewClicked'");
      target.mIvSettingIcon = finder.castView(view, R.id.iv_setting_icon, "field 'mIvSettingIcon'");
      view2131296928 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // This panel and user_money_login_layout further down are the two panels that initView and
      // onResume switch between VISIBLE and GONE according to login state.
      view = finder.findRequiredView(source, R.id.user_money_logout_layout, "field 'mUserMoneyLogoutLayout' and method 'onViewClicked'");
      target.mUserMoneyLogoutLayout = finder.castView(view, R.id.user_money_logout_layout, "field 'mUserMoneyLogoutLayout'");
      view2131297574 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_money_icon, "field 'mImgMoneyIcon' and method 'onViewClicked'");
      target.mImgMoneyIcon = finder.castView(view, R.id.img_money_icon, "field 'mImgMoneyIcon'");
      view2131296816 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_extra_title, "field 'mTvMoneyExtraTitle' and method 'onViewClicked'");
      target.mTvMoneyExtraTitle = finder.castView(view, R.id.tv_money_extra_title, "field 'mTvMoneyExtraTitle'");
      view2131297494 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_des, "field 'mTvMoneyDes' and method 'onViewClicked'");
      target.mTvMoneyDes = finder.castView(view, R.id.tv_money_des, "field 'mTvMoneyDes'");
      view2131297493 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_num, "field 'mTvMoneyNum' and method 'onViewClicked'");
      target.mTvMoneyNum = finder.castView(view, R.id.tv_money_num, "field 'mTvMoneyNum'");
      view2131297495 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney' and method 'onViewClicked'");
      target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
      view2131297492 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.itv_money_2time, "field 'mItvMoney2time' and method 'onViewClicked'");
      target.mItvMoney2time = finder.castView(view, R.id.itv_money_2time, "field 'mItvMoney2time'");
      view2131296870 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.user_money_login_layout, "field 'mUserMoneyLoginLayout' and method 'onViewClicked'");
      target.mUserMoneyLoginLayout = finder.castView(view, R.id.user_money_login_layout, "field 'mUserMoneyLoginLayout'");
      view2131297573 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // A click on this banner also hides the shopping red point, the plain View that is bound
      // without a listener further down.
      view = finder.findRequiredView(source, R.id.iv_ad_banner, "field 'mIvAdBanner' and method 'onViewClicked'");
      target.mIvAdBanner = finder.castView(view, R.id.iv_ad_banner, "field 'mIvAdBanner'");
      view2131296873 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.feedback_layout, "field 'mFeedbackLayout' and method 'onViewClicked'");
      target.mFeedbackLayout = finder.castView(view, R.id.feedback_layout, "field 'mFeedbackLayout'");
      view2131296557 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout' and method 'onViewClicked'");
      target.mShareLayout = finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
      view2131297348 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClicked'");
      target.mTvLogin = finder.castView(view, R.id.tv_login, "field 'mTvLogin'");
      view2131297487 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.head_layout, "field 'mHeadLayout' and method 'onViewClicked'");
      target.mHeadLayout = finder.castView(view, R.id.head_layout, "field 'mHeadLayout'");
      view2131296610 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // These four RedPointTextView rows and the plain red-point View below are only stored, with
      // no listener; findRequiredViewAsType does the lookup and the type check against the given
      // class in one call.
      target.mUsercenterRptvCollection = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_collection, "field 'mUsercenterRptvCollection'", RedPointTextView.class);
      target.mUsercenterRptvMyPackage = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_my_package, "field 'mUsercenterRptvMyPackage'", RedPointTextView.class);
      target.mUsercenterRptvTelephoneRecords = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_telephone_records, "field 'mUsercenterRptvTelephoneRecords'", RedPointTextView.class);
      target.mUsercenterRptvCoupon = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_coupon, "field 'mUsercenterRptvCoupon'", RedPointTextView.class);
      target.mUsercenterVShoppingRedPoint = finder.findRequiredView(source, R.id.usercenter_v_shopping_red_point, "field 'mUsercenterVShoppingRedPoint'");
      // The five usercenter_ll_* rows are click-only: no fragment field receives them, so the
      // reference kept here is the only handle unbind has for removing their listeners.
      view = finder.findRequiredView(source, R.id.usercenter_ll_collect, "method 'onViewClicked'");
      view2131297575 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_my_package, "method 'onViewClicked'");
      view2131297578 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_telephone_records, "method 'onViewClicked'");
      view2131297579 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_coupon, "method 'onViewClicked'");
      view2131297576 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_give_babi, "method 'onViewClicked'");
      view2131297577 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    /**
     * Runs once per bind; the fragment calls it from onDestroyView.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fragment's fields lets the old view tree be collected and makes later code see
      // null, which the fragment's avatar upload callback checks before using mImgUserHead.
      target.mImgUserHead = null;
      target.mTvUserNickname = null;
      target.mTvMoneyTips = null;
      target.mIvSettingIcon = null;
      target.mUserMoneyLogoutLayout = null;
      target.mImgMoneyIcon = null;
      target.mTvMoneyExtraTitle = null;
      target.mTvMoneyDes = null;
      target.mTvMoneyNum = null;
      target.mTvMoney = null;
      target.mItvMoney2time = null;
      target.mUserMoneyLoginLayout = null;
      target.mIvAdBanner = null;
      target.mFeedbackLayout = null;
      target.mShareLayout = null;
      target.mTvLogin = null;
      target.mHeadLayout = null;
      target.mUsercenterRptvCollection = null;
      target.mUsercenterRptvMyPackage = null;
      target.mUsercenterRptvTelephoneRecords = null;
      target.mUsercenterRptvCoupon = null;
      target.mUsercenterVShoppingRedPoint = null;

      // Listeners are removed because each one captures the fragment; a view that outlives unbind
      // would otherwise still call onViewClicked on it.
      view2131296817.setOnClickListener(null);
      view2131296817 = null;
      view2131297554.setOnClickListener(null);
      view2131297554 = null;
      view2131297496.setOnClickListener(null);
      view2131297496 = null;
      view2131296928.setOnClickListener(null);
      view2131296928 = null;
      view2131297574.setOnClickListener(null);
      view2131297574 = null;
      view2131296816.setOnClickListener(null);
      view2131296816 = null;
      view2131297494.setOnClickListener(null);
      view2131297494 = null;
      view2131297493.setOnClickListener(null);
      view2131297493 = null;
      view2131297495.setOnClickListener(null);
      view2131297495 = null;
      view2131297492.setOnClickListener(null);
      view2131297492 = null;
      view2131296870.setOnClickListener(null);
      view2131296870 = null;
      view2131297573.setOnClickListener(null);
      view2131297573 = null;
      view2131296873.setOnClickListener(null);
      view2131296873 = null;
      view2131296557.setOnClickListener(null);
      view2131296557 = null;
      view2131297348.setOnClickListener(null);
      view2131297348 = null;
      view2131297487.setOnClickListener(null);
      view2131297487 = null;
      view2131296610.setOnClickListener(null);
      view2131296610 = null;
      view2131297575.setOnClickListener(null);
      view2131297575 = null;
      view2131297578.setOnClickListener(null);
      view2131297578 = null;
      view2131297579.setOnClickListener(null);
      view2131297579 = null;
      view2131297576.setOnClickListener(null);
      view2131297576 = null;
      view2131297577.setOnClickListener(null);
      view2131297577 = null;

      // Cleared last, so the check at the top of unbind throws on any later call.
      this.target = null;
    }
  }
}
