package com.brarilin.te.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.common.bean.PushInfo;

import de.greenrobot.event.EventBus;

/**
 * JPush 的广播：用户点开推送时，把推送带的数据（附加字段的 JSON）存为 TeApplication 的 PushInfo，
 * 并通知首页处理（EventBus 字符串 "handle_jpush"）；app没有打开的页面时先打开app，首页创建时会处理
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String extra = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        TeApplication.setPushInfo(new Gson().fromJson(extra, PushInfo.class));
        if (AppManager.getInstance().getTopActivity() == null) {
            Intent launch = new Intent(context, SplashActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            EventBus.getDefault().post("handle_jpush");
        }
    }
}
