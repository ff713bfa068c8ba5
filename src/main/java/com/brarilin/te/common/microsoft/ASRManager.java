/*
 * Runs continuous speech recognition from a microphone stream through the speech SDK, either as
 * plain recognition or as recognition plus translation and synthesized audio. Results are reported
 * to listeners on the Android main thread. A single state field, mSpeechRecognizerType, moves from
 * Starting to Identification to Ending to End and guards both modes, so only one session of either
 * kind can run at a time. A start or stop made in the wrong state only reports the current state
 * to the state listener. Final segments accumulate in lists, and each update reports all finals so
 * far plus the current partial. SDK futures are awaited on the io scheduler before the callbacks
 * run on the main thread.
 */
package com.brarilin.te.common.microsoft;

import android.text.TextUtils;

import com.brarilin.framework.utlis.TLog;
import com.brarilin.te.common.microsoft.inter.AcrListener;
import com.brarilin.te.common.microsoft.inter.AsrTranslateListener;
import com.brarilin.te.common.microsoft.inter.SpeechRecognizerType;
import com.brarilin.te.common.microsoft.inter.SpeechRecognizerTypeistener;
import com.brarilin.te.util.MtUtil;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.translation.TranslationSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 语音实时识别
 */

public class ASRManager {

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static ASRManager sASRManager;

    private ASRManager() {

    }

    //自己的Subscription key
    private static String SpeechSubscriptionKey = "YOUR_SPEECH_SUBSCRIPTION_KEY";
    // Replace below with your own region name (e.g., "westus").
    private static String SpeechRegion = "westus";

    /**
     * Plain-recognition config, created on the first startRecognizer call and reused afterwards;
     * only its recognition language is changed on each call.
     */
    private SpeechConfig mSpeechConfig;

    // Arrays to track speech recognition results and translations.
    private List<String> mRecognizedLists = new ArrayList<>();
    /**
     * Final translated segments. In translation mode they stay index-aligned with
     * mRecognizedLists, because each non-empty recognized event adds one entry to both lists.
     */
    private List<String> mRecognizedTraslateLists = new ArrayList<>();

    /**
     * Receives plain-recognition results; translation mode reports to mAsrTranslateListener
     * instead.
     */
    private AcrListener mAcrListener;
    private AsrTranslateListener mAsrTranslateListener;
    //当前的状态
    private SpeechRecognizerTypeistener mSpeechRecognizerTypeistener;
    //播放文字和语音使用
    private TranslationRecognizer mTranslationRecognizer;
    /**
     * Synthesized translation audio, appended chunk by chunk during a translation session and set
     * to null at start and after a successful stop.
     */
    private byte[] mTranslatorVoice;

    public AsrTranslateListener getAsrTranslateListener() {
        return mAsrTranslateListener;
    }

    public void setAsrTranslateListener(AsrTranslateListener asrTranslateListener) {
        this.mAsrTranslateListener = asrTranslateListener;
    }

    public AcrListener getAcrListener() {
        return mAcrListener;
    }

    public void setAcrListener(AcrListener AcrListener) {
        this.mAcrListener = AcrListener;
    }


    public SpeechRecognizerTypeistener getSpeechRecognizerTypeistener() {
        return mSpeechRecognizerTypeistener;
    }

    public SpeechRecognizerType getSpeechRecognizerType() {
        return mSpeechRecognizerType;
    }

    public void setSpeechRecognizerTypeistener(SpeechRecognizerTypeistener speechRecognizerTypeistener) {
        this.mSpeechRecognizerTypeistener = speechRecognizerTypeistener;
    }


    /**
     * Double-checked locking creates the instance on the first call, and later calls return the
     * same object.
     */
    public static ASRManager getInstance() {
        if (sASRManager == null) {
            synchronized (ASRManager.class) {
                if (sASRManager == null) {
                    sASRManager = new ASRManager();
                }
            }
        }
        return sASRManager;
    }

