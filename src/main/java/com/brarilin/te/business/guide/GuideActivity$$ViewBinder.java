package com.brarilin.te.business.guide;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

/**
 * Binds GuideActivity's annotated view. The id and field name must match that class.
 */
public class GuideActivity$$ViewBinder<T extends com.brarilin.te.business.guide.GuideActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te.business.guide.GuideActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
      // ViewPager.
      target.mGuideVp = finder.findRequiredViewAsType(source, R.id.guide_vp, "field 'mGuideVp'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind works once; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGuideVp = null;

      this.target = null;
    }
  }
}
