/*
 * Package list adapter whose extra line shows the policy number; PackageAdapter shows an empty
 * line when it is null.
 */
package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;

import com.brarilin.te.business.mypackage.data.model.InsuranceEntity;

import java.util.List;

/**
 * 安全保险列表：名称、状态、保险期间和保单号
 */
public class InsuranceAdapter extends PackageAdapter<InsuranceEntity.InsuranceInfo> {

    public InsuranceAdapter(Context context, List<InsuranceEntity.InsuranceInfo> list) {
        super(context, list);
    }

    @Override
    String detail(InsuranceEntity.InsuranceInfo info) {
        return info.getPolicyNo();
    }
}
