/*
 * Binds the layout's views into a NewMainActivity's fields and routes clicks on eight of them to
 * the activity's single onClick method, then undoes all of it on unbind. bind only creates an
 * InnerUnbinder, and that object's constructor does every lookup in one pass. findRequiredView or
 * findRequiredViewAsType resolves each id from the source, and castView assigns the typed field.
 * Each clickable view gets a DebouncingOnClickListener and is kept in a private field for later.
 * unbind may run once: it nulls the activity's fields, clears the stored views' listeners and
 * drops the target, and a second call throws.
 */
package com.brarilin.te.business.newmain.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;

public class NewMainActivity$$ViewBinder<T extends NewMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the InnerUnbinder constructor, and the returned object is the
    // handle the caller keeps so it can call unbind later.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every view that received a listener, because unbind needs those
   * references to detach listeners after the activity's own fields have been nulled.
   */
  protected static class InnerUnbinder<T extends NewMainActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these eight fields keeps one clickable view. unbind dereferences all eight without a
     * check, which holds because the constructor assigns every one before it returns.
     */
    private View view2131297122;

    private View view2131297121;

    private View view2131297030;

    private View view2131297126;

    private View view2131297125;

    private View view2131297127;

    private View view2131297124;

    private View view2131297120;

    /**
     * The third argument of each lookup names the field and/or method being bound, which is text
     * the finder can report when a view is absent. Listeners capture the final target parameter,
     * so clicks reach the activity through that reference rather than through this.target.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One View object is found, cast to the field's declared type, stored for unbind and given a
      // listener, in that order. The cast type is inferred from the field being assigned.
      view = finder.findRequiredView(source, R.id.new_main_iv_usercenter, "field 'mNewMainIvUsercenter' and method 'onClick'");
      target.mNewMainIvUsercenter = finder.castView(view, R.id.new_main_iv_usercenter, "field 'mNewMainIvUsercenter'");
      view2131297122 = view;
      // The debouncing listener drops rapid repeat clicks before calling doClick. doClick forwards
      // the clicked view itself, so the activity's onClick can switch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_main_iv_history, "field 'mNewMainIvHistory' and method 'onClick'");
      target.mNewMainIvHistory = finder.castView(view, R.id.new_main_iv_history, "field 'mNewMainIvHistory'");
      view2131297121 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // These four views take no listener, so findRequiredViewAsType finds and casts in one call
      // and nothing is stored for unbind.
      target.mMainFgBateAIvSrcLanIcon = finder.findRequiredViewAsType(source, R.id.main_fg_bate_a_iv_src_lan_icon, "field 'mMainFgBateAIvSrcLanIcon'", ImageView.class);
      target.mMainFgBateATvSrcLan = finder.findRequiredViewAsType(source, R.id.main_fg_bate_a_tv_src_lan, "field 'mMainFgBateATvSrcLan'", TextView.class);
      target.mMainFgBateATvTarLan = finder.findRequiredViewAsType(source, R.id.main_fg_bate_a_tv_tar_lan, "field 'mMainFgBateATvTarLan'", TextView.class);
      target.mMainFgBateAIvTarLanIcon = finder.findRequiredViewAsType(source, R.id.main_fg_bate_a_iv_tar_lan_icon, "field 'mMainFgBateAIvTarLanIcon'", ImageView.class);
      view = finder.findRequiredView(source, R.id.main_fg_bate_a_rl_select_lan, "field 'mMainFgBateARlSelectLan' and method 'onClick'");
      target.mMainFgBateARlSelectLan = finder.castView(view, R.id.main_fg_bate_a_rl_select_lan, "field 'mMainFgBateARlSelectLan'");
      view2131297030 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_main_ll_text_call, "field 'mNewMainLlTextCall' and method 'onClick'");
      target.mNewMainLlTextCall = finder.castView(view, R.id.new_main_ll_text_call, "field 'mNewMainLlTextCall'");
      view2131297126 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_main_ll_picture_call, "field 'mNewMainLlPictureCall' and method 'onClick'");
      target.mNewMainLlPictureCall = finder.castView(view, R.id.new_main_ll_picture_call, "field 'mNewMainLlPictureCall'");
      view2131297125 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_main_ll_voice_call, "field 'mNewMainLlVoiceCall' and method 'onClick'");
      target.mNewMainLlVoiceCall = finder.castView(view, R.id.new_main_ll_voice_call, "field 'mNewMainLlVoiceCall'");
      view2131297127 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_main_ll_machine_call, "field 'mNewMainLlMachineCall' and method 'onClick'");
      target.mNewMainLlMachineCall = finder.castView(view, R.id.new_main_ll_machine_call, "field 'mNewMainLlMachineCall'");
      view2131297124 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNewMainFgIvNewUserGuide = finder.findRequiredViewAsType(source, R.id.new_main_fg_iv_new_user_guide, "field 'mNewMainFgIvNewUserGuide'", ImageView.class);
      target.mNewMainFgRlNewUserGuide = finder.findRequiredViewAsType(source, R.id.new_main_fg_rl_new_user_guide, "field 'mNewMainFgRlNewUserGuide'", RelativeLayout.class);
      target.mNewMainRl = finder.findRequiredViewAsType(source, R.id.new_main_rl, "field 'mNewMainRl'", RelativeLayout.class);
      target.mNewMainLl = finder.findRequiredViewAsType(source, R.id.new_main_ll, "field 'mNewMainLl'", LinearLayout.class);
      // This view has a click binding but no field, so it is found and given a listener but never
      // cast or assigned to the activity. Only the stored reference lets unbind detach its
      // listener.
      view = finder.findRequiredView(source, R.id.new_main_fg_v_new_user_guide_click, "method 'onClick'");
      view2131297120 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copying target to a local makes the null check double as the guard against a second
      // unbind: after the first call this.target is null, so the exception fires.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every field the constructor set on the activity, so the activity no longer holds the
      // view tree through them after unbinding.
      target.mNewMainIvUsercenter = null;
      target.mNewMainIvHistory = null;
      target.mMainFgBateAIvSrcLanIcon = null;
      target.mMainFgBateATvSrcLan = null;
      target.mMainFgBateATvTarLan = null;
      target.mMainFgBateAIvTarLanIcon = null;
      target.mMainFgBateARlSelectLan = null;
      target.mNewMainLlTextCall = null;
      target.mNewMainLlPictureCall = null;
      target.mNewMainLlVoiceCall = null;
      target.mNewMainLlMachineCall = null;
      target.mNewMainFgIvNewUserGuide = null;
      target.mNewMainFgRlNewUserGuide = null;
      target.mNewMainRl = null;
      target.mNewMainLl = null;

      // Each listener is removed before the reference is dropped. This stops the views from
      // reaching the activity through the anonymous listeners, which capture target.
      view2131297122.setOnClickListener(null);
      view2131297122 = null;
      view2131297121.setOnClickListener(null);
      view2131297121 = null;
      view2131297030.setOnClickListener(null);
      view2131297030 = null;
      view2131297126.setOnClickListener(null);
      view2131297126 = null;
      view2131297125.setOnClickListener(null);
      view2131297125 = null;
      view2131297127.setOnClickListener(null);
      view2131297127 = null;
      view2131297124.setOnClickListener(null);
      view2131297124 = null;
      view2131297120.setOnClickListener(null);
      view2131297120 = null;

      // Cleared last, so the guard at the top of this method trips on any later call.
      this.target = null;
    }
  }
}
