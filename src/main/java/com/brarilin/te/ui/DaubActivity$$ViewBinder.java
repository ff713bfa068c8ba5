/*
 * Wires the views of DaubActivity's layout into its fields and sends clicks on four of them to one
 * onClick handler. It then returns an Unbinder whose unbind nulls those same fields through reset.
 * bind and reset cover the same nine fields, so a field added to one must also be added to the
 * other.
 */
package com.brarilin.te.ui;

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

import com.brarilin.te.R;

/**
 * Binds DaubActivity's views and click handlers. bind must run after setContentView, because
 * every view here is looked up as required.
 */
public class DaubActivity$$ViewBinder<T extends DaubActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup, and each result is cast to its field's widget
    // type. A layout id that points at a different kind of widget would therefore fail with a
    // ClassCastException at the cast.
    View view;
    // The description string goes to findRequiredView so that a failed lookup names both the field
    // and the click method that depend on this id.
    view = finder.findRequiredView(source, R.id.daub_tv_album, "field 'daubTvAlbum' and method 'onClick'");
    target.daubTvAlbum = (TextView) view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // All four clickable views share this one handler, and DaubActivity.onClick tells them
          // apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dlub_tv_again_palying, "field 'dlubTvAgainPalying' and method 'onClick'");
    target.dlubTvAgainPalying = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The views from here until the next listener get only a field, with no click handler
    // attached.
    view = finder.findRequiredView(source, R.id.dlub_et_question, "field 'dlubEtQuestion'");
    target.dlubEtQuestion = (EditText) view;
    view = finder.findRequiredView(source, R.id.daub_rl_bottom, "field 'daubRlBottom'");
    target.daubRlBottom = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.adub_iv_base_picture, "field 'adubIvBasePicture'");
    target.adubIvBasePicture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.daub_rl_picture, "field 'daubRlPicture'");
    target.daubRlPicture = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.daub_iv_send, "field 'daubIvSend' and method 'onClick'");
    target.daubIvSend = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dlub_tv_again_dlub, "field 'dlubTvAgainDlub' and method 'onClick'");
    target.dlubTvAgainDlub = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dlub_ll_tips, "field 'dlubLlTips'");
    target.dlubLlTips = (LinearLayout) view;
    // The Unbinder captures target, so unbind clears the fields of the same activity instance that
    // bind filled.
    return new Unbinder() {
      @Override
      public void unbind() {
        reset(target);
      }
    };
  }

  /**
   * Clears every bound field so the activity stops holding the views. erasureView and the other
   * non-bound fields are untouched.
   */
  public static void reset(com.brarilin.te.ui.DaubActivity target) {
    target.daubTvAlbum = null;
    target.dlubTvAgainPalying = null;
    target.dlubEtQuestion = null;
    target.daubRlBottom = null;
    target.adubIvBasePicture = null;
    target.daubRlPicture = null;
    target.daubIvSend = null;
    target.dlubTvAgainDlub = null;
    target.dlubLlTips = null;
  }
}
