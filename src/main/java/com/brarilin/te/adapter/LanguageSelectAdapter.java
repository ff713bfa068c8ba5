/*
 * Shows a list of LanguageBean names and marks the one equal to the text currently in a given
 * TextView. A tap is reported to the OnItemClick listener when the row's ripple finishes. Data
 * comes in through BaseRecyclerViewAdapter's setData, and each row is styled in onBind.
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
import com.brarilin.te.http.bean.LanguageBean;
import com.brarilin.framework.widget.RippleView;

import java.util.ArrayList;

/**
 * 语言单选列表，名称与textView当前文字相同的一行高亮
 */
public class LanguageSelectAdapter extends BaseRecyclerViewAdapter<LanguageBean> {

	/**
	 * Read on every bind, so the highlight follows its text only when rows are bound again, for
	 * example after notifyDataSetChanged.
	 */
	private TextView textView;

	public LanguageSelectAdapter(ArrayList<LanguageBean> datas, TextView textView) {
		this.textView = textView;
		setData(datas);
	}

	public interface OnItemClick {
		void itemClick(LanguageBean data);
	}

	OnItemClick onItemClick;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public BaseRecyclerViewHolder<LanguageBean> onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview_layout, parent, false);
		return new BaseRecyclerViewHolder<LanguageBean>(v) {
			@Override
			public void onBind(final LanguageBean data, View v) {
				TextView item_textview_tv = (TextView) v.findViewById(R.id.item_textview_tv);
				RippleView item_textview_rl = (RippleView) v.findViewById(R.id.item_textview_rl);
				ImageView item_imageview = (ImageView) v.findViewById(R.id.item_textview_line);
				// An exact, case-sensitive string match. A null langName never matches.
				if (textView.getText().toString().equals(data.langName)) {
					item_textview_tv.setTextColor(Color.parseColor("#00B8EE"));
					item_imageview.setVisibility(View.VISIBLE);
				} else {
					item_textview_tv.setTextColor(Color.parseColor("#333333"));
					// INVISIBLE keeps the line's space, so marked and unmarked rows have the same
					// layout.
					item_imageview.setVisibility(View.INVISIBLE);
				}
				item_textview_tv.setText(data.langName);
				item_textview_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						// onItemClick must be set before any ripple completes; otherwise this
						// throws NullPointerException.
						onItemClick.itemClick(data);
					}
				});
			}

			// Both animation hooks do nothing.
			@Override
			public void animateAddImpl(ViewPropertyAnimatorListener listener) {

			}

			@Override
			public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

			}
		};
	}
}
