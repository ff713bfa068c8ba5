/*
 * Lets the user pick the app language from a follow-system option and four fixed locales, and
 * marks the saved choice with a visible icon. On creation the stored code is read from preferences
 * into settingLan and the matching indicator is shown. Tapping a different row moves the indicator
 * to that row, keeps the code in currentLan and opens a restart prompt. Confirming writes
 * currentLan to preferences and restarts the app. Cancelling or dismissing restores the indicator
 * to settingLan, which stays at the value read at startup.
 */
package com.brarilin.te.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.framework.widget.RippleView;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 多语言SettingActivity
 */
public class MultiLanguageActivity extends BaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.common_title_bar_back)
    ImageView commonTitleBarBack;
    @BindView(R.id.common_title_bar_back_rl)
    RippleView commonTitleBarBackRl;
    @BindView(R.id.common_title_bar_close)
    TextView commonTitleBarClose;
    @BindView(R.id.common_title_bar_close_rl)
    RippleView commonTitleBarCloseRl;
    @BindView(R.id.common_title_bar_title)
    TextView commonTitleBarTitle;
    @BindView(R.id.common_title_bar_dimiss)
    ImageView commonTitleBarDimiss;
    @BindView(R.id.common_title_bar_dimiss_rl)
    RippleView commonTitleBarDimissRl;
    @BindView(R.id.common_title_bar_package)
    TextView commonTitleBarPackage;
    @BindView(R.id.common_title_bar_package_rl)
    RippleView commonTitleBarPackageRl;
    /**
     * Only one of the five iv_ indicator icons is visible at a time, except in the branches of
     * judgeSettingLanAndSettingIV that hide all five.
     */
    @BindView(R.id.iv_settinglan_follow_system)
    ImageView ivSettinglanFollowSystem; //跟随系统
    @BindView(R.id.rlv_settinglan_follow_system)
    RippleView rlvSettinglanFollowSystem;
    @BindView(R.id.iv_settinglan_china)
    ImageView ivSettinglanChina; //简体中文
    @BindView(R.id.rlv_settinglan_china)
    RippleView rlvSettinglanChina;
    @BindView(R.id.iv_settinglan_english)
    ImageView ivSettinglanEnglish; //英文
    @BindView(R.id.rlv_settinglan_english)
    RippleView rlvSettinglanEnglish;
    @BindView(R.id.iv_settinglan_korean)
    ImageView ivSettinglanKorean; //韩语
    @BindView(R.id.rlv_settinglan_korean)
    RippleView rlvSettinglanKorean;
    @BindView(R.id.iv_settinglan_japanese)
    ImageView ivSettinglanJapanese; //日语
    @BindView(R.id.rlv_settinglan_japanese)
    RippleView rlvSettinglanJapanese;

    /**
     * Holds the code picked but not yet confirmed. It starts empty, which means follow system, and
     * only rightOnClick persists it.
     */
    private String currentLan = "";
    /**
     * The code read from preferences in initView. Nothing in this class reassigns it afterwards,
     * so every redundancy check and every indicator rollback compares against the value saved at
     * startup.
     */
    private String settingLan;
    private Intent intent;
    /**
     * Held so the cancel listener can be attached after DialogUtils builds the box.
     */
    private Dialog mDialog;

    /**
     * The order matters: the content view must exist before ButterKnife.bind looks up ids, and
     * initView reads the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_language);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void initView() {
        commonTitleBarTitle.setText(R.string.multi_language);
        // The default "" means follow system when nothing has been saved yet.
        settingLan = PreferenceHelper.readString(this, SPContant.FILENAME, SPContant.SETTING_LANGUAGE, "");
        judgeSettingLanAndSettingIV(settingLan);
    }

    /**
     * Maps a code to which indicator is visible. An empty or null code shows follow system. zh_CN,
     * en_US, ko_KR and ja_JP each show their own icon, compared without regard to case, so "EN_us"
     * also selects English. An unlisted code leaves the current visibility unchanged.
     */
    private void judgeSettingLanAndSettingIV(String settingLan) {
        if (TextUtils.isEmpty(settingLan)) {
            ivSettinglanFollowSystem.setVisibility(View.VISIBLE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        } else if ("zh_CN".equalsIgnoreCase(settingLan)) {
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.VISIBLE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        } else if ("en_US".equalsIgnoreCase(settingLan)) {
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.VISIBLE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        } else if ("ko_KR".equalsIgnoreCase(settingLan)) {
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.VISIBLE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        } else if ("ja_JP".equalsIgnoreCase(settingLan)) {
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.VISIBLE);
        } else if ("es".equalsIgnoreCase(settingLan)){
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        } else if ("fr".equalsIgnoreCase(settingLan)){
            ivSettinglanFollowSystem.setVisibility(View.GONE);
            ivSettinglanChina.setVisibility(View.GONE);
            ivSettinglanEnglish.setVisibility(View.GONE);
            ivSettinglanKorean.setVisibility(View.GONE);
            ivSettinglanJapanese.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the restart prompt with an empty title. The left button is cancel and the right
     * button is confirm. A cancel does not undo currentLan, but currentLan only matters when the
     * next pick overwrites it anyway.
     */
    private void sendRestartReceiver() {
        mDialog = DialogUtils.createDialogBox3(this, "", getResources().getString(R.string.restart_app), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
            @Override
            public void leftOnClick() {
                // Both branches end at the follow-system indicator when settingLan is empty; the
                // else branch also passes "" if settingLan is null.
                if (!TextUtils.isEmpty(settingLan)) {
                    judgeSettingLanAndSettingIV(settingLan);
                } else {
                    judgeSettingLanAndSettingIV("");
                }
            }

            @Override
            public void rightOnClick() {
                // Only here is the choice persisted, under the same file and key that initView
                // reads, so the restarted app sees it.
                PreferenceHelper.write(MultiLanguageActivity.this, SPContant.FILENAME, SPContant.SETTING_LANGUAGE, currentLan);
                // The restart uses the application context, so it does not depend on this activity
                // staying alive.
                AppManager.getAppManager().restartAPP(getApplicationContext());
            }
        });
        // Back or an outside tap cancels the dialog, which rolls the indicator back just as the
        // cancel button does.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!TextUtils.isEmpty(settingLan)) {
                    judgeSettingLanAndSettingIV(settingLan);
                } else {
                    judgeSettingLanAndSettingIV("");
                }
            }
        });
    }

    @Override
    public void initData() {


    }

    /**
     * Receives clicks from all nineteen bound views, but only the back icon and the five rlv_ rows
     * have cases; every other id falls through and does nothing.
     */
    @OnClick({R.id.common_title_bar_back, R.id.common_title_bar_back_rl, R.id.common_title_bar_close, R.id.common_title_bar_close_rl, R.id.common_title_bar_title, R.id.common_title_bar_dimiss, R.id.common_title_bar_dimiss_rl, R.id.common_title_bar_package, R.id.common_title_bar_package_rl, R.id.iv_settinglan_follow_system, R.id.rlv_settinglan_follow_system, R.id.iv_settinglan_china, R.id.rlv_settinglan_china, R.id.iv_settinglan_english, R.id.rlv_settinglan_english, R.id.iv_settinglan_korean, R.id.rlv_settinglan_korean, R.id.iv_settinglan_japanese, R.id.rlv_settinglan_japanese})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_back:
                // Only the back icon itself closes the screen; its surrounding ripple row has no
                // case here.
                finish();
                break;
            case R.id.rlv_settinglan_follow_system:
                // Picking the language that is already saved does nothing. For example, with
                // settingLan "en_US", a tap on English is ignored, while a tap on Korean sets
                // currentLan to "ko_KR", moves the indicator and opens the prompt.
                if (!"".equalsIgnoreCase(settingLan)) {
                    currentLan = "";
                    judgeSettingLanAndSettingIV("");
                    sendRestartReceiver();
                }
                break;
            case R.id.rlv_settinglan_china:
                if (!"zh_CN".equalsIgnoreCase(settingLan)) {
                    currentLan = "zh_CN";
                    judgeSettingLanAndSettingIV("zh_CN");
                    sendRestartReceiver();
                }
                break;
            case R.id.rlv_settinglan_english:
                if (!"en_US".equalsIgnoreCase(settingLan)) {
                    currentLan = "en_US";
                    judgeSettingLanAndSettingIV("en_US");
                    sendRestartReceiver();
                }
                break;
            case R.id.rlv_settinglan_korean:
                if (!"ko_KR".equalsIgnoreCase(settingLan)) {
                    currentLan = "ko_KR";
                    judgeSettingLanAndSettingIV("ko_KR");
                    sendRestartReceiver();
                }
                break;
            case R.id.rlv_settinglan_japanese:
                if (!"ja_JP".equalsIgnoreCase(settingLan)) {
                    currentLan = "ja_JP";
                    judgeSettingLanAndSettingIV("ja_JP");
                    sendRestartReceiver();
                }
                break;
        }
    }

}
