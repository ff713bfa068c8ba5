/*
 * Guide variant A: shows a message containing a count read from the launch intent and fills an
 * AutoWrapGroupView with four tip labels built in code. It offers call and close buttons. onCreate
 * binds the views, and initData must run before initView because the message uses the count that
 * initData reads. The call button logs analytics and hands language-dependent arguments to
 * prepareCall, while close logs and finishes. Every click, whichever button, ends with a Sensors
 * click record.
 */
package com.brarilin.te.business.guide.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.widget.AutoWrapGroupView;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 引导类型A
 */
public class NewUserPresenterAActivity extends BaseCallTransltorActivity {

    @BindView(R.id.call_guide_tv_give_coins_a)
    TextView mCallGuideTvGiveCoinsA;
    @BindView(R.id.call_guide_awgv_guide_content_a)
    AutoWrapGroupView mCallGuideAwgvGuideContentA;
    private TeApplication mTeApplication;
    /**
     * Count read from the intent bundle in initData and inserted into the coin message.
     */
    private int mBindPhonePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_presenter_a);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        // The launching intent must carry a Bundle under BUNDLE; if that bundle lacks the
        // bind_phone_presenter_time key, getInt returns 0.
        Bundle bundleExtra = getIntent().getBundleExtra(BUNDLE);
        mBindPhonePresenter = bundleExtra.getInt("bind_phone_presenter_time");
        mTeApplication = TeUtil.getTeApplication(getApplication());
    }

    @Override
    public void initView() {
        // The count is turned into a string for the format argument, so 20 becomes "20". The
        // result goes through Html.fromHtml, so markup in call_guide_tips_2 renders as styled
        // text.
        mCallGuideTvGiveCoinsA.setText(Html.fromHtml(String.format(getString(R.string.call_guide_tips_2), mBindPhonePresenter + "")));

        mCallGuideAwgvGuideContentA.setGrivate(2);

        // Each label gets the application context, 13 sp text, its own color and drawable
        // background, and equal padding from SystemUtil.dip2qx applied to 5 on all four sides.
        TextView textView11 = new TextView(getApplicationContext());
        textView11.setText(R.string.call_guide_help_1_left);
        textView11.setTextColor(Color.parseColor("#5abedc"));
        textView11.setTextSize(13);
        textView11.setPadding(SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5));
        textView11.setBackgroundResource(R.drawable.call_guide_a_tips_1_bg);

        TextView textView12 = new TextView(getApplicationContext());
        textView12.setText(R.string.call_guide_help_1_right);
        textView12.setTextColor(Color.parseColor("#b8e986"));
        textView12.setTextSize(13);
        textView12.setPadding(SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5));
        textView12.setBackgroundResource(R.drawable.call_guide_a_tips_2_bg);


        TextView textView21 = new TextView(getApplicationContext());
        textView21.setText(R.string.call_guide_help_2_left);
        textView21.setTextColor(Color.parseColor("#bbaee4"));
        textView21.setTextSize(13);
        textView21.setPadding(SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5));
        textView21.setBackgroundResource(R.drawable.call_guide_a_tips_3_bg);

        TextView textView22 = new TextView(getApplicationContext());
        textView22.setText(R.string.call_guide_help_2_right);
        textView22.setTextColor(Color.parseColor("#e49bb0"));
        textView22.setTextSize(13);
        textView22.setPadding(SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5), SystemUtil.dip2qx(getApplicationContext(), 5));
        textView22.setBackgroundResource(R.drawable.call_guide_a_tips_4_bg);

        // Labels are added in pairs, help_1 left and right and then help_2 left and right; the
        // order of the addView calls sets the child order of the group.
        mCallGuideAwgvGuideContentA.addView(textView11);
        mCallGuideAwgvGuideContentA.addView(textView12);

        mCallGuideAwgvGuideContentA.addView(textView21);
        mCallGuideAwgvGuideContentA.addView(textView22);
    }

    @Override
    public void initDateToView() {

    }

    @OnClick({R.id.call_guide_bt_give_coin_a, R.id.call_guide_tv_close_a})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_guide_bt_give_coin_a:
                AdhocTracker.track("new_user_guide_call", 1);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_zc_call", "注册成功后、点击呼叫译员");
                // A language such as zh_CN selects "1" with TeUtil.getMulLanId(), and any language
                // without zh passes "2" and "1". Both branches set finishActivity before calling
                // prepareCall.
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    finishActivity = true;
                    prepareCall("1", TeUtil.getMulLanId(), OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                } else {
                    finishActivity = true;
                    prepareCall("2", "1", OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                }
                break;
            case R.id.call_guide_tv_close_a:
                AdhocTracker.track("new_user_guide_close", 1);
                // Close only tracks the Adhoc event and finishes; no show state is written here.
                finish();
                break;
            default:
                break;
        }
        // Runs after the switch, so Sensors records taps on either button, and this call also runs
        // in the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
