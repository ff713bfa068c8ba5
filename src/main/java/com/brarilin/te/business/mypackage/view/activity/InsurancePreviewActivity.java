/*
 * Supplies the insurance-package pieces to the shared preview screen: its title, the detail
 * request and the info object inside the reply. It also adds two extra lines with the insured name
 * and the policy number.
 */
package com.brarilin.te.business.mypackage.view.activity;

import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;
import com.brarilin.te.common.http.RetrofitUtlis;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * 查看保险套餐：保险期间、被保险人和保单号
 */
public class InsurancePreviewActivity extends PackagePreviewActivity<InsuranceEntity.InsuranceItemEntity, InsuranceEntity.InsuranceInfo> {

    @Override
    int titleRes() {
        return R.string.insurance_preview_title;
    }

    @Override
    Observable<InsuranceEntity.InsuranceItemEntity> item(HashMap<String, String> param) {
        return RetrofitUtlis.getInstance().getTeServceRetrofit().getInsuranceItem(param);
    }

    @Override
    InsuranceEntity.InsuranceInfo info(InsuranceEntity.InsuranceItemEntity entity) {
        return entity.getData();
    }

    /**
     * Only the first two extra lines are filled; mTvLine3 keeps whatever the layout gives it.
     */
    @Override
    void showLines(InsuranceEntity.InsuranceInfo info) {
        mTvLine1.setText(getString(R.string.insurance_preview_insured, info.getInsuredName()));
        mTvLine2.setText(getString(R.string.insurance_preview_policy, info.getPolicyNo()));
    }
}
