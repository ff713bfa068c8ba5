/*
 * Grid adapter that draws each language as a square tile and highlights the currently chosen one.
 * getView first sizes the tile from the screen width. It then styles the tile by the item's
 * status, and finally highlights the tile that matches the current selection. When no user is
 * logged in, or type is 1, that selection comes from preferences: "languageId_" in target mode,
 * "languageId" in source mode. For types 2 and 3 it comes from the application's langPicId or
 * langImId. setSrcAndTarget switches the adapter to target mode, which changes the tile background
 * and label. getView never calls the stored callback.
 */
package com.fenlera.iol8te.te.ui.main.text;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.utils.JSPUtils;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.brarilin.framework.utlis.DeviceInfo;

import java.util.ArrayList;

public class LanDialogAdapter extends BaseAdapter {

	Context ctx;

	ArrayList<LanguageBean> list;

	/**
	 * false means source-language mode and true means target-language mode; nothing in this class
	 * sets it back to false.
	 */
	boolean isSrcAndTarget = false;

	/**
	 * Parsed with Integer.valueOf only when a user is logged in, so it must then be a numeric
	 * string; any number other than 1 to 3 leaves every tile unhighlighted.
	 */
	String type;

	public LanDialogAdapter(Context ctx_, ArrayList<LanguageBean> list_, String type) {
		this.list = list_;
		this.ctx = ctx_;
		this.type = type;
	}

	public void setSrcAndTarget() {
		isSrcAndTarget = true;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LanguageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	LanDiaLogCallBack callBack;

	public void setLanDialogCallback(LanDiaLogCallBack callBack_) {
		this.callBack = callBack_;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			// A Holder is created only for newly inflated views and kept as the view's tag, so the
			// findViewById lookups run once per view.
			converView = LayoutInflater.from(ctx).inflate(R.layout.language_dialog_item, null);
			// 获取屏幕宽高
			int[] sizes = DeviceInfo.getAppScreenSize(ctx);
			// 屏幕的宽度-外边距与item之间间隔距离的3倍
			int wid = (sizes[0] - 100 - 120) / 3;
			holder.textItemRl = (RelativeLayout) converView.findViewById(R.id.language_dialog_item_rl);
			holder.textLan = (TextView) converView.findViewById(R.id.dialog_item_text_);
			// The size is set only at inflation; recycled views keep the size computed when they
			// were first created.
			holder.textItemRl.setLayoutParams(new AbsListView.LayoutParams(wid, wid));

			holder.textItemTv = (TextView) converView.findViewById(R.id.dialog_item);
			// 自定义的状态图片
			holder.textItemIv = (ImageView) converView.findViewById(R.id.dialog_item_iv);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		holder.textItemTv.setText(list.get(position).langName);
		// 判断显示源语言还是目标语言
		if (this.isSrcAndTarget) {
			holder.textItemRl.setBackgroundResource(R.drawable.select_lan_yellow);
			holder.textLan.setText(R.string.target_language);
		} else {
			holder.textItemRl.setBackgroundResource(R.drawable.selector_language);
			holder.textLan.setText(R.string.src_language);
		}
		// 设置状态栏的显示
		if ("0".equalsIgnoreCase(getItem(position).status)) {
			holder.textItemIv.setVisibility(View.GONE);
			holder.textLan.setVisibility(View.GONE);
			holder.textItemTv.setTextColor(Color.GRAY);
			// 待开发与空出的状态
		} else if ("1".equalsIgnoreCase(getItem(position).status)) {
			holder.textItemIv.setVisibility(View.VISIBLE);
			holder.textLan.setVisibility(View.GONE);
			// 待开发设置背景色
			converView.setBackgroundResource(R.mipmap.yuanxing);
			holder.textItemTv.setTextColor(Color.GRAY);
			// 空出
		} else if ("2".equalsIgnoreCase(getItem(position).status)) {
			holder.textItemIv.setVisibility(View.GONE);
			holder.textLan.setVisibility(View.GONE);
		}
		// 根据当前选中的语言设置背景和字体颜色
		if (PApplication.application.mUserBean != null) {
			// A logged-in user's highlight depends on type, and for type 1 non-matching tiles are
			// explicitly set to grey.
			switch (Integer.valueOf(type)) {
			case 1:
				if (isSrcAndTarget) {
					// The preference defaults apply when nothing has been saved: with empty
					// preferences, id "2" is highlighted in target mode and id "1" in source mode.
					String src = (String) JSPUtils.get(ctx, "languageId_", "2");
					if (src.equalsIgnoreCase(getItem(position).langId)) {
						holder.textItemTv.setTextColor(Color.WHITE);
						converView.setBackgroundResource(R.mipmap.yellow_bg);
						holder.textLan.setVisibility(View.VISIBLE);
					} else {
						holder.textItemTv.setTextColor(Color.GRAY);
					}
				} else {
					String tar = (String) JSPUtils.get(ctx, "languageId", "1");
					if (tar.equalsIgnoreCase(getItem(position).langId)) {
						holder.textItemTv.setTextColor(Color.WHITE);
						converView.setBackgroundResource(R.mipmap.red_bg);
						holder.textLan.setVisibility(View.VISIBLE);
					} else {
						holder.textItemTv.setTextColor(Color.GRAY);
					}
				}
				break;
			case 2:
				// 如果当前 选中就设置颜色
				if (PApplication.application.langPicId.equalsIgnoreCase(getItem(position).langId)) {
					// 是否是目标语言
					if (isSrcAndTarget) {

						converView.setBackgroundResource(R.mipmap.yellow_bg);
					} else {
						converView.setBackgroundResource(R.mipmap.red_bg);
					}
					holder.textItemTv.setTextColor(Color.WHITE);
				}
				break;
			case 3:
				if (PApplication.application.langImId.equalsIgnoreCase(getItem(position).langId)) {
					if (isSrcAndTarget) {
						converView.setBackgroundResource(R.mipmap.yellow_bg);
					} else {
						converView.setBackgroundResource(R.mipmap.red_bg);
					}
					holder.textItemTv.setTextColor(Color.WHITE);
				}
				break;
			default:
				break;
			}
		} else {
			// 未登录
			if (isSrcAndTarget) {
				// 为目标语言
				String src = (String) JSPUtils.get(ctx, "languageId_", "2");
				if (src.equalsIgnoreCase(getItem(position).langId)) {
					converView.setBackgroundResource(R.mipmap.yellow_bg);
					holder.textItemTv.setTextColor(Color.WHITE);
					holder.textLan.setVisibility(View.VISIBLE);
				}
			} else {
				String tar = (String) JSPUtils.get(ctx, "languageId", "1");
				if (tar.equalsIgnoreCase(getItem(position).langId)) {
					converView.setBackgroundResource(R.mipmap.red_bg);
					holder.textItemTv.setTextColor(Color.WHITE);
					holder.textLan.setVisibility(View.VISIBLE);
				}
			}
		}
		return converView;
	}

	/**
	 * Caches the tile's child views so recycled views skip the lookups.
	 */
	class Holder {
		/** 开通和未开通 */
		TextView textItemTv;
		/** 待开发、空出 */
		ImageView textItemIv;
		RelativeLayout textItemRl;
		TextView textLan;
	}

	/**
	 * Receives the position of the tapped tile.
	 */
	public interface LanDiaLogCallBack {
		/** 点击事件回调 */
		public void lanCallback(int pos);
	}

}
