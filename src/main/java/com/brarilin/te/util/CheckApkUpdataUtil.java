/*
 * Asks the update service for the latest APK information and, when the server answers with result
 * 1, decides whether to show a forced or an optional update dialog. getUpdataData runs the request
 * off the main thread and hands the bean to dealApkUpadata on the main thread. A forced update
 * downloads inside the app through DownFileDialog, and backing out of it signs the user out and
 * closes every activity. An optional update goes through the system DownloadManager and passes the
 * download id back through UpdateApkListner. Both paths store the time the dialog was shown, and
 * the optional path also reads the version the user chose to skip, both from the "sp_app_config"
 * preferences.
 */
package com.brarilin.te.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.TLog;
import com.brarilin.framework.utlis.ThreadManager;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.R;
import com.brarilin.te.business.main.view.ApkUpdateDialog;
import com.brarilin.te.common.bean.CheckUpdataApkReusltBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.config.AppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Describe:检查App是否需要更新
 */
public class CheckApkUpdataUtil {


    /**
     * 检查数据是否需要更新
     */

    public void checkApkUpdate(final Context context, final UpdateApkListner updateApkListner) {

        // Nothing is returned: the check finishes asynchronously, and the caller only hears back
        // through the listener when an optional update is actually enqueued.
        getUpdataData(context, updateApkListner);
    }

    /**
     * Receives the id returned by DownloadManager.enqueue on the optional-update path; the forced
     * path downloads through DownFileDialog and never calls it.
     */
    public interface UpdateApkListner {

        void onUpdataId(long id);

    }


    /**
     * The request runs on ThreadManager's network scheduler and is observed on the Android main
     * thread, which onNext needs because it builds and shows dialogs.
     */
    private void getUpdataData(final Context context, final UpdateApkListner updateApkListner) {

        // Common request parameters built by RetrofitUtlis for this context are sent unchanged
        // with the update query.
        HashMap<String, String> stringStringHashMap = RetrofitUtlis.getDefaultParam(context);
        RetrofitUtlis.getInstance().getTeServceRetrofit().getApkUpdataData(stringStringHashMap)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<CheckUpdataApkReusltBean>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request is only logged, with an empty message: no dialog
                        // appears and the listener is not called.
                        TLog.e("");
                    }

                    @Override
                    public boolean doInBackground(CheckUpdataApkReusltBean checkUpdataApkReusltBean) {
                        return false;
                    }

                    @Override
                    public void onNext(@NonNull CheckUpdataApkReusltBean bean) {

                        // Any result code other than 1 is dropped silently, so no dialog is shown
                        // for it.
                        if (1 == bean.getResult()) {
                            CheckUpdataApkReusltBean.UpdateApkBean data = bean.getData();
                            dealApkUpadata(context, data, updateApkListner);
                        }

                    }

