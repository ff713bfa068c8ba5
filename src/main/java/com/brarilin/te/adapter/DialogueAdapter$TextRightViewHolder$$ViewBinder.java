/*
 * Binds four views of DialogueAdapter.TextRightViewHolder by id in the InnerUnbinder constructor:
 * the text, its container, an error image and a progress bar. unbind sets all four to null and can
 * run only once.
 */
package com.brarilin.te.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

/**
 * Binds the annotated views of DialogueAdapter's TextRightViewHolder to its item view.
 */
public class DialogueAdapter$TextRightViewHolder$$ViewBinder<T extends DialogueAdapter.TextRightViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DialogueAdapter.TextRightViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup checks both the id and the class, so a layout missing one of these ids, or
      // using another view type, fails at bind time.
      target.dialogueRightTvText = finder.findRequiredViewAsType(source, R.id.dialogue_right_tv_text, "field 'dialogueRightTvText'", TextView.class);
      target.dialogueRightRlText = finder.findRequiredViewAsType(source, R.id.dialogue_right_rl_text, "field 'dialogueRightRlText'", RelativeLayout.class);
      target.dialogueRightIvTextError = finder.findRequiredViewAsType(source, R.id.dialogue_right_iv_text_error, "field 'dialogueRightIvTextError'", ImageView.class);
      target.dialogueRightPbText = finder.findRequiredViewAsType(source, R.id.dialogue_right_pb_text, "field 'dialogueRightPbText'", ProgressBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is null after the first unbind, which turns a repeat call into an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dialogueRightTvText = null;
      target.dialogueRightRlText = null;
      target.dialogueRightIvTextError = null;
      target.dialogueRightPbText = null;

      this.target = null;
    }
  }
}
