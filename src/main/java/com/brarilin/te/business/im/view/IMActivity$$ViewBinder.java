/*
 * Connects IMActivity's fields to views in its layout and sends clicks on a fixed set of those
 * views to the activity's single onViewClicked handler, using Butter Knife's Finder to look up
 * each id in the given source. bind only creates an InnerUnbinder, whose constructor does every
 * lookup and listener hookup at once and keeps each clicked view in its own field. unbind then
 * nulls the activity's view fields and detaches each stored view's listener. It may run once per
 * binding, after which the unbinder no longer holds the target. Every lookup is required, so a
 * layout missing any of these ids makes the whole bind fail.
 */
package com.brarilin.te.business.im.view;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.emoji.EmojiconsView;
import com.brarilin.framework.widget.CommonRecyclerListView;
import com.brarilin.te.R;
import com.brarilin.te.common.widget.RecordButton;
import com.brarilin.te.common.widget.RecordView;

/**
 * Accepts any IMActivity subtype; T lets the unbinder write the activity's typed fields and call
 * onViewClicked without casts.
 */
public class IMActivity$$ViewBinder<T extends IMActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so bind either returns a fully wired
    // unbinder or throws partway. Views wired before the failure keep their listeners, because no
    // unbinder is returned that could clear them.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus one reference per clickable view, so unbind can remove listeners even
   * after it has nulled the activity's own fields.
   */
  protected static class InnerUnbinder<T extends IMActivity> implements Unbinder {
    /**
     * Nulled at the end of unbind; a null value is how unbind recognises a binding that was
     * already cleared.
     */
    protected T target;

    /**
     * Each View field below stores a view that got a click listener in the constructor. They are
     * kept apart from the activity's fields so that listener removal does not depend on what the
     * activity has done with its own fields.
     */
    private View imTvTopProirContentCancleView;

    private View imIvTopStopTelephoneView;

    private View imTvTopNickNameView;

    private View imIvTopVoiceCallView;

    private View imTvTopPriorCompleteView;

    private View imIvBottomVoiceOrTextChangeView;

    private View imIvBottomSelectMulView;

    private View imBtBottomSendView;

    private View imTvBottomCamareView;

    private View imTvBottomPhotoAlbumView;

    private View imTvBottomCallPhoneView;

    private View imRlCallTelephoneView;

    private View imIvCallTelephoneGuideView;

    private View imIvBottomEmojiView;

    private View imIvTopCollectTranslatorView;

    private View chooseVoiceOrTextView;

    private View srcLanView;

    private View tranLanView;

    private View redVoiceKeyView;

    private View blueVoiceKeyView;

    /**
     * Kept only for listener removal: the activity has no field for the iv_exchange view, so this
     * is the binding's only reference to it.
     */
    private View ivExchangeView;

    /**
     * Lookups run in the statement order below. A missing id, or a view of the wrong type, stops
     * the constructor at that point with an exception whose message includes the description
     * string.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The click listeners below capture the final constructor parameter, not this field. Nulling
      // this field in unbind therefore does not stop them by itself, which is why unbind also
      // clears each listener.
      this.target = target;

      // findRequiredViewAsType finds the id in source and casts it to the given class in one call;
      // it is used for views that need no click handling.
      target.mImFl = finder.findRequiredViewAsType(source, R.id.im_fl, "field 'mImFl'", FrameLayout.class);
      // Reused for each clickable view: it is fetched untyped, cast to the field's declared type,
      // stored for unbind, and then given the shared listener.
      View view;
      // The description names both the field and the method, so the failure message says which
      // binding broke when the id is absent.
      view = finder.findRequiredView(source, R.id.im_tv_top_proir_content_cancle, "field 'mImTvTopProirContentCancle' and method 'onViewClicked'");
      // castView takes its result type from the declared type of the activity field it is assigned
      // to, so changing that field's type in IMActivity changes this cast as well.
      target.mImTvTopProirContentCancle = finder.castView(view, R.id.im_tv_top_proir_content_cancle, "field 'mImTvTopProirContentCancle'");
      // Saved so unbind can detach the listener through this reference.
      imTvTopProirContentCancleView = view;
      // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
      // main-thread pass. The flag is shared by all such listeners, so a fast tap on a second view
      // right after the first can also be dropped.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every clickable view is routed to this one handler, so the activity has to tell them
          // apart through p0.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone' and method 'onViewClicked'");
      target.mImIvTopStopTelephone = finder.castView(view, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone'");
      imIvTopStopTelephoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_tv_top_nick_name, "field 'mImTvTopNickName' and method 'onViewClicked'");
      target.mImTvTopNickName = finder.castView(view, R.id.im_tv_top_nick_name, "field 'mImTvTopNickName'");
      imTvTopNickNameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The call-duration Chronometer and the quality icon are bound for display only, with no
      // listener.
      target.mImChmeTopTelephoneTime = finder.findRequiredViewAsType(source, R.id.im_chme_top_telephone_time, "field 'mImChmeTopTelephoneTime'", Chronometer.class);
      target.mImIvTopTelephoneQuality = finder.findRequiredViewAsType(source, R.id.im_iv_top_telephone_quality, "field 'mImIvTopTelephoneQuality'", ImageView.class);
      view = finder.findRequiredView(source, R.id.im_iv_top_voice_call, "field 'mImIvTopVoiceCall' and method 'onViewClicked'");
      target.mImIvTopVoiceCall = finder.castView(view, R.id.im_iv_top_voice_call, "field 'mImIvTopVoiceCall'");
      imIvTopVoiceCallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_tv_top_prior_complete, "field 'mImTvTopPriorComplete' and method 'onViewClicked'");
      target.mImTvTopPriorComplete = finder.castView(view, R.id.im_tv_top_prior_complete, "field 'mImTvTopPriorComplete'");
      imTvTopPriorCompleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The message list is bound as a plain field; this binder attaches no click handling to it.
      target.mImCrvImContent = finder.findRequiredViewAsType(source, R.id.im_crv_im_content, "field 'mImCrvImContent'", CommonRecyclerListView.class);
      view = finder.findRequiredView(source, R.id.im_iv_bottom_voice_or_text_change, "field 'mImIvBottomVoiceOrTextChange' and method 'onViewClicked'");
      target.mImIvBottomVoiceOrTextChange = finder.castView(view, R.id.im_iv_bottom_voice_or_text_change, "field 'mImIvBottomVoiceOrTextChange'");
      imIvBottomVoiceOrTextChangeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The voice record view and the text input are bound as fields only; any touch or text
      // handling for them is set up outside this binder.
      target.mImRecordvBottomSendVoice = finder.findRequiredViewAsType(source, R.id.im_recordv_bottom_send_voice, "field 'mImRecordvBottomSendVoice'", RecordView.class);
      target.mImEtBottomSengText = finder.findRequiredViewAsType(source, R.id.im_et_bottom_seng_text, "field 'mImEtBottomSengText'", EditText.class);
      view = finder.findRequiredView(source, R.id.im_iv_bottom_select_mul, "field 'mImIvBottomSelectMul' and method 'onViewClicked'");
      target.mImIvBottomSelectMul = finder.castView(view, R.id.im_iv_bottom_select_mul, "field 'mImIvBottomSelectMul'");
      imIvBottomSelectMulView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_bt_bottom_send, "field 'mImBtBottomSend' and method 'onViewClicked'");
      target.mImBtBottomSend = finder.castView(view, R.id.im_bt_bottom_send, "field 'mImBtBottomSend'");
      imBtBottomSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_tv_bottom_camare, "field 'mImTvBottomCamare' and method 'onViewClicked'");
      target.mImTvBottomCamare = finder.castView(view, R.id.im_tv_bottom_camare, "field 'mImTvBottomCamare'");
      imTvBottomCamareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_tv_bottom_photo_album, "field 'mImTvBottomPhotoAlbum' and method 'onViewClicked'");
      target.mImTvBottomPhotoAlbum = finder.castView(view, R.id.im_tv_bottom_photo_album, "field 'mImTvBottomPhotoAlbum'");
      imTvBottomPhotoAlbumView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.im_tv_bottom_call_phone, "field 'mImTvBottomCallPhone' and method 'onViewClicked'");
      target.mImTvBottomCallPhone = finder.castView(view, R.id.im_tv_bottom_call_phone, "field 'mImTvBottomCallPhone'");
      imTvBottomCallPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Containers and status views bound as plain fields; each one must still exist in the layout
      // or binding fails here.
      target.mImRlTop = finder.findRequiredViewAsType(source, R.id.im_rl_top, "field 'mImRlTop'", RelativeLayout.class);
      target.mImLlBottomSelectMore = finder.findRequiredViewAsType(source, R.id.im_ll_bottom_select_more, "field 'mImLlBottomSelectMore'", LinearLayout.class);
      target.mImRl = finder.findRequiredViewAsType(source, R.id.im_rl, "field 'mImRl'", RelativeLayout.class);
      target.mImIvRecordingDb = finder.findRequiredViewAsType(source, R.id.im_iv_recording_db, "field 'mImIvRecordingDb'", ImageView.class);
      target.mImTvRecordingCancleTips = finder.findRequiredViewAsType(source, R.id.im_tv_recording_cancle_tips, "field 'mImTvRecordingCancleTips'", TextView.class);
      target.mImRlRecordingTips = finder.findRequiredViewAsType(source, R.id.im_rl_recording_tips, "field 'mImRlRecordingTips'", RelativeLayout.class);
      target.mImChCallTelephone = finder.findRequiredViewAsType(source, R.id.im_ch_call_telephone, "field 'mImChCallTelephone'", Chronometer.class);
      // A RelativeLayout-typed field bound through castView that also gets the shared click
      // handler, like the icon and text views above.
      view = finder.findRequiredView(source, R.id.im_rl_call_telephone, "field 'mImRlCallTelephone' and method 'onViewClicked'");
      target.mImRlCallTelephone = finder.castView(view, R.id.im_rl_call_telephone, "field 'mImRlCallTelephone'");
      imRlCallTelephoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mImIvImBg = finder.findRequiredViewAsType(source, R.id.im_iv_im_bg, "field 'mImIvImBg'", ImageView.class);
      view = finder.findRequiredView(source, R.id.im_iv_call_telephone_guide, "field 'mImIvCallTelephoneGuide' and method 'onViewClicked'");
      target.mImIvCallTelephoneGuide = finder.castView(view, R.id.im_iv_call_telephone_guide, "field 'mImIvCallTelephoneGuide'");
      imIvCallTelephoneGuideView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mImLlTopTelephoneTime = finder.findRequiredViewAsType(source, R.id.im_ll_top_telephone_time, "field 'mImLlTopTelephoneTime'", LinearLayout.class);
      // The emoji toggle is clickable, while the EmojiconsView panel it works with is bound as a
      // field only.
      view = finder.findRequiredView(source, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji' and method 'onViewClicked'");
      target.mImIvBottomEmoji = finder.castView(view, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji'");
      imIvBottomEmojiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mImEvBottomEmoji = finder.findRequiredViewAsType(source, R.id.im_ev_bottom_emoji, "field 'mImEvBottomEmoji'", EmojiconsView.class);
      target.mImRlBottomSelectMore = finder.findRequiredViewAsType(source, R.id.im_rl_bottom_select_more, "field 'mImRlBottomSelectMore'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.im_iv_top_collect_translator, "field 'mImIvTopCollectTranslator' and method 'onViewClicked'");
      target.mImIvTopCollectTranslator = finder.castView(view, R.id.im_iv_top_collect_translator, "field 'mImIvTopCollectTranslator'");
      imIvTopCollectTranslatorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Two RecordButton views bound as fields only; unlike redVoiceKey and blueVoiceKey below,
      // they get no click listener here.
      target.redVoice = finder.findRequiredViewAsType(source, R.id.red_voice, "field 'redVoice'", RecordButton.class);
      target.blueVoice = finder.findRequiredViewAsType(source, R.id.blue_voice, "field 'blueVoice'", RecordButton.class);
      target.voiceMachineBottom = finder.findRequiredViewAsType(source, R.id.voice_machine_bottom, "field 'voiceMachineBottom'", RelativeLayout.class);
      target.inputBox = finder.findRequiredViewAsType(source, R.id.input_box, "field 'inputBox'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.choose_voice_or_text, "field 'chooseVoiceOrText' and method 'onViewClicked'");
      target.chooseVoiceOrText = finder.castView(view, R.id.choose_voice_or_text, "field 'chooseVoiceOrText'");
      chooseVoiceOrTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The source and target language views are clickable, but the text views next to them are
      // plain fields.
      view = finder.findRequiredView(source, R.id.src_lan, "field 'srcLan' and method 'onViewClicked'");
      target.srcLan = finder.castView(view, R.id.src_lan, "field 'srcLan'");
      srcLanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.srcText = finder.findRequiredViewAsType(source, R.id.src_text, "field 'srcText'", TextView.class);
      view = finder.findRequiredView(source, R.id.tran_lan, "field 'tranLan' and method 'onViewClicked'");
      target.tranLan = finder.castView(view, R.id.tran_lan, "field 'tranLan'");
      tranLanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tranText = finder.findRequiredViewAsType(source, R.id.tran_text, "field 'tranText'", TextView.class);
      target.choiceLanguage = finder.findRequiredViewAsType(source, R.id.choice_language, "field 'choiceLanguage'", RelativeLayout.class);
      target.smallVoiceSelection = finder.findRequiredViewAsType(source, R.id.small_voice_selection, "field 'smallVoiceSelection'", ImageView.class);
      target.keypad = finder.findRequiredViewAsType(source, R.id.keypad, "field 'keypad'", ImageView.class);
      view = finder.findRequiredView(source, R.id.red_voice_key, "field 'redVoiceKey' and method 'onViewClicked'");
      target.redVoiceKey = finder.castView(view, R.id.red_voice_key, "field 'redVoiceKey'");
      redVoiceKeyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.blue_voice_key, "field 'blueVoiceKey' and method 'onViewClicked'");
      target.blueVoiceKey = finder.castView(view, R.id.blue_voice_key, "field 'blueVoiceKey'");
      blueVoiceKeyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.reVoice = finder.findRequiredViewAsType(source, R.id.re_voice, "field 'reVoice'", RelativeLayout.class);
      target.reKeyboard = finder.findRequiredViewAsType(source, R.id.re_keyboard, "field 'reKeyboard'", RelativeLayout.class);
      // The ViewSwitcher is found by id only; its child views are not looked up or checked here.
      target.viewSwitcher = finder.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
      // Only a listener is bound for iv_exchange, so the description mentions just the method and
      // no activity field is assigned.
      view = finder.findRequiredView(source, R.id.iv_exchange, "method 'onViewClicked'");
      ivExchangeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    /**
     * Clears in three stages: the activity's view fields first, then each stored view's listener,
     * and finally the target reference.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Without this check, a second call would fail later with a NullPointerException on the
      // already-nulled view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this point, any IMActivity code that reads these fields sees null, so it must not
      // touch views after unbinding.
      target.mImFl = null;
      target.mImTvTopProirContentCancle = null;
      target.mImIvTopStopTelephone = null;
      target.mImTvTopNickName = null;
      target.mImChmeTopTelephoneTime = null;
      target.mImIvTopTelephoneQuality = null;
      target.mImIvTopVoiceCall = null;
      target.mImTvTopPriorComplete = null;
      target.mImCrvImContent = null;
      target.mImIvBottomVoiceOrTextChange = null;
      target.mImRecordvBottomSendVoice = null;
      target.mImEtBottomSengText = null;
      target.mImIvBottomSelectMul = null;
      target.mImBtBottomSend = null;
      target.mImTvBottomCamare = null;
      target.mImTvBottomPhotoAlbum = null;
      target.mImTvBottomCallPhone = null;
      target.mImRlTop = null;
      target.mImLlBottomSelectMore = null;
      target.mImRl = null;
      target.mImIvRecordingDb = null;
      target.mImTvRecordingCancleTips = null;
      target.mImRlRecordingTips = null;
      target.mImChCallTelephone = null;
      target.mImRlCallTelephone = null;
      target.mImIvImBg = null;
      target.mImIvCallTelephoneGuide = null;
      target.mImLlTopTelephoneTime = null;
      target.mImIvBottomEmoji = null;
      target.mImEvBottomEmoji = null;
      target.mImRlBottomSelectMore = null;
      target.mImIvTopCollectTranslator = null;
      target.redVoice = null;
      target.blueVoice = null;
      target.voiceMachineBottom = null;
      target.inputBox = null;
      target.chooseVoiceOrText = null;
      target.srcLan = null;
      target.srcText = null;
      target.tranLan = null;
      target.tranText = null;
      target.choiceLanguage = null;
      target.smallVoiceSelection = null;
      target.keypad = null;
      target.redVoiceKey = null;
      target.blueVoiceKey = null;
      target.reVoice = null;
      target.reKeyboard = null;
      target.viewSwitcher = null;

      // Each listener holds the activity through its captured target, so nulling only the field
      // would leave the view still pointing back at the activity.
      imTvTopProirContentCancleView.setOnClickListener(null);
      imTvTopProirContentCancleView = null;
      imIvTopStopTelephoneView.setOnClickListener(null);
      imIvTopStopTelephoneView = null;
      imTvTopNickNameView.setOnClickListener(null);
      imTvTopNickNameView = null;
      imIvTopVoiceCallView.setOnClickListener(null);
      imIvTopVoiceCallView = null;
      imTvTopPriorCompleteView.setOnClickListener(null);
      imTvTopPriorCompleteView = null;
      imIvBottomVoiceOrTextChangeView.setOnClickListener(null);
      imIvBottomVoiceOrTextChangeView = null;
      imIvBottomSelectMulView.setOnClickListener(null);
      imIvBottomSelectMulView = null;
      imBtBottomSendView.setOnClickListener(null);
      imBtBottomSendView = null;
      imTvBottomCamareView.setOnClickListener(null);
      imTvBottomCamareView = null;
      imTvBottomPhotoAlbumView.setOnClickListener(null);
      imTvBottomPhotoAlbumView = null;
      imTvBottomCallPhoneView.setOnClickListener(null);
      imTvBottomCallPhoneView = null;
      imRlCallTelephoneView.setOnClickListener(null);
      imRlCallTelephoneView = null;
      imIvCallTelephoneGuideView.setOnClickListener(null);
      imIvCallTelephoneGuideView = null;
      imIvBottomEmojiView.setOnClickListener(null);
      imIvBottomEmojiView = null;
      imIvTopCollectTranslatorView.setOnClickListener(null);
      imIvTopCollectTranslatorView = null;
      chooseVoiceOrTextView.setOnClickListener(null);
      chooseVoiceOrTextView = null;
      srcLanView.setOnClickListener(null);
      srcLanView = null;
      tranLanView.setOnClickListener(null);
      tranLanView = null;
      redVoiceKeyView.setOnClickListener(null);
      redVoiceKeyView = null;
      blueVoiceKeyView.setOnClickListener(null);
      blueVoiceKeyView = null;
      // The iv_exchange view is cleared here as well, even though the activity has no field for
      // it.
      ivExchangeView.setOnClickListener(null);
      ivExchangeView = null;

      // Marks the binding as cleared for the check at the start of unbind.
      this.target = null;
    }
  }
}
