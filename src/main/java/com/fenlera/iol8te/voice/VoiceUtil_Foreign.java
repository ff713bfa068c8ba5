/*
 * Runs one Nuance SpeechKit dictation at a time and reports its outcome to a
 * SubmitSuccessListener. start cancels any earlier run, shows the listening UI and begins a
 * recognition in the language whose asrEnv matches the given name. recoListener keeps the last
 * recognized text and, on success or error, takes the listener back through end, which also
 * restores the UI. Because end hands the listener out and clears it, a listener set by start is
 * called at most once.
 */
package com.fenlera.iol8te.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.business.im.util.Configuration;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.fenlera.iol8te.voice.asrrecorder.VoiceReCogUtil_New;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

/**
 * 外语语音识别（Nuance SpeechKit），语言取语言列表里该语言的 asrEnv。回调都在主线程。
 */
public class VoiceUtil_Foreign {

    private static final String TAG = "VoiceUtil_Foreign";

    private Session session;
    private Transaction transaction;
    private VoiceReCogUtil_New.SubmitSuccessListener listener;
    private VoiceReCogUtil_New.Listening listening;
    private String finalText;

    public VoiceUtil_Foreign(Context context) {
        // One session per instance, with the server and key from Configuration; every start runs
        // on it.
        session = Session.Factory.session(context, Configuration.SERVER_URI, Configuration.APP_KEY);
    }

    /**
     * 用 langName 这门语言开始录音识别，录音时界面显示聆听状态，直到有结果、失败或取消。
     */
    public void start(String langName, ImageView voiceInputAnimation, TextView mTips, ImageView huaTong,
                      RelativeLayout voiceBg, TextView mSpeak, VoiceReCogUtil_New.SubmitSuccessListener listener) {
        // A run still going is cancelled first, and its listener is dropped without being called.
        cancel();
        this.listener = listener;
        listening = new VoiceReCogUtil_New.Listening(voiceInputAnimation, mTips);
        // Cleared so that text from an earlier run cannot be reported for this one.
        finalText = null;
        Transaction.Options options = new Transaction.Options();
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setDetection(DetectionType.None);
        // asrEnv returns an empty string when the name is not in the language list.
        options.setLanguage(new Language(asrEnv(langName)));
        // Callbacks go to recoListener; the transaction is kept for stopVoice and cancel.
        transaction = session.recognize(options, recoListener);
    }

    /** 取消：不再回调。 */
    public void cancel() {
        if (transaction != null) {
            transaction.cancel();
            transaction = null;
        }
        // end restores the UI and drops the listener, so a callback arriving after this reports
        // nothing unless start has set a new listener.
        end();
    }

    /** 说完了：停止录音，识别的结果随后回调。 */
    public void stopVoice() {
        if (transaction != null) {
            // The transaction is kept, and the result then arrives through onSuccess or onError.
            transaction.stopRecording();
        }
    }

    private String asrEnv(String langName) {
        if (PApplication.application.langTextList != null) {
            for (LanguageBean bean : PApplication.application.langTextList) {
                // The first matching bean wins. langName must not be null once the list has
                // entries, because equals is called on it.
                if (langName.equals(bean.langName)) {
                    return bean.asrEnv;
                }
            }
        }
        return "";
    }

    private VoiceReCogUtil_New.SubmitSuccessListener end() {
        VoiceReCogUtil_New.SubmitSuccessListener l = listener;
        listener = null;
        transaction = null;
        if (listening != null) {
            listening.end();
            listening = null;
        }
        return l;
    }

    private Transaction.Listener recoListener = new Transaction.Listener() {
        @Override
        public void onRecognition(Transaction transaction, Recognition recognition) {
            // Each recognition replaces the text, so the last one before success is the one
            // reported.
            finalText = recognition.getText();
        }

        @Override
        public void onSuccess(Transaction transaction, String suggestion) {
            // A null listener means the run was already ended, so nothing is reported.
            VoiceReCogUtil_New.SubmitSuccessListener l = end();
            if (l == null) {
                return;
            }
            // 没有识别出文字也算失败
            if (TextUtils.isEmpty(finalText)) {
                l.Error();
            } else {
                l.successDo(finalText);
            }
        }

        @Override
        public void onError(Transaction transaction, String suggestion, TransactionException e) {
            Log.i(TAG, "识别失败 " + e.getMessage() + " " + suggestion);
            VoiceReCogUtil_New.SubmitSuccessListener l = end();
            if (l != null) {
                l.Error();
            }
        }
    };
}
