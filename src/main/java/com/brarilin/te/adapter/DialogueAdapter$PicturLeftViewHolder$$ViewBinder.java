/*
 * Binds six views of DialogueAdapter.PicturLeftViewHolder by id when bind is called and clears
 * them again on unbind. bind does all the lookups in the InnerUnbinder constructor, so the
 * holder's fields are set by the time bind returns. The InnerUnbinder keeps the holder until
 * unbind.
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
 * Binds the annotated views of DialogueAdapter's PicturLeftViewHolder to its item view.
 */
public class DialogueAdapter$PicturLeftViewHolder$$ViewBinder<T extends DialogueAdapter.PicturLeftViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DialogueAdapter.PicturLeftViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or the view is not the given class.
      // The quoted text names the field in that error.
      target.dialogueLeftPb = finder.findRequiredViewAsType(source, R.id.dialogue_left_pb, "field 'dialogueLeftPb'", ProgressBar.class);
      target.dialogueLeftIvPicture = finder.findRequiredViewAsType(source, R.id.dialogue_left_iv_picture, "field 'dialogueLeftIvPicture'", ImageView.class);
      target.dialogueLeftRlPicture = finder.findRequiredViewAsType(source, R.id.dialogue_left_rl_picture, "field 'dialogueLeftRlPicture'", RelativeLayout.class);
      target.dialogueLeftRl2Picture = finder.findRequiredViewAsType(source, R.id.dialogue_left_rl_2_picture, "field 'dialogueLeftRl2Picture'", RelativeLayout.class);
      target.mdialogueLeftTvProgress = finder.findRequiredViewAsType(source, R.id.mdialogue_left_tv_progress, "field 'mdialogueLeftTvProgress'", TextView.class);
      target.dialogueLeftRlProgress = finder.findRequiredViewAsType(source, R.id.dialogue_left_rl_progress, "field 'dialogueLeftRlProgress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is null only after an earlier unbind, so a second unbind throws instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dialogueLeftPb = null;
      target.dialogueLeftIvPicture = null;
      target.dialogueLeftRlPicture = null;
      target.dialogueLeftRl2Picture = null;
      target.mdialogueLeftTvProgress = null;
      target.dialogueLeftRlProgress = null;

      // Dropping the holder reference marks this binding as cleared for the check above.
      this.target = null;
    }
  }
}
