/*
 * Base registration screen that binds the shared register layout to public view fields for
 * subclasses such as PhoneRegistActivity to use. onCreate sets the layout, then initView looks up
 * every view and picks the account hint and gift-tips banner from the system language and the
 * app's loaded config. initData then sets the title, back navigation and the password show/hide
 * toggle. Subclasses call super.onCreate and can rely on all these fields being bound once it
 * returns.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.http.bean.AllConfigBean;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.te.widget.ContainsEmojiEditText;
import com.brarilin.framework.widget.RippleView;

public class RegisterActivity extends BaseActivity {
    /**
     * Fields are public so subclasses can attach their own step logic; only register_tv_gift_tips
     * stays private because it is filled here.
     */
    public RippleView regist_bt_next;
    public ContainsEmojiEditText cet_register_nickname;
    public RippleView btn_register_register;
    public CheckBox cb_register_eyes;
    public EditText regist_et_code;
    public LinearLayout phone_register_LL_register;
    public RippleView regist_tv_getcode;
    public TextView regist_tv_getcode_tv;
    public LinearLayout common_register_next_ll;
    public RippleView common_title_bar_back_rl;
    public TextView common_title_bar_title;
    public EditText regist_et_account;
    public EditText cet_register_password;
    public LinearLayout register_ll_gift_tips;
    private TextView register_tv_gift_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById returns views only from the
        // content view; initData runs after because it uses the bound fields.
        setContentView(R.layout.activity_register_layout);
        this.initView();
        this.initData();
    }


    @Override
    public void initView() {
        regist_et_code = (EditText) findViewById(R.id.regist_et_code);
        regist_tv_getcode = (RippleView) findViewById(R.id.regist_tv_getcode);
        regist_tv_getcode_tv = (TextView) findViewById(R.id.regist_tv_getcode_tv);
        common_register_next_ll = (LinearLayout) findViewById(R.id.common_register_next_ll);
        regist_bt_next = (RippleView) findViewById(R.id.regist_bt_next);
        cet_register_nickname=(ContainsEmojiEditText)findViewById(R.id.cet_register_nickname);
        cet_register_password = (EditText) findViewById(R.id.cet_register_password);
        cb_register_eyes = (CheckBox) findViewById(R.id.cb_register_eyes);
        phone_register_LL_register = (LinearLayout) findViewById(R.id.phone_register_LL_register);
        btn_register_register = (RippleView) findViewById(R.id.btn_register_register);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        register_ll_gift_tips=(LinearLayout)findViewById(R.id.register_ll_gift_tips);
        register_tv_gift_tips=(TextView)findViewById(R.id.register_tv_gift_tips);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        regist_et_account = (EditText) findViewById(R.id.regist_et_account);

        String systemLanguage = SystemUtil.getSystemLanguage(this);
        AllConfigBean allConfigBean = AppContext.getInstance().allConfigBean;
        // Any language string containing "zh" gets the username hint and may show gift tips; any
        // other language gets the email hint and never shows the tips.
        if (systemLanguage.contains("zh")) {
            regist_et_account.setHint(R.string.input_username_type);
            // The banner appears only when the config, its missionTimes and a non-empty
            // PhoneRegister value all exist; a missing link at any level hides it.
            if (allConfigBean==null || allConfigBean.missionTimes==null || TextUtils.isEmpty(allConfigBean.missionTimes.PhoneRegister)){
                register_ll_gift_tips.setVisibility(View.GONE);
            }else{
                register_ll_gift_tips.setVisibility(View.VISIBLE);
                // The first two format arguments of register_gift_tips are PhoneRegister and
                // NotPhoneRegister, in that order.
                register_tv_gift_tips.setText(String.format(getResources().getString(R.string.register_gift_tips),allConfigBean.missionTimes.PhoneRegister,allConfigBean.missionTimes.NotPhoneRegister));

            }
        } else {
            regist_et_account.setHint(R.string.regist_email);
            register_ll_gift_tips.setVisibility(View.GONE);
        }

    }


    @Override
    public void initData() {
        common_title_bar_title.setText(R.string.quick_regist);
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        cb_register_eyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is passed on as is: checked shows the password text,
                // unchecked hides it, as handled by Utils.EditPwdShow_Switch.
                Utils.EditPwdShow_Switch(cet_register_password,isChecked);
            }
        });
    }
}
