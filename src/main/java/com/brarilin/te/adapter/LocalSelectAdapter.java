/*
 * Lists category names as rows, highlighting the one whose name equals the title given at
 * construction, and hands the tapped row's bean to OnItemClick once the ripple effect finishes.
 */
package com.brarilin.te.adapter;

import android.graphics.Color;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.framework.widget.RippleView;

import java.util.ArrayList;

public class LocalSelectAdapter extends BaseRecyclerViewAdapter<CategoryListBean> {

	ArrayList<CategoryListBean> mDatas;
	/**
	 * Name of the selected entry; every bind calls equals on it, so it must not be null.
	 */
	private String title;

	public LocalSelectAdapter(ArrayList<CategoryListBean> datas, String s) {
		mDatas = datas;
		title = s;
		setData(datas);
	}


	public interface OnItemClick {
		void itemClick(CategoryListBean data);
	}

	OnItemClick onItemClick;

	/**
	 * Must be set before any row is tapped, since the ripple callback calls it without a null
	 * check.
	 */
	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public BaseRecyclerViewHolder<CategoryListBean> onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview_layout, parent, false);
		return new BaseRecyclerViewHolder<CategoryListBean>(v) {
			@Override
			public void onBind(final CategoryListBean data, View v) {
				TextView item_textview_tv = (TextView) v.findViewById(R.id.item_textview_tv);
				RippleView item_textview_rl = (RippleView) v.findViewById(R.id.item_textview_rl);
				ImageView item_imageview = (ImageView) v.findViewById(R.id.item_textview_line);
				// The selected row gets blue text and a visible line image; others get dark text
				// and INVISIBLE, which keeps the line's space so rows stay the same height.
				if (title.equals(data.getName())) {
					item_textview_tv.setTextColor(Color.parseColor("#00B8EE"));
					item_imageview.setVisibility(View.VISIBLE);
				} else {
					item_textview_tv.setTextColor(Color.parseColor("#333333"));
					item_imageview.setVisibility(View.INVISIBLE);
				}
				item_textview_tv.setText(data.getName());
				// The tap is delivered from onComplete, after the ripple animation ends, not at
				// touch time.
				item_textview_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						onItemClick.itemClick(data);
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
