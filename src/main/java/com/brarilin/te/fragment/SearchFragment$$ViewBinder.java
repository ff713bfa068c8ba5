/*
 * Binds the SearchFragment's countdown switchers, mic, stop-call and hands-free buttons, notice
 * text and countdown container to its fields by id. The three buttons all forward clicks to the
 * fragment's single onClick, which branches on the view id. The Unbinder returned by bind calls
 * reset, clearing every field that bind set.
 */
package com.brarilin.te.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_wait_time_left, "field 'searchWaitTimeLeft'");
    target.searchWaitTimeLeft = (android.widget.TextSwitcher) view;
    view = finder.findRequiredView(source, R.id.search_wait_time_rigth, "field 'searchWaitTimeRigth'");
    target.searchWaitTimeRigth = (android.widget.TextSwitcher) view;
    // Each clickable view gets its own debouncing listener, but all three call the same
    // target.onClick, so that method must switch on getId.
    view = finder.findRequiredView(source, R.id.search_mic, "field 'searchMic' and method 'onClick'");
    target.searchMic = (android.widget.ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_stop_call, "field 'searchStopCall' and method 'onClick'");
    target.searchStopCall = (android.widget.Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_hr, "field 'searchHr' and method 'onClick'");
    target.searchHr = (android.widget.ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Unlike the other lookups, this one casts the result directly into the field.
    target.tvInformTranslator = (TextView) finder.findRequiredView(source, R.id.tv_inform_translator, "field 'tvInformTranslator'");
    view = finder.findRequiredView(source, R.id.search_ll_count_down, "field 'searchLlCountDown'");
    target.searchLlCountDown = (android.widget.LinearLayout) view;
    // Holding this Unbinder is the only way shown to reach reset for this target.
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  /**
   * Once this runs, the fragment's views are null; its starTimeKeeping and tick code check for
   * null before touching them.
   */
  public static void reset(com.brarilin.te.fragment.SearchFragment target) {
    target.searchWaitTimeLeft = null;
    target.searchWaitTimeRigth = null;
    target.searchMic = null;
    target.searchStopCall = null;
    target.searchHr = null;
    target.tvInformTranslator = null;
    target.searchLlCountDown = null;
  }
}
