/*
 * Shows a blocking notice when the user has been signed out. Local session data is cleared at
 * once, and a one-button alert is shown. Confirming opens LoginActivity and closes this screen.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.widget.PSAlertView;

/**
 * OfflineActivity
 * 客户下线界面
 */
public class OfflineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clearing runs before the alert is built, so the data is gone even if the user never
        // taps confirm.
        AppLogic.logoutClearData(getApplicationContext());

        PSAlertView.showAlertView(this,
                getString(R.string.Offline_inform), getString(R.string.Offline_inform_content),
                null,getString(R.string.cofirm),
                new PSAlertView.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // CLEAR_TOP ends any activities above an existing LoginActivity in the
                        // task before it is brought forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                },null,null,false).show();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


    /**
     * Empty override, so the back key cannot dismiss the screen; confirm is the only way out.
     */
    @Override
    public void onBackPressed() {

    }
}
