/*
 * Binds the text view and the container of DialogueAdapter.TextLeftViewHolder by id in the
 * InnerUnbinder constructor, and sets both back to null on unbind.
 */
package com.brarilin.te.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

/**
 * Binds the annotated views of DialogueAdapter's TextLeftViewHolder to its item view.
 */
public class DialogueAdapter$TextLeftViewHolder$$ViewBinder<T extends DialogueAdapter.TextLeftViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DialogueAdapter.TextLeftViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Fails when the id is missing or the view is not a TextView; the container lookup likewise
      // requires a RelativeLayout.
      target.dialogueLeftTvText = finder.findRequiredViewAsType(source, R.id.dialogue_left_tv_text, "field 'dialogueLeftTvText'", TextView.class);
      target.dialogueLeftRlText = finder.findRequiredViewAsType(source, R.id.dialogue_left_rl_text, "field 'dialogueLeftRlText'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a second unbind, since the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dialogueLeftTvText = null;
      target.dialogueLeftRlText = null;

      this.target = null;
    }
  }
}
