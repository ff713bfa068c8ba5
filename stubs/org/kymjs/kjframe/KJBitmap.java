// Stand-in for KJFrame (org.kymjs.kjframe), which Maven Central does not serve.
package org.kymjs.kjframe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.kymjs.kjframe.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows pictures from URLs (through Glide) and saves them to files.
 */
public class KJBitmap {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void display(View imageView, String url) {
        // Loads through Glide rather than through KJFrame's own bitmap loader and cache. The cast
        // means any View that is not an ImageView throws ClassCastException here.
        Glide.with(imageView.getContext()).load(url).into((ImageView) imageView);
    }

    public void saveImage(Context context, String url, String path) {
        saveImage(context, url, path, false, null);
    }

    /** Downloads url into the file path in the background; the callback (may be null) runs on the main thread. */
    public void saveImage(Context context, final String url, final String path, boolean isOpenProgress,
                          final HttpCallBack callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, code, "HTTP " + code + " " + conn.getResponseMessage());
                        return;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            bytes.write(buf, 0, n);
                        }
                    }
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        bytes.writeTo(out);
                    }
                    final Map<String, String> headers = new HashMap<>();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            headers.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    final byte[] body = bytes.toByteArray();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(headers, body);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(callback, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "kjbitmap-save");
        t.setDaemon(true);
        t.start();
    }

    private void fail(final HttpCallBack callback, final int errorNo, final String msg) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorNo, msg);
                }
            });
        }
    }
}
