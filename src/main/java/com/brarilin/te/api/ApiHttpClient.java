package com.brarilin.te.api;

import android.content.Context;

import com.brarilin.te.constant.APIConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * The app's HTTP client: posts the params the app has already signed (HttpCore.getDefaultParam)
 * to a path of APIConfig.API_URL. The callback (HttpcallBack) is the SDK's ApiHttpClient's, which
 * this class extends; the app's requests have a client of their own.
 */
public class ApiHttpClient extends com.te.iol8.telibrary.telibrary.ApiHttpClient {

    private static final AsyncHttpClient client = newClient();

    /**
     * The answer's body goes to callBack on the thread that called.
     */
    public static void getData(String path, RequestParams params, final HttpcallBack callBack) {
        post(client, String.format(APIConfig.API_URL, path), params, callBack);
    }

    public static void cancelAll(Context context) {
        client.cancelRequests(context, true);
    }
}