    /**
     * 识别文字
     */
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * Session state shared by both modes. It is null before any session, Starting after a start
     * call, Identification once the SDK start completes, Ending while stopping, and End after a
     * stop, cancel or failure. The start methods proceed only from null or End.
     */
    private SpeechRecognizerType mSpeechRecognizerType;


    /**
     * Starts plain recognition in the given language code, which is passed to the SDK unchanged,
     * unlike translation mode, which maps its codes through MtUtil.
     */
    public void startRecognizer(final String language) {

        // Any state other than null or End means a session is starting, running or stopping, so
        // the call is refused and the state listener is told the current state.
        if (mSpeechRecognizerType != null && mSpeechRecognizerType != SpeechRecognizerType.End) {
            if (mSpeechRecognizerTypeistener != null) {
                mSpeechRecognizerTypeistener.onSpeechRecognizerType(mSpeechRecognizerType);
            }
            return;
        }


        //不存在新建
        if (mSpeechConfig == null) {
            mSpeechConfig = SpeechConfig.fromSubscription(SpeechSubscriptionKey, SpeechRegion);
        }

        // The state is set before the async start, so a second start call that arrives in the
        // meantime is refused.
        mSpeechRecognizerType = SpeechRecognizerType.Starting;
        // Clearing the finals keeps text from a previous session out of this one.
        mRecognizedLists.clear();
        // Each session gets a fresh microphone stream, which becomes the audio source of the
        // recognizer built below.
        mMicrophoneStream = new MicrophoneStream();
        mSpeechConfig.setSpeechRecognitionLanguage(language);
        AudioConfig audioInput = AudioConfig.fromStreamInput(mMicrophoneStream);
        mSpeechRecognizer = new SpeechRecognizer(mSpeechConfig, audioInput);

        // Partial hypotheses: each one replaces the previous partial and is shown after the
        // accumulated finals.
        mSpeechRecognizer.recognizing.addEventListener(new EventHandler<SpeechRecognitionEventArgs>() {
            @Override
            public void onEvent(Object sender, SpeechRecognitionEventArgs e) {
                final String s = e.getResult().getText();
                TLog.d("recognizing" + s);
                recognitionText(s);
            }
        });

        // A non-empty final is appended to the list, and the listener then gets the joined finals
        // with an empty partial. Empty finals are dropped. For example, finals "Hello " and
        // "world" produce "Hello world".
        mSpeechRecognizer.recognized.addEventListener(new EventHandler<SpeechRecognitionEventArgs>() {
            @Override
            public void onEvent(Object sender, SpeechRecognitionEventArgs e) {
                String s = e.getResult().getText();
                TLog.d("recognized" + s);
                if (!TextUtils.isEmpty(s)) {
                    mRecognizedLists.add(s);
                    recognitionText("");
                }
            }
        });

        // A cancel ends the session from the SDK side. The state becomes End, so a new start is
        // allowed. An Error reason goes to onError, and any other reason goes to onStopAcr with an
        // empty path. The recognizer and stream fields are left as they are.
        mSpeechRecognizer.canceled.addEventListener(new EventHandler<SpeechRecognitionCanceledEventArgs>() {
            @Override
            public void onEvent(Object sender, SpeechRecognitionCanceledEventArgs e) {
                TLog.d("canceledCANCELED: ErrorDetails=" + e.getErrorDetails());
                mSpeechRecognizerType = SpeechRecognizerType.End;
                if (e.getReason() == CancellationReason.Error) {
                    if (mAcrListener != null) {
                        mAcrListener.onError(e.getErrorDetails());
                    }
                } else {
                    if (mAcrListener != null) {
                        mAcrListener.onStopAcr("");
                    }
                }
            }
        });

        final Future<Void> task = mSpeechRecognizer.startContinuousRecognitionAsync();

        // task.get() blocks until the SDK start completes, so it runs on the io scheduler; the
        // result is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                task.get();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mStartDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                        // Only a session still in Starting moves to Identification. If a cancel
                        // has already set End in the meantime, onStartAcr is not fired.
                        if (mSpeechRecognizerType == SpeechRecognizerType.Starting) {
                            mSpeechRecognizerType = SpeechRecognizerType.Identification;
                            if (mAcrListener != null) {
                                mAcrListener.onStartAcr();
                            }
                            mStartDisposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed start, such as an exception from task.get(), ends the session
                        // so that start can be called again.
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        if (mAcrListener != null) {
                            mAcrListener.onError(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Audio source for the current session in either mode; it is set to null after a successful
     * stop.
     */
    private MicrophoneStream mMicrophoneStream;
    /**
     * Subscription for the pending start wait; it is set on subscribe and cleared once the start
     * is confirmed.
     */
    private Disposable mStartDisposable;

    /**
     * Moves to the main thread and reports all finals so far, joined without separators, followed
     * by the given partial. For example, finals "Hi " and "there" with partial "ho" produce "Hi
     * thereho". After a final it is called with "", so only the finals are shown.
     */
    private void recognitionText(String value) {

        Observable.just(value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        StringBuilder builder = new StringBuilder();
                        for (String string : mRecognizedLists) {
                            builder.append(string);
                        }
                        builder.append(value);
                        if (mAcrListener != null) {
                            mAcrListener.onAcrText(builder.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Stops plain recognition. If no session was ever started, it reports an error to
     * mAcrListener; while already Ending, it only reports the state.
     */
    public void stopRecognizer() {

        if (mSpeechRecognizerType == null) {
            if (mAcrListener != null) {
                mAcrListener.onError("未开始语音识别");
            }
            return;
        }

        switch (mSpeechRecognizerType) {
            // End falls through: the stop still runs while the recognizer is set, as after a
            // cancel. After a completed stop the recognizer is null, so the method returns below.
            case End:
                break;
            case Ending:
                if (mSpeechRecognizerTypeistener != null) {
                    mSpeechRecognizerTypeistener.onSpeechRecognizerType(mSpeechRecognizerType);
                }
                return;
            default:
                break;
        }

        if (mSpeechRecognizer == null) {
            return;
        }
        final Future<Void> task = mSpeechRecognizer.stopContinuousRecognitionAsync();
        // Marking Ending right after requesting the stop makes repeated stop calls and new start
        // calls report the state instead.
        mSpeechRecognizerType = SpeechRecognizerType.Ending;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Waits for the SDK stop to complete, then stops recording and closes the stream.
                // The WAV file path from the stream is emitted, or an empty path if there is no
                // stream.
                task.get();
                String path = "";
                if (mMicrophoneStream != null) {
                    mMicrophoneStream.stopRecord();
                    mMicrophoneStream.close();
                    path = mMicrophoneStream.getWavFile();
                }
                emitter.onNext(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // Clearing the recognizer and stream lets the next start build fresh ones;
                        // the listener receives the recording path.
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        mSpeechRecognizer = null;
                        mMicrophoneStream = null;
                        if (mAcrListener != null) {
                            mAcrListener.onStopAcr(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the state still becomes End, so a new start is possible, but
                        // the recognizer and stream references are kept.
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        if (mAcrListener != null) {
                            mAcrListener.onError(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 识别文字和声音
     */
    public void startRecognizerToTextAndVoice(final String languageCodeRight, final String languageCodeLeft) {

        // Same state guard as startRecognizer, on the same field, so a plain session blocks a
        // translation session and vice versa.
        if (mSpeechRecognizerType != null && mSpeechRecognizerType != SpeechRecognizerType.End) {
            if (mSpeechRecognizerTypeistener != null) {
                mSpeechRecognizerTypeistener.onSpeechRecognizerType(mSpeechRecognizerType);
            }
            return;
        }

        // Resets every per-session buffer: finals, their translations and the synthesized audio.
        mSpeechRecognizerType = SpeechRecognizerType.Starting;
        mRecognizedLists.clear();
        mRecognizedTraslateLists.clear();
        mTranslatorVoice = null;
        mMicrophoneStream = new MicrophoneStream();
        AudioConfig audioConfig = AudioConfig.fromStreamInput(mMicrophoneStream);
        // A new translation config is built on each call. The right-hand code is the spoken
        // language and the left-hand code is the translation target, both mapped through
        // MtUtil.getMicrosoftLan.
        SpeechTranslationConfig config = SpeechTranslationConfig.fromSubscription(SpeechSubscriptionKey, SpeechRegion);
        config.setSpeechRecognitionLanguage(MtUtil.getMicrosoftLan(languageCodeRight));//识别的语音语言
        config.addTargetLanguage(MtUtil.getMicrosoftLan(languageCodeLeft));//翻译的目标语言
        mTranslationRecognizer = new TranslationRecognizer(config, audioConfig);

        // Partial text plus its translation. The loop keeps the value of the last map entry, or an
        // empty string when the map is null or empty; only one target language is added above.
        mTranslationRecognizer.recognizing.addEventListener(new EventHandler<TranslationRecognitionEventArgs>() {
            @Override
            public void onEvent(Object sender, TranslationRecognitionEventArgs e) {
                final String s = e.getResult().getText();
                Map<String, String> map = e.getResult().getTranslations();
                String traslat = "";
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        traslat = entry.getValue();
                    }

                }
                TLog.d("recognizing" + s + "\n" + traslat);
                recognitionTextAndTraslat(s, traslat);
            }
        });

        // A final and its translation are appended together only when the recognized text is
        // non-empty, which keeps both lists the same length. A final with no translation adds "".
        mTranslationRecognizer.recognized.addEventListener(new EventHandler<TranslationRecognitionEventArgs>() {
            @Override
            public void onEvent(Object sender, TranslationRecognitionEventArgs e) {
                String s = e.getResult().getText();
                Map<String, String> map = e.getResult().getTranslations();
                String traslat = "";
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        traslat = entry.getValue();
                    }
                }
                TLog.d("recognized" + s + "\n" + traslat);
                if (!TextUtils.isEmpty(s)) {
                    mRecognizedLists.add(s);
                    mRecognizedTraslateLists.add(traslat);
                    recognitionTextAndTraslat("", "");
                }
            }
        });

        // Audio chunks of 44 bytes or less are skipped, and larger ones are appended to
        // mTranslatorVoice. For example, chunks of 1000 and 500 bytes give a 1500-byte array.
        mTranslationRecognizer.synthesizing.addEventListener(new EventHandler<TranslationSynthesisEventArgs>() {
            @Override
            public void onEvent(Object sender, TranslationSynthesisEventArgs e) {
                byte[] audio = e.getResult().getAudio();
                TLog.d("Synthesis result received. Size of audio data: " + audio.length);
                if (audio.length > 44) {
                    if (mTranslatorVoice == null) {
                        mTranslatorVoice = audio;
                    } else {
                        mTranslatorVoice = addBytes(mTranslatorVoice, audio);
                    }
                }
            }
        });

        // As in plain mode, a cancel sets End and reports either an error or a stop with an empty
        // path, this time to mAsrTranslateListener.
        mTranslationRecognizer.canceled.addEventListener(new EventHandler<TranslationRecognitionCanceledEventArgs>() {
            @Override
            public void onEvent(Object sender, TranslationRecognitionCanceledEventArgs e) {
                TLog.d("canceledCANCELED: ErrorDetails=" + e.getErrorDetails());
                mSpeechRecognizerType = SpeechRecognizerType.End;
                if (e.getReason() == CancellationReason.Error) {
                    if (mAsrTranslateListener != null) {
                        mAsrTranslateListener.onError(e.getErrorDetails());
                    }
                } else {
                    if (mAsrTranslateListener != null) {
                        mAsrTranslateListener.onStopAcr("");
                    }
                }
            }
        });

        final Future<Void> task = mTranslationRecognizer.startContinuousRecognitionAsync();

        // Same blocking start wait as in plain mode, reporting to mAsrTranslateListener and moving
        // from Starting to Identification only if no cancel came first.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                task.get();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mStartDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (mSpeechRecognizerType == SpeechRecognizerType.Starting) {
                            mSpeechRecognizerType = SpeechRecognizerType.Identification;
                            if (mAsrTranslateListener != null) {
                                mAsrTranslateListener.onStartAcr();
                            }
                            mStartDisposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        if (mAsrTranslateListener != null) {
                            mAsrTranslateListener.onError(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Packs the partial text and its translation into a two-element list (index 0 text, index 1
     * translation). On the main thread it reports finals plus partial and translated finals plus
     * partial separately. For example, finals ["Hola "], translations ["Hello "] and partial
     * "mun"/"wor" produce "Hola mun" and "Hello wor".
     */
    private void recognitionTextAndTraslat(final String value, final String tarsalat) {

        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> lists = new ArrayList<>();
                lists.add(value);
                lists.add(tarsalat);
                emitter.onNext(lists);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> lists) {
                        StringBuilder buildererrest = new StringBuilder();
                        StringBuilder buildertraslate = new StringBuilder();
                        for (String string : mRecognizedLists) {
                            buildererrest.append(string);
                        }
                        for (String string : mRecognizedTraslateLists) {
                            buildertraslate.append(string);
                        }

                        // Index 0 holds the recognized partial and index 1 its translation,
                        // matching the order in which subscribe added them.
                        buildererrest.append(lists.get(0));
                        buildertraslate.append(lists.get(1));
                        if (mAsrTranslateListener != null) {
                            mAsrTranslateListener.onAcrText(buildererrest.toString(), buildertraslate.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stops translation mode with the same state checks as stopRecognizer. Errors go to
     * mAsrTranslateListener, while the Ending case still goes to the state listener.
     */
    public void stopTextAndVioceRecognizer() {
        if (mSpeechRecognizerType == null) {
            if (mAsrTranslateListener != null) {
                mAsrTranslateListener.onError("未开始语音识别");
            }
            return;
        }

        switch (mSpeechRecognizerType) {
            case End:
                break;
            case Ending:
                if (mSpeechRecognizerTypeistener != null) {
                    mSpeechRecognizerTypeistener.onSpeechRecognizerType(mSpeechRecognizerType);
                }
                return;
            default:
                break;
        }

        if (mTranslationRecognizer == null) {
            return;
        }
        final Future<Void> task = mTranslationRecognizer.stopContinuousRecognitionAsync();
        mSpeechRecognizerType = SpeechRecognizerType.Ending;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Waits for the SDK stop, then stops and closes the microphone stream. No file
                // path is read here, so an empty string is emitted.
                task.get();
                if (mMicrophoneStream != null) {
                    mMicrophoneStream.stopRecord();
                    mMicrophoneStream.close();
                }
                emitter.onNext("");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // Clears the recognizer, the stream and the synthesized audio, so the
                        // audio collected in this session is dropped at this point.
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        mTranslationRecognizer = null;
                        mMicrophoneStream = null;
                        mTranslatorVoice = null;
                        if (mAsrTranslateListener != null) {
                            mAsrTranslateListener.onStopAcr(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the state becomes End while the recognizer and stream
                        // references are kept.
                        mSpeechRecognizerType = SpeechRecognizerType.End;
                        if (mAsrTranslateListener != null) {
                            mAsrTranslateListener.onError(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * Returns a new array holding data1 followed by data2, leaving both inputs unchanged. For
     * example, lengths 3 and 2 give a 5-byte array with data2 starting at index 3.
     */
    private static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

}
