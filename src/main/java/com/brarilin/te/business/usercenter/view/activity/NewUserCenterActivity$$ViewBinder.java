/*
 * Connects the activity's layout views to its fields and its click handler, and later removes
 * those links. bind creates an InnerUnbinder whose constructor finds each required view in the
 * source through the Finder and stores it in the target's field. For seven of those views it also
 * installs a listener that forwards taps to target.onViewClicked, and keeps each of these views in
 * a field of its own. unbind detaches those seven listeners, nulls every bound field and then the
 * target, so it must follow a bind and can succeed only once per unbinder.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * T is bounded by the activity type so the constructor can write the activity's package-private
 * view fields and call onViewClicked directly.
 */
public class NewUserCenterActivity$$ViewBinder<T extends NewUserCenterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call returns a new unbinder that does every lookup in its constructor; the returned
    // object is the only handle for undoing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewUserCenterActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind uses a null value here to detect
     * that it has already run.
     */
    protected T target;

    /**
     * Keeps the head image view so unbind can remove its click listener; the six view fields below
     * do the same for one clickable view each.
     */
    private View view2131296817;

    private View view2131297554;

    private View view2131297579;

    private View view2131297295;

    private View view2131297575;

    private View view2131297293;

    private View view2131297496;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing view makes findRequiredView fail with a message built from the description
      // string, so the layout must contain every id requested here.
      view = finder.findRequiredView(source, R.id.img_user_head, "field 'mImgUserHead' and method 'onViewClicked'");
      // castView converts the view to the field's declared type, using the id and description only
      // to report a mismatch.
      target.mImgUserHead = (CircleImageView) finder.castView(view, R.id.img_user_head, "field 'mImgUserHead'");
      view2131296817 = view;
      // DebouncingOnClickListener drops a click that follows another debounced click too closely,
      // so a fast double tap calls onViewClicked only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All seven listeners call the same method, which chooses what to do from the clicked
          // view's id.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_collect, "field 'usercenterLlCollect' and method 'onViewClicked'");
      target.usercenterLlCollect = (LinearLayout) finder.castView(view, R.id.usercenter_ll_collect, "field 'usercenterLlCollect'");
      view2131297575 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views without a click handler are found and type-checked in one call and are not kept,
      // because unbind has no listener to remove from them.
      target.commonTitleIvLeft = finder.findRequiredViewAsType(source, R.id.common_title_iv_left, "field 'commonTitleIvLeft'", ImageView.class);
      target.mCommonTitleRvLeft = finder.findRequiredViewAsType(source, R.id.common_title_rv_left, "field 'mCommonTitleRvLeft'", RippleView.class);
      target.mCommonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_left, "field 'mCommonTitleTvTitle'", TextView.class);
      target.commonTitleTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_tv_title, "field 'commonTitleTvTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname' and method 'onViewClicked'");
      target.mTvUserNickname = (TextView) finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
      view2131297554 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_money_tips, "field 'mTvMoneyTips' and method 'onViewClicked'");
      target.mTvMoneyTips = (TextView) finder.castView(view, R.id.tv_money_tips, "field 'mTvMoneyTips'");
      view2131297496 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.usercenter_ll_telephone_records, "field 'usercenterLlTelephoneRecords' and method 'onViewClicked'");
      target.usercenterLlTelephoneRecords = (LinearLayout) finder.castView(view, R.id.usercenter_ll_telephone_records, "field 'usercenterLlTelephoneRecords'");
      view2131297579 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
      target.setting = (LinearLayout) finder.castView(view, R.id.setting, "field 'setting'");
      view2131297293 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.includeCommonTitleLayout = finder.findRequiredViewAsType(source, R.id.include_common_title_layout, "field 'includeCommonTitleLayout'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.setting_logout_layout, "field 'settingLogoutLayout' and method 'onViewClicked'");
      target.settingLogoutLayout = (Button) finder.castView(view, R.id.setting_logout_layout, "field 'settingLogoutLayout'");
      view2131297295 = view;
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
      // A second unbind on the same instance fails here, because the first one set target to null
      // at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears all twelve view fields assigned in the constructor so the activity no longer
      // references its views.
      target.mImgUserHead = null;
      target.usercenterLlCollect = null;
      target.commonTitleIvLeft = null;
      target.mCommonTitleRvLeft = null;
      target.mCommonTitleTvTitle = null;
      target.commonTitleTvTitle = null;
      target.mTvUserNickname = null;
      target.mTvMoneyTips = null;
      target.usercenterLlTelephoneRecords = null;
      target.setting = null;
      target.includeCommonTitleLayout = null;
      target.settingLogoutLayout = null;

      // Removing each listener drops the view's reference to an anonymous listener that captured
      // the target.
      view2131296817.setOnClickListener(null);
      view2131296817 = null;
      view2131297575.setOnClickListener(null);
      view2131297575 = null;
      view2131297554.setOnClickListener(null);
      view2131297554 = null;
      view2131297496.setOnClickListener(null);
      view2131297496 = null;
      view2131297579.setOnClickListener(null);
      view2131297579 = null;
      view2131297293.setOnClickListener(null);
      view2131297293 = null;
      view2131297295.setOnClickListener(null);
      view2131297295 = null;

      // Clearing the target last is what makes any later unbind fail the check above.
      this.target = null;
    }
  }
}
