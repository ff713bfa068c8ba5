/*
 * Popup with buy and close buttons whose coin, money and discount texts come from a JSON string in
 * the app's server configuration. initData picks that string by language and parses it with Gson.
 * initView depends on that parse, so onCreate must keep initData before initView. The buy click,
 * the close click and checking the opt-out box each send an analytics event before acting.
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

import com.google.gson.Gson;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.te.R;
import com.brarilin.te.business.guide.domain.GuideUsecase;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.brarilin.te.common.ServiceConfigBean.FristBuyADBean;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BuyGuideActivity extends BaseActivity {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.iv_buy)
    TextView mIvBuy;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ck_is_show)
    CheckBox mCkIsShow;
    @BindView(R.id.buy_guide_tv_coin)
    TextView mBuyGuideTvCoin;
    @BindView(R.id.buy_guide_tv_money)
    TextView mBuyGuideTvMoney;

    /**
     * Parsed server settings. The field is null until initData runs, and its getData() supplies
     * every value shown in initView.
     */
    private FristBuyADBean mFristBuyADBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_guide);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        //获取服务器的配置参数
        Gson gson = new Gson();
        ConfigDataBean configDataBean = TeUtil.getTeApplication(getApplication()).getConfigDataBean();
        // Any language string containing "zh" uses the Chinese entry; every other language uses
        // the English one.
        String firstBuyAD = TeUtil.getTeApplication(getApplication()).getAppLanguage().contains("zh") ? configDataBean.getFirstBuyAD() : configDataBean.getEnFirstBuyAD();
        mFristBuyADBean = gson.fromJson(firstBuyAD, FristBuyADBean.class);
    }

    @Override
    public void initView() {
        // Saves the display time so GuideUsecase.getShowSate can show the popup again on a later
        // day even after the user opts out.
        GuideUsecase.getInstance().setShowTime("show_buy_guide_time");
        mCkIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box sends the opt-out event; unchecking just saves the flag.
                if (isChecked) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(BuyGuideActivity.this.getApplicationContext(), "A_sy_nuser_firstbuy_tip_ntips", "");
                }
                // Inverted as in the bind popup: checked saves show_buy_guide as false.
                GuideUsecase.getInstance().setShowSate("show_buy_guide", !isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Each value is inserted into a localized format string taken from resources.
        mBuyGuideTvCoin.setText(String.format(getString(R.string.buy_guide_tip), mFristBuyADBean.getData().getCoin()));
        mBuyGuideTvMoney.setText(String.format(getString(R.string.buy_guide_tip_value), mFristBuyADBean.getData().getMoney()));
        mTvContent.setText(String.format(getString(R.string.buy_guide_content), mFristBuyADBean.getData().getDiscountMoney()));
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
     * Only these two ids are handled, matching the two listeners the binder sets; the checkbox is
     * handled by its checked listener.
     */
    @OnClick({R.id.iv_buy, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_buy:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_sy_nuser_firstbuy_tip_buy", "");
                // RESULT_OK tells the caller that buy was chosen. Close finishes without it, which
                // leaves the default canceled result.
                this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_close:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_sy_nuser_firstbuy_tip_cancel", "");
                finish();
                break;
        }
    }


}
