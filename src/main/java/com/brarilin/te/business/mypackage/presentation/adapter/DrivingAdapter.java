/*
 * Package list adapter whose extra line shows the driver name; PackageAdapter turns a null name
 * into empty text.
 */
package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;

import com.brarilin.te.business.mypackage.data.model.DrivingEntity;

import java.util.List;

/**
 * 司机套餐列表：名称、状态、有效期，使用后显示驾驶人
 */
public class DrivingAdapter extends PackageAdapter<DrivingEntity.DrivingInfo> {

    public DrivingAdapter(Context context, List<DrivingEntity.DrivingInfo> list) {
        super(context, list);
    }

    @Override
    String detail(DrivingEntity.DrivingInfo info) {
        return info.getName();
    }
}
