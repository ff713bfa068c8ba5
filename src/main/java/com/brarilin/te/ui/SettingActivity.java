/*
 * Settings screen: it binds its views, labels the account row by the current login state, and
 * gives each ripple row an action. The suggestions, about, multi-language and terms-of-service
 * rows open other screens, and the back row closes this one. The account row either confirms and
 * performs a logout or opens the login screen. Views are looked up once in initView, and every
 * later step reads those fields.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.framework.widget.RippleView;

public class SettingActivity extends BaseActivity {

    private ImageView common_title_bar_back;
    private TextView common_title_bar_title;
    private RippleView setting_suggestions, setting_about, setting_termsofservice, setting_multi_language;
    private RippleView common_title_bar_back_rl;
    private RippleView tv_setting_logout_rl;
    private TextView tv_setting_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run first, because initData and registerListen dereference the fields it
        // fills; calling either earlier would throw a NullPointerException.
        initView();
        initData();
        registerListen();
    }

    @Override
    public void initData() {
        common_title_bar_title.setText(getString(R.string.setting));
        // The label is chosen once, when the screen is created, and this class does not refresh it
        // later, so it reflects the login state at creation time.
        if (AppLogic.isLogin(this)) {
            tv_setting_logout.setText(R.string.logout);
        } else {
            tv_setting_logout.setText(R.string.login);
        }
    }

    private void registerListen() {
        tv_setting_logout_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Login state is read again at tap time rather than taken from the label, so the
                // action matches the current state even if it changed after initData ran.
                if (AppLogic.isLogin(SettingActivity.this)) {
                    // Logging out needs confirmation: the cancel text goes to the left button,
                    // whose handler does nothing, and the confirm text goes to the right button,
                    // which performs the logout.
                    DialogUtils.createDialogBox(SettingActivity.this, getResources().getString(R.string.tips),
                            getResources().getString(R.string.logout_hint),
                            getResources().getString(R.string.cancel), getResources().getString(R.string.cofirm), new DialogUtils.DialogOnClick() {
                                @Override
                                public void rightOnClick() {
                                    // runOnUiThread runs the Runnable at once if the callback is
                                    // already on the UI thread, and otherwise queues it there, so
                                    // clearing and navigation always happen on the UI thread.
                                    SettingActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Login data is cleared before goActivity is called,
                                            // so the main screen is opened only after the logout
                                            // data is gone.
                                            AppLogic.logoutClearData(SettingActivity.this);
                                            goActivity(MainActivity.class, true);
                                        }
                                    });
                                }

                                @Override
                                public void leftOnClick() {
                                }
                            });
                } else {
                    goActivity(LoginActivity.class, true);
                }

            }
        });
        setting_suggestions.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goActivity(SuggestActivity.class, false);
            }
        });
        setting_about.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goActivity(AboutActivity.class, false);
            }
        });
        setting_termsofservice.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The terms page reuses the generic web view screen, which is told which page to
                // show by the SERVICETERMS constant stored under the VALUE key.
                Bundle bundle = new Bundle();
                bundle.putString(APIConfig.Constant.VALUE, APIConfig.Constant.SERVICETERMS);
                goActivity(ShowWebViewActivity.class, bundle, false);
            }
        });
        setting_multi_language.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goActivity(MultiLanguageActivity.class, false);
            }
        });
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });


    }

    /**
     * Each cast must match the view type declared in activity_setting; a mismatch throws
     * ClassCastException as soon as the screen is created.
     */
    @Override
    public void initView() {
        common_title_bar_back = (ImageView) findViewById(R.id.common_title_bar_back);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        setting_suggestions = (RippleView) findViewById(R.id.setting_suggestions);
        setting_about = (RippleView) findViewById(R.id.setting_about);
        setting_termsofservice = (RippleView) findViewById(R.id.setting_termsofservice);
        setting_multi_language = (RippleView) findViewById(R.id.setting_multi_language);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        tv_setting_logout_rl = (RippleView) findViewById(R.id.tv_setting_logout_rl);
        tv_setting_logout = (TextView) findViewById(R.id.tv_setting_logout);

    }
}
