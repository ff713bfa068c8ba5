// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Receives the finished recording file.
 */
public interface RecordResultListener {
    void onResult(File result);
}
