/*
 * Binds the views of MicrosoftIMActivity's layout into the activity's fields with ButterKnife, and
 * routes clicks on eleven of those views to the activity's single onViewClicked handler. bind does
 * no lookup itself; it builds an InnerUnbinder, whose constructor finds every view, casts it and
 * attaches the click listeners. The unbinder keeps the target and its own copies of the clickable
 * views, which unbind uses to clear the activity's fields and detach every listener. Bindings must
 * be made before the activity reads its view fields, and unbind may run only once.
 */
package com.brarilin.te.business.im.microsoftview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.framework.emoji.EmojiconEditText;
import com.brarilin.framework.widget.CommonRecyclerListView;
import com.brarilin.te.R;
import com.brarilin.te.common.widget.NewRecordView;

/**
 * Entry point that ButterKnife.bind reaches for the activity; the bound on T gives access to its
 * package-visible view fields and onViewClicked.
 */
public class MicrosoftIMActivity$$ViewBinder<T extends MicrosoftIMActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call builds a fresh unbinder and binds every view at once, so a required view
        // missing from source makes this call throw rather than leaving a null field.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Owns one binding session: the target plus the clickable views whose listeners it must later
     * remove.
     */
    protected static class InnerUnbinder<T extends MicrosoftIMActivity> implements Unbinder {
        /**
         * Stays set while the bindings are live; unbind nulls it, and that null is how a second
         * unbind is detected.
         */
        protected T target;

        /**
         * The view fields below keep each clickable view in the unbinder itself, so unbind can
         * still reach the view after it has nulled the matching activity field.
         */
        private View view2131296667;
        private View view2131296655;
        private View view2131296635;
        private View view2131297215;
        private View view2131296380;
        private View view2131297374;
        private View view2131297376;
        private View view2131297422;
        private View view2131297423;
        private View view2131296891;
        private View view2131296433;

        /**
         * target is final so the anonymous listeners can capture it; every click is forwarded to
         * the target captured here.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string is only used to build the error message if the id is absent,
            // naming both the field and the click method that need it.
            view = finder.findRequiredView(source, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone' and method 'onViewClicked'");
            // castView converts the found view to the field's declared type, here ImageView,
            // inferred from the assignment target.
            target.mImIvTopStopTelephone = finder.castView(view, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone'");
            view2131296667 = view;
            // A debouncing listener drops a click that arrives while a click from any debounced
            // view is still being handled, which guards against double taps.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            // Views that only need a field, and no click handler, are looked up and cast in one
            // call, and the unbinder keeps no reference to them.
            target.mImTvTopNickName = finder.findRequiredViewAsType(source, R.id.im_tv_top_nick_name, "field 'mImTvTopNickName'", TextView.class);
            target.mImRlTop = finder.findRequiredViewAsType(source, R.id.im_rl_top, "field 'mImRlTop'", RelativeLayout.class);
            target.mImCrvImContent = finder.findRequiredViewAsType(source, R.id.im_crv_im_content, "field 'mImCrvImContent'", CommonRecyclerListView.class);
            target.mImEtBottomSengText = finder.findRequiredViewAsType(source, R.id.im_et_bottom_seng_text, "field 'mImEtBottomSengText'", EmojiconEditText.class);
            view = finder.findRequiredView(source, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji' and method 'onViewClicked'");
            target.mImIvBottomEmoji = finder.castView(view, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji'");
            view2131296655 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.im_bt_bottom_send, "field 'mImBtBottomSend' and method 'onViewClicked'");
            target.mImBtBottomSend = finder.castView(view, R.id.im_bt_bottom_send, "field 'mImBtBottomSend'");
            view2131296635 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            target.mInputBox = finder.findRequiredViewAsType(source, R.id.input_box, "field 'mInputBox'", LinearLayout.class);
            target.mRedVoice = finder.findRequiredViewAsType(source, R.id.red_voice, "field 'mRedVoice'", NewRecordView.class);
            target.mBlueVoice = finder.findRequiredViewAsType(source, R.id.blue_voice, "field 'mBlueVoice'", NewRecordView.class);
            target.mReVoice = finder.findRequiredViewAsType(source, R.id.re_voice, "field 'mReVoice'", RelativeLayout.class);
            // Both keyboard keys, red and blue, call the same handler; the activity tells them
            // apart by view id.
            view = finder.findRequiredView(source, R.id.red_voice_key, "field 'mRedVoiceKey' and method 'onViewClicked'");
            target.mRedVoiceKey = finder.castView(view, R.id.red_voice_key, "field 'mRedVoiceKey'");
            view2131297215 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.blue_voice_key, "field 'mBlueVoiceKey' and method 'onViewClicked'");
            target.mBlueVoiceKey = finder.castView(view, R.id.blue_voice_key, "field 'mBlueVoiceKey'");
            view2131296380 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            target.mReKeyboard = finder.findRequiredViewAsType(source, R.id.re_keyboard, "field 'mReKeyboard'", RelativeLayout.class);
            // The activity switches this between its first and second child when
            // choose_voice_or_text is tapped.
            target.mViewSwitcher = finder.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'mViewSwitcher'", ViewSwitcher.class);
            view = finder.findRequiredView(source, R.id.src_lan, "field 'mSrcLan' and method 'onViewClicked'");
            target.mSrcLan = finder.castView(view, R.id.src_lan, "field 'mSrcLan'");
            view2131297374 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.src_text, "field 'mSrcText' and method 'onViewClicked'");
            target.mSrcText = finder.castView(view, R.id.src_text, "field 'mSrcText'");
            view2131297376 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tran_lan, "field 'mTranLan' and method 'onViewClicked'");
            target.mTranLan = finder.castView(view, R.id.tran_lan, "field 'mTranLan'");
            view2131297422 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tran_text, "field 'mTranText' and method 'onViewClicked'");
            target.mTranText = finder.castView(view, R.id.tran_text, "field 'mTranText'");
            view2131297423 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_exchange, "field 'mIvExchange' and method 'onViewClicked'");
            target.mIvExchange = finder.castView(view, R.id.iv_exchange, "field 'mIvExchange'");
            view2131296891 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            target.mChoiceLanguage = finder.findRequiredViewAsType(source, R.id.choice_language, "field 'mChoiceLanguage'", RelativeLayout.class);
            target.mSmallVoiceSelection = finder.findRequiredViewAsType(source, R.id.small_voice_selection, "field 'mSmallVoiceSelection'", ImageView.class);
            target.mKeypad = finder.findRequiredViewAsType(source, R.id.keypad, "field 'mKeypad'", ImageView.class);
            // A layout container, not a button, is made clickable here by attaching the listener.
            view = finder.findRequiredView(source, R.id.choose_voice_or_text, "field 'mChooseVoiceOrText' and method 'onViewClicked'");
            target.mChooseVoiceOrText = finder.castView(view, R.id.choose_voice_or_text, "field 'mChooseVoiceOrText'");
            view2131296433 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
            target.mVoiceMachineBottom = finder.findRequiredViewAsType(source, R.id.voice_machine_bottom, "field 'mVoiceMachineBottom'", RelativeLayout.class);
            target.mMicImLl = finder.findRequiredViewAsType(source, R.id.mic_im_ll, "field 'mMicImLl'", LinearLayout.class);
        }

        /**
         * Releases everything bind set up, so the activity's fields no longer hold views once its
         * layout is gone.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second call finds target already null and fails fast instead of touching views
            // that were released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling every bound field lets the activity drop its references to the view
            // hierarchy.
            target.mImIvTopStopTelephone = null;
            target.mImTvTopNickName = null;
            target.mImRlTop = null;
            target.mImCrvImContent = null;
            target.mImEtBottomSengText = null;
            target.mImIvBottomEmoji = null;
            target.mImBtBottomSend = null;
            target.mInputBox = null;
            target.mRedVoice = null;
            target.mBlueVoice = null;
            target.mReVoice = null;
            target.mRedVoiceKey = null;
            target.mBlueVoiceKey = null;
            target.mReKeyboard = null;
            target.mViewSwitcher = null;
            target.mSrcLan = null;
            target.mSrcText = null;
            target.mTranLan = null;
            target.mTranText = null;
            target.mIvExchange = null;
            target.mChoiceLanguage = null;
            target.mSmallVoiceSelection = null;
            target.mKeypad = null;
            target.mChooseVoiceOrText = null;
            target.mVoiceMachineBottom = null;
            target.mMicImLl = null;

            // Each listener is removed through the unbinder's own copy of the view, because the
            // activity fields were nulled just above.
            view2131296667.setOnClickListener(null);
            view2131296667 = null;
            view2131296655.setOnClickListener(null);
            view2131296655 = null;
            view2131296635.setOnClickListener(null);
            view2131296635 = null;
            view2131297215.setOnClickListener(null);
            view2131297215 = null;
            view2131296380.setOnClickListener(null);
            view2131296380 = null;
            view2131297374.setOnClickListener(null);
            view2131297374 = null;
            view2131297376.setOnClickListener(null);
            view2131297376 = null;
            view2131297422.setOnClickListener(null);
            view2131297422 = null;
            view2131297423.setOnClickListener(null);
            view2131297423 = null;
            view2131296891.setOnClickListener(null);
            view2131296891 = null;
            view2131296433.setOnClickListener(null);
            view2131296433 = null;

            // Clearing target last marks the session as ended for the check at the top.
            this.target = null;
        }
    }
}
