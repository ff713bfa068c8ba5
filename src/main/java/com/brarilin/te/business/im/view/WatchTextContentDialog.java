/*
 * Full-screen dialog that shows one text message and an optional read-aloud button whose icon
 * tracks a local playing flag. The host sets the text and the initial state, and a tap on the
 * button toggles the flag and calls the listener. A "stopPalyAnimor" string posted on EventBus
 * resets the flag to not playing. The dialog is subscribed only between onStart and onStop, so an
 * event posted while it is not shown is missed and the flag keeps its value.
 */
package com.brarilin.te.business.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 全屏看一条文字消息的大字，可以朗读。朗读结束时（EventBus 的 "stopPalyAnimor"）按钮恢复
 */
public class WatchTextContentDialog extends Dialog {

    /**
     * Implemented by the host to start or stop the reading; the dialog itself only switches its
     * icon.
     */
    public interface OnClickPlayingListener {
        void onClickPlay();

        void onStopPlay();
    }

    private final TextView mContent;
    private final ImageView mPlay;
    private OnClickPlayingListener mOnClickPlayingListener;
    /**
     * 是否正在朗读
     */
    private boolean mPlaying;

    public WatchTextContentDialog(Activity activity) {
        super(activity, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_watch_text_content);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContent = findViewById(R.id.watch_text_tv_content);
        mPlay = findViewById(R.id.watch_text_iv_play);
        // Tapping the text itself closes the dialog.
        mContent.setOnClickListener(v -> dismiss());
        mPlay.setOnClickListener(v -> {
            // Without a listener the tap does nothing at all, not even the icon change.
            if (mOnClickPlayingListener == null) {
                return;
            }
            if (mPlaying) {
                // The icon flips before the listener is called, so the UI shows the new state
                // whatever the listener does.
                setPlaying(false);
                mOnClickPlayingListener.onStopPlay();
            } else {
                setPlaying(true);
                mOnClickPlayingListener.onClickPlay();
            }
        });
    }

    /**
     * playVoiceState 为 1 时这条消息正在朗读
     */
    public void setMessageContent(String text, int playVoiceState) {
        mContent.setText(text);
        // Any value other than 1 shows the play icon.
        setPlaying(playVoiceState == 1);
    }

    /**
     * 1 时可以朗读，显示朗读按钮
     */
    public void setIsPlayingAble(int playingAble) {
        // GONE rather than INVISIBLE, so the button also gives up its space when reading is not
        // available.
        mPlay.setVisibility(playingAble == 1 ? View.VISIBLE : View.GONE);
    }

    public void setOnClickPlayingListener(OnClickPlayingListener onClickPlayingListener) {
        mOnClickPlayingListener = onClickPlayingListener;
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        mPlay.setImageResource(playing ? R.drawable.im_watch_text_stop : R.drawable.im_watch_text_play);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the bus keeps no reference to
        // the dialog once it stops.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread because it changes a view. Every String event on the default
     * bus reaches this method, and only the one value is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String event) {
        if ("stopPalyAnimor".equals(event)) {
            setPlaying(false);
        }
    }
}
