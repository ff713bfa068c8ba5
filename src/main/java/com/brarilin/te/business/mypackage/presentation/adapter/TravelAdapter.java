/*
 * Binds travel packages to the shared package list adapter. Each row's detail text is the
 * package's flow value, and the rest of the row comes from PackageAdapter.
 */
package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;

import com.brarilin.te.business.mypackage.data.model.TravelEntity;

import java.util.List;

/**
 * 旅游套餐列表：名称、状态、有效期和流量
 */
public class TravelAdapter extends PackageAdapter<TravelEntity.TravelInfo> {

    public TravelAdapter(Context context, List<TravelEntity.TravelInfo> list) {
        super(context, list);
    }

    @Override
    String detail(TravelEntity.TravelInfo info) {
        return info.getFlow();
    }
}
