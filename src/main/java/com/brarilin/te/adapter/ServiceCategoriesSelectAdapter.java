/*
 * Lists service categories by name and marks the one whose id equals the id given at construction
 * with an icon and a highlighted background. A tapped row reports its bean and its index in the
 * list once the ripple effect finishes.
 */
package com.brarilin.te.adapter;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.bean.ServiceCategories;
import com.brarilin.framework.widget.RippleView;

import java.util.ArrayList;

public class ServiceCategoriesSelectAdapter extends BaseRecyclerViewAdapter<ServiceCategories> {

	ArrayList<ServiceCategories> mDatas;

	/**
	 * Id of the selected category; every bind calls equals on it, so it must not be null.
	 */
	private String selectId;

	public ServiceCategoriesSelectAdapter(ArrayList<ServiceCategories> datas, String s) {
		mDatas = datas;
		selectId = s;
		setData(datas);
	}


	public interface OnItemClick {
		void itemClick(ServiceCategories data, int position);
	}

	OnItemClick onItemClick;

	/**
	 * Must be set before any row is tapped, since the ripple callback calls it directly.
	 */
	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public BaseRecyclerViewHolder<ServiceCategories> onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_categories_layout, parent, false);
		return new BaseRecyclerViewHolder<ServiceCategories>(v) {
			@Override
			public void onBind(final ServiceCategories data, final View v) {
				RippleView item_service_categories_rl = (RippleView) v.findViewById(R.id.item_service_categories_rl);
				TextView item_service_categories_tv = (TextView) v.findViewById(R.id.item_service_categories_tv);
				ImageView item_service_categories_iv = (ImageView) v.findViewById(R.id.item_service_categories_iv);

				// Both branches set the icon and the background, so a recycled row never keeps
				// another row's highlight.
				if (selectId.equals(data.getId())) {
					item_service_categories_iv.setVisibility(View.VISIBLE);
					// The highlight is applied to the whole row view, not only to the ripple
					// container.
					v.setBackgroundResource(R.color.select_bg);
				} else {
					item_service_categories_iv.setVisibility(View.GONE);
					v.setBackgroundResource(R.color.white);
				}
				item_service_categories_tv.setText(data.getCategoryName());
				item_service_categories_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						// The index comes from indexOf when the tap happens: it is the first
						// element equal to this bean, so duplicates report the earliest match, and
						// a bean no longer in mDatas gives -1.
						onItemClick.itemClick(data, mDatas.indexOf(data));
					}
				});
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
