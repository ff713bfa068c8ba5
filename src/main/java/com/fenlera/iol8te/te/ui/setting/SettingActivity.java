/*
 * Settings screen with three clickable views bound by JUIView: back closes the activity, check
 * update runs CheckApkUitls.checkApk for this activity, and about opens AboutActivity through the
 * base class's goActivity. Clicks from all three arrive in viewOnClickListener, which switches on
 * the view id.
 */
package com.fenlera.iol8te.te.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.ui.AboutActivity;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.utils.CheckApkUitls;
import com.jsoft.jfk.annotation.JUIView;

/**
 * 设置：检查更新、关于
 */
public class SettingActivity extends BaseActivity {

    /**
     * These ids must match the cases in viewOnClickListener; an id with no case falls to default
     * and does nothing.
     */
    @JUIView(id = R.id.fenlera_setting_back, onClickListener = true)
    private ImageView back;
    @JUIView(id = R.id.fenlera_setting_check_update, onClickListener = true)
    private TextView checkUpdate;
    @JUIView(id = R.id.fenlera_setting_about, onClickListener = true)
    private TextView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenlera_setting_activity);
    }

    @Override
    public void viewOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.fenlera_setting_back:
                finish();
                break;
            case R.id.fenlera_setting_check_update:
                // 手动检查，已是最新版本时也提示
                CheckApkUitls.checkApk(this, true);
                break;
            case R.id.fenlera_setting_about:
                goActivity(AboutActivity.class, false);
                break;
            default:
                break;
        }
    }
}
