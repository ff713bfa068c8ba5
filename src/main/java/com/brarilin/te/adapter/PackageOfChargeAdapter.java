/*
 * Shows charge records as rows of three text fields, each copied straight from the bean on every
 * bind. Rows have no click handling and no add or remove animation.
 */
package com.brarilin.te.adapter;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.http.bean.ChargeRecordBean;

import java.util.ArrayList;

public class PackageOfChargeAdapter extends BaseRecyclerViewAdapter<ChargeRecordBean> {

	ArrayList<ChargeRecordBean> mDatas;

	public PackageOfChargeAdapter(ArrayList<ChargeRecordBean> datas) {
		mDatas = datas;
		setData(datas);
	}

	@Override
	public BaseRecyclerViewHolder<ChargeRecordBean> onCreateViewHolder(final ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_of_charge, parent, false);
		return new BaseRecyclerViewHolder<ChargeRecordBean>(v) {
			@Override
			public void onBind(ChargeRecordBean data, View v) {
				// Views are found through the holder's itemView on each bind instead of being
				// cached.
				TextView package_of_charge_name = (TextView) itemView.findViewById(R.id.package_of_charge_name);
				TextView package_of_charge_time = (TextView) itemView.findViewById(R.id.package_of_charge_time);
				TextView package_of_charge_tips = (TextView) itemView.findViewById(R.id.package_of_charge_tips);
				package_of_charge_name.setText(data.name);
				// The time view shows the bean's detail field and the tips view its content field.
				package_of_charge_time.setText(data.detail);
				package_of_charge_tips.setText(data.content);
			}

			@Override
			public void animateAddImpl(ViewPropertyAnimatorListener listener) {

			}

			@Override
			public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

			}
		};
	}
}
