/*
 * Popup screen with two action views that close it with RESULT_OK and a close view that closes it
 * without a result. Its checkbox records through GuideUsecase whether the popup may be shown
 * again.
 */
package com.brarilin.te.business.guide.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.te.R;
import com.brarilin.te.business.guide.domain.GuideUsecase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BindGuideActivity extends BaseActivity {

    @BindView(R.id.tv_bind)
    TextView mTvBind;
    @BindView(R.id.iv_buy)
    TextView mIvBuy;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ck_is_show)
    CheckBox mCkIsShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_guide);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Records the display time first, so GuideUsecase.getShowSate can let this popup reappear
        // on a later day even after the user opts out.
        GuideUsecase.getInstance().setShowTime("show_bind_guide_time");
        mCkIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: checking the box saves show_bind_guide as false.
                GuideUsecase.getInstance().setShowSate("show_bind_guide", !isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void initDateToView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    /**
     * ck_is_show is listed but has no case in the switch, so its clicks do nothing here; the
     * checked listener does that work.
     */
    @OnClick({R.id.tv_bind
            , R.id.iv_buy
            , R.id.iv_close
            , R.id.ck_is_show
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                this.finish();
                break;
            case R.id.iv_buy:
            // Both action views report RESULT_OK to the caller. Close finishes without setting a
            // result, which leaves the default canceled result.
            case R.id.tv_bind:
                setResult(RESULT_OK);
                this.finish();
                break;
        }
    }
}
