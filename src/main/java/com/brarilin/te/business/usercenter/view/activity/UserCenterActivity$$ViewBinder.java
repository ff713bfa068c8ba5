/*
 * Connects UserCenterActivity's view fields and its single click handler to the views of the
 * inflated layout, and later undoes that connection. bind only creates an InnerUnbinder; its
 * constructor does all the work. The constructor looks up each view by resource id and stores it
 * in the matching activity field. For 21 of those views it also keeps its own reference and
 * attaches a debounced listener that forwards to target.onViewClicked. unbind must follow a
 * completed constructor and may run once: it nulls the 31 activity fields, detaches the 21
 * listeners through the kept references, then clears target so a repeat call throws.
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
import com.brarilin.te.common.widget.RedPointTextView;

public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Returns a new InnerUnbinder whose constructor performs every lookup immediately, so the
    // views must already exist in source when bind is called. The returned Unbinder is the only
    // object that can later release the fields and listeners set up here.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound activity plus one View per clickable view. Because of these kept references,
   * unbind can still reach each view's listener after the activity's own fields have been set to
   * null.
   */
  protected static class InnerUnbinder<T extends UserCenterActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind treats null here as the marker that
     * bindings were already cleared.
     */
    protected T target;

    /**
     * Each of the following View fields is assigned once in the constructor, for exactly the views
     * that get a click listener, and is used and nulled once in unbind.
     */
    private View imgUserHeadClick;

    private View tvUserNicknameClick;

    private View tvMoneyTipsClick;

    private View headLayoutClick;

    private View tvLoginClick;

    private View userMoneyLogoutLayoutClick;

    private View imgMoneyIconClick;

    private View tvMoneyExtraTitleClick;

    private View tvMoneyDesClick;

    private View tvMoneyNumClick;

    private View tvMoneyClick;

    private View itvMoney2timeClick;

    private View userMoneyLoginLayoutClick;

    private View usercenterLlCollectClick;

    private View usercenterLlMyPackageClick;

    private View usercenterLlTelephoneRecordsClick;

    private View usercenterLlCouponClick;

    private View ivAdBannerClick;

    private View usercenterLlGiveBabiClick;

    private View feedbackLayoutClick;

    private View shareLayoutClick;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // target is stored before any lookup. If a lookup below throws, the constructor aborts and
      // no Unbinder is returned, while the activity fields assigned before the failure stay set.
      this.target = target;

      View view;
      // findRequiredView fails with an error if the id is absent from source. The description
      // string, naming both the field and the handler method, is passed along only for the
      // library's error reporting.
      view = finder.findRequiredView(source, R.id.img_user_head, "field 'mImgUserHead' and method 'onViewClicked'");
      // castView casts the found View to the declared type of mImgUserHead, inferred from the
      // assignment. A layout view of an unrelated type therefore fails here at bind time rather
      // than on first use.
      target.mImgUserHead = finder.castView(view, R.id.img_user_head, "field 'mImgUserHead'");
      imgUserHeadClick = view;
      // Every listener in this constructor forwards to the same onViewClicked, which switches on
      // the view id. The debouncing base class routes clicks to doClick and drops repeats that
      // arrive too quickly.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views without a click handler use findRequiredViewAsType, which looks up and casts in one
      // call. No View reference is kept for them because no listener has to be removed later.
      target.mUserHeadLayout = finder.findRequiredViewAsType(source, R.id.user_head_layout, "field 'mUserHeadLayout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname' and method 'onViewClicked'");
      target.mTvUserNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
      tvUserNicknameClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_tips, "field 'mTvMoneyTips' and method 'onViewClicked'");
      target.mTvMoneyTips = finder.castView(view, R.id.tv_money_tips, "field 'mTvMoneyTips'");
      tvMoneyTipsClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.head_layout, "field 'mHeadLayout' and method 'onViewClicked'");
      target.mHeadLayout = finder.castView(view, R.id.head_layout, "field 'mHeadLayout'");
      headLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClicked'");
      target.mTvLogin = finder.castView(view, R.id.tv_login, "field 'mTvLogin'");
      tvLoginClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.user_money_logout_layout, "field 'mUserMoneyLogoutLayout' and method 'onViewClicked'");
      target.mUserMoneyLogoutLayout = finder.castView(view, R.id.user_money_logout_layout, "field 'mUserMoneyLogoutLayout'");
      userMoneyLogoutLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_money_icon, "field 'mImgMoneyIcon' and method 'onViewClicked'");
      target.mImgMoneyIcon = finder.castView(view, R.id.img_money_icon, "field 'mImgMoneyIcon'");
      imgMoneyIconClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_extra_title, "field 'mTvMoneyExtraTitle' and method 'onViewClicked'");
      target.mTvMoneyExtraTitle = finder.castView(view, R.id.tv_money_extra_title, "field 'mTvMoneyExtraTitle'");
      tvMoneyExtraTitleClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_des, "field 'mTvMoneyDes' and method 'onViewClicked'");
      target.mTvMoneyDes = finder.castView(view, R.id.tv_money_des, "field 'mTvMoneyDes'");
      tvMoneyDesClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_num, "field 'mTvMoneyNum' and method 'onViewClicked'");
      target.mTvMoneyNum = finder.castView(view, R.id.tv_money_num, "field 'mTvMoneyNum'");
      tvMoneyNumClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney' and method 'onViewClicked'");
      target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
      tvMoneyClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.itv_money_2time, "field 'mItvMoney2time' and method 'onViewClicked'");
      target.mItvMoney2time = finder.castView(view, R.id.itv_money_2time, "field 'mItvMoney2time'");
      itvMoney2timeClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.user_money_login_layout, "field 'mUserMoneyLoginLayout' and method 'onViewClicked'");
      target.mUserMoneyLoginLayout = finder.castView(view, R.id.user_money_login_layout, "field 'mUserMoneyLoginLayout'");
      userMoneyLoginLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Each red-point text view is bound just before its enclosing row. They are separate ids,
      // and only the row, not the red-point view, receives a click listener.
      target.mUsercenterRptvCollection = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_collection, "field 'mUsercenterRptvCollection'", RedPointTextView.class);
      view = finder.findRequiredView(source, R.id.usercenter_ll_collect, "field 'mUsercenterLlCollect' and method 'onViewClicked'");
      target.mUsercenterLlCollect = finder.castView(view, R.id.usercenter_ll_collect, "field 'mUsercenterLlCollect'");
      usercenterLlCollectClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mUsercenterRptvMyPackage = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_my_package, "field 'mUsercenterRptvMyPackage'", RedPointTextView.class);
      view = finder.findRequiredView(source, R.id.usercenter_ll_my_package, "field 'mUsercenterLlMyPackage' and method 'onViewClicked'");
      target.mUsercenterLlMyPackage = finder.castView(view, R.id.usercenter_ll_my_package, "field 'mUsercenterLlMyPackage'");
      usercenterLlMyPackageClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mUsercenterRptvTelephoneRecords = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_telephone_records, "field 'mUsercenterRptvTelephoneRecords'", RedPointTextView.class);
      view = finder.findRequiredView(source, R.id.usercenter_ll_telephone_records, "field 'mUsercenterLlTelephoneRecords' and method 'onViewClicked'");
      target.mUsercenterLlTelephoneRecords = finder.castView(view, R.id.usercenter_ll_telephone_records, "field 'mUsercenterLlTelephoneRecords'");
      usercenterLlTelephoneRecordsClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mUsercenterRptvCoupon = finder.findRequiredViewAsType(source, R.id.usercenter_rptv_coupon, "field 'mUsercenterRptvCoupon'", RedPointTextView.class);
      view = finder.findRequiredView(source, R.id.usercenter_ll_coupon, "field 'mUsercenterLlCoupon' and method 'onViewClicked'");
      target.mUsercenterLlCoupon = finder.castView(view, R.id.usercenter_ll_coupon, "field 'mUsercenterLlCoupon'");
      usercenterLlCouponClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_ad_banner, "field 'mIvAdBanner' and method 'onViewClicked'");
      target.mIvAdBanner = finder.castView(view, R.id.iv_ad_banner, "field 'mIvAdBanner'");
      ivAdBannerClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The target field here is a plain View, so the result of findRequiredView is assigned
      // directly with no cast and no listener.
      target.mUsercenterVShoppingRedPoint = finder.findRequiredView(source, R.id.usercenter_v_shopping_red_point, "field 'mUsercenterVShoppingRedPoint'");
      view = finder.findRequiredView(source, R.id.usercenter_ll_give_babi, "field 'mUsercenterLlGiveBabi' and method 'onViewClicked'");
      target.mUsercenterLlGiveBabi = finder.castView(view, R.id.usercenter_ll_give_babi, "field 'mUsercenterLlGiveBabi'");
      usercenterLlGiveBabiClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.feedback_layout, "field 'mFeedbackLayout' and method 'onViewClicked'");
      target.mFeedbackLayout = finder.castView(view, R.id.feedback_layout, "field 'mFeedbackLayout'");
      feedbackLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout' and method 'onViewClicked'");
      target.mShareLayout = finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
      shareLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The four title-bar views get no listener from this binder. The activity attaches
      // ripple-complete listeners to two of them itself, so unbind only nulls these four fields.
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'mCommonTitleTvTitle'", TextView.class);
      target.mCommonTitleIvRight = finder.findRequiredViewAsType(source, R.id.common_title_iv_right, "field 'mCommonTitleIvRight'", ImageView.class);
      target.mCommonTitleRvRight = finder.findRequiredViewAsType(source, R.id.common_title_rv_right, "field 'mCommonTitleRvRight'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Copying this.target into a local and checking it for null makes a second unbind fail fast.
      // Without the check, the calls below would dereference references that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls all 31 activity fields, dropping the activity's references into the view tree. Any
      // activity code that reads these fields after unbind gets null.
      target.mImgUserHead = null;
      target.mUserHeadLayout = null;
      target.mTvUserNickname = null;
      target.mTvMoneyTips = null;
      target.mHeadLayout = null;
      target.mTvLogin = null;
      target.mUserMoneyLogoutLayout = null;
      target.mImgMoneyIcon = null;
      target.mTvMoneyExtraTitle = null;
      target.mTvMoneyDes = null;
      target.mTvMoneyNum = null;
      target.mTvMoney = null;
      target.mItvMoney2time = null;
      target.mUserMoneyLoginLayout = null;
      target.mUsercenterRptvCollection = null;
      target.mUsercenterLlCollect = null;
      target.mUsercenterRptvMyPackage = null;
      target.mUsercenterLlMyPackage = null;
      target.mUsercenterRptvTelephoneRecords = null;
      target.mUsercenterLlTelephoneRecords = null;
      target.mUsercenterRptvCoupon = null;
      target.mUsercenterLlCoupon = null;
      target.mIvAdBanner = null;
      target.mUsercenterVShoppingRedPoint = null;
      target.mUsercenterLlGiveBabi = null;
      target.mFeedbackLayout = null;
      target.mShareLayout = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.mCommonTitleIvRight = null;
      target.mCommonTitleRvRight = null;

      // Listeners are removed through the kept references because the activity fields were nulled
      // above. Each anonymous listener captures target, so setting it to null also removes the
      // view's path back to the activity.
      imgUserHeadClick.setOnClickListener(null);
      imgUserHeadClick = null;
      tvUserNicknameClick.setOnClickListener(null);
      tvUserNicknameClick = null;
      tvMoneyTipsClick.setOnClickListener(null);
      tvMoneyTipsClick = null;
      headLayoutClick.setOnClickListener(null);
      headLayoutClick = null;
      tvLoginClick.setOnClickListener(null);
      tvLoginClick = null;
      userMoneyLogoutLayoutClick.setOnClickListener(null);
      userMoneyLogoutLayoutClick = null;
      imgMoneyIconClick.setOnClickListener(null);
      imgMoneyIconClick = null;
      tvMoneyExtraTitleClick.setOnClickListener(null);
      tvMoneyExtraTitleClick = null;
      tvMoneyDesClick.setOnClickListener(null);
      tvMoneyDesClick = null;
      tvMoneyNumClick.setOnClickListener(null);
      tvMoneyNumClick = null;
      tvMoneyClick.setOnClickListener(null);
      tvMoneyClick = null;
      itvMoney2timeClick.setOnClickListener(null);
      itvMoney2timeClick = null;
      userMoneyLoginLayoutClick.setOnClickListener(null);
      userMoneyLoginLayoutClick = null;
      usercenterLlCollectClick.setOnClickListener(null);
      usercenterLlCollectClick = null;
      usercenterLlMyPackageClick.setOnClickListener(null);
      usercenterLlMyPackageClick = null;
      usercenterLlTelephoneRecordsClick.setOnClickListener(null);
      usercenterLlTelephoneRecordsClick = null;
      usercenterLlCouponClick.setOnClickListener(null);
      usercenterLlCouponClick = null;
      ivAdBannerClick.setOnClickListener(null);
      ivAdBannerClick = null;
      usercenterLlGiveBabiClick.setOnClickListener(null);
      usercenterLlGiveBabiClick = null;
      feedbackLayoutClick.setOnClickListener(null);
      feedbackLayoutClick = null;
      shareLayoutClick.setOnClickListener(null);
      shareLayoutClick = null;

      // Cleared last, so an exception partway through unbind leaves target set. Once it is null,
      // the guard at the top rejects every further call.
      this.target = null;
    }
  }
}
