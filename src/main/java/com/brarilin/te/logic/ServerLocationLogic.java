/*
 * getSocket first fetches the server list through ApiClientHelper, then hands the parsed array to
 * ping. ping fires one POST per entry on a shared client. Every response handler shares a two-slot
 * int array, which picks the winner and counts failures. The caller's listener receives at most
 * one outcome from ping. APIConfig.API_URL is static, so the winner affects every later request
 * built from it.
 */
package com.brarilin.te.logic;

import android.content.Context;

import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.api.ApiHttpClient;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.util.TLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 选服务器：取服务器配置表（config/getServerList 的 data.list），同时 ping 每一个，
 * 最先回答的（10 秒内）成为 APIConfig.API_URL 并报 successDo（只报一次）；全部失败或没有表则报 errorDo
 */
public class ServerLocationLogic {

    private final Context context;
    /**
     * There is one client per instance, and the 10-second timeout set in the constructor applies
     * to every ping it sends.
     */
    private final AsyncHttpClient client = ApiHttpClient.newClient();

    public ServerLocationLogic(Context context) {
        this.context = context;
        client.setTimeout(10000);
    }

    public void getSocket(final ApiClientListener apiClientListener) {
        ApiClientHelper.getServerList(context, APIConfig.Url.HTTPURL_GETSERVERLIST, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                JSONArray list;
                try {
                    // A body without data.list, or a body that is not JSON, is treated as an empty
                    // list and ends in errorDo.
                    list = new JSONObject(result).getJSONObject("data").getJSONArray("list");
                } catch (JSONException e) {
                    list = new JSONArray();
                }
                if (list.length() == 0) {
                    apiClientListener.errorDo();
                } else {
                    ping(list, apiClientListener);
                }
            }

            @Override
            public void errorDo() {
                apiClientListener.errorDo();
            }
        });
    }

    private void ping(JSONArray list, final ApiClientListener apiClientListener) {
        // count is fixed here so that every failure handler compares against the same total.
        final int count = list.length();
        // [0] 已选定（只报一次），[1] 失败的个数
        final int[] state = new int[2];
        for (int i = 0; i < count; i++) {
            String server = list.optString(i);
            // An entry X without %s becomes X%s, so format appends HTTPURL_PING at the end. An
            // entry that contains %s gets the path wherever its %s sits.
            final String apiUrl = server.contains("%s") ? server : server + "%s";
            // All requests leave this loop without waiting for each other, so the servers race.
            client.post(String.format(apiUrl, APIConfig.Url.HTTPURL_PING), new RequestParams(HttpCore.getDefaultParam(context)),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The first success sets the flag, and later successes from slower
                            // servers are ignored.
                            if (state[0] == 0) {
                                state[0] = 1;
                                // API_URL keeps the template with %s, not the formatted ping URL.
                                APIConfig.API_URL = apiUrl;
                                TLog.analytics("APIConfig.API_URL = " + apiUrl);
                                // The caller receives the template string as result, not the
                                // response body.
                                apiClientListener.successDo(apiUrl, statusCode);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // errorDo fires only on the final failure and only if nothing has
                            // succeeded. With three servers, two failures and then a success still
                            // give successDo, while three failures bring state[1] to 3 and give
                            // errorDo.
                            if (++state[1] == count && state[0] == 0) {
                                apiClientListener.errorDo();
                            }
                        }
                    });
        }
    }
}
