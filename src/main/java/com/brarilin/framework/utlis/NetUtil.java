/*
 * Watches connectivity for a single listener through a shared instance. Setting the first listener
 * registers one connectivity broadcast receiver on the application context. Each broadcast passes
 * the result of getCurrentNetType to whichever listener is set at that moment.
 * removeNetChangeListner drops the listener and unregisters the receiver, so the next set
 * registers a new one.
 */
package com.brarilin.framework.utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarilin.framework.base.BaseApplication;
import com.brarilin.framework.bean.NetType;

/**
 * 网络变化监听：设置监听时注册系统的网络变化广播，移除时注销。同一时间只有一个监听。
 */
public class NetUtil {

    private static NetUtil sNetUtil = new NetUtil();

    /**
     * The listener is read when each broadcast arrives, so replacing it takes effect without
     * registering again.
     */
    private NetChangeListner mNetChangeListner;
    private BroadcastReceiver mReceiver;

    public interface NetChangeListner {
        void onChange(NetType type);
    }

    private NetUtil() {
    }

    public static NetUtil getInstance() {
        return sNetUtil;
    }

    /**
     * 设置监听(替换之前的)，网络变化时在主线程回调
     */
    public void setNetChangeListner(NetChangeListner netChangeListner) {
        mNetChangeListner = netChangeListner;
        // The receiver is registered only once; later calls only swap the listener.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mNetChangeListner != null) {
                        mNetChangeListner.onChange(getCurrentNetType());
                    }
                }
            };
            // The receiver is registered on the application context, so it outlives any activity.
            // It stays registered until removeNetChangeListner is called.
            BaseApplication.sBaseApplication.registerReceiver(mReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 移除监听并注销广播
     */
    public void removeNetChangeListner() {
        mNetChangeListner = null;
        if (mReceiver != null) {
            BaseApplication.sBaseApplication.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 当前网络类型
     */
    public NetType getCurrentNetType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.sBaseApplication
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NetType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi is reported as mobile, including ethernet or VPN.
        return NetType.NETWORK_MOBILE;
    }
}
