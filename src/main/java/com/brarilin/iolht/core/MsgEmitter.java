/*
 * Sends chat messages through one long-lived RxJava pipeline whose entry point and subscription
 * are held in static fields. sendMsg checks that IM is available and marks the message SENDING;
 * images and voice clips whose path is not yet an http URL are first uploaded to Qiniu with a
 * freshly fetched token and have their body rewritten to the uploaded URL, then go to send. send
 * pushes into the stored emitter, or builds a new pipeline through createEmitter when none is
 * live. The pipeline checks the connection and login on an IO thread, sends the stanza over XMPP
 * and reports each result on the main thread to the single registered MsgEmitterCallback;
 * registering builds the pipeline and unregistering completes it.
 */
package com.brarilin.iolht.core;

import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.brarilin.iolht.bean.VoiceMessage;
import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.TipsMessageType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.iolht.core.message.MessageBuilder;
import com.dorraria.base.http.response.BaseResponse;
import com.brarilin.iolht.http.IolHtConfig;
import com.brarilin.iolht.http.RetrofitUtils;
import com.brarilin.iolht.utils.QiNiuUtil;
import com.brarilin.iolht.utils.log.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * [发送消息发送器]
 */

public class MsgEmitter {
    /**
     * Supplies the XMPP connection and login state checked for every message in the pipeline.
     */
    private static ConnectionManager connectionManager = ConnectionManager.getInstance();
    /**
     * Subscription of the current pipeline, kept so onComplete can dispose and clear it.
     */
    private static Disposable msgDisposable;
    /**
     * Only one listener is held; registering another replaces it.
     */
    private static MsgEmitterCallback sMsgEmitterCallback;
    /**
     * Receives upload progress for image and voice messages.
     */
    private static MsgProgressCallback msgProgressCallback;
    /**
     * Entry point of the current pipeline; send pushes into it, and null or disposed means a new
     * pipeline must be built.
     */
    private static ObservableEmitter<IolMessage> msgEmitter;

    /**
     * All members are static, so instances are not created.
     */
    private MsgEmitter() {
    }


