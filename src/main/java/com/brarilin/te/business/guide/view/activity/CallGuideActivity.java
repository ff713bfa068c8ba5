/*
 * Shows the first-call prompt: a text with the free coin amount from the app config, a call
 * button, a close button and a checkbox that controls whether the prompt is shown again. onCreate
 * sets the layout and binds views, then runs initData, initView and initDateToView in that order.
 * A tap on connect logs analytics and calls prepareCall with arguments picked by the app language.
 * A tap on close logs analytics and finishes.
 */
package com.brarilin.te.business.guide.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.guide.domain.GuideUsecase;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 第一次呼叫翻译页
 */
public class CallGuideActivity extends BaseCallTransltorActivity {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_connect)
    RelativeLayout mTvConnect;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ck_is_show)
    CheckBox mCkIsShow;
    /**
     * Set in initData and read in onViewClicked to choose the call arguments by language.
     */
    private TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_guide);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mTeApplication = TeUtil.getTeApplication(getApplicationContext());
    }

    @Override
    public void initView() {
        // Records the show time through GuideUsecase under the key show_call_guide_time each time
        // this screen is set up.
        GuideUsecase.getInstance().setShowTime("show_call_guide_time");
        mCkIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_firstcall_tip_notips", "");
                }
                // Stores the inverse of the box: checking it saves false under show_call_guide,
                // and unchecking saves true. The analytics event fires only on checking.
                GuideUsecase.getInstance().setShowSate("show_call_guide", !isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        int firstCallCoin = TeUtil.getTeApplication(getApplicationContext()).getConfigDataBean().getFirstCallCoin();
        // With a configured coin count of 30, the string "30" is passed as the format argument of
        // call_guide_content.
        mTvContent.setText(String.format(getString(R.string.call_guide_content), firstCallCoin + ""));
    }

    @Override
    public void initDateToView() {

    }

    @OnClick({R.id.tv_connect, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_connect:
                AdhocTracker.track("new_user_guide_call", 1);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_firstcall_tip_call", "");
                // Any language string containing zh, such as zh_CN, takes the first branch with
                // "1" and TeUtil.getMulLanId(). Others, such as en, pass "2" and "1". Both
                // branches set finishActivity before calling prepareCall.
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    finishActivity = true;
                    prepareCall("1", TeUtil.getMulLanId(), OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                } else {
                    finishActivity = true;
                    prepareCall("2", "1", OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                }
                break;
            case R.id.iv_close:
                AdhocTracker.track("new_user_guide_close", 1);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_firstcall_tipe_cancel", "");
                //--增加sy计数器
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_sy_call_close", "取消咨询译员");
                // Close sends two analytics events and then finishes without writing any show
                // state.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
