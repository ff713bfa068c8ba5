// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Entry of the recorder: configure it once (init, format, folder, listeners), then start() and
 * stop() each take. Each take becomes a new file in the record folder.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager sInstance = new RecordManager();

    private Application context;
    private boolean showLog;
    private final RecordConfig config = new RecordConfig();
    private RecordStateListener recordStateListener;

    public static RecordManager getInstance() {
        return sInstance;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordDataListener(RecordDataListener listener) {
        RecordHelper.getInstance().setRecordDataListener(listener);
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        RecordHelper.getInstance().setRecordFftDataListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        RecordHelper.getInstance().setRecordResultListener(listener);
    }

    /**
     * Starts a take into a new file named after the time. Without the RECORD_AUDIO permission the
     * microphone cannot be opened, which is reported through onError.
     */
    public void start() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (recordStateListener != null) {
                recordStateListener.onError("no RECORD_AUDIO permission");
            }
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS", Locale.US).format(new Date());
        String filePath = new File(config.getRecordDir(), name + config.getFormat().getExtension()).getAbsolutePath();
        if (showLog) {
            Log.d(TAG, "start " + filePath);
        }
        RecordHelper.getInstance().start(filePath);
    }

    public void stop() {
        if (showLog) {
            Log.d(TAG, "stop");
        }
        RecordHelper.getInstance().stop();
    }
}
