/*
 * Entry screen with two tiles whose height is derived from the screen width. One tile opens the
 * TranSparring main screen for a logged-in user or sends the user to login, and the other opens
 * NewMainActivity. An RxBus subscription made in onCreate logs the user out of TranSparring when a
 * matching String event arrives, and onDestroy disposes it. The back key shows an exit dialog, and
 * confirming it clears user state, records call duration, logs out of IM and finishes every
 * activity.
 */
package com.brarilin.te;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorraria.TranSparringContext;
import com.dorraria.base.rxbus.RxBus;
import com.dorraria.base.rxbus.RxEventDecoConsumer;
import com.dorraria.base.utils.ClickUtils;
import com.dorraria.base.utils.DeviceUtils;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.bean.ClientParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 功能:入口界面
 */
public class FirstRootActivity extends BaseActivity {


    /**
     * RxBus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable subscribe;
    private TeApplication mTeApplication;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initDateToView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application instance used for the user data in the tile handler and the exit dialog.
        mTeApplication = TeUtil.getTeApplication(getApplicationContext());
        setContentView(R.layout.activity_first_root);

        View llTranSparing = findViewById(R.id.iv_tran_sparing);
        View llXWBHelper = findViewById(R.id.iv_xwb);

        // The cast requires a LinearLayout parent, and the same params object is later given to
        // both tiles, so they share one size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTranSparing.getLayoutParams();
        float v = (float) DeviceUtils.getScreenWidth(FirstRootActivity.this);
        // Height keeps a 686:480 ratio to the screen width minus dp_32; for example, a 1080 px
        // screen with dp_32 at 96 px gives (1080 − 96) × 480 / 686 ≈ 688.5, which is cut to 688.
        float h = (v - getResources().getDimension(R.dimen.dp_32)) * 480f / 686f;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) h;
        llTranSparing.setLayoutParams(layoutParams);
        llXWBHelper.setLayoutParams(layoutParams);

        //踢下线 补充逻辑
        boolean isKitOut = getIntent().getBooleanExtra("isKitOut", false);
        // Login opens on top of this screen while the rest of onCreate still runs.
        if (isKitOut) {
            goActivity(LoginActivity.class, false);
        }

        //知译听
        ClickUtils.filterQuickClick(llTranSparing, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (TeUtil.isLogin(getApplicationContext())) {
                    UserBean userBean = mTeApplication.getUserBean();
                    // The TranSparring screen gets the logged-in user's id, image, phone and
                    // nickname.
                    TranSparringMainActivity.enter(FirstRootActivity.this,new ClientParams(userBean.getUserId(),userBean.getImage(),userBean.getPhone(),userBean.getNickName()));
                } else {
                    goActivity(LoginActivity.class, false);
                }
                // Click tracking runs after navigation for either branch.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //进入主界面
        ClickUtils.filterQuickClick(llXWBHelper, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                goActivity(NewMainActivity.class, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        subscribe = RxBus.getDefault().getDecoFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<String>(2448) {
                    @Override
                    public void onReceiveEvent(String s) {
                        super.onReceiveEvent(s);
                        //退出知译听
                        TranSparringContext.logoutTranSparring();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * Left empty so the default back handling does not finish this screen; the exit dialog from
     * onKeyDown is the only way out.
     */
    @Override
    public void onBackPressed() {
        //空方法体
    }

    /**
     * 监听返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击了返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new dialog is built and shown on each back key-down event.
            creatCloseAPPDialog();
        }
        // The super call still runs, but back ends in the empty onBackPressed, so the screen stays
        // open.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 创建退出app对话框
     */
    private void creatCloseAPPDialog() {
        // Counts each time the exit dialog is shown.
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_quit_app", "弹窗显示次数");
        CommonDialog dialog = new CommonDialog(FirstRootActivity.this);
        // Arguments are title, message, left label main_exit and right label main_continue_user,
        // matching clickLeft as the confirm button.
        dialog.setContent(getResources().getString(R.string.main_sure_exit),
                getResources().getString(R.string.main_sure_exit_app), getResources().getString(R.string.main_exit), getResources().getString(R.string.main_continue_user));
        dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickRight(Dialog dia) {
                // Continuing only records the click; the dialog's own handling decides whether it
                // closes.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_quit_app_cancel", "点击取消次数");
            }

            @Override
            public void clickLeft(Dialog dia) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_quit_app_confirm", "点击确定次数");
                mTeApplication.setUserBean(null);
                mTeApplication.setUserEvalute(false);
                long mainCall = mTeApplication.getMainCall();
                if (mainCall > 0) {
                    // Elapsed minutes since the stored call time, using integer division; for
                    // example, 150000 ms gives 150000 / 1000 / 60 = 2.
                    long leaveTime = (System.currentTimeMillis() - mainCall) / 1000 / 60;
                    AdhocTracker.track("call_to_leave_time", leaveTime);
                    // Resetting to 0 keeps the same call from being reported again.
                    mTeApplication.setMainCall(0);
                }
                // IM logout runs before all activities are finished.
                ImManager.getIntance().imLoginOut();
                AppManager.getInstance().finishAllActivity();
                // The keep-live service is closed only below Android O (API 26).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Utils.closeKeepLiveService(getApplicationContext());
                }
            }
        });
        dialog.show();
    }

}
