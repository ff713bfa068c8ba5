/*
 * Shows a feedback form with a live count of the characters left out of 150, checks the text and
 * sends it to the server behind a progress dialog. Blank text and text under five characters are
 * rejected, and a reply whose result is "1" closes the screen. Leaving with non-blank text, by the
 * title-bar button or the back key, asks for confirmation first.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.AllConfigResult;
import com.brarilin.te.interf.ApiClientListener;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

public class SuggestActivity extends BaseActivity {

    @BindView(R.id.common_title_bar_back_rl)
    RippleView mIbtBack;
    @BindView(R.id.common_title_bar_title)
    TextView mTvTitle;
    @BindView(R.id.tv_suggset_inputlength)
    TextView mTvLength;
    @BindView(R.id.et_suggest_input)
    EditText mEtInput;
    @BindView(R.id.suggest_submit)
    RippleView suggestSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_activity);
        // Must run before initView and initData, which use the bound views; until then those
        // fields are still null.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initData() {
        mIbtBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Whitespace-only text counts as empty, so the screen closes without asking.
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    finish();
                } else {
                    backEmptySuggest();
                }
            }
        });

        suggestSubmit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    // Clears input that held only spaces.
                    mEtInput.setText("");
                    ToastUtil.showMessage(R.string.suggest_input_toast);
                } else if (("" + mEtInput.getText()).length() < 5) {
                    ToastUtil.showMessage(getString(R.string.input_cant_less_than));
                } else {
                    sendSuggest();
                }
            }
        });

    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.suggestions);
        // The counter starts at the full 150 before anything is typed.
        mTvLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.suggest_inputlength_hint), 150)));
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining = 150 minus the current length; for example, 20 characters typed shows
                // 130.
                int length = 150 - mEtInput.getText().toString().length();
                mTvLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.suggest_inputlength_hint), length)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 发送建议
     */
    private void sendSuggest() {
        DialogUtils.createLogoProgress(this, "");
        // Sends the text untrimmed, exactly as typed.
        ApiClientHelper.addFeedback(this, mEtInput.getText() + "", new ApiClientListener() {
            @Override
            public void successDo(String data, int statusCode) {
                // The progress dialog is dismissed first on both outcomes, so it never stays on
                // screen after a reply.
                DialogUtils.dismiss(SuggestActivity.this);
                Gson gson = new Gson();
                // Only the result and msg fields of the reply are read. "1" means accepted;
                // anything else shows the server's message and keeps the form open.
                AllConfigResult allConfigBean = gson.fromJson(data, AllConfigResult.class);
                if ("1".equals(allConfigBean.result)) {
                    ToastUtil.showMessage(R.string.commit_success);
                    // finish goes through runOnUiThread, so it happens on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    ToastUtil.showMessage(allConfigBean.msg);
                }
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(SuggestActivity.this);
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    private void callPhone() {
        Intent in2 = new Intent();
        in2.setAction("android.intent.action.CALL");
        in2.setData(Uri.parse("tel:4000000000"));
        startActivity(in2);
    }

    private void backEmptySuggest() {
        // The right (confirm) button discards the text and closes. The left callback does nothing,
        // so the user stays on the form.
        DialogUtils.createDialogBox3(this, getResources().getString(R.string.hint), getResources().getString(R.string.suggest_back_details), getResources().getString(R.string.cancel), getResources().getString(R.string.cofirm), new DialogUtils.DialogOnClick() {
            @Override
            public void leftOnClick() {

            }

            @Override
            public void rightOnClick() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the title-bar back button.
        if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
            finish();
        } else {
            backEmptySuggest();
        }
    }
}
