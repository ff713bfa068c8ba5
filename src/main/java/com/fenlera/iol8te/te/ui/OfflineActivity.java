/*
 * Shows an offline notice on launch that the back key cannot dismiss. Confirming it clears login
 * data through LoginLogic, opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP so activities above an
 * existing login screen are removed, and finishes this one.
 */
package com.fenlera.iol8te.te.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginLogic;
import com.fenlera.iol8te.te.widge.PSAlertView;

public class OfflineActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PSAlertView.showAlertView(this, getString(R.string.Offline_inform),
				getString(R.string.Offline_inform_content), null,
				getString(R.string.cofirm), new PSAlertView.OnAlertViewClickListener() {

					@Override
					public void OnAlertViewClick() {
						LoginLogic.logoutClearData();
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, null, null, false).show();
	}

	@Override
	public void onBackPressed() {
		// 禁止返回，只能通过弹窗确认离开
	}

}
