/*
 * Decides from the server reply whether to prompt for an update, then turns the user's choice into
 * a DownloadManager download. checkApk parses the reply and compares it against the installed
 * version code. When a prompt is due, it records the prompt time and passes to showDialog.
 * showDialog's update handler queues the APK and passes the download id to the caller's listener.
 */
package com.brarilin.te.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.business.main.view.ApkUpdateDialog;
import com.brarilin.te.common.bean.CheckUpdataApkReusltBean;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.interf.ApiClientListener;
import com.dorraria.base.utils.ToastUtil;
import com.google.gson.Gson;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 老版的检查更新：问服务器(app/checkVersion)，有新版时弹框，点更新后用DownloadManager下载，下载id交给UpdateListner
 * (界面等下载完成再安装)。低于最低可用版本(adapterVersion)时强制更新；否则一天只提示一次，isManual为true时每次都提示
 */
public class CheckApkUitls {

    /**
     * Receives the id returned by DownloadManager.enqueue, which the caller can match against
     * later download events.
     */
    public interface UpdateListner {
        void updataId(long Id);
    }

    public static void checkApk(final Activity activity, final boolean isManual, final UpdateListner updateListner) {
        ApiClientHelper.check_update(activity, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                CheckUpdataApkReusltBean.UpdateApkBean data = new Gson().fromJson(result, CheckUpdataApkReusltBean.class).getData();
                // Stops when the reply has no data or the activity is finishing, since the dialog
                // needs a live activity.
                if (data == null || activity.isFinishing()) {
                    return;
                }
                int versionCode = DeviceInfo.getVersionCode(activity);
                // Example: installed code 10 with adapterVersion 12 is forced and always prompts.
                // adapterVersion 10 with currentVersion 11 prompts only when isManual is true or
                // judgeUpdateTips returns true. currentVersion 10 does nothing.
                boolean forced = data.getAdapterVersion() > versionCode;
                if (!forced && (data.getCurrentVersion() <= versionCode || !(isManual || Utils.judgeUpdateTips(activity)))) {
                    return;
                }
                // Records when this prompt was shown, in the same preference file as the other app
                // flags.
                PreferenceHelper.write(activity, SPContant.FILENAME, SPContant.UPDATA_TPIS, System.currentTimeMillis());
                showDialog(activity, data, forced, updateListner);
            }

            @Override
            public void errorDo() {
            }
        });
    }

    private static void showDialog(final Activity activity, final CheckUpdataApkReusltBean.UpdateApkBean data, boolean forced,
                                   final UpdateListner updateListner) {
        // Pipe characters in the server text become line breaks, and a null text becomes empty.
        String updateLog = data.getUpdateContent() == null ? "" : data.getUpdateContent().replace("|", "\n");
        ApkUpdateDialog apkUpdateDialog = new ApkUpdateDialog(activity);
        // The third argument is false for a forced update and true otherwise.
        apkUpdateDialog.setContent(activity.getString(R.string.apk_update_title), updateLog, !forced);
        apkUpdateDialog.setUpdateApkListener(new ApkUpdateDialog.UpdateApkListener() {
            @Override
            public void onClickUpdate() {
                // Any failure while queueing, such as a bad URL or missing storage, falls to the
                // catch and shows a toast instead.
                try {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getDownloadURL()));
                    request.setMimeType("application/vnd.android.package-archive");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saved under a fixed name in the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TE.apk");
                    request.setTitle(activity.getString(R.string.te_app_name));
                    // updataId runs only after enqueue succeeds, so the listener never receives an
                    // id for a failed request.
                    updateListner.updataId(downloadManager.enqueue(request));
                } catch (Exception e) {
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }

            @Override
            public void onClickUserOldBate() {
            }
        });
        apkUpdateDialog.show();
    }
}
