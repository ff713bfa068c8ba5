/*
 * Binds three PictureActivity views inside an InnerUnbinder constructor, so binding and the handle
 * that undoes it are created together. bind only constructs that object. Each typed lookup checks
 * both presence and class. unbind clears the fields and forgets target, so a second call fails.
 */
package com.brarilin.te.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.te.widget.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * Binds PictureActivity's annotated views. Every id must be in activity_picture.
 */
public class PictureActivity$$ViewBinder<T extends PictureActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PictureActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with the given description when the id is missing or the view
      // has another class.
      target.pictureRl = finder.findRequiredViewAsType(source, R.id.picture_rl, "field 'pictureRl'", RelativeLayout.class);
      target.pictureVp = finder.findRequiredViewAsType(source, R.id.picture_vp, "field 'pictureVp'", GalleryViewPager.class);
      target.pictureTv = finder.findRequiredViewAsType(source, R.id.picture_tv, "field 'pictureTv'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled on the first unbind, so a repeat call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pictureRl = null;
      target.pictureVp = null;
      target.pictureTv = null;

      // Releases the reference to the activity once its fields are cleared.
      this.target = null;
    }
  }
}
