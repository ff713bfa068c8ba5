/*
 * Opens one WebSocket in the constructor and opens a new one whenever stopRecord finds it not
 * open. startRecord starts a thread that pulls chunks from a new MicrophoneStream and sends them
 * as binary frames while the socket is open. stopRecord ends that thread and then sends a JSON end
 * message with the languages. Listener callbacks ignore any socket that is no longer mWebSocket,
 * so a replaced connection cannot report. Results reach the UI thread through callBack.
 * startRecord, stopRecord and stopConnect are synchronized, and each first ends any recording in
 * progress.
 */
package com.brarilin.te.common.microsoft;

import com.brarilin.te.TeApplication;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 机器翻译的语音：和语音翻译服务（设置 te.backend 所指服务器的 speech/translate）保持一个 WebSocket，
 * 按住说话时把麦克风的音频发过去，松开时告诉服务这段话的语言，服务回答识别和翻译的文字
 * （{"recognition": 原文, "translation": 译文}，交给回调时是 "原文--译文"）。回调在界面线程
 */
public class SpeechWebSocketClient {

    private static final String SPEECH_PATH = "speech/translate";
    /**
     * 每次发送的音频：100 毫秒（16kHz 16位单声道）
     */
    private static final int CHUNK_SIZE = 3200;

    public interface WebSocketCallBack {
        void onOpen(String result);

        void onMessage(String result);

        void onClose(int errorCode, String errorMessage);

        void onFail(String message);
    }

    private final IMActivity mActivity;
    private final String mSubscriptionKey;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * volatile because the listener compares against it from OkHttp's threads while the record
     * methods replace it.
     */
    private volatile WebSocket mWebSocket;
    /**
     * Set true only in onOpen, and false on close or failure. It gates both the audio frames and
     * the end message.
     */
    private volatile boolean mOpen;
    /**
     * 最近一次连接失败的原因
     */
    private volatile String mFailMessage = "";
    private WebSocketCallBack mWebSocketCallBack;
    private MicrophoneStream mMicrophoneStream;
    private Thread mSendThread;

    public SpeechWebSocketClient(TeApplication teApplication, IMActivity activity, String srcLan, String tarLan) {
        mActivity = activity;
        ConfigDataBean configDataBean = teApplication.getConfigDataBean();
        // A missing config or key becomes an empty string, so the header is always set.
        mSubscriptionKey = configDataBean == null || configDataBean.getMicrosoftKey() == null ? ""
                : configDataBean.getMicrosoftKey();
        connect(srcLan, tarLan);
    }

    public void setWebSocketCallBack(WebSocketCallBack webSocketCallBack) {
        mWebSocketCallBack = webSocketCallBack;
    }

    private void connect(String srcLan, String tarLan) {
        Request request = new Request.Builder()
                .url(System.getProperty("te.backend") + SPEECH_PATH + "?from=" + srcLan + "&to=" + tarLan)
                .header("Ocp-Apim-Subscription-Key", mSubscriptionKey)
                .build();
        mWebSocket = mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Events from a socket that has since been replaced are dropped here and in the
                // other callbacks.
                if (webSocket != mWebSocket) {
                    return;
                }
                mOpen = true;
                final String message = response.message();
                callBack(callBack -> callBack.onOpen(message));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (webSocket != mWebSocket) {
                    return;
                }
                // Expects a JSON object with string fields recognition and translation. For
                // example, {"recognition":"你好","translation":"Hello"} is delivered as "你好--Hello".
                JsonObject result = new JsonParser().parse(text).getAsJsonObject();
                final String message = result.get("recognition").getAsString() + "--"
                        + result.get("translation").getAsString();
                callBack(callBack -> callBack.onMessage(message));
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                if (webSocket != mWebSocket) {
                    return;
                }
                mOpen = false;
                callBack(callBack -> callBack.onClose(code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (webSocket != mWebSocket) {
                    return;
                }
                mOpen = false;
                // String.valueOf turns a null message into the text "null". The value is kept so
                // stopRecord can report the last failure later.
                mFailMessage = String.valueOf(t.getMessage());
                final String message = mFailMessage;
                callBack(callBack -> callBack.onFail(message));
            }
        });
    }

    /**
     * 开始录音，音频边录边发
     */
    public synchronized void startRecord() {
        // Ends any earlier recording before a new stream is created, so only one thread reads the
        // microphone.
        stopSending();
        mMicrophoneStream = new MicrophoneStream();
        // Local copies let the thread keep using this stream and socket even after the fields are
        // replaced.
        final MicrophoneStream microphoneStream = mMicrophoneStream;
        final WebSocket webSocket = mWebSocket;
        mSendThread = new Thread(() -> {
            byte[] buffer = new byte[CHUNK_SIZE];
            int count;
            // The loop ends when read returns 0, which happens after stopRecord on the stream or
            // after a failed read.
            while ((count = microphoneStream.read(buffer)) > 0) {
                // Chunks read while the socket is not open are dropped, not queued.
                if (mOpen) {
                    // copyOf trims the chunk to count, so a short read does not also send bytes
                    // left over from the previous chunk.
                    webSocket.send(ByteString.of(Arrays.copyOf(buffer, count)));
                }
            }
        }, "speech-record");
        mSendThread.start();
    }

    /**
     * 停止录音，告诉服务这段话从 srcLan 翻译成 tarLan；结果从回调的 onMessage 来。
     * 没有连上服务时回调 onFail，并重新连接
     */
    public synchronized void stopRecord(String srcLan, String tarLan) {
        // stopSending joins the send thread, so all captured audio has been sent before the end
        // message goes out.
        stopSending();
        if (mOpen) {
            JsonObject end = new JsonObject();
            end.addProperty("type", "end");
            end.addProperty("from", srcLan);
            end.addProperty("to", tarLan);
            mWebSocket.send(end.toString());
        } else {
            // Reports the last failure message, which is "" if no failure has been seen yet.
            final String message = mFailMessage;
            callBack(callBack -> callBack.onFail(message));
            // The new socket is assigned before the old one is cancelled. That way the old
            // socket's onFailure or onClosed fails the identity check and cannot reset mOpen.
            final WebSocket pending = mWebSocket;
            connect(srcLan, tarLan);
            pending.cancel();
        }
    }

    /**
     * 断开连接（离开界面时）
     */
    public synchronized void stopConnect() {
        stopSending();
        // 1000 is the WebSocket normal-closure code. Recording is stopped first, so no frame is
        // sent after close.
        mWebSocket.close(1000, "");
    }

    private void stopSending() {
        if (mMicrophoneStream != null) {
            mMicrophoneStream.stopRecord();
            try {
                // Waits for the loop to exit. read returns 0 once stopRecord has cleared the
                // stream's recording flag.
                mSendThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The stream is closed only after the join, so the thread never reads from a released
            // AudioRecord.
            mMicrophoneStream.close();
            mMicrophoneStream = null;
            mSendThread = null;
        }
    }

    private interface Call {
        void on(WebSocketCallBack callBack);
    }

    /**
     * 在界面线程交给当时设置的回调
     */
    private void callBack(final Call call) {
        mActivity.runOnUiThread(() -> {
            // The callback is read when the posted task runs, so one set later still gets events
            // already queued. A null callback drops them.
            if (mWebSocketCallBack != null) {
                call.on(mWebSocketCallBack);
            }
        });
    }
}