    /**
     * Builds the shared send pipeline. A non-null msg becomes its first item. onError reports the
     * message that was being checked when the pipeline failed.
     */
    private static void createEmitter(IolMessage msg) {
        // A one-element array because the anonymous predicate must update it and captured locals
        // must be effectively final; it holds the message that last entered the checks, for
        // onError to report.
        final IolMessage[] current = {msg};
        Observable.create(new ObservableOnSubscribe<IolMessage>() {
            @Override
            public void subscribe(ObservableEmitter<IolMessage> emitter) throws Exception {
                // Stored in the static field so later send calls push into this pipeline instead
                // of building another one.
                msgEmitter = emitter;
                if (msg != null) {
                    msgEmitter.onNext(msg);
                }
                LogUtils.i("创建消息发送器");
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .filter(new Predicate<IolMessage>() {
                    @Override
                    public boolean test(IolMessage message) throws Exception {
                        // Recorded before the check so that, if the check throws, onError knows
                        // which message was in flight.
                        current[0] = message;
                        if (connectionManager.getXmppConnection() == null) {
                            // Throwing here errors the whole pipeline: upstream is disposed,
                            // onError reports this message, and because the emitter now reports
                            // disposed the next send builds a fresh pipeline.
                            throw new NullPointerException("XMPPTCPConnection is null");
                        }
                        return true;
                    }
                })
                .filter(new Predicate<IolMessage>() {
                    @Override
                    public boolean test(IolMessage message) throws Exception {
                        // Same effect as the connection check: a logged-out state ends the
                        // pipeline through onError.
                        if (!connectionManager.isLogin()) {
                            throw new IllegalStateException("IM 未登陆");
                        }
                        return true;
                    }
                })
                .timeout(120, TimeUnit.SECONDS, new ObservableSource<IolMessage>() {
                    // When 120 seconds pass without a new message, timeout disposes the upstream
                    // emitter and subscribes this fallback; with the emitter disposed, the next
                    // send builds a new pipeline.
                    @Override
                    public void subscribe(Observer<? super IolMessage> observer) {
                        LogUtils.i("超时后销毁发送器，节约内存开销");
                        if (msgEmitter != null && !msgEmitter.isDisposed()) {
                            msgEmitter.onComplete();
                        }
                    }
                })
                .map(new Function<IolMessage, IolMessage>() {
                    @Override
                    public IolMessage apply(IolMessage message) throws Exception {
                        // A message that failed its upload is passed on unsent so the observer
                        // below still reports it as failed.
                        if (message.getSendState() == MsgSendStatus.SEND_FAIL) {//文件上传失败的直接返回消息体
                            return message;
                        }
                        try {
                            // Runs on an IO thread; a failed send is recorded on the message
                            // rather than thrown, so the pipeline stays open for later messages.
                            connectionManager.getXmppConnection().sendStanza(message.getMessage());
                            message.setSendState(MsgSendStatus.SEND_SUC);
                        } catch (Exception e) {
                            message.setSendState(MsgSendStatus.SEND_FAIL);
                        }
                        return message;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IolMessage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onComplete can dispose the subscription.
                        msgDisposable = d;
                    }

                    @Override
                    public void onNext(IolMessage message) {
                        //过滤心跳
                        if (message.getType() == Type.TIPS && message.getBodyContent().equals(TipsMessageType.IolHeartBeat.getLabel())) {
                            return;
                        }
                        if (message.getSendState() == MsgSendStatus.SEND_SUC) {
                            LogUtils.i("发送消息成功");
                        } else {
                            LogUtils.e("发送消息失败");
                        }
                        if (sMsgEmitterCallback != null) {
                            sMsgEmitterCallback.onResult(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This ends the pipeline. Only the message being checked, if any, is
                        // marked failed and reported.
                        LogUtils.e("发送消息失败 " + e.getMessage());
                        // the emitter may have been created without an initial message
                        if (current[0] != null) {
                            current[0].setSendState(MsgSendStatus.SEND_FAIL);
                        }
                        if (sMsgEmitterCallback != null) {
                            if (current[0] != null) {
                                // onResult with the failed message comes before onError, so the
                                // listener can update that message first.
                                sMsgEmitterCallback.onResult(current[0]);
                            }
                            sMsgEmitterCallback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i("销毁消息发送器");
                        // Disposes and clears the subscription; the completed emitter reports
                        // itself disposed, so the next send builds a new pipeline.
                        if (msgDisposable != null && !msgDisposable.isDisposed()) {
                            msgDisposable.dispose();
                            msgDisposable = null;
                        }
                    }
                });
    }

    /**
     * 发送消息
     *
     * @param iolMessage iolMessage
     */
    public synchronized static void sendMsg(IolMessage iolMessage) {
        // When IM is unavailable nothing is sent: after a 500 ms timer the message is marked
        // SEND_FAIL and handed to the callback on the main thread, and its state never becomes
        // SENDING.
        if (!IolHt.getInstance().isImAvailable()) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            iolMessage.setSendState(MsgSendStatus.SEND_FAIL);
                            if (sMsgEmitterCallback != null) {
                                sMsgEmitterCallback.onResult(iolMessage);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // The timer emits once and then completes, so the subscription is
                            // released here.
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
            return;
        }


        if (iolMessage == null) {
            throw new IllegalArgumentException("iolMessage is null");
        }
        // A message already in flight is ignored, so calling sendMsg twice on it, for example a
        // double-tapped resend, sends it once.
        if (iolMessage.getSendState() == MsgSendStatus.SENDING) {
            return;
        }
        iolMessage.setSendState(MsgSendStatus.SENDING);
        // Image and voice messages take the upload path; every other type goes straight into the
        // pipeline.
        if (iolMessage.getType() == Type.IMAGE || iolMessage.getType() == Type.VOICE) {
            sendFileMsg(iolMessage);
        } else {
            send(iolMessage);
        }
    }

    private static void sendFileMsg(IolMessage iolMessage) {
        // For voice the file path is the VoiceMessage's voice URL, for images it is the body; a
        // path already starting with http is taken as uploaded and sent without a new upload.
        if (iolMessage.getType() == Type.VOICE) {
            if (((VoiceMessage) iolMessage).getVoiceUrl().startsWith("http")) {
                send(iolMessage);
                return;
            }
        } else {
            if (iolMessage.getBodyContent().startsWith("http")) {
                send(iolMessage);
                return;
            }
        }
        // A new Qiniu token is requested for each upload using the client id of the stored token
        // bean; the chain then stores the token, uploads the file on the IO thread and finally
        // hands the message to send on the main thread.
        RetrofitUtils.getHtApiService()
                .getQiNiuToken(IolHtConfig.Url.URL_GET_QI_NIU_TOKEN, IolInfo.getInstance().getmTwilioTokenBean().getClientId())
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<String>, TwilioTokenBean>() {
                    @Override
                    public TwilioTokenBean apply(BaseResponse<String> response) throws Exception {
                        // Throwing here routes to onError below, which marks the message failed
                        // and reports it.
                        if (!response.isSuccess()) {
                            throw new IllegalStateException("获取七牛token失败");
                        }
                        TwilioTokenBean tokenBean = IolInfo.getInstance().getmTwilioTokenBean();
                        // The token is written into the shared bean held by IolInfo, and that same
                        // bean is passed on to the upload step.
                        tokenBean.setQiNiuToken(response.data);
                        return tokenBean;
                    }
                })
                .flatMap(new Function<TwilioTokenBean, ObservableSource<IolMessage>>() {
                    @Override
                    public ObservableSource<IolMessage> apply(final TwilioTokenBean qiNiuTokenBean) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<IolMessage>() {
                            @Override
                            public void subscribe(final ObservableEmitter<IolMessage> emitter) throws Exception {
                                String filePath = iolMessage.getBodyContent();
                                if (iolMessage.getType() == Type.VOICE) {//语音消息上传七牛的是bodyContent里面的语音文件
                                    VoiceMessage voiceMessage = (VoiceMessage) iolMessage;
                                    filePath = voiceMessage.getVoiceUrl();
                                    // Clips longer than 60 are rejected: the message is emitted as
                                    // failed so it is reported through the pipeline, then the
                                    // error carries the localized text; a non-numeric size makes
                                    // parseInt throw, which Observable.create turns into onError.
                                    if (Integer.parseInt(voiceMessage.getVoiceSize()) > 60) {
                                        iolMessage.setSendState(MsgSendStatus.SEND_FAIL);
                                        emitter.onNext(iolMessage);
                                        emitter.onError(new Throwable(IolHt.getInstance().mContext.getString(com.brarilin.iolht.R.string.msg_voice_time_60s)));
                                        return;
                                    }
                                }
                                // The storage key is the message id plus the extension after the
                                // last dot: msgId m1 with path /sdcard/a.jpg gives m1.jpg, and a
                                // path without a dot gives just m1.
                                String suffix = "";
                                if (filePath.contains(".")) {
                                    suffix = filePath.substring(filePath.lastIndexOf("."));
                                }
                                final String fileKey = iolMessage.getMsgId() + suffix;
                                QiNiuUtil.getInstance().upload(filePath, fileKey, qiNiuTokenBean.getQiNiuToken(), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                LogUtils.e("info.isOK()***" + info.isOK());
                                                // On success a voice body is rebuilt through
                                                // MessageBuilder with the uploaded URL and the clip
                                                // size, and an image body becomes the base URL
                                                // followed by the key, for example the base URL then
                                                // m1.jpg.
                                                if (info.isOK()) {
                                                    if (iolMessage.getType() == Type.VOICE) {//语音消息上传七牛成功直接赋值就可以了
                                                        VoiceMessage voiceMessage = (VoiceMessage) iolMessage;
                                                        iolMessage.setBodyContent(MessageBuilder.build()
                                                                .setMsgVoice(qiNiuTokenBean.getQiNiuBaseUrl() + fileKey, voiceMessage.getVoiceSize()).getBodyContent());
                                                    } else if (iolMessage.getType() == Type.IMAGE) {
                                                        iolMessage.setBodyContent(qiNiuTokenBean.getQiNiuBaseUrl() + fileKey);
                                                    }
                                                    // Emitted before completing so the observer below
                                                    // hands the updated message to send.
                                                    emitter.onNext(iolMessage);
                                                    emitter.onComplete();
                                                } else {
                                                    // On failure the message is still emitted, marked
                                                    // failed, so the pipeline reports it, and the error
                                                    // that follows ends this upload chain.
                                                    iolMessage.setSendState(MsgSendStatus.SEND_FAIL);
                                                    emitter.onNext(iolMessage);
                                                    emitter.onError(new Throwable("七牛上传失败," + info.error));
                                                }
                                            }
                                        }
                                        , new UploadOptions(null, null, false, new UpProgressHandler() {
                                            @Override
                                            public void progress(String key, double percent) {
                                                // percent comes from the Qiniu progress handler and
                                                // is forwarded with the message being uploaded.
                                                if (msgProgressCallback != null) {
                                                    msgProgressCallback.onProgress(iolMessage, percent);
                                                }
                                            }
                                        }, new UpCancellationSignal() {
                                            @Override
                                            public boolean isCancelled() {
                                                // Returning false means this code never cancels an
                                                // upload once it has started.
                                                return false;
                                            }
                                        }));
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IolMessage>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(IolMessage message) {
                        // Every emitted message, uploaded or marked failed, enters the shared
                        // pipeline through send.
                        send(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("发送消息失败 " + e.getMessage());
                        // Any failure in token fetch, size check or upload ends here: the original
                        // message is marked failed, then reported with onResult followed by
                        // onError.
                        iolMessage.setSendState(MsgSendStatus.SEND_FAIL);
                        if (sMsgEmitterCallback != null) {
                            sMsgEmitterCallback.onResult(iolMessage);
                            sMsgEmitterCallback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Releases the subscription once the single upload result has been
                        // delivered.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }


    /**
     * Synchronized on the class like sendMsg, so two callers never run the emitter check and
     * createEmitter at the same time.
     */
    private synchronized static void send(IolMessage message) {
        if (msgEmitter == null || msgEmitter.isDisposed()) {
            // The message becomes the first item of the new pipeline.
            createEmitter(message);
        } else {
            msgEmitter.onNext(message);
        }
    }

    /**
     * 注册消息发送的回调
     *
     * @param msgEmitterCallback msgEmitterCallback
     */
    public static void registerMsgEmitterCallback(MsgEmitterCallback msgEmitterCallback) {
        // Builds a pipeline with no initial message if none is live, so the first send can push
        // straight into the emitter.
        sMsgEmitterCallback = msgEmitterCallback;
        if (msgEmitter == null || msgEmitter.isDisposed()) {
            createEmitter(null);
        }
    }

    public static void setMsgProgressCallback(MsgProgressCallback msgProgressCallback) {
        MsgEmitter.msgProgressCallback = msgProgressCallback;
    }

    /**
     * 移除消息发送的回调
     *
     * @param msgEmitterCallback msgEmitterCallback
     */
    public static void unregisterMsgEmitterCallback(MsgEmitterCallback msgEmitterCallback) {
        // The stored listener is cleared only when the same instance is passed, so an old
        // unregister does not remove a newer listener.
        if (msgEmitterCallback == sMsgEmitterCallback) {
            sMsgEmitterCallback = null;
        }
        // Completing ends the pipeline whichever listener was passed; the next send builds a new
        // one.
        if (msgEmitter != null && !msgEmitter.isDisposed()) {
            msgEmitter.onComplete();
        }
    }

    public interface MsgEmitterCallback {

        /**
         * 消息发送结果回调
         *
         * @param iolMessage iolMessage
         */
        void onResult(IolMessage iolMessage);


        /**
         * On the error paths above it follows an onResult with the failed message whenever that
         * message is known.
         */
        void onError(Throwable e);
    }

    public interface MsgProgressCallback {
        /**
         * process is the upload progress value reported by the Qiniu progress handler.
         */
        void onProgress(IolMessage iolMessage, double process);
    }
}
