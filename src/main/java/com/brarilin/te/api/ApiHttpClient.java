package com.brarilin.te.api;

import android.content.Context;

import com.brarilin.te.constant.APIConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The app's HTTP client: posts the params the app has already signed (HttpCore.getDefaultParam)
 * to a path of APIConfig.API_URL. The callback (HttpcallBack) is the SDK's ApiHttpClient's, which
 * this class extends; the app's requests have a client of their own.
 */
public class ApiHttpClient extends com.te.iol8.telibrary.telibrary.ApiHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The answer's body goes to callBack on the thread that called.
     */
    public static void getData(String path, RequestParams params, final HttpcallBack callBack) {
        String url = String.format(APIConfig.API_URL, path);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.OnSuccess(statusCode, new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onFailure(statusCode, responseBody != null ? new String(responseBody) : String.valueOf(error));
            }
        });
    }

    public static void cancelAll(Context context) {
        client.cancelRequests(context, true);
    }
}
