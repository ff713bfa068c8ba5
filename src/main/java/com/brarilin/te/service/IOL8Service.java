/*
 * Runs in the background to push incoming messages out as notifications and, in the production
 * environment only, to re-pick the server address every 30 minutes. onCreate registers with the
 * default EventBus and schedules choiceSocketRunnable on the main-thread Handler. The runnable
 * reposts itself, so the cycle continues until onDestroy removes it and unregisters. Any
 * Map<String, String> posted on the bus reaches eventBus, which builds a Notification from three
 * of its keys.
 */
package com.brarilin.te.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brarilin.te.Notification;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.ServerLocationLogic;
import com.brarilin.te.util.TLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class IOL8Service extends Service {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, so
     * the polling runnable runs on the main thread.
     */
    private Handler handler = new Handler();
    private EventBus mEventBus;
    private ServerLocationLogic mServerLocationLogic;

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.error("开启服务");
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        if (APIConfig.EnvType.Product == APIConfig.ConfEnvType) {
            // Removing first leaves at most one pending copy. The first run comes after the full
            // delay, 30 * 60 * 1000 = 1,800,000 ms, not at once.
            handler.removeCallbacks(choiceSocketRunnable);
            handler.postDelayed(choiceSocketRunnable, 30 * 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.error("关闭服务");
        // Without this removal, the self-reposting runnable would keep firing after the service is
        // destroyed.
        handler.removeCallbacks(choiceSocketRunnable);
        mEventBus.unregister(this);
    }

    //    连接最佳的socket，每隔30分钟进行轮询一次，去选择服务器地址
    private Runnable choiceSocketRunnable = new Runnable() {
        @Override
        public void run() {
            // The logic object is created lazily on the first run and reused on every later run.
            if (mServerLocationLogic == null) {
                mServerLocationLogic = new ServerLocationLogic(IOL8Service.this);
            }
            mServerLocationLogic.getSocket(mapiClientListener);
            // Reposting from inside run() is what makes the check repeat every 30 minutes.
            handler.postDelayed(choiceSocketRunnable, 30 * 60 * 1000);
        }
    };


    private ApiClientListener mapiClientListener = new ApiClientListener() {
        @Override
        public void successDo(String info, int resultCode) {

        }

        @Override
        public void errorDo() {

        }
    };

    /**
     * Any of the three keys missing from the map yields null, and that null is passed on as is;
     * the third argument is always an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(Map<String, String> map) {
        TLog.error("收到推送");
        Notification notification=new Notification(IOL8Service.this);
        String msgType=map.get("msgType");
        String text=map.get("contentAndroidData");
        String title=map.get("title");
        notification.onNewMsg(msgType,title,"",text);
    }
}
