/*
 * Shows a settings screen for login state and push reminders, with links to other pages. onCreate
 * binds the views and reads the saved notification flag once. onResume redraws the title, the
 * login/logout label and the push icon each time the screen comes back, so a login made on another
 * screen appears here. onViewClicked handles all seven click targets by view id: it navigates,
 * records statistics events, confirms logout with a dialog, or flips the push flag. A flipped flag
 * is applied to JPush and written back to the preference key that initData reads.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.setting_tv_login_or_loginout)
    TextView mSettingTvLoginOrLoginout;
    @BindView(R.id.setting_tv_setting_push)
    ImageView mSettingTvSettingPush;
    /**
     * In-memory copy of the show_notification preference: initData reads it, the push toggle flips
     * and saves it, and initView uses it to pick the icon.
     */
    private boolean mShowNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // Only the stored flag is loaded here; the views are filled in onResume, which follows
        // onCreate, so they are also set on first show.
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void initData() {
        // Defaults to true when the key has never been written, so push reminders start as on.
        mShowNotification = PreferenceHelper.readBoolean(getApplicationContext(), "sp_app_config", "show_notification", true);
    }

    @Override
    public void initView() {
        //标题
        mCommonTitleTvTitle.setText(getText(R.string.setting_title));
        //logout
        if (TeUtil.isLogin(getApplicationContext())) {
            mSettingTvLoginOrLoginout.setText(R.string.setting_logout_label);
        } else {
            mSettingTvLoginOrLoginout.setText(R.string.login_old_login);
        }

        //消息提醒
        if (mShowNotification) {
            mSettingTvSettingPush.setImageResource(R.drawable.setting_push_on);
        } else {
            mSettingTvSettingPush.setImageResource(R.drawable.setting_push_off);
        }
    }

    @Override
    public void initDateToView() {

    }

    /**
     * One handler serves every id listed here: the binder attaches it to each of these views, and
     * the switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.setting_tv_setting_push, R.id.common_title_iv_left, R.id.setting_tv_account_manager, R.id.setting_tv_mult_language, R.id.setting_tv_about, R.id.setting_tv_service_iterms, R.id.setting_logout_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.setting_tv_about://关于我们
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_", "关于我们按钮点击");
                goActivity(AboutActivity.class, false);
                break;
            case R.id.setting_tv_mult_language://多语言设置
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_language", "");
                goActivity(MultLanguageActivity.class, false);
                break;
            case R.id.setting_tv_account_manager://账户管理
                // A logged-out user is sent to LoginActivity instead of account editing, and each
                // branch records its own statistics event.
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_account_login", "");
                } else {
                    goActivity(AccoundEditActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_account", "");
                }
                break;
            case R.id.setting_tv_service_iterms://服务条例
                // The service-terms URL is built by TeUtil.formatUrl and handed to
                // CommonWebViewActivity under the web_url key.
                String url = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_SERVICE_WEB, null, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                goActivity(CommonWebViewActivity.class, bundle, false);
                break;
            case R.id.setting_logout_layout://退出登录
                // The same row doubles as a login entry when logged out; only a logged-in user
                // gets the confirmation dialog.
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                } else {
                    CommonDialog commonDialog = new CommonDialog(this);
                    commonDialog.setContent("", getString(R.string.setting_loginout),
                            getString(R.string.common_cancle),
                            getString(R.string.common_sure));
                    commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                        // The left (cancel) button adds no action of its own.
                        @Override
                        public void clickLeft(Dialog dialog) {
                        }

                        @Override
                        public void clickRight(Dialog dialog) {
                            // Logout runs only on the right (confirm) button, after which the
                            // settings screen closes.
                            TeUtil.loginOut(getApplicationContext());
                            SettingsActivity.this.finish();
                        }
                    });
                    commonDialog.show();
                }
                break;
            case R.id.setting_tv_setting_push://消息提醒设置
                // The flag is flipped first, so the branch below describes the new state: for
                // example, true becomes false, the off icon is shown and JPush is stopped.
                mShowNotification = !mShowNotification;
                if (mShowNotification) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_Push_on", "消息提醒_开");
                    mSettingTvSettingPush.setImageResource(R.drawable.setting_push_on);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_Push_off", "消息提醒_关");
                    mSettingTvSettingPush.setImageResource(R.drawable.setting_push_off);
                    JPushInterface.stopPush(getApplicationContext());
                }
                // Saving after the branch keeps the preference in step with the JPush state, so
                // initData restores the same choice next time.
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "show_notification", mShowNotification);
                break;
        }
    }
}
