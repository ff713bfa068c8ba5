package com.brarilin.te.business.mypackage.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.business.mypackage.presentation.adapter.PackageTexts;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 查看保险套餐：保险期间、被保险人和保单号
 */
public class InsurancePreviewActivity extends BaseActivity {

    private String mPackageId;
    private String mStatus;
    private TextView mTvPackageName;
    private TextView mTvStatus;
    private TextView mTvPeriod;
    private TextView mTvLine1;
    private TextView mTvLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_preview);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            mPackageId = bundle.getString("id");
            mStatus = bundle.getString("status");
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.insurance_preview_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvPackageName = (TextView) findViewById(R.id.preview_tv_package_name);
        mTvStatus = (TextView) findViewById(R.id.preview_tv_status);
        mTvPeriod = (TextView) findViewById(R.id.preview_tv_period);
        mTvLine1 = (TextView) findViewById(R.id.preview_tv_line1);
        mTvLine2 = (TextView) findViewById(R.id.preview_tv_line2);
        mTvStatus.setText(PackageTexts.status(this, mStatus));
    }

    @Override
    public void initDateToView() {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("id", mPackageId == null ? "" : mPackageId);
        RetrofitUtlis.getInstance().getTeServceRetrofit().getInsuranceItem(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<InsuranceEntity.InsuranceItemEntity>() {
                    @Override
                    public void onNext(InsuranceEntity.InsuranceItemEntity entity) {
                        InsuranceEntity.InsuranceInfo info = entity.getData();
                        if (1 != entity.getResult() || info == null) {
                            ToastUtil.showMessage(entity.getMsg());
                            return;
                        }
                        mTvPackageName.setText(info.getPackageName());
                        mTvStatus.setText(PackageTexts.status(InsurancePreviewActivity.this, info.getStatus()));
                        mTvPeriod.setText(PackageTexts.period(InsurancePreviewActivity.this, info.getStartTime(), info.getEndTime()));
                        mTvLine1.setText(getString(R.string.insurance_preview_insured, info.getInsuredName()));
                        mTvLine2.setText(getString(R.string.insurance_preview_policy, info.getPolicyNo()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }
}
