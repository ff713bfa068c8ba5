/*
 * Asks the te.backend tts endpoint to synthesize a text and downloads the audio to VOICE_PATH/<MD5
 * of text>.mp3. Results are reported on the main thread. mCall holds the newest request so
 * cancleChangVoice can cancel it. deliver drops results of cancelled calls and clears mCall only
 * when it still points at the call that finished. textToVoice and the check in deliver lock the
 * same instance.
 */
package com.brarilin.te.common.microsoft;

import android.os.Handler;
import android.os.Looper;

import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.common.microsoft.inter.OnTextToVoiceListener;
import com.brarilin.te.config.AppConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 文字转语音：请求通话服务的语音合成（设置 te.backend 所指服务器的 iolht/tts），
 * 存到 AppConfig.VOICE_PATH 下以文字的MD5命名的文件，同样的文字下次直接用。结果在主线程回调
 */
public class TTSManager {

    private static final String TTS_PATH = "iolht/tts";

    private static TTSManager sTTSManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 正在进行的合成，取消时不再回调
     */
    private Call mCall;

    private TTSManager() {
    }

    public static synchronized TTSManager getInstance() {
        if (sTTSManager == null) {
            sTTSManager = new TTSManager();
        }
        return sTTSManager;
    }

    /**
     * 把 text 按语言 langCode（如 "zh"、"en"）合成语音，成功时给出文件路径
     */
    public synchronized void textToVoice(String langCode, String text, final OnTextToVoiceListener listener) {
        // The same text always maps to the same file; the language is not part of the name.
        final String filePath = AppConfig.VOICE_PATH + Utils.getMD5String(text) + ".mp3";
        HashMap<String, String> params = new HashMap<>();
        params.put("text", text);
        // A null language is sent as an empty value.
        params.put("language", langCode == null ? "" : langCode);
        // One-element holder so the callback, created before fileDownGet returns the Call, can
        // still reach it. It is read only inside deliver under the lock, after textToVoice has
        // assigned it.
        final Call[] call = new Call[1];
        call[0] = OkHttpUtils.getOkHttp().fileDownGet(System.getProperty("te.backend") + TTS_PATH, params, filePath,
                new OKFileCallBack() {
                    @Override
                    public void success() {
                        deliver(call, () -> listener.onSuccess(filePath));
                    }

                    @Override
                    public void fail() {
                        deliver(call, () -> listener.onFail(new IOException("text to voice failed: " + text)));
                    }

                    @Override
                    public void progress(int progress) {
                    }
                });
        // A new request replaces mCall without cancelling the previous one, so the previous one
        // still delivers unless it was cancelled.
        mCall = call[0];
    }

    /**
     * 取消正在进行的合成
     */
    public synchronized void cancleChangVoice() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * 在主线程回调；call[0] 在 textToVoice 持锁时赋值，这里持同一把锁再读
     */
    private void deliver(final Call[] call, final Runnable result) {
        mHandler.post(() -> {
            synchronized (TTSManager.this) {
                // A cancelled call returns quietly, so neither onSuccess nor onFail reaches the
                // listener.
                if (call[0].isCanceled()) {
                    return;
                }
                // Clears mCall only if it still refers to this call, so an older call finishing
                // does not drop the reference to a newer one.
                if (mCall == call[0]) {
                    mCall = null;
                }
            }
            // The listener runs outside the lock.
            result.run();
        });
    }
}
