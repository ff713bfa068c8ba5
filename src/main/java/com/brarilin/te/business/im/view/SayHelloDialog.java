/*
 * Shows a greeting dialog. setTarLanId fills the greeting text and language name, then asks
 * MachineTranslateUtil to translate the greeting into that language; the callback writes the
 * result or a failure text into mTranslation. The play button sends whatever mTranslation holds to
 * TTSManager in the target language and plays the returned file through the shared MediaUtils
 * player. Dismissing stops that player first.
 */
package com.brarilin.te.business.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.brarilin.framework.utlis.MediaUtils;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.common.microsoft.TTSManager;
import com.brarilin.te.common.microsoft.inter.OnTextToVoiceListener;
import com.brarilin.te.util.MachineTranslateUtil;
import com.brarilin.te.util.TeUtil;

/**
 * 打招呼：语音通话时把手机递给对方前，给对方看（和读）一句他的语言的问候，说明正在通过译员通话
 */
public class SayHelloDialog extends Dialog {

    /**
     * 问候语的原文是中文
     */
    private static final String HELLO_LAN_ID = "1";

    private final TextView mHello;
    private final TextView mTranslation;
    private String mTarLanId;

    /**
     * Close dismisses through the overridden dismiss, so playback stops too.
     */
    public SayHelloDialog(Activity activity) {
        super(activity, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_say_hello);
        mHello = findViewById(R.id.say_hello_tv_hello);
        mTranslation = findViewById(R.id.say_hello_tv_translation);
        findViewById(R.id.say_hello_tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.say_hello_tv_play).setOnClickListener(v -> play());
    }

    /**
     * 对方的语言：问候语翻译成这种语言
     */
    public void setTarLanId(String tarLanId) {
        // Stored for play(); call this before the user can press play.
        mTarLanId = tarLanId;
        String hello = getContext().getString(R.string.im_say_hello_content);
        mHello.setText(hello);
        ((TextView) findViewById(R.id.say_hello_tv_lan)).setText(TeUtil.lanNameById(getContext(), tarLanId));
        // The translation arrives asynchronously, so mTranslation stays unchanged until a callback
        // runs.
        MachineTranslateUtil.getIntance().tanslateTextContent(getContext(), HELLO_LAN_ID, tarLanId, hello,
                new MachineTranslateUtil.OnMachineTranlateListener() {
                    @Override
                    public void onSuccess(String result) {
                        mTranslation.setText(result);
                    }

                    @Override
                    public void onFail() {
                        mTranslation.setText(R.string.im_say_hello_translate_fail);
                    }
                });
    }

    /**
     * 用对方的语言读出问候语
     */
    private void play() {
        String translation = mTranslation.getText().toString();
        // Returns early while the translation is still empty, for example before the translation
        // callback has run.
        if (TextUtils.isEmpty(translation)) {
            return;
        }
        // The TTS language code comes from mTarLanId, so setTarLanId must have run first.
        TTSManager.getInstance().textToVoice(LangCodeUtils.getLangCode(mTarLanId), translation, new OnTextToVoiceListener() {
            @Override
            public void onSuccess(String filePath) {
                MediaUtils.getInstance().playerLocalFile(getContext(), filePath, false);
            }

            @Override
            public void onFail(Throwable exception) {
                // Any TTS failure shows only the generic network-busy toast.
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    @Override
    public void dismiss() {
        // Stops the shared MediaUtils player, which also ends any other sound playing through it.
        MediaUtils.getInstance().stopPalyer();
        super.dismiss();
    }
}
