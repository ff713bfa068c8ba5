/*
 * Makes HTTP calls on one shared OkHttpClient held by a singleton. The two download methods build
 * either a GET, with params in the query, or a form POST. Both go through downFile, which streams
 * the body to a file and reports progress, success or fail to an OKFileCallBack. postAddHeader
 * sends a plain-text body with headers and hands the response to a raw OkHttp Callback. Every call
 * is enqueued, so callbacks run on OkHttp's threads, not the main thread.
 */
package com.brarilin.framework.netutils;

import android.text.TextUtils;

import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.utlis.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp请求：文件下载(GET或POST)和带请求头的POST。回调在OkHttp的线程里。
 */
public class OkHttpUtils {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Created eagerly at class load, so all callers share one client and its connection pool.
     */
    private static OkHttpUtils sOkHttpUtils = new OkHttpUtils();

    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
    }

    public static OkHttpUtils getOkHttp() {
        return sOkHttpUtils;
    }

    /**
     * GET下载文件到path，参数拼在url后面；返回的Call可用来取消
     */
    public Call fileDownGet(String url, HashMap<String, String> params, String path, OKFileCallBack callBack) {
        // Only this download variant returns the Call, so only a GET download can be cancelled by
        // the caller; a cancel before the response arrives ends in fail, and a cancel mid-read
        // deletes the partial file and ends in fail.
        Request request = new Request.Builder().url(appendParams(url, params)).get().build();
        return downFile(request, path, callBack);
    }

    /**
     * POST(表单参数)下载文件到path
     */
    public void fileDownPost(String url, HashMap<String, String> params, String path, OKFileCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // Null params give an empty form body; the request is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        downFile(request, path, callBack);
    }

    /**
     * 带请求头POST一段文本，参数拼在url后面；结果交给callback
     */
    public void postAddHeader(String url, HashMap<String, String> params, HashMap<String, String> headers,
                              String content, Callback callback) {
        Request.Builder builder = new Request.Builder().url(appendParams(url, params))
                .post(RequestBody.create(TEXT, content));
        // Null headers mean none are added.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        mOkHttpClient.newCall(builder.build()).enqueue(callback);
    }

    private static String appendParams(String url, HashMap<String, String> params) {
        // Null or empty params leave the url untouched, and so does an empty query from
        // HttpUtil.getParams.
        if (params == null || params.isEmpty()) {
            return url;
        }
        String query = HttpUtil.getParams(params);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    //下载响应体写入文件，进度为0~100；失败或取消时删除写了一半的文件
    private Call downFile(Request request, final String path, final OKFileCallBack callBack) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as a failure; the response is closed
                // here because the finally block below is never reached on this path.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    callBack.fail();
                    return;
                }
                File file = new File(path);
                File dir = file.getParentFile();
                // Creates missing parent folders; if that fails, opening the output stream throws
                // and the download ends in fail.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // contentLength is -1 when the server sends no length, so in that case progress is
                // never reported, only success or fail.
                long total = body.contentLength();
                long sum = 0;
                int lastProgress = -1;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Example: 3000 of 12000 bytes gives 25. Reporting only when the value
                            // changes means one call per percent rather than one per 8 KB chunk.
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                callBack.progress(progress);
                            }
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // The output is closed and set to null before the delete, so the file is no
                    // longer held open and the finally block does not close it a second time.
                    close(out);
                    out = null;
                    file.delete();
                    callBack.fail();
                    return;
                } finally {
                    close(in);
                    close(out);
                    response.close();
                }
                // Reached only after the finally block has closed both streams and the response,
                // so the file is complete when success runs.
                callBack.success();
            }
        });
        return call;
    }

    /**
     * Close errors are only logged; they do not change the result already reported.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
