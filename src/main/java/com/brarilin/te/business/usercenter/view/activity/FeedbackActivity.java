/*
 * Shows a feedback form. After the views are bound, initView pre-fills the phone field from the
 * stored user, keeps a live character count under the content box and loads an ad image whose URL
 * comes from a language-specific JSON config string. Tapping submit checks the content (not blank,
 * 5 to 500 characters), sends two statistics events, then posts content and phone through the
 * Retrofit service with RxJava. A result of 1 toasts success and closes the screen; any other
 * result toasts the server's message. The back icon closes the screen.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.utlis.ThreadManager;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {


    /**
     * View fields are filled by the binder and stay non-null only while the binding is live.
     */
    @BindView(R.id.common_title_iv_left)
    ImageView mCommonTitleIvLeft;
    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.common_title_tv_right)
    TextView mCommonTitleTvRight;
    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_ad)
    ImageView mIvAd;
    @BindView(R.id.tv_input_length)
    TextView mTvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binder looks the views up in
        // it; initView runs after, since it uses the bound fields.
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void initView() {
        // A phone is used only when its string has more than one character, so a null or
        // one-character phone leaves the field empty.
        if (TeUtil.getTeApplication(getApplicationContext()).getUserBean() != null && TeUtil.getTeApplication(getApplicationContext()).getUserBean().getPhone() != null
                && TeUtil.getTeApplication(getApplicationContext()).getUserBean().getPhone().length() > 1) {

            mEtPhone.setText("" + TeUtil.getTeApplication(getApplicationContext()).getUserBean().getPhone());
        }

        mCommonTitleTvTitle.setText(R.string.feedback_title);
        // The count label starts at "0" because the watcher fires only on later edits;
        // Html.fromHtml lets the format resource carry markup around the number.
        mTvLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.feedback_inputlength_hint), "0")));
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The count comes from the EditText's current text, counted in UTF-16 chars; for
                // example, typing "hello" shows 5.
                int textLength = mEtContent.getText().toString().length();
                mTvLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.feedback_inputlength_hint), textLength + "")));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Starting from "" and concatenating turns a null config value into the text "null".
        String data = "";
        // Any app language string containing "zh" picks the Chinese ad config; every other
        // language uses the English one.
        if (TeUtil.getTeApplication(getApplicationContext()).getAppLanguage().contains("zh")) {
            data = data + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getFeedbackAD();
        } else {
            data = data + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getEnFeedbackAD();
        }
        try {
            // The config is read as a JSON object; for {"imageUrl":"X"}, data becomes X.
            JSONObject jsonObject = new JSONObject(data);
            data = jsonObject.getString("imageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageLoader.with(getApplicationContext(), mIvAd, data);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initDateToView() {

    }

    /**
     * The four ids match the ones the binder wires to this method.
     */
    @OnClick({R.id.common_title_iv_left, R.id.tv_submit, R.id.iv_ad, R.id.et_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.tv_submit:

                // Whitespace-only content is cleared from the box and rejected before the length
                // checks.
                if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    mEtContent.setText("");
                    ToastUtil.showMessage(R.string.feedback_input_toast);
                } else if (("" + mEtContent.getText()).length() < 5) {
                    ToastUtil.showMessage(getString(R.string.input_cant_less_than));
                } else if (("" + mEtContent.getText()).length() > 500) {
                    ToastUtil.showMessage(getString(R.string.input_cant_more_than));
                } else {

                    // Both statistics events are sent before the request, so they are recorded
                    // even if the request fails.
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_feedback_phone", "");
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_feedback_submit", "意见反馈提交信息");

                    // The content is sent untrimmed, exactly as typed.
                    addFeedback(mEtContent.getText().toString(), "" + mEtPhone.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    public void addFeedback(String feedbackContent, String phone) {
        String url = UrlConstant.HTTPURL_ADD_FEEDBACK;
        // Default request parameters come from RetrofitUtlis and go with the content and phone in
        // one call.
        HashMap<String, String> stringHashMap = RetrofitUtlis.getDefaultParam(AndroidContext.instance().get());

        // The request runs on the network scheduler, and results are observed on the main thread,
        // so toasts and finish run on the UI thread.
        RetrofitUtlis.getInstance().getTeServceRetrofit().addFeedback(url, stringHashMap, feedbackContent, phone)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<BaseHttpResultBean>() {
                    // With an empty onError, a failed request shows no message and the form stays
                    // open.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseHttpResultBean responseBaseBean) {
                        // Only a result of 1 counts as success; any other value shows the server's
                        // msg and keeps the form open for another try.
                        if (1 == responseBaseBean.getResult()) {
                            ToastUtil.showMessage(R.string.feedback_success);
                            finish();
                        } else {
                            ToastUtil.showMessage(responseBaseBean.getMsg());
                        }

                    }

                    @Override
                    public boolean doInBackground(BaseHttpResultBean responseBaseBean) {
                        return false;
                    }
                });

    }

}
