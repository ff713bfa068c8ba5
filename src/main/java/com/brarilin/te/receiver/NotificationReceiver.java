package com.brarilin.te.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarilin.te.business.splash.SplashActivity;

/**
 * 用户点了 Notification 发出的通知（action com.brarilin.notification）：记下消息类型，
 * 打开app，把通知带的数据放在 BUNDLE 里（键 "value"）交给启动的页面
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String BUNDLE = "bundle";
    /*不跳转*/
    public static final String NUM_0 = "0";
    /*打开数据里的页面（类名）*/
    public static final String NUM_10 = "10";
    /*小网页*/
    public static final String NUM_20 = "20";
    /*大网页*/
    public static final String NUM_30 = "30";

    /**
     * 最近一次点开的通知的消息类型
     */
    public static String MSGTYPE = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        MSGTYPE = intent.getStringExtra("msgType");
        Bundle bundle = new Bundle();
        bundle.putString("value", intent.getStringExtra("contentAndroidData"));
        Intent launch = new Intent(context, SplashActivity.class);
        launch.putExtra(BUNDLE, bundle);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
