/*
 * Guide variant B: a screen with only a call button and a close link, with no views injected as
 * fields. Opening it records the show time through GuideUsecase in initData. Calling logs
 * analytics and invokes prepareCall with language-dependent arguments. Closing stores true under
 * show_call_guide, logs analytics and finishes.
 */
package com.brarilin.te.business.guide.view.activity;

import android.os.Bundle;
import android.view.View;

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

public class NewUserPresenterBActivity extends BaseCallTransltorActivity {
    /**
     * Read in onClick to choose the prepareCall arguments from the app language.
     */
    private TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_presenter_b);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mTeApplication = TeUtil.getTeApplication(getApplicationContext());
        // Writes the show time under show_call_guide_time on each onCreate, before the user can
        // tap anything.
        GuideUsecase.getInstance().setShowTime("show_call_guide_time");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initDateToView() {
    }

    @OnClick({R.id.call_guide_bt_call_b, R.id.call_guide_tv_close_b})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_guide_bt_call_b://打电话
                AdhocTracker.track("new_user_guide_call", 1);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_firstcall_tip_call", "");
                // For example, zh_CN takes the first branch with "1" and TeUtil.getMulLanId(),
                // while en passes "2" and "1"; both branches set finishActivity first.
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    finishActivity = true;
                    prepareCall("1", TeUtil.getMulLanId(), OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                } else {
                    finishActivity = true;
                    prepareCall("2", "1", OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                }
                break;
            case R.id.call_guide_tv_close_b://关闭
                AdhocTracker.track("new_user_guide_close", 1);
                // Closing here always saves true under show_call_guide, since this screen has no
                // checkbox to change that value.
                GuideUsecase.getInstance().setShowSate("show_call_guide", true);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_firstcall_tipe_cancel", "");
                //--增加sy计数器
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_sy_call_close", "取消咨询译员");
                finish();
                break;
            default:
                break;
        }
        // Called after the switch, so Sensors receives taps on both buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