                    @Override
                    public void onComplete() {
                    }

                });

    }


    //更新APP

    private void dealApkUpadata(final Context context, final CheckUpdataApkReusltBean.UpdateApkBean updateApkBean, final UpdateApkListner updateApkListner) {

        //解析更新数据
        String updateLog = updateApkBean.getUpdateContent();
        // The server separates changelog lines with "|", so for example "Fix login|Faster chat" is
        // shown as two lines. Before either dialog is considered, an adapter or current version of
        // 0 ends the method.
        if (updateLog.contains("|")) {
            String replace = updateLog.replace("|", "\n");
            updateLog = replace;
        }

        //判断版本号是不是匹配上否则不弹去
        if(updateApkBean.getAdapterVersion()==0||updateApkBean.getCurrentVersion()==0)
            return;

        //强制更新的弹框提示
        if ((700 < updateApkBean.getAdapterVersion())) {
            //强制更新弹框
            PreferenceHelper.write(context, "sp_app_config", "apk_updata_tips", System.currentTimeMillis());//记录上次弹窗时间
            // Forced branch, taken when the adapter version is above 700; for example adapter 701
            // with current 650 lands here, while adapter 700 falls through to the optional branch.
            ApkUpdateDialog apkUpdateDialog = new ApkUpdateDialog(context);
            // Passes false as the third argument, where the optional dialog below passes true.
            apkUpdateDialog.setContent(context.getString(R.string.apk_update_title), updateLog, false);
            //传入监听，做弹框处理
            apkUpdateDialog.setUpdateApkListener(new ApkUpdateDialog.UpdateApkListener() {
                @Override
                public void onClickUpdate() {

                    //talkingdata统计，强制更新


                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_update_force", "强制更新_更新");

                    // The forced download saves under AppConfig.EXTERNALSTORAGE_PATH, using the
                    // file name taken from the URL; setUrlAndPath starts the download at once,
                    // before the dialog is shown.
                    DownFileDialog downFileDialog = new DownFileDialog(context);
                    String fileName = FileUtil.getFileName(updateApkBean.getDownloadURL());
                    downFileDialog.setUrlAndPath(updateApkBean.getDownloadURL(), AppConfig.EXTERNALSTORAGE_PATH + File.separator + fileName);
                    downFileDialog.show();

                }

                // The forced dialog does nothing when the keep-old-version button is used.
                @Override
                public void onClickUserOldBate() {

                }
            });
            //强制更新弹框取消按钮
            apkUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling the forced dialog, for example with the back key, runs the sign-out
                // path: it clears the user, records call time, logs out of IM and finishes all
                // activities.
                @Override
                public void onCancel(DialogInterface dialogInterface) {


                    //强制更新弹框点击返回按钮，logout退出

                    TeUtil.getTeApplication(context).setUserBean(null);
                    //如果记录了通话开始时间，则统计到离开时的分钟数
                    long mainCall = TeUtil.getTeApplication(context).getMainCall();
                    // A mainCall of 0 means no call start was recorded. Otherwise the minutes are
                    // found by integer division, for example 150000 ms gives 150 s and then 2
                    // minutes. The value is then reset to 0 so the same call is not reported
                    // twice.
                    if (mainCall > 0) {
                        long time = (System.currentTimeMillis() - mainCall) / 1000 / 60;
                        AdhocTracker.track("call_to_leave_time", time);
                        TeUtil.getTeApplication(context).setMainCall(0);
                    }

                    //退出IM登录
                    ImManager.getIntance().imLoginOut();
                    //销毁所有的Activity
                    AppManager.getInstance().finishAllActivity();
                    //退出APP
                    if (Build.VERSION.SDK_INT < 26) {
                        // The keep-alive service is only closed when the device runs below API 26.
                        Utils.closeKeepLiveService(TeUtil.getTeApplication(context));// 关闭保活feature
                    }

                }
            });
            apkUpdateDialog.show();

        } else {//非强制更新
            // Optional branch, reached when the adapter version is 700 or less and the current
            // version is above 700.
            if ((700 < updateApkBean.getCurrentVersion())) {

                //判断用户上次选择使用旧版本时记录的版本号是否小于目标的更新版本：true 显示，false 不显示。
                boolean useOld = PreferenceHelper.readInt(context,
                        "sp_app_config",
                        "user_old_bate_version", 0) < (updateApkBean.getCurrentVersion());

                // Both conditions must hold. The skipped-version check reads a stored value that
                // defaults to 0: if the user skipped 705 and the current version is 706, then 705
                // < 706 and the dialog shows; if the current version is still 705, it stays
                // hidden.
                if (TeUtil.judgeUpdateTips(context) && useOld) {

                    // Stores the show time under the same key the forced branch writes.
                    PreferenceHelper.write(context, "sp_app_config", "apk_updata_tips", System.currentTimeMillis());//记录上次弹窗时间
                    ApkUpdateDialog apkUpdateDialog = new ApkUpdateDialog(context);
                    apkUpdateDialog.setContent(context.getString(R.string.apk_update_title), updateLog, true);

                    apkUpdateDialog.setUpdateApkListener(new ApkUpdateDialog.UpdateApkListener() {
                        @Override
                        public void onClickUpdate() {

                            //talkingdata统计，更新点击
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_update_newv", "非强制更新_更新");

                            // The APK goes to the public Downloads folder as TE.apk and is not
                            // downloaded while roaming. Its notification stays visible after
                            // completion. Any exception in this block only shows the busy toast,
                            // and the listener is not called.
                            try {
                                DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateApkBean.getDownloadURL()));
                                request.setMimeType("application/vnd.android.package-archive");
                                request.setAllowedOverRoaming(false);
                                request.setShowRunningNotification(true);
                                request.setVisibleInDownloadsUi(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TE.apk");
                                request.setTitle(context.getResources().getString(R.string.te_app_name));
                                long id = downloadManager.enqueue(request);
                                // The caller gets the enqueue id only after enqueue has succeeded.
                                updateApkListner.onUpdataId(id);

                            } catch (Exception e) {
                                ToastUtil.showMessage(R.string.common_net_busy);
                            }


                        }

                        // Stores the offered version, so later checks stay quiet until the server
                        // offers a higher one.
                        @Override
                        public void onClickUserOldBate() {

                            //talkingdata统计，使用旧版本
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_update_oldv", "非强制更新_使用旧版本");

                            //记录版本号，下次不大于此版本号则不显示弹框。
                            PreferenceHelper.write(context, "sp_app_config", "user_old_bate_version", updateApkBean.getCurrentVersion());
                        }
                    });

                    apkUpdateDialog.show();
                }

            }


        }


    }


}
