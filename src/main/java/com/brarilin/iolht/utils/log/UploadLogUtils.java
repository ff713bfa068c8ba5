/*
 * Appends timestamped messages to a log file on external storage and uploads that file to Qiniu
 * storage. writeLog checks storage permissions, prefixes a timestamp and sets filePath, then calls
 * writeLogToFile. writeLogToFile pushes the text through an emitter that initEmitter captures from
 * an Observable, and the Observable's subscriber appends the text to filePath on the io scheduler.
 * uploadLogFile fetches a Qiniu token, uploads the file under a timestamped key and reports the
 * resulting URL to the server, deleting the file afterwards once it is over 500000 bytes.
 * Uploading only works after writeLog has set filePath in the same process.
 */
package com.brarilin.iolht.utils.log;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.dorraria.base.http.response.BaseResponse;
import com.brarilin.iolht.http.HttpResponseSubscriber;
import com.brarilin.iolht.http.IolHtConfig;
import com.brarilin.iolht.http.RetrofitUtils;
import com.brarilin.iolht.utils.PermissionCheckUtils;
import com.brarilin.iolht.utils.QiNiuUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 写入log日志工具类
 */

public class UploadLogUtils {
    private static String TAG = "UploadLogUtils";

    /**
     * Built by initEmitter; when it is subscribed, its callback stores the emitter it receives in
     * the emitter field.
     */
    private static Observable<String> writeLogObservable;//被观察者
    /**
     * Set only when writeLogObservable is subscribed, and that subscription is scheduled on the
     * main thread, so this can still be null right after initEmitter returns.
     */
    private static ObservableEmitter<String> emitter;


    /**
     * Subscription whose consumer appends emitted text to filePath; writeLogToFile emits nothing
     * while this is null or disposed.
     */
    private static Disposable subscribe;
    //日志存储路径
    public static String filePath;
    /**
     * When false, writeLog drops every message before doing any other work.
     */
    public static boolean isWriteLog = true;


    public static void writeLog(String msg) {
        // Null and empty messages are ignored, as is everything while isWriteLog is off.
        if (TextUtils.isEmpty(msg) || !isWriteLog) {
            return;
        }
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionCheckUtils.checkPermissionsAt(permissions)) {
            //权限未同意
            return;
        }

        // The prefix holds month-day and hour:minute:second:millisecond inside 【 】 brackets,
        // followed by a colon and the message.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss:SSS").format(System.currentTimeMillis());
        msg = "【 " + time + " 】:" + msg;
        // The pipeline is built only while no emitter has been captured; once one exists, later
        // calls reuse it.
        if (emitter == null) {
            initEmitter();
        }
        // Creates or reuses iol_log/iol_sdk.log under the external storage directory and records
        // its absolute path, which the consumer and uploadLogFile both read.
        File file = FileUtil.createFile(Environment.getExternalStorageDirectory().getPath() + "/iol_log", "iol_sdk.log");
        filePath = file.getAbsolutePath();
        writeLogToFile(msg);
    }

    private static void initEmitter() {
        //被观察者
        writeLogObservable = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                emitter = e;
            }
        });
        //取消订阅
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without permission this returns with subscribe null, so writeLogToFile drops messages
        // until a later call succeeds.
        if (!PermissionCheckUtils.checkPermissionsAt(permissions)) {
            //权限未同意
            return;
        }
        //订阅
        subscribe = writeLogObservable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.w(TAG, "*********************  " + s);
                        FileWriter fw = null;
                        BufferedReader br = null;
                        BufferedWriter bw = null;
                        try {
                            // The second argument opens the file in append mode, so earlier
                            // entries are kept.
                            fw = new FileWriter(new File(filePath), true);
                            br = new BufferedReader(new StringReader(s));
                            bw = new BufferedWriter(fw);
                            String line;
                            // Each line of the message is written with a trailing newline and
                            // flushed at once, so a multi-line message ends up as the same number
                            // of lines in the file.
                            while ((line = br.readLine()) != null) {
                                bw.write(line);
                                bw.write("\n");
                                bw.flush();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();

                        } finally {
                            if (fw != null) {
                                try {
                                    fw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (br != null) {
                                try {
                                    br.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    private static void writeLogToFile(String msg) {
        if (subscribe != null && !subscribe.isDisposed()) {
            // If no emitter has been captured yet, the subscription is rebuilt and this message is
            // not written.
            if (emitter == null) {
                initEmitter();
                return;
            }
            emitter.onNext(msg);
        }

    }

    //上传日志文件
    public static void uploadLogFile() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionCheckUtils.checkPermissionsAt(permissions)) {
            //权限未同意
            return;
        }
        TwilioTokenBean twilioTokenBean = IolInfo.getInstance().getmTwilioTokenBean();
        // filePath stays null until writeLog has run at least once in this process.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (twilioTokenBean == null || !file.exists()) {
            return;
        }
        // Steps run in order: fetch a Qiniu token, store it on the token bean, upload the file,
        // then report the uploaded file's URL to the server.
        RetrofitUtils.getHtApiService()
                .getQiNiuToken(IolHtConfig.Url.URL_GET_QI_NIU_TOKEN, IolInfo.getInstance().getmTwilioTokenBean().getClientId())
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<String>, TwilioTokenBean>() {
                    @Override
                    public TwilioTokenBean apply(BaseResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            twilioTokenBean.setQiNiuToken(response.data);
                            return twilioTokenBean;
                        } else {
                            // Throwing here ends the chain and sends the failure to the
                            // subscriber's error handling instead of uploading.
                            throw new IllegalStateException("获取七牛token失败");
                        }
                    }
                })
                .flatMap(new Function<TwilioTokenBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final TwilioTokenBean bean) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                                Thread.sleep(500);
                                String timet = System.currentTimeMillis() + "";
                                // The key is the current millisecond time plus a fixed suffix; for
                                // example, time 1234567 gives 1234567_iol_sdk.log.
                                final String url2 = timet + "_iol_sdk.log";
                                QiNiuUtil.getInstance().upload(filePath, url2,
                                        bean.getQiNiuToken(),
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                LogUtils.i("***info.isOK()*** " + info.isOK());
                                                // On success, the base URL from the bean followed by
                                                // the key becomes the value passed to the report
                                                // step; otherwise the chain fails with Qiniu's error
                                                // text.
                                                if (info.isOK()) {
                                                    e.onNext(bean.getQiNiuBaseUrl() + key);
                                                    e.onComplete();
                                                } else {
                                                    e.onError(new Throwable("七牛上传失败," + info.error));
                                                }
                                            }
                                        }, null);
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .flatMap(new Function<String, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(String url) throws Exception {
                        // Sends the uploaded file's URL with two empty fields and a fixed label.
                        return RetrofitUtils.getHtApiService().uploadLog(IolHtConfig.Url.URL_UPLOAD_EXCEPTION, "", "",
                                "日志Url", url).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(Schedulers.io()).subscribe(new HttpResponseSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("上传日志成功 " + data);
                //上传成功后日志大于500000字节则删除该文件
                File file = new File(filePath);
                // Only files over 500000 bytes are removed, so a smaller log keeps growing and is
                // uploaded again in full next time.
                if (file.exists() && file.length() > 500000) {
                    file.delete();
                }
            }

            @Override
            public void onFailed(BaseResponse response) {
                LogUtils.e(response.errorMsg);
            }

            @Override
            public void onError(String message) {
                LogUtils.e(message);
            }
        });
    }
}
