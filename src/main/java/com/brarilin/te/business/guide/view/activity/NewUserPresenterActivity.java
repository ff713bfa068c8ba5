/*
 * Shows a screen for a new user that reads an integer from the launching intent and displays it
 * next to a formatted guide text. onCreate binds the views, then initData reads the extras and the
 * application object, then initView fills the views, so each step relies on the one before.
 * Tapping close finishes the screen. Tapping connect logs an event, sets the language pair and
 * call settings inherited from the base activity, and calls prepareCall().
 */
package com.brarilin.te.business.guide.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;

/**
 * 新用户点击弹窗的页面
 */

public class NewUserPresenterActivity extends BaseCallTransltorActivity {

    @BindView(R.id.tv_close)
    TextView mTvClose;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_connect)
    TextView mTvConnect;
    @BindView(R.id.new_user_presenter_tv_time)
    TextView mNewUserPresenterTvTime;
    private int mBindPhonePresenter;
    private TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_presenter);
        // Must follow setContentView, since the bound views are looked up in the inflated layout,
        // and must precede initView, which writes to them.
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        // The launching intent must carry the bundle extra under BUNDLE, or this line throws; a
        // missing key yields 0.
        mBindPhonePresenter = bundle.getInt("bind_phone_presenter_time");
        mTeApplication = TeUtil.getTeApplication(getApplication());
    }

    @Override
    public void initView() {
        // Html.fromHtml renders the markup held in the string resource instead of showing the
        // tags.
        mTvContent.setText(Html.fromHtml(getString(R.string.translator_guide_label)));
        // Concatenating with an empty string turns the int into text; passing the int directly
        // would call setText(int) and treat it as a resource id.
        mNewUserPresenterTvTime.setText(mBindPhonePresenter + "");
    }

    @Override
    public void initDateToView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    @OnClick({R.id.tv_close, R.id.tv_connect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_close://关闭
                finish();
                break;
            case R.id.tv_connect://连接译员
                // Records the tap as an analytics event before any call is placed.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_zc_call",
                        "\u6ce8\u518c\u6210\u529f\u540e\u3001\u70b9\u51fb\u547c\u53eb\u8bd1\u5458");
                // For an app language containing "zh", the call goes from source "1" to the target
                // returned by TeUtil.getMulLanId(). Otherwise it goes from source "2" to target "1". Both
                // branches use the same call type, order type and source, and set all fields
                // before prepareCall().
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    mSrcLanId = "1";
                    mTarLanId = TeUtil.getMulLanId();
                    mCallType = CallType.All_Translator_Match_P10F;
                    mOrderType = OrderType.Voice;
                    mCallSource = "CALLING";
                    finishActivity = true;
                    prepareCall();//呼叫译员
                } else {
                    mSrcLanId = "2";
                    mTarLanId = "1";
                    mCallType = CallType.All_Translator_Match_P10F;
                    mOrderType = OrderType.Voice;
                    mCallSource = "CALLING";
                    finishActivity = true;
                    prepareCall();//呼叫译员
                }
                break;
        }
    }
}
