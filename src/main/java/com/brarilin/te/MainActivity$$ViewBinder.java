/*
 * Looks up four views of MainActivity by id and stores them in its fields. The returned Unbinder
 * calls reset, which sets the same four fields back to null.
 */
package com.brarilin.te;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and the quoted text names the field in that
    // error. A view of another type makes the cast throw ClassCastException.
    view = finder.findRequiredView(source, R.id.main_fl, "field 'mainFl'");
    target.mainFl = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.main_rg, "field 'mainRg'");
    target.mainRg = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.main_iv_frist_bg, "field 'mainIvFristBg'");
    target.mainIvFristBg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.main_ll_frist_bg, "field 'mainLlFristBg'");
    target.mainLlFristBg = (android.widget.LinearLayout) view;
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  public static void reset(com.brarilin.te.MainActivity target) {
    target.mainFl = null;
    target.mainRg = null;
    target.mainIvFristBg = null;
    target.mainLlFristBg = null;
  }
}
