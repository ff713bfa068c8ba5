/*
 * Binds eight views of DialogueAdapter.PictureRightViewHolder by id: progress and picture
 * containers, the picture, an error image, two progress bars and a progress text. All lookups
 * happen in the InnerUnbinder constructor during bind. unbind sets every one of those fields back
 * to null, and it can do so only once.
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
 * Binds the annotated views of DialogueAdapter's PictureRightViewHolder to its item view.
 */
public class DialogueAdapter$PictureRightViewHolder$$ViewBinder<T extends DialogueAdapter.PictureRightViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Returns the unbinder the caller must keep in order to clear the views later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DialogueAdapter.PictureRightViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails when the id is absent or the view is not the given class, so the item
      // layout must contain all eight ids with matching types.
      target.dialogueRigthRlProgress = finder.findRequiredViewAsType(source, R.id.dialogue_rigth_rl_progress, "field 'dialogueRigthRlProgress'", RelativeLayout.class);
      target.dialogueRightPb = finder.findRequiredViewAsType(source, R.id.dialogue_right_pb, "field 'dialogueRightPb'", ProgressBar.class);
      target.dialogueRightIvPicture = finder.findRequiredViewAsType(source, R.id.dialogue_right_iv_picture, "field 'dialogueRightIvPicture'", ImageView.class);
      target.dialogueRightRlPicture = finder.findRequiredViewAsType(source, R.id.dialogue_right_rl_picture, "field 'dialogueRightRlPicture'", RelativeLayout.class);
      target.dialogueRightRl2Picture = finder.findRequiredViewAsType(source, R.id.dialogue_right_rl_2_picture, "field 'dialogueRightRl2Picture'", RelativeLayout.class);
      target.dialogueRightIvPictureError = finder.findRequiredViewAsType(source, R.id.dialogue_right_iv_picture_error, "field 'dialogueRightIvPictureError'", ImageView.class);
      target.dialogueRightPbPicture = finder.findRequiredViewAsType(source, R.id.dialogue_right_pb_picture, "field 'dialogueRightPbPicture'", ProgressBar.class);
      target.mdialogueRightTvProgress = finder.findRequiredViewAsType(source, R.id.mdialogue_right_tv_progress, "field 'mdialogueRightTvProgress'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dialogueRigthRlProgress = null;
      target.dialogueRightPb = null;
      target.dialogueRightIvPicture = null;
      target.dialogueRightRlPicture = null;
      target.dialogueRightRl2Picture = null;
      target.dialogueRightIvPictureError = null;
      target.dialogueRightPbPicture = null;
      target.mdialogueRightTvProgress = null;

      // Clearing target after the fields means the holder is referenced only while bound, and it
      // arms the check above.
      this.target = null;
    }
  }
}
