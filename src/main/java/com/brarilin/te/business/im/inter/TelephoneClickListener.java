/*
 * Declares button callbacks for the voice call window. Silence and speaker pass the new toggle
 * state, and send image passes the tapped view.
 */
package com.brarilin.te.business.im.inter;

import android.view.View;

/**
 * 语音通话窗口的按钮
 */
public interface TelephoneClickListener {
    void onClickSayHello();

    void onClickSentText();

    void onClickSendImage(View view);

    void onClickHangup();

    void onClickSilence(boolean isMicrophoneOff);

    void onClickSpeaker(boolean speakMode);
}
