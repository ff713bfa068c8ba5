/*
 * Picks the fastest reachable API server. addServer turns a JSON server list into ServerBean
 * entries, and choiceSocket pings each candidate URL and reports a winner through the caller's
 * listener. The ping callbacks share time, subtime, endTime and index, so choiceSocket resets time
 * and index before each round. In Product the chosen base replaces APIConfig.API_URL; in other
 * environments the existing API_URL is reported unchanged.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.Context;
import android.util.Log;

import com.te.iol8.telibrary.bean.ServerBean;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerLocationLogic {

    private Context context;
    private ArrayList<ServerBean> locationBeanList = new ArrayList<>();
    public static String SERVERLIST = "serverList";
    public static String FILENAME = "appconfig";

    private long subtime;//链接时间差
    private long endTime = Long.MAX_VALUE;

    /**
     * A reply slower than this limit in milliseconds is ignored; each accepted reply lowers the
     * limit to its own time.
     */
    private long time = 10000;//初始默认10秒
    /**
     * Counts failed pings. It is reset at the start of each choiceSocket call.
     */
    private int index = 0 ;

    public ServerLocationLogic(Context context) {
        this.context = context;
    }

    //智能添加链接库
    public void addServer(String data, ApiClientListener apiClientListener) {
        // Expects data.list to be a JSON array of strings. The array text is stripped of brackets
        // and backslashes and split on commas, and each item loses its quotes, gets %s appended
        // and gets status 0. A parse failure or an empty list calls errorDo.
        String serverList = data;
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(serverList);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            jsonArray = jsonData.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] data1 = null;
        if (jsonArray == null || jsonArray.length() == 0) {
            apiClientListener.errorDo();
        } else {
            data1 = jsonArray.toString().replace("[\"", "").replace("\"]", "").replace("\\", "").split(",");
        }
        if (data1 != null) {
            for (int i = 0; i < data1.length; i++) {
                ServerBean bean = new ServerBean();
                bean.ip = data1[i].replace("\"", "") + "%s";
                bean.status = "0";
                locationBeanList.add(bean);
            }

        } else {
            apiClientListener.errorDo();
        }
    }

    /**
     * Each ping starts its own timer, and replies may arrive in any order. Every reply faster than
     * the current best calls successDo again, so the listener can be told more than once, each
     * time about a faster server.
     */
    public void choiceSocket(ApiClientListener apiClientListener, final ArrayList<String> locationBeanList) {
        time = 10000;//初始默认10秒
        index = 0;
        if (locationBeanList != null) {
            for (final String locationBean : locationBeanList) {
                final long beginTime = System.currentTimeMillis();
                final String url = String.format(locationBean, APIConfig.HTTPURL_PING);

                ApiClientHelper.pingServer(url, new ApiClientListener() {
                    @Override
                    public void successDo(String string, int type) {
                        endTime = System.currentTimeMillis();
                        subtime = endTime - beginTime;
                        Log.e("choiceSocket subtime = ", url);
                        Log.e("choiceSocket subtime = ", subtime + "");
                        // A negative difference is rejected. With a best of 10000, a 300 ms reply
                        // becomes the new best, and a later 500 ms reply is then ignored.
                        if (subtime <= time && subtime >= 0) {
                            time = subtime;
                            if (APIConfig.ConfEnvType == APIConfig.EnvType.Product) {
                                Log.e("choiceSocket bean =", locationBean + "");
                                APIConfig.API_URL = locationBean;
                                apiClientListener.successDo(APIConfig.API_URL, 1);
                                TLog.analytics("APIConfig.API_URL = " + APIConfig.API_URL);
                            } else {
                                apiClientListener.successDo(APIConfig.API_URL, 1);
                            }
                        }

                    }

                    @Override
                    public void successDo(String string, int type, Stanza sentPacket) {

                    }

                    @Override
                    public void errorDo() {
                        if(locationBeanList.size() != 0){
                            index++;
                        }
                        // errorDo reaches the listener only once every pinged URL has failed, for
                        // example on the third failure out of three.
                        if(index == locationBeanList.size()){
                            apiClientListener.errorDo();
                        }
                    }
                });
            }


        }
    }


}
