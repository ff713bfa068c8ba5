/*
 * Binds InformationActivity's seven view fields from the layout and hands back an Unbinder that
 * clears them. bind looks up each id in source, casts it to the field's type and stores it on
 * target. Only the local-title text and icon get listeners, and both forward to target.onClick.
 * Unbinding delegates to reset, which sets every field back to null.
 */
package com.brarilin.te.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;

// Generated code from Butter Knife. Do not modify!
public class InformationActivity$$ViewBinder<T extends InformationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in source, and this text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.information_iv_title_bar_back, "field 'informationIvTitleBarBack'");
    // The cast must match the layout's view class, or binding stops here with ClassCastException.
    target.informationIvTitleBarBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.information_rlv_title_bar_back, "field 'informationRlvTitleBarBack'");
    target.informationRlvTitleBarBack = (RippleView) view;
    view = finder.findRequiredView(source, R.id.information_tv_local_title, "field 'informationTvLocalTitle' and method 'onClick'");
    target.informationTvLocalTitle = (TextView) view;
    // The debouncing wrapper suppresses rapid repeat clicks; the view is passed on, so one onClick
    // serves several views.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    // Second view wired to the same handler as the title text, so tapping either the text or the
    // icon reaches onClick.
    view = finder.findRequiredView(source, R.id.information_iv_local_title, "field 'informationIvLocalTitle' and method 'onClick'");
    target.informationIvLocalTitle = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.information_ryv_content, "field 'informationRyvContent'");
    target.informationRyvContent = (RecyclerListView) view;
    view = finder.findRequiredView(source, R.id.information_rl_title, "field 'informationRlTitle'");
    target.informationRlTitle = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.information_sv, "field 'informationSv'");
    target.informationSv = (SwipeRefreshView) view;
    // unbind only calls reset, so calling it again does nothing but set null fields to null once
    // more.
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  /**
   * Afterwards target's fields read null, while listeners set in bind stay on the views
   * themselves.
   */
  public static void reset(InformationActivity target) {
    target.informationIvTitleBarBack = null;
    target.informationRlvTitleBarBack = null;
    target.informationTvLocalTitle = null;
    target.informationIvLocalTitle = null;
    target.informationRyvContent = null;
    target.informationRlTitle = null;
    target.informationSv = null;
  }
}
