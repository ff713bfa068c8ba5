/*
 * Supplies the driving-package pieces to the shared preview screen: its title, the detail request
 * and the info object inside the reply. It also adds three extra lines that put the driver's name,
 * phone and licence number into string templates.
 */
package com.brarilin.te.business.mypackage.view.activity;

import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.common.http.RetrofitUtlis;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * 查看使用中或已结束的司机套餐：有效期和填过的驾驶人资料
 */
public class DrivingPreviewActivity extends PackagePreviewActivity<DrivingEntity.DrivingItemEntity, DrivingEntity.DrivingInfo> {

    @Override
    int titleRes() {
        return R.string.driving_preview_title;
    }

    @Override
    Observable<DrivingEntity.DrivingItemEntity> item(HashMap<String, String> param) {
        return RetrofitUtlis.getInstance().getTeServceRetrofit().getDrivingItem(param);
    }

    @Override
    DrivingEntity.DrivingInfo info(DrivingEntity.DrivingItemEntity entity) {
        return entity.getData();
    }

    /**
     * Uses all three extra lines of the base layout.
     */
    @Override
    void showLines(DrivingEntity.DrivingInfo info) {
        mTvLine1.setText(getString(R.string.driving_preview_name, info.getName()));
        mTvLine2.setText(getString(R.string.driving_preview_phone, info.getPhone()));
        mTvLine3.setText(getString(R.string.driving_preview_license, info.getLicenseNo()));
    }
}
