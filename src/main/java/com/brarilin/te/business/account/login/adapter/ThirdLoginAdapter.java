/*
 * Supplies a grid of third-party login icons from a list of ThirdLoginBean. The count and items
 * come straight from that list, the item id is simply the position, and each cell shows only the
 * entry's icon resource. No click handling is set up in this adapter.
 */
package com.brarilin.te.business.account.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.ThirdLoginBean;

import java.util.List;

/**
 * 新登录页的第三方登录格子：每项显示平台的图标，点击由登录页处理
 */
public class ThirdLoginAdapter extends BaseAdapter {

    private Context mContext;
    private List<ThirdLoginBean> mThirdLoginBeanList;

    public ThirdLoginAdapter(Context context, List<ThirdLoginBean> thirdLoginBeanList) {
        mContext = context;
        // The list is kept by reference, not copied, so changes to it appear after the grid is
        // told the data changed.
        mThirdLoginBeanList = thirdLoginBeanList;
    }

    @Override
    public int getCount() {
        return mThirdLoginBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mThirdLoginBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when given; attachToRoot is false because the grid attaches
        // the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_third_login, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_third_login_iv_icon);
        // The icon is an int drawable resource id, so setImageResource is used rather than a
        // bitmap or URL.
        icon.setImageResource(mThirdLoginBeanList.get(position).getThirdIcon());
        return convertView;
    }
}
