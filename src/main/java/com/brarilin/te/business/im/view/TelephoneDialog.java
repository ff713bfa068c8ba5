/*
 * Full-screen call dialog that shows the translator, the language pair, a running timer and the
 * latest incoming message, and forwards the user's taps to a single TelephoneClickListener. The
 * host fills it through the setters and sets the listener. Every tap checks the listener for null,
 * so taps made before it is set only change the dialog's own UI. Mute and speaker keep their own
 * on/off state in the dialog, flip it on each tap, mirror it in the button's selected state and
 * pass the new value on. Hiding keeps the dialog object, so its state is still there when it is
 * shown again.
 */
package com.brarilin.te.business.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.TelephoneClickListener;
import com.brarilin.te.util.TeUtil;

/**
 * 语音通话窗口：译员、语种、通话时长、刚收到的消息，和打招呼、发文字、发图片、静音、免提、挂断。
 * 收起（hide）后从通话界面再打开
 */
public class TelephoneDialog extends Dialog {

    private final ImageView mBg;
    private final ImageView mHead;
    private final TextView mName;
    private final ImageView mSrcLan;
    private final ImageView mTarLan;
    private final TextView mLan;
    private final Chronometer mTime;
    private final TextView mNewMessage;
    private final ImageView mSilence;
    private final ImageView mSpeaker;
    private TelephoneClickListener mTelephoneClickListener;
    /**
     * 麦克风是否关闭
     */
    private boolean mMicrophoneOff;
    /**
     * 是否用扬声器
     */
    private boolean mSpeakMode;

    public TelephoneDialog(Activity activity) {
        super(activity, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_telephone);
        Window window = getWindow();
        // The window is sized after setContentView so that the dialog covers the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBg = findViewById(R.id.telephone_iv_bg);
        mHead = findViewById(R.id.telephone_iv_head);
        mName = findViewById(R.id.telephone_tv_name);
        mSrcLan = findViewById(R.id.telephone_iv_src_lan);
        mTarLan = findViewById(R.id.telephone_iv_tar_lan);
        mLan = findViewById(R.id.telephone_tv_lan);
        mTime = findViewById(R.id.telephone_ch_time);
        mNewMessage = findViewById(R.id.telephone_tv_new_message);
        mSilence = findViewById(R.id.telephone_iv_silence);
        mSpeaker = findViewById(R.id.telephone_iv_speaker);
        // Uses hide rather than dismiss, so the same dialog keeps its views, timer and toggles for
        // the next show.
        findViewById(R.id.telephone_iv_hide).setOnClickListener(v -> hide());
        findViewById(R.id.telephone_tv_say_hello).setOnClickListener(v -> {
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickSayHello();
            }
        });
        findViewById(R.id.telephone_tv_send_text).setOnClickListener(v -> {
            // Hides before notifying, so the listener runs with the dialog already out of view.
            hide();
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickSentText();
            }
        });
        findViewById(R.id.telephone_tv_send_image).setOnClickListener(v -> {
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickSendImage(v);
            }
        });
        findViewById(R.id.telephone_iv_hangup).setOnClickListener(v -> {
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickHangup();
            }
        });
        mSilence.setOnClickListener(v -> {
            // Flips first and then reports the new value: the first tap sends true, the next tap
            // sends false.
            mMicrophoneOff = !mMicrophoneOff;
            mSilence.setSelected(mMicrophoneOff);
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickSilence(mMicrophoneOff);
            }
        });
        mSpeaker.setOnClickListener(v -> {
            mSpeakMode = !mSpeakMode;
            mSpeaker.setSelected(mSpeakMode);
            if (mTelephoneClickListener != null) {
                mTelephoneClickListener.onClickSpeaker(mSpeakMode);
            }
        });
    }

    public void setTelephonebg(int resId) {
        mBg.setImageResource(resId);
    }

    public void setTranslator(TranslatorInfoBean translatorInfoBean) {
        // A null bean leaves the previous head image and name in place.
        if (translatorInfoBean == null) {
            return;
        }
        ImageLoader.withNoInto(getContext(), mHead, translatorInfoBean.getImage(), R.drawable.common_user_image);
        mName.setText(translatorInfoBean.getUserName());
    }

    public void setLanSrcAndTarid(String srcLanId, String tarLanId) {
        mSrcLan.setImageResource(TeUtil.getIconAccordingLanId(srcLanId));
        mTarLan.setImageResource(TeUtil.getIconAccordingLanId(tarLanId));
        // The text is the source name, a dash, then the target name, for example "A - B" for the
        // two ids.
        mLan.setText(TeUtil.lanNameById(getContext(), srcLanId) + " - " + TeUtil.lanNameById(getContext(), tarLanId));
    }

    /**
     * 通话开始的时间（SystemClock.elapsedRealtime），通话时长从这里算起
     */
    public void setStartTime(long startTime) {
        // Calling this again moves the base, so the displayed duration is then measured from the
        // new start.
        mTime.setBase(startTime);
        mTime.start();
    }

    /**
     * 耳机插着（1）时声音走耳机，免提不能用
     */
    public void setErjiState(int erjiState) {
        // Any value other than 1 enables the button; disabling it changes neither mSpeakMode nor
        // the listener.
        mSpeaker.setEnabled(erjiState != 1);
    }

    public void setTelephoneClickListener(TelephoneClickListener telephoneClickListener) {
        mTelephoneClickListener = telephoneClickListener;
    }

    /**
     * 显示刚收到的消息：文字显示内容，图片和语音显示提示
     */
    public void showNewMessage(Type msgType, String messageContent) {
        // Unknown types return before the visibility change, so a hidden label stays hidden and a
        // visible one keeps its old text.
        switch (msgType) {
            case TEXT:
                mNewMessage.setText(messageContent);
                break;
            case IMAGE:
                mNewMessage.setText(R.string.im_accept_image_message);
                break;
            case VOICE:
                mNewMessage.setText(R.string.im_accept_voice_message);
                break;
            default:
                return;
        }
        // The label is only ever made visible here; nothing in this dialog hides it again.
        mNewMessage.setVisibility(View.VISIBLE);
    }
}
