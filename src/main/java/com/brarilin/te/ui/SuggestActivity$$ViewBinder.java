/*
 * Binds five SuggestActivity views in an InnerUnbinder constructor and keeps target so unbind can
 * clear them exactly once. bind just creates that object. Each typed lookup fails if the id is
 * missing or the view has the wrong class.
 */
package com.brarilin.te.ui;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

/**
 * Binds SuggestActivity's annotated views. Every id must be in suggest_activity.
 */
public class SuggestActivity$$ViewBinder<T extends SuggestActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SuggestActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // mIbtBack is the ripple wrapper of the back control, not an image button, so its declared
      // type must be RippleView.
      target.mIbtBack = finder.findRequiredViewAsType(source, R.id.common_title_bar_back_rl, "field 'mIbtBack'", RippleView.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.common_title_bar_title, "field 'mTvTitle'", TextView.class);
      target.mTvLength = finder.findRequiredViewAsType(source, R.id.tv_suggset_inputlength, "field 'mTvLength'", TextView.class);
      target.mEtInput = finder.findRequiredViewAsType(source, R.id.et_suggest_input, "field 'mEtInput'", EditText.class);
      target.suggestSubmit = finder.findRequiredViewAsType(source, R.id.suggest_submit, "field 'suggestSubmit'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, since the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIbtBack = null;
      target.mTvTitle = null;
      target.mTvLength = null;
      target.mEtInput = null;
      target.suggestSubmit = null;

      // Drops the activity reference after its fields are cleared.
      this.target = null;
    }
  }
}
