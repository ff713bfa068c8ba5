/*
 * Shows a screen after network loss whose only action resets the app: it closes every activity
 * AppManager tracks, logs the user out and restarts at FirstRootActivity with isKitOut set. Back
 * presses are ignored, so that button is the only way to leave.
 */
package com.brarilin.te.business.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 断网Activity.
 */
public class OfflineActivity extends BaseActivity {

    private TextView mOfflineTvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        initData();
        initView();
    }

    @Override
    public void initView() {
        mOfflineTvSure = (TextView) findViewById(R.id.offline_tv_sure);

        mOfflineTvSure.setOnClickListener(view -> {
            //关闭所有,返回首页
            AppManager.getInstance().finishAllActivity();
            //清空用户登录信息
            TeUtil.loginOut((TeApplication) getApplication());
            // Started from this activity after the others are finished; finish then removes this
            // screen so it does not stay beneath the new root.
            Intent i = new Intent(OfflineActivity.this, FirstRootActivity.class);
            i.putExtra("isKitOut", true);
            startActivity(i);
            finish();
            // Records the click with the Sensors Data analytics helper once navigation has been
            // started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initDateToView() {

    }

    @Override
    public void onBackPressed() {
        // 屏蔽 BACK 键的返回
    }
}
