/*
 * Shows the user's available packages as list rows; each row is inflated from item_my_package and
 * filled by the holder's onBind from one PackageInfoBean. Binding sets the name and time text,
 * hides the price, and shows the trailing arrow unless the type is "PresentTimes". It also sets
 * grey or black text and the status icon from isCurrent, and shows the activation marker from
 * hasNotEffective. A ripple-complete listener opens a detail screen chosen by the type.
 */
package com.brarilin.te.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.ui.PackageOfChargeActivity;
import com.brarilin.te.ui.PackageOfWeekActivity;
import com.brarilin.framework.widget.RippleView;

import java.util.ArrayList;

/**
 * Description：可用定制包
 */


public class AvailableSetAdapter extends BaseRecyclerViewAdapter<PackageInfoBean> {
    /**
     * Holds the same list passed to the constructor; in this class it is only assigned, never
     * read.
     */
    ArrayList<PackageInfoBean> mDatas = null;

    public AvailableSetAdapter(ArrayList<PackageInfoBean> datas) {
        this.mDatas = datas;
        // The same list is also handed to the base adapter through setData.
        setData(datas);
    }

    @Override
    public BaseRecyclerViewHolder<PackageInfoBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_package, parent, false);
        return new BaseRecyclerViewHolder<PackageInfoBean>(v) {
            @Override
            public void onBind(final PackageInfoBean data, View v) {
                // Views are looked up on every bind. Each property set below is set in both
                // branches of its condition, so a recycled row never keeps values from its
                // previous item.
                RippleView item_my_package_ripple = (RippleView) itemView.findViewById(R.id.item_my_package_ripple);
                final TextView item_my_package_name = (TextView) itemView.findViewById(R.id.item_my_package_name);
                ImageView item_my_package_status = (ImageView) itemView.findViewById(R.id.item_my_package_status);
                TextView item_my_package_time = (TextView) itemView.findViewById(R.id.item_my_package_time);
                ImageView item_my_package_right = (ImageView) itemView.findViewById(R.id.item_my_package_right);
                TextView item_my_package_activition = (TextView) itemView.findViewById(R.id.item_my_package_activition);
                TextView item_my_package_price = (TextView) itemView.findViewById(R.id.item_my_package_price);
                // Only the exact string "PresentTimes" hides the arrow; any other type, including
                // null, takes the else branch and shows it.
                if ("PresentTimes".equals(data.type)) {                 //次数包，不显示尾部箭头
                    item_my_package_right.setVisibility(View.GONE);
                    item_my_package_name.setText(data.name);
                    item_my_package_time.setText(data.data);
                    item_my_package_price.setVisibility(View.GONE);
                } else {                                            //定制包，显示尾部箭头
                    item_my_package_right.setVisibility(View.VISIBLE);
                    item_my_package_name.setText(data.name);
                    item_my_package_time.setText(data.data);
                    // The price view is hidden for both kinds of package, so it never shows from
                    // this adapter.
                    item_my_package_price.setVisibility(View.GONE);
                }

                //判断是否当前套餐 ：0否，其他是
                if ("0".equals(data.isCurrent)) {
                    item_my_package_status.setVisibility(View.GONE);
                    item_my_package_name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_color_grey));
                    item_my_package_time.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_color_grey));
                } else {
                    item_my_package_status.setVisibility(View.VISIBLE);
                    item_my_package_name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_color_black));
                    item_my_package_time.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_color_black));
                }

                //是否有未生效套餐
                if (!TextUtils.isEmpty(data.hasNotEffective) && "1".equals(data.hasNotEffective)) {
                    item_my_package_activition.setVisibility(View.VISIBLE);
                } else {
                    item_my_package_activition.setVisibility(View.GONE);
                }

                // A new listener replaces the old one on each bind, so a recycled row acts on its
                // current item. Only "Permission" and "RechargeTimes" start an activity, and the
                // intent carries no extras; any other type, including "PresentTimes", does nothing
                // on tap.
                item_my_package_ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        //只有权限类型和充值次数类型可点击进入详情
                        if ("Permission".equals(data.type)) {
                            Intent intent = new Intent(parent.getContext(), PackageOfWeekActivity.class);
                            parent.getContext().startActivity(intent);
                        } else if ("RechargeTimes".equals(data.type)) {
                            Intent intent = new Intent(parent.getContext(), PackageOfChargeActivity.class);
                            parent.getContext().startActivity(intent);
                        }
                    }
                });

            }

            // No custom add animation is run, and the listener is never called.
            @Override
            public void animateAddImpl(ViewPropertyAnimatorListener listener) {

            }

            // No custom remove animation is run, and the listener is never called.
            @Override
            public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

            }
        };
    }
}
