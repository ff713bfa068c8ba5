/*
 * Holds the app's static network helpers. UploadManagerInit configures a Qiniu UploadManager for
 * later uploads. getDefaultParam builds the common request parameters from app version, device,
 * build environment and current user. get performs a blocking GET and parses a 200 response with
 * fastjson into a caller-chosen class, and downloadImageFile saves an image into the SD-card cache
 * and records its path and index in preferences. The only state involved is the static
 * mUploadManager field and values read from PApplication; get and downloadImageFile both report
 * failure by returning null instead of throwing.
 */
package com.fenlera.iol8te.te.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jsoft.jfk.utils.JAppManagerUtils;
import com.jsoft.jfk.utils.JSPUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.brarilin.framework.utlis.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpCore {

    /**
     * Must run before mUploadManager is used, since the field stays null until then. Each call
     * replaces the instance; uploads go to the server named by the setting te.backend.
     */
    public static void UploadManagerInit() {
        // getEncodedAuthority keeps host and port together, so a setting with scheme https and
        // authority host:8443 gives FixedZone the single entry host:8443 and turns HTTPS on. Any
        // other scheme, including upper-case HTTPS, leaves HTTPS off because the comparison is
        // case-sensitive.
        android.net.Uri backend = android.net.Uri.parse(System.getProperty("te.backend"));
        mUploadManager = new UploadManager(new Configuration.Builder()
                .zone(new com.qiniu.android.common.FixedZone(new String[]{backend.getEncodedAuthority()}))
                .useHttps("https".equals(backend.getScheme())).build());
    }

    public static UploadManager mUploadManager;

    /**
     * Returns a new HashMap on every call, so a caller can add request-specific keys without
     * affecting other callers.
     */
    public static Map<String, Object> getDefaultParam(Context mContext) {
        Map<String, Object> paramMapLogin = new HashMap<String, Object>();
        paramMapLogin.put("appversion", JAppManagerUtils.getVersionCode(mContext) + "");
        paramMapLogin.put("udid", DeviceInfo.getUniqueNumber(mContext));
        paramMapLogin.put("devicemodel", Build.MODEL);
        paramMapLogin.put("sysversion", Build.VERSION.RELEASE);
        paramMapLogin.put("system", "2");
        // envtype is 3 for Pro, 2 for Beta and 1 for Online; any other constant leaves the envtype
        // key out of the map entirely.
        switch (Conf.versionType) {
            case Pro:
                paramMapLogin.put("envtype", "3");
                break;
            case Beta:
                paramMapLogin.put("envtype", "2");
                break;
            case Online:
                paramMapLogin.put("envtype", "1");
                break;
        }
        // When PApplication.application.mUserBean is null, the userId key is still sent, as an
        // empty string.
        String userId = "";
        if (PApplication.application.mUserBean != null) {
            userId = PApplication.application.mUserBean.userId;
        }
        paramMapLogin.put("userId", userId);
        return paramMapLogin;
    }

    /**
     * Blocks the calling thread. It returns null for any non-200 status and for any network or
     * parse exception, which is caught and printed, so a null result does not say which of these
     * happened.
     */
    public static <T> T get(String URL, Class<T> clazz) {
        T result = null;
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse response = new DefaultHttpClient().execute(httpGet);
            // Logging happens after execute returns, so a request that throws is never logged.
            Log.i("HttpCore", ">>  URL=" + URL);
            if (response.getStatusLine().getStatusCode() == 200) {
                String returnValue = EntityUtils.toString(response.getEntity());
                Log.i("HttpCore", "<<" + returnValue);
                // fastjson fills the fields of clazz whose names match the JSON keys.
                result = JSON.parseObject(returnValue, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves the body under the last path segment of uriImageNow, so a URL ending in /a/b.png
     * writes b.png into sdCardImageCachePath and overwrites any earlier b.png. Returns the
     * absolute path, or null.
     */
    public static String downloadImageFile(Activity activity, String uriImageNow, String index) {
        String apkFilePath = null;
        File downloadFile = null;
        int byteread = 0;
        // No request is made unless external storage is mounted and the URL is non-null and
        // non-empty; otherwise the method returns null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && uriImageNow != null
                && uriImageNow.length() > 0) {
            try {
                URL url = new URL(uriImageNow);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Asks for an uncompressed body so the bytes written to disk are the file's own
                // bytes.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                InputStream inStream = conn.getInputStream();
                // apkFilePath and downloadFile name the same location; the string form is the one
                // stored in preferences below.
                apkFilePath = PApplication.application.sdCardImageCachePath
                        + "/"
                        + uriImageNow.substring(
                        uriImageNow.lastIndexOf("/") + 1,
                        uriImageNow.length());
                downloadFile = new File(
                        PApplication.application.sdCardImageCachePath,
                        uriImageNow
                                .substring(uriImageNow.lastIndexOf("/") + 1,
                                        uriImageNow.length()));
                FileOutputStream fs = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[1024];
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                    fs.flush();
                }
                // Preferences are updated only after the copy loop finishes, so an exception
                // partway through the download leaves logoPath and logoIndex unchanged.
                JSPUtils.put(activity, "logoPath", apkFilePath);
                JSPUtils.put(activity, "logoIndex", index);

                fs.close();
                inStream.close();
                return downloadFile.getAbsolutePath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
