/*
 * Lets the user edit their nickname. onCreate binds views, creates a ModInfoPresenterImpl with
 * this activity as its view and caches the application's UserBean; initView then filters and
 * focuses the nickname field, fills in the current name and strips spaces as the user types.
 * Submit checks the name and, if it passes, calls the presenter's modNick. showMessage receives
 * result codes: 1001 toasts success, stores the new name in the cached user and closes the screen,
 * and 1007 shows a network error toast. The delete icon clears the field; the back icon closes the
 * screen.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.domain.NameLengthFilter;
import com.brarilin.te.business.usercenter.presentation.ModInfoPresenter;
import com.brarilin.te.business.usercenter.presentation.impl.ModInfoPresenterImpl;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

/**
 * 修改昵称界面
 */

public class  ModBaeInfoActivity extends BaseActivity implements ModInfoPresenter.View {


    @BindView(R.id.common_title_iv_left)
    ImageView mCommonTitleIvLeft;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;
    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;
    @BindView(R.id.common_title_tv_right)
    TextView mCommonTitleTvRight;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.et_setting_nickname)
    EditText mEtSettingNickname;
    @BindView(R.id.tv_setting_submit)
    TextView mTvSettingSubmit;


    /**
     * Holds the object returned by getUserBean at creation, so setting its nickname changes that
     * same object.
     */
    private UserBean mUserBean;
    private ModInfoPresenter.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_nickname);
        ButterKnife.bind(this);
        // setPresenter is empty, so this assignment is the only place mPresenter is set.
        mPresenter = new ModInfoPresenterImpl(this);
        mUserBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();

        initView();
    }

    @Override
    public void initView() {

        // setFilters replaces any filters the layout gave the field with this single
        // NameLengthFilter.
        InputFilter[] filters = {new NameLengthFilter(20)};
        mEtSettingNickname.setFilters(filters);
        mEtSettingNickname.setFocusable(true);
        mEtSettingNickname.setFocusableInTouchMode(true);
        mEtSettingNickname.requestFocus();
        // Keeps the soft keyboard shown so the focused field can be edited at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The name is filled in before the watcher is added, so spaces in the stored name are not
        // stripped here.
        mEtSettingNickname.setText(TeUtil.getTeApplication(getApplicationContext()).getUserBean().getNickName());
        // Puts the cursor after the last character.
        mEtSettingNickname.setSelection(mEtSettingNickname.getText().length());
        mEtSettingNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any space removes all spaces: "ab c" becomes "abc". The setText call fires this
                // watcher again, but the new text has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {

                        str2 += str[i];
                    }
                    mEtSettingNickname.setText(str2);
                    // The cursor goes back to where the edit began; typing a space at the end of
                    // "abc" gives start 3 and a cursor after "c".
                    mEtSettingNickname.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void initData() {

    }

    @Override
    public void initDateToView() {

    }

    @OnClick({R.id.common_title_iv_left, R.id.et_setting_nickname, R.id.iv_delete, R.id.tv_setting_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the field also fires the watcher, which finds no space and does
                // nothing.
                mEtSettingNickname.setText("");
                break;
            case R.id.tv_setting_submit:
                // The statistics event below is sent on every submit tap, whether or not the name
                // passes the check.
                if (checkNickName(mEtSettingNickname.getText().toString())) {
                    mPresenter.modNick("", mEtSettingNickname.getText().toString());
                }
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_account_nick_submit", "");
                break;
            default:
        }
    }

    private boolean checkNickName(String nickName) {
        boolean isOK = true;
        // An empty name gets its own message; after that, only a name longer than 20 chars fails,
        // e.g. 21 characters.
        if (TextUtils.isEmpty(nickName)) {
            isOK = false;
            ToastUtil.showMessage(R.string.setting_nickname_null);
        } else if (nickName.toCharArray().length < 1 || nickName.toCharArray().length > 20) {
            isOK = false;
            ToastUtil.showMessage(R.string.setting_nickname_tip);
        }
        return isOK;
    }

    @Override
    public void setPresenter(ModInfoPresenter.Presenter modInfoPresenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife.bind makes a new binding here, and unbind clears it right away, nulling the
        // view fields and click listeners.
        ButterKnife.bind(this).unbind();
    }

    @Override
    public void modifySuccess() {

    }

    @Override
    public void showMessage(int msg) {
        // Codes other than 1001 and 1007 are ignored; on 1001 the name is read from the field
        // after the request, so it is the submitted text unless the user edited it since.
        if (msg == 1001) {
            ToastUtil.showMessage(R.string.setting_nickname_tip3);
            mUserBean.setNickName(mEtSettingNickname.getText().toString());
            finish();
        }
        if (msg == 1007) {
            ToastUtil.showMessage(R.string.im_passive_hangup_net_error);
        }
    }


    @Override
    public void showPicCode(String picCode) {

    }
}
