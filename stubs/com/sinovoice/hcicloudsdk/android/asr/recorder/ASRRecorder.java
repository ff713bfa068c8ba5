// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: recognition is a cloud
// service that can't be reached here, so each start records nothing and ends in the listener's error.
package com.sinovoice.hcicloudsdk.android.asr.recorder;

import com.sinovoice.hcicloudsdk.recorder.ASRRecorderListener;
import com.sinovoice.hcicloudsdk.recorder.RecorderEvent;

/**
 * The recorder that streams speech to the cloud recognizer. start fails on its own thread with the
 * error of a server that can't be connected; a cancel before that keeps the error back, a stop
 * doesn't (what was recorded still goes to the recognizer).
 */
public class ASRRecorder {

    /** The SDK's error code of a cloud server that can't be connected. */
    static final int ERR_SERVER_CONNECT_FAILED = 12;

    private ASRRecorderListener listener;
    private volatile Thread session;

    public void init(String initConfig, ASRRecorderListener listener) {
        this.listener = listener;
    }

    public void start(String config, String grammar) {
        final Thread t = new Thread("hcicloud-asr") {
            @Override
            public void run() {
                if (session == this && listener != null) {
                    session = null;
                    listener.onRecorderEventError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, ERR_SERVER_CONNECT_FAILED);
                }
            }
        };
        session = t;
        t.start();
    }

    public void stop() {
        // Nothing is recording; the recognition fails as started.
    }

    public void cancel() {
        session = null;
    }
}
