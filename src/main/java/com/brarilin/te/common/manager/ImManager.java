/*
 * Holds a single instance that logs the user in and out of the IolHt messaging service. imLogin
 * does nothing when IolHt already reports a login. Otherwise it starts a login whose outcome is
 * only logged, and it registers a kick-out listener. On kick-out with a signed-in user, that
 * listener broadcasts "other_logined" and, when the user id is non-empty, records a statistics
 * event, clears the user and opens OfflineActivity.
 */
package com.brarilin.te.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarilin.framework.utlis.TLog;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.IolKitOutListener;
import com.brarilin.iolht.core.IolLoginCallback;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.offline.OfflineActivity;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.rxbus.RxBus;
import com.dorraria.base.rxbus.RxEvent;

import de.greenrobot.event.EventBus;

/**
 * IM 登录管理统一入口
 */

public class ImManager {

    private static ImManager sImManager;

    private Handler mHandler;

    private ImManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking creates the instance on the first call, and every later call returns
     * that same object.
     */
    public static ImManager getIntance() {
        if (sImManager == null) {
            synchronized (ImManager.class) {
                if (sImManager == null) {
                    sImManager = new ImManager();
                }
            }
        }
        return sImManager;
    }


    /**
     * IM登录
     */
    public void imLogin(Context context, final String userId) {
        // Both the login and the kick-out listener are skipped when IolHt already reports a login,
        // so the listener is registered only by a call made while logged out.
        if (!IolHt.getInstance().isLogin()) {
            IolHt.getInstance().iolLogin(userId, new IolLoginCallback() {
                @Override
                public void onLoginSuc() {
                    TLog.d("小尾巴登录成功");
                }

                @Override
                public void onLoginError(Throwable throwable) {
                    TLog.d("小尾巴登录失败" + throwable.toString());
                }
            });

            IolHt.getInstance().setOnKitOutListener(new IolKitOutListener() {
                @Override
                public void onKitOut() {

                    // The application object is looked up when the kick-out happens, from the
                    // context that was captured by imLogin.
                    TeApplication mTeApplication = TeUtil.getTeApplication(context);
                    if (mTeApplication.getUserBean() != null) {

                        EventBus.getDefault().post("other_logined");

                        // The event is posted on both buses so that subscribers of either one
                        // receive it; 2448 is the RxEvent code passed along with it.
                        RxBus.getDefault().post(new RxEvent("other_logined", 2448));

                        if (!TextUtils.isEmpty(mTeApplication.getUserBean().getUserId())) {
                            //踢出神策记录
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_kick_out", mTeApplication.getUserBean().getUserId());
                            // The user bean is cleared only after the statistics call, because
                            // that call reads the user id from the bean.
                            mTeApplication.setUserBean(null);
                            Intent intent = new Intent(context, OfflineActivity.class);
                            // NEW_TASK is required because the captured context may not be an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                }
            });
        }
    }


    /**
     * IM退出
     */
    public void imLoginOut() {
        // Delegates to IolHt without checking the login state first.
        IolHt.getInstance().iolLogout();
    }

}
