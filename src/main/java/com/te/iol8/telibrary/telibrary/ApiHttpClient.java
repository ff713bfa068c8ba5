package com.te.iol8.telibrary.telibrary;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.SyncBasicHttpContext;

/**
 * The SDK's HTTP client: posts the signed params (HttpCore) to a path of APIConfig.API_URL.
 */
public class ApiHttpClient {

    private static AsyncHttpClient client;

    public static void setHttpClient(AsyncHttpClient httpClient) {
        client = httpClient;
    }

    /**
     * A client whose requests each keep their own execution context. loopj 1.4.9 hands one
     * context to all the requests of a client, so requests running together read each other's
     * connection and fail with "Connection has been shut down".
     */
    public static AsyncHttpClient newClient() {
        return new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new SyncBasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
    }

    /**
     * Posts params, signed, to API_URL with path filled in; the answer's body goes to callBack
     * on the thread that called.
     */
    public static void getData(String path, Map<String, String> params, final HttpcallBack callBack) {
        post(client, String.format(APIConfig.API_URL, path), HttpCore.getRequestParams(params), callBack);
    }

    /**
     * Posts params to url with httpClient; the answer's body goes to callBack on the thread that
     * called.
     */
    protected static void post(AsyncHttpClient httpClient, String url, RequestParams params, final HttpcallBack callBack) {
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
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

    public static void getDirect(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void cancelAll(Context context) {
        client.cancelRequests(context, true);
    }

    public interface HttpcallBack {
        void OnSuccess(int statusCode, String result);

        void onFailure(int statusCode, String result);
    }
}
