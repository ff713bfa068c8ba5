/*
 * Connects the chat detail screen's fields to views in its layout and routes their clicks. bind
 * looks up each view by resource id on the source and casts it into the matching field of the
 * target. For the first seven views it also attaches a debouncing listener that forwards to the
 * target's onClick. It returns an Unbinder whose unbind calls reset, which nulls every field bind
 * filled, so the fields hold views only between bind and unbind.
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

public class ChatRecordDetailActivity$$ViewBinder<T extends ChatRecordDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field and handler so that failure points at the matching binding declaration.
    view = finder.findRequiredView(source, R.id.chat_record_detail_title_bar_back_iv, "field 'chatRecordDetailTitleBarBackIv' and method 'onClick'");
    target.chatRecordDetailTitleBarBackIv = (ImageView) view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps reach onClick once; the target's onClick then decides by view id
    // what, if anything, happens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detail_title_bar_back_rl, "field 'chatRecordDetailTitleBarBackRl' and method 'onClick'");
    target.chatRecordDetailTitleBarBackRl = (RippleView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detail_title_bar_name_tv, "field 'chatRecordDetailTitleBarNameTv' and method 'onClick'");
    target.chatRecordDetailTitleBarNameTv = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detail_title_bar_state_tv, "field 'chatRecordDetailTitleBarStateTv' and method 'onClick'");
    target.chatRecordDetailTitleBarStateTv = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detail_title_bar_call_iv, "field 'chatRecordDetailTitleBarCallIv' and method 'onClick'");
    target.chatRecordDetailTitleBarCallIv = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detai_recyclerView, "field 'chatRecordDetaiRecyclerView' and method 'onClick'");
    // The cast must match the declared field type, otherwise binding throws ClassCastException at
    // this point rather than later when the field is used.
    target.chatRecordDetaiRecyclerView = (RecyclerListView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_record_detai_SwipeRefreshLayout, "field 'chatRecordDetaiSwipeRefreshLayout' and method 'onClick'");
    target.chatRecordDetaiSwipeRefreshLayout = (SwipeRefreshView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These two views get no click listener, matching their absence from the activity's OnClick id
    // list.
    target.chatRecordImageview = (ImageView) finder.findRequiredView(source, R.id.chat_record_imageview, "field 'chatRecordImageview'");
    view = finder.findRequiredView(source, R.id.chat_record_detai_rl, "field 'chatRecordDetaiRl'");
    target.chatRecordDetaiRl = (RelativeLayout) view;
    // The anonymous Unbinder captures target, so a later unbind resets exactly the instance that
    // was bound here.
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  /**
   * Clears exactly the nine fields bind assigns, so no view reference stays on the activity after
   * unbind.
   */
  public static void reset(ChatRecordDetailActivity target) {
    target.chatRecordDetailTitleBarBackIv = null;
    target.chatRecordDetailTitleBarBackRl = null;
    target.chatRecordDetailTitleBarNameTv = null;
    target.chatRecordDetailTitleBarStateTv = null;
    target.chatRecordDetailTitleBarCallIv = null;
    target.chatRecordDetaiRecyclerView = null;
    target.chatRecordDetaiSwipeRefreshLayout = null;
    target.chatRecordImageview = null;
    target.chatRecordDetaiRl = null;
  }
}
