/*
 * Renders balance-change records, one per row, as a title, signed amount, formatted time, order
 * number and, for withdrawals, a coloured status badge. The record's change source picks the title
 * and the sign: service income gets a plus and no badge, withdrawals a minus and a badge whose
 * text and colours follow the withdrawal status. Row views are looked up on every bind rather than
 * cached in the holder.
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
import com.brarilin.te.http.bean.TouchBalanceBean;
import com.brarilin.framework.utlis.DateUtil;

import java.util.ArrayList;

public class JoberTouchBalanceAdapter extends BaseRecyclerViewAdapter<TouchBalanceBean> {

	ArrayList<TouchBalanceBean> mDatas;

	/**
	 * Literal values compared with the bean's changeSource and withDrawStatus; matching is exact
	 * and case-sensitive through String.equals.
	 */
	String SERVICE = "Service";
	String WITHDRAWCASH = "WithdrawCash";
	String APPLY = "Apply";
	String ACCEPT = "Accept";
	String SUCCESS = "Success";
	String FAIL = "Fail";

	public JoberTouchBalanceAdapter(ArrayList<TouchBalanceBean> datas) {
		mDatas = datas;
		setData(datas);
	}

	@Override
	public BaseRecyclerViewHolder<TouchBalanceBean> onCreateViewHolder(final ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_touch_balance, parent, false);
		return new BaseRecyclerViewHolder<TouchBalanceBean>(v) {
			@Override
			public void onBind(TouchBalanceBean data, View v) {
				TextView touch_balance_title = (TextView) v.findViewById(R.id.touch_balance_title);
				TextView touch_balance_time = (TextView) v.findViewById(R.id.touch_balance_time);
				TextView touch_balance_price = (TextView) v.findViewById(R.id.touch_balance_price);
				TextView touch_balance_order = (TextView) v.findViewById(R.id.touch_balance_order);
				TextView touch_balance_about = (TextView) v.findViewById(R.id.touch_balance_about);

				// Calling equals on the constant means a null changeSource matches no branch
				// instead of throwing; for any unmatched source this block sets nothing, so title,
				// amount and badge keep their values from the row's previous bind.
				if (SERVICE.equals(data.changeSource)) {
					touch_balance_title.setText(R.string.service);
					touch_balance_price.setText("+" + data.changeAmount);
					touch_balance_about.setVisibility(View.GONE);
				} else if (WITHDRAWCASH.equals(data.changeSource)) {
					touch_balance_title.setText(R.string.withdrawcash);
					touch_balance_price.setText("-" + data.changeAmount);
					touch_balance_about.setVisibility(View.VISIBLE);
					// Apply and Accept share the green look and differ only in text, Success is
					// grey and Fail red; any other status leaves the badge visible with its
					// previous text and colours.
					if (APPLY.equals(data.withDrawStatus)) {
						touch_balance_about.setText(R.string.apply);
						touch_balance_about.setTextColor(parent.getContext().getResources().getColor(R.color.balanece_green));
						touch_balance_about.setBackgroundResource(R.drawable.shape_corn_bg_balance_green);
					} else if (ACCEPT.equals(data.withDrawStatus)) {
						touch_balance_about.setText(R.string.accept);
						touch_balance_about.setBackgroundResource(R.drawable.shape_corn_bg_balance_green);
						touch_balance_about.setTextColor(parent.getContext().getResources().getColor(R.color.balanece_green));
					} else if (SUCCESS.equals(data.withDrawStatus)) {
						touch_balance_about.setText(R.string.success);
						touch_balance_about.setBackgroundResource(R.drawable.shape_corn_bg_balance_grey);
						touch_balance_about.setTextColor(parent.getContext().getResources().getColor(R.color.balanece_grey));
					} else if (FAIL.equals(data.withDrawStatus)) {
						touch_balance_about.setText(R.string.fail);
						touch_balance_about.setBackgroundResource(R.drawable.shape_corn_bg_balance_red);
						touch_balance_about.setTextColor(parent.getContext().getResources().getColor(R.color.balanece_red));
					}
				}
				// createTime must hold a decimal long; Long.parseLong throws NumberFormatException
				// on null or non-numeric text.
				touch_balance_time.setText(DateUtil.getDateString(parent.getContext(), Long.parseLong(data.createTime), 0));
				// Shows the localized order label, a colon, then the record id, so id 42 appears
				// as the label followed by ":42".
				touch_balance_order.setText(parent.getContext().getString(R.string.orderNum) + ":" + data.id);
			}

			// No add or remove animation runs for these rows.
			@Override
			public void animateAddImpl(ViewPropertyAnimatorListener listener) {

			}

			@Override
			public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

			}
		};
	}
}
