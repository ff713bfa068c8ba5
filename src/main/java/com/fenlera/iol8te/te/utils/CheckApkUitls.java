/*
 * Asks the server for version data and compares the installed version code against two thresholds
 * in the reply. Below adapterVer, it shows a confirm-only dialog that hands the url to
 * UpdateUtils. Below curVer, it shows a cancel/confirm dialog whose confirm queues the APK through
 * the system DownloadManager. Otherwise the app is current, and isShowToast decides whether that
 * is announced. The context is cast to Activity in two places, so callers must pass an Activity.
 */
package com.fenlera.iol8te.te.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JAppManagerUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.CheckApkResult;

import java.util.Map;

public class CheckApkUitls {
    /**
     * 检查版本更新
     */
    public static void checkApk(final Context context,final boolean isShowToast) {
        // The request body is just the default parameters serialized by fastjson, with no extra
        // fields.
        Map<String, Object> param = HttpCore.getDefaultParam(context);
        Conf.Url.GetUrLPath(Conf.Url.HTTPURL_CHECKVERISON);
        JCall.JsonResultRequest(
                Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_CHECKVERISON) , JSON.toJSONString(param),
                CheckApkResult.class,
                new Response.Listener<CheckApkResult>() {
                    @Override
                    public void onResponse(final CheckApkResult result) {

                        // Only a "1" result with non-null data leads to any dialog or toast; every
                        // other reply is dropped without feedback.
                        if ("1".equalsIgnoreCase(result.result)) {
                            if(result.data!=null) {
                                int versionCode = JAppManagerUtils.getVersionCode(context);
                                String updateStr = result.data.updateStr;
                                // Each "|" in the update text becomes a line break, so "a|b" shows
                                // as two lines.
                                if (updateStr.contains("|")) {
                                    updateStr = updateStr.replace("|", "\n");
                                }
                                // adapterVer is tested first, so the forced path wins when both
                                // thresholds are above the installed version. For example, with
                                // adapterVer 6 and curVer 8: installed 5 gets the forced dialog,
                                // installed 7 gets the optional one, and installed 8 gets the
                                // "latest" toast.
                                if (versionCode < result.data.adapterVer) {
                                    //当前版本存在兼容性问题，需强制更新
                                    DialogUtils.createDialogBox(context, context.getResources().getString(R.string.hint), updateStr,"", context.getResources().getString(R.string.cofirm),
                                            new DialogUtils.DialogOnClick() {
                                                @Override
                                                public void leftOnClick() {
                                                }

                                                @Override
                                                public void rightOnClick() {
                                                    // The context must be an Activity here, or the cast
                                                    // throws ClassCastException.
                                                    UpdateUtils utils = new UpdateUtils(context, result.data.url);
                                                    utils.showDownloadDialog((Activity) context);
                                                }
                                            });//提示更新

                                } else if (versionCode < result.data.curVer) {
                                    //有新版本
                                    DialogUtils.createDialogBox(context, context.getResources().getString(R.string.hint), updateStr, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.cofirm),
                                            new DialogUtils.DialogOnClick() {
                                                @Override
                                                public void leftOnClick() {
                                                }

                                                @Override
                                                public void rightOnClick() {
                                                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(result.data.url));
                                                    request.setMimeType("application/vnd.android.package-archive");
                                                    request.setAllowedOverRoaming(false);
                                                    request.setShowRunningNotification(true);
                                                    request.setVisibleInDownloadsUi(true);
                                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                    // The file is saved as TE.apk in the public
                                                    // Downloads directory. The APK MIME type is set,
                                                    // downloading over roaming is not allowed, and the
                                                    // notification stays visible after completion.
                                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TE.apk");
                                                    request.setTitle(context.getResources().getString(R.string.app_name));
                                                    downloadManager.enqueue(request);
                                                }

                                            });//提示更新
                                }else{
                                    if(isShowToast){
                                        JToastUtils.showShort(context, R.string.check_updates_latest);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure path dismisses whatever shared progress dialog is showing
                        // and then toasts; it relies on the same Activity cast.
                        DialogUtils.dismiss((Activity) context);
                        JToastUtils.showShort(context, R.string.net_error);
                    }
                });
    }
}
