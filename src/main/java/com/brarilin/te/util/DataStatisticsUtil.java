/*
 * Sends analytics events to Sensors and, for one method, also to TalkingData. Both methods build
 * the same JSON properties: the device id, the channel name, the user id when logged in, and the
 * detail when it is non-empty. sendDataToSensorsAndTalkingData always tracks on both SDKs.
 * sendDataToSensors either starts a Sensors timer or tracks a plain event. Any exception is
 * printed and swallowed, so a failed report never reaches the caller.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.framework.utlis.DeviceInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tendcloud.tenddata.TCAgent;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 神策数据和TalkingData打点统计的封装类
 * （只做数据统计的）
 * <p>
 * json object 带有uuid、渠道名，登录时带有userId
 */

public class DataStatisticsUtil {

    /**
     * sensorsdata 和TD项目统一接口调用
     *
     * @param event 事件名
     * @param detal 上传的自定义属性，
     */

    public static void sendDataToSensorsAndTalkingData(Context context, String event, String detal) {

        try {
            //管理神策统计的参数 json
            JSONObject sensodsDataJson = new JSONObject();
            sensodsDataJson.put("uuid", DeviceInfo.getUniqueNumber(context));
            sensodsDataJson.put("channelName", TeUtil.getTeApplication(context).getChannelName());
            // The user id is only added while a user is logged in, so events sent before login
            // carry only the device id and channel.
            if (TeUtil.isLogin(context)) {
                sensodsDataJson.put("userId", TeUtil.getTeApplication(context).getUserBean().getUserId());
            }
            // A non-empty detail is sent to TalkingData as the event label; with an empty or null
            // detail, the event is sent without a label and the JSON has no "detail" key.
            if (!TextUtils.isEmpty(detal)) {
                sensodsDataJson.put("detail", detal);

                TCAgent.onEvent(context, event, detal);

            } else {
                TCAgent.onEvent(context, event);
            }
            //埋下神策统计
            SensorsDataAPI.sharedInstance(context).track(event, sensodsDataJson);
        } catch (Exception e) {
            // Failures such as JSON errors are printed to the log only; the caller never sees
            // them.
            e.printStackTrace();
        }

    }

    /**
     * sensorsdata
     * 埋点的时候区分计时事件和其他操作事件
     *
     * @param event 事件名
     * @param detal 上传的自定义属性
     * @param isTimer 计时事件 true ,其他操作事件 false
     */

    public static void sendDataToSensors(Context context, String event, String detal, boolean isTimer) {

        try {
            //管理神策统计的参数 json
            JSONObject sensodsDataJson = new JSONObject();
            sensodsDataJson.put("uuid", DeviceInfo.getUniqueNumber(context));
            sensodsDataJson.put("channelName", TeUtil.getTeApplication(context).getChannelName());
            if (TeUtil.isLogin(context)) {
                sensodsDataJson.put("userId", TeUtil.getTeApplication(context).getUserBean().getUserId());
            }

            if (!TextUtils.isEmpty(detal))
                sensodsDataJson.put("detail", detal);

            // With isTimer true, only the event name and the SECONDS unit are passed to
            // trackTimer; the JSON built above goes only to the non-timer track call.
            if (isTimer) {
                //计时事件
                SensorsDataAPI.sharedInstance(context).trackTimer(event, TimeUnit.SECONDS);
            } else {

                //埋下神策统计
                SensorsDataAPI.sharedInstance(context).track(event, sensodsDataJson);
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

}
