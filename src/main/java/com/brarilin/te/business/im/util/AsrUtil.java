/*
 * Drives one speech-recognition session from the speechkit library. The constructor copies server
 * settings from the app config into Configuration, opens the Session and loads the start, stop and
 * error sounds. Each recognize call starts a dictation transaction with progressive results. Its
 * listener moves state from IDLE to LISTENING to PROCESSING and back to IDLE, polls the audio
 * level each second while recording, and passes partial and final text to the AsrSpeechListenter.
 * The listener methods call mSpeechListenter directly, so setSpeechListenter must run before
 * recognize.
 */
package com.brarilin.te.business.im.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.ResultDeliveryType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

public class AsrUtil {
    private Context mContext;
    private Session speechSession;
    private Transaction recoTransaction;
    private Transaction.Options options;
    private Audio startEarcon, stopEarcon, errorEarcon;
    /**
     * The listener sets this state, and releaseResources reads it to choose between stopping and
     * cancelling.
     */
    private enum State {IDLE, LISTENING, PROCESSING}

    /**
     * The last audio level read by the poller. recognize does not reset it, so it can still hold a
     * value from an earlier recording.
     */
    private float level;
    private State state;
    private final TeApplication mTeApplicationt;
    /**
     * The latest recognized text of the current transaction; onSuccess reports it as the final
     * result.
     */
    private String mFinalText;
    private AsrSpeechListenter mSpeechListenter;

    public AsrUtil(TeApplication teApplication, Context context) {
        state = State.IDLE;
        mContext = context;
        mTeApplicationt = teApplication;
        ConfigDataBean configDataBean = mTeApplicationt.getConfigDataBean();
        // Configuration is overwritten only when the config has a non-empty key; otherwise the
        // session uses whatever Configuration already holds.
        if (!TextUtils.isEmpty(configDataBean.getNU_KEY())) {
            Configuration.APP_KEY = configDataBean.getNU_KEY();
            Configuration.APP_ID = configDataBean.getNU_ID();
            Configuration.SERVER_HOST = configDataBean.getNU_HOST();
            Configuration.SERVER_PORT = configDataBean.getNU_PORT();
            Configuration.SERVER_URI = Uri.parse("nmsps://" + Configuration.APP_ID + "@" + Configuration.SERVER_HOST
                    + ":" + Configuration.SERVER_PORT);
        }
        //Create the Nuance object
        speechSession = Session.Factory.session(context, Configuration.SERVER_URI, Configuration.APP_KEY);
        //开始交互的声音，和结束交互的声音
        loadEarcons();
        setState(State.IDLE);
        TLog.d(configDataBean.getNU_HOST() + "NU_HOST/n"
                + configDataBean.getNU_ID() + "NU_ID/n"
                + configDataBean.getNU_PORT() + "NU_PORT/n");
    }

    //每一次录音
    public void recognize(String asrType) {
        if (options == null) {
            options = new Transaction.Options();
        }
        options.setRecognitionType(resourceIDToRecoType());
        options.setDetection(resourceIDToDetectionType());
        options.setLanguage(new Language(asrType));
        options.setEarcons(startEarcon, stopEarcon, errorEarcon, null);
        options.setResultDeliveryType(ResultDeliveryType.PROGRESSIVE);
        // Clearing the text stops an earlier transaction's result from being reported as this
        // one's final text.
        mFinalText = null;
        // The transaction is kept so that stopRecording, cancel, releaseResources and the audio
        // poller act on the latest recognition.
        recoTransaction = speechSession.recognize(options, recoListener);
    }

