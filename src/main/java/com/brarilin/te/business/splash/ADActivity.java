/*
 * Web page for the splash ad, reusing the common web view activity and changing only back
 * handling, so that leaving the page opens NewMainActivity through goActivity with true.
 */
package com.brarilin.te.business.splash;

import android.os.Bundle;

import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;

public class ADActivity extends CommonWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back steps back one page only when the inherited flag allows it and the web view has
        // history. In every other case it opens NewMainActivity, and both outcomes of the guide
        // preference read lead there.
        if (mUnCanGoBack) {
            if (PreferenceHelper.readBoolean(getApplicationContext(), "sp_app_config", "show_guide_act", true)) {
                goActivity(NewMainActivity.class, true);
            } else {
                goActivity(NewMainActivity.class, true);
            }

        } else if (mBasewebWv.canGoBack()) {
            mBasewebWv.goBack();
        } else {
            if (PreferenceHelper.readBoolean(getApplicationContext(), "sp_app_config", "show_guide_act", true)) {
                goActivity(NewMainActivity.class, true);
            } else {
                goActivity(NewMainActivity.class, true);
            }
        }
    }
}
