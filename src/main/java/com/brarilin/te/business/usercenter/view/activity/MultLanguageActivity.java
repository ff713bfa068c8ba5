/*
 * Lets the user pick the app language from five rows. Each index ties together a language code in
 * LANGUAGES, a clickable row in ROW_IDS and a check mark in CHECK_IDS, so the three arrays must
 * keep the same length and order. The saved choice is read once into mSettingLanguage, and
 * showCheck shows the mark for one code. Tapping a different row moves the mark and asks for a
 * restart. Confirming saves the code, updates the application's language and relaunches from the
 * launch intent; cancelling moves the mark back.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.util.TeUtil;

import java.util.Locale;

/**
 * 多语言设置：跟随系统、简体中文、English、한국어、日本語。
 * 选了别的语言后确认，保存到 sp_app_config/app_language 并重新启动应用
 */
public class MultLanguageActivity extends BaseActivity {

    /**
     * 各行的语言，"" 是跟随系统
     */
    private static final String[] LANGUAGES = {"", "zh", "en", "ko", "ja"};
    /**
     * Indexed like LANGUAGES: initView loops over this array and reads LANGUAGES[i], so both must
     * have the same length.
     */
    private static final int[] ROW_IDS = {R.id.mult_language_rl_system, R.id.mult_language_rl_zh,
            R.id.mult_language_rl_en, R.id.mult_language_rl_ko, R.id.mult_language_rl_ja};
    /**
     * Also indexed like LANGUAGES: showCheck loops over LANGUAGES and reads CHECK_IDS[i].
     */
    private static final int[] CHECK_IDS = {R.id.mult_language_iv_system, R.id.mult_language_iv_zh,
            R.id.mult_language_iv_en, R.id.mult_language_iv_ko, R.id.mult_language_iv_ja};

    /**
     * 保存的语言
     */
    private String mSettingLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_language);
        // initData must run before initView, because initView ends by marking mSettingLanguage.
        initData();
        initView();
    }

    @Override
    public void initData() {
        // The empty default selects the first row, follow system, when nothing has been saved yet.
        mSettingLanguage = PreferenceHelper.readString(getApplicationContext(), "sp_app_config", "app_language", "");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.mult_language_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into a final local so that each row's listener keeps its own code; the loop
            // variable i cannot be captured by the inner class.
            final String language = LANGUAGES[i];
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点已经选着的语言不用重启
                    if (!language.equals(mSettingLanguage)) {
                        // The mark moves before the dialog opens, while mSettingLanguage stays
                        // unchanged so that cancelling can restore it.
                        showCheck(language);
                        showRestartDialog(language);
                    }
                }
            });
        }
        // Marks the saved language; a saved code that is not in LANGUAGES leaves every mark
        // hidden.
        showCheck(mSettingLanguage);
    }

    @Override
    public void initDateToView() {
    }

    private void showCheck(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            // At most one mark is visible because LANGUAGES has no duplicates; for example "en"
            // shows only index 2 and hides the other four.
            findViewById(CHECK_IDS[i]).setVisibility(LANGUAGES[i].equals(language) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 语言在重新启动后生效，先问用户；取消时勾回到保存的语言
     */
    private void showRestartDialog(final String language) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent("", getString(R.string.mult_language_restart), getString(R.string.common_cancle),
                getString(R.string.common_sure));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                // Cancel restores the mark from mSettingLanguage, which row clicks never change.
                showCheck(mSettingLanguage);
            }

            @Override
            public void clickRight(Dialog dialog) {
                changeLanguage(language);
            }
        });
        commonDialog.show();
    }

    private void changeLanguage(String language) {
        // The raw code is saved, so an empty string still means follow system the next time it is
        // read.
        PreferenceHelper.write(getApplicationContext(), "sp_app_config", "app_language", language);
        // The application always gets a concrete code: for follow system it is the device locale's
        // language, for example "ko" on a Korean-language device.
        TeUtil.getTeApplication(getApplicationContext()).setAppLanguage(
                TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language);
        // 重新启动：关掉所有页面，从启动页开始
        AppManager.getInstance().finishAllActivity();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task; if there is no
            // launch intent, the pages are closed and nothing restarts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