    //发送停止录音的指令  到onFinishedRecording
    public void stopRecording() {
        TLog.d("stopRecording*********");
        // Recording continues for one more second after this call. The stop then goes to the
        // transaction that was current when this was called.
        final Transaction transaction = recoTransaction;
        hanler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (transaction != null) {
                    transaction.stopRecording();
                }
            }
        }, 1000);
    }

    //取消
    public void cancel() {
        recoTransaction.cancel();
        setState(State.IDLE);
        TLog.d("\ncancel");
    }

    //语音录音交互的回掉
    private Transaction.Listener recoListener = new Transaction.Listener() {
        //实际录音开始
        public void onStartedRecording(Transaction transaction) {
            TLog.d("\nonStartedRecording");
            setState(State.LISTENING);
            startAudioLevelPoll();
        }

        //实际录音结束
        public void onFinishedRecording(Transaction transaction) {
            TLog.d("\nonFinishedRecording");
            setState(State.PROCESSING);
            mSpeechListenter.onFinishedRecording();
            stopAudioLevelPoll();
        }

        //识别结果
        public void onRecognition(Transaction transaction, Recognition recognition) {
            TLog.d("\nonRecognition: " + recognition.getText());
            // Partial text goes to the listener only after a poll has read a non-zero level and
            // the text is non-empty. mFinalText is always replaced, even with empty text.
            if (level != 0 && !TextUtils.isEmpty(recognition.getText())) {
                mSpeechListenter.onPartialResponseReceived(recognition.getText());
            }
            mFinalText = recognition.getText();
        }

        //最后结果
        public void onSuccess(Transaction transaction, String s) {
            TLog.d("\nonSuccess" + s);
            setState(State.IDLE);
            // An empty result still ends with onFinal, carrying the fixed failure text instead of
            // recognized words.
            if (!TextUtils.isEmpty(mFinalText)) {
                mSpeechListenter.onFinal(mFinalText);
            } else {
                mSpeechListenter.onFinal("识别失败");
            }
        }

        //失败
        public void onError(Transaction transaction, String s, TransactionException error) {
            TLog.d("\nonError: " + error.getMessage() + ". " + s);
            // The listener receives the suggestion string s, not the exception message.
            mSpeechListenter.onError(s);
            if (error.getMessage().contains("Recorder")) {
                TLog.d("执行onError_Recorder_failed_to_start!");
            }
            if (error.getMessage().contains("speech not recognized. Please try again")) {
            }
            // On a network error a toast is shown and the method returns early, so the state is
            // not set back to IDLE.
            if (error.getMessage().contains("Verify network connection")) {
                ToastUtil.showMessage(R.string.verify_network_connection);
                return;
            }
            setState(State.IDLE);
        }
    };

    /**
     * Created without a Looper argument, this Handler posts to the thread that built this object.
     * The delayed stop and the audio poll both run there.
     */
    private Handler hanler = new Handler();
    private Runnable audioPoller = new Runnable() {
        @Override
        public void run() {
            // The level is read from whichever transaction is current at the time of the poll,
            // then passed to the listener.
            level = recoTransaction.getAudioLevel();
            mSpeechListenter.onAudioEvent(level);
            hanler.postDelayed(audioPoller, 1000);
        }
    };

    private void startAudioLevelPoll() {
        // Calling run directly takes the first sample at once; each run then schedules the next
        // one 1000 ms later.
        audioPoller.run();
    }

    private void stopAudioLevelPoll() {
        // Removing the queued poll ends the cycle, because each run schedules only one follow-up.
        hanler.removeCallbacks(audioPoller);
    }

    private void setState(State newState) {
        state = newState;
        switch (state) {
            case IDLE:
                break;
            case LISTENING:
                break;
            case PROCESSING:
                break;
        }
    }

    public void releaseResources() {

        // In LISTENING, recording is stopped and the transaction can still return results. In
        // PROCESSING, the transaction is cancelled and the state returns to IDLE. In IDLE, nothing
        // happens.
        switch (state) {
            case IDLE:
                break;
            case LISTENING:
                recoTransaction.stopRecording();
                break;
            case PROCESSING:
                cancel();
                break;
        }
    }

    public void speechRelease() {
        speechSession.release();
    }

    //开始交互的声音，和结束交互的声音
    private void loadEarcons() {
        // The sounds are loaded once here and passed to the options on every recognize call.
        startEarcon = new Audio(mContext, R.raw.sk_start, Configuration.PCM_FORMAT);
        stopEarcon = new Audio(mContext, R.raw.sk_stop, Configuration.PCM_FORMAT);
        errorEarcon = new Audio(mContext, R.raw.sk_error, Configuration.PCM_FORMAT);
    }

    /**
     * Returns the same recognition type whatever the request, so every transaction is dictation.
     */
    private RecognitionType resourceIDToRecoType() {
        return RecognitionType.DICTATION;
    }

    private DetectionType resourceIDToDetectionType() {
        return DetectionType.None;
    }

    public interface AsrSpeechListenter {
        void onIntentReceived(String s);

        void onAudioEvent(float level);    //音量大小

        void onFinishedRecording();  //录音结束

        void onError(String errorDetail); //发生错误

        void onPartialResponseReceived(String partialResponse); //实时识别

        void onFinal(String finalResult);  //最终的识别结果
    }

    public void setSpeechListenter(AsrSpeechListenter speechListenter) {
        this.mSpeechListenter = speechListenter;
    }
}
