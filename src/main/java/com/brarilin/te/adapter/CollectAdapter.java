/*
 * Lists favourite translators as rows with avatar, real name, a comma-separated list of language
 * names built from the tar ids, and a call button. The button's background follows trStatus. Taps
 * on the button go to an ItemCallFinishListener and long presses on the row go to a
 * CollectAdapterLongClick; both are registered by setters and read only when the event fires, so
 * setting them after binding still takes effect.
 */
package com.brarilin.te.adapter;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.http.bean.UserFavoriteTranslatorBean;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;

import java.util.ArrayList;

public class CollectAdapter extends BaseRecyclerViewAdapter<UserFavoriteTranslatorBean> {
    ArrayList<UserFavoriteTranslatorBean> mDatas = null;
    private static String ON_LINE = "true";
    private static String OFF_LINE = "false";
    /**
     * Receives the row's bean on a long press; set through setCollectAdapterLongClick.
     */
    CollectAdapterLongClick mCollectAdapterLongClick;

    //长按接口
    public interface CollectAdapterLongClick {
        void LongClick(UserFavoriteTranslatorBean data);
    }

    /**
     * Replaces any earlier callback; rows already bound pick up the new one because the field is
     * read at long-press time.
     */
    public void setCollectAdapterLongClick(CollectAdapterLongClick CollectAdapterLongClick) {
        this.mCollectAdapterLongClick = CollectAdapterLongClick;
    }

    public CollectAdapter(ArrayList<UserFavoriteTranslatorBean> datas) {
        this.mDatas = datas;
        setData(datas);
    }

    @Override
    public BaseRecyclerViewHolder<UserFavoriteTranslatorBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_layout, parent, false);
        return new BaseRecyclerViewHolder<UserFavoriteTranslatorBean>(v) {
            @Override
            public void onBind(final UserFavoriteTranslatorBean data, View v) {
                CircleImageView item_chat_record_headIcon = (CircleImageView) itemView.findViewById(R.id.item_collect_record_headIcon);
                Button item_chat_record_right = (Button) itemView.findViewById(R.id.item_collect_record_right);
                TextView item_chat_record_name = (TextView) itemView.findViewById(R.id.item_collect_record_name);
                TextView item_chat_record_skill = (TextView) itemView.findViewById(R.id.item_collect_record_skill);
                RippleView item_collect_record_rippleView = (RippleView) itemView.findViewById(R.id.item_collect_record_rippleView);
                // The click listener is attached regardless of trStatus. Offline only changes the
                // background, so the call callback still fires for offline translators.
                item_chat_record_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener registered, taps on the call button are ignored.
                        if (mItemCallListener != null) {
                            mItemCallListener.itemCall(v, data);
                        }
                    }
                });
                // Only the exact string "true" counts as online; any other value, including null,
                // gets the unable-to-call image.
                if (ON_LINE.equals(data.trStatus)) {
                    item_chat_record_right.setBackgroundResource(R.drawable.call_select);
                } else {
                    item_chat_record_right.setBackgroundResource(R.mipmap.unable_call);
                }
                // Returning true consumes the long press, so no ordinary click follows it on the
                // same gesture.
                item_collect_record_rippleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // This callback is called without a null check, so
                        // setCollectAdapterLongClick must be called before any row can be
                        // long-pressed.
                        mCollectAdapterLongClick.LongClick(data);
                        return true;
                    }
                });
                item_chat_record_name.setText(data.trueName);
                final String image = data.image;
                // A null or empty image URL shows the local user_icon resource instead of going
                // through the loader.
                if (TextUtils.isEmpty(image)) {
                    item_chat_record_headIcon.setImageResource(R.mipmap.user_icon);
                } else {
                    AppContext.getInstance().displayImageView(image, item_chat_record_headIcon);
                }
                StringBuilder lanAble = new StringBuilder();
                // tar must be non-null. For example, "3,7" produces the name for "3", a comma,
                // then the name for "7". Trailing empty pieces are dropped by split, but an empty
                // tar still yields one empty id.
                String[] split = data.tar.split(",");
                for (int i = 0; i < split.length; i++) {
                    // The last name is appended without a comma, so the label never ends with a
                    // separator.
                    if (i == split.length - 1) {
                        lanAble.append(ApiClientHelper.getLanNameById(parent.getContext(), split[i]));
                    } else {
                        lanAble.append(ApiClientHelper.getLanNameById(parent.getContext(), split[i]) + ",");
                    }
                }
                item_chat_record_skill.setText(lanAble.toString());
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

    /**
     * Read when the call button is clicked, not when the row is bound.
     */
    private ItemCallFinishListener mItemCallListener;

    public interface ItemCallFinishListener {
        void itemCall(View v, UserFavoriteTranslatorBean data);

    }

    /**
     * Replaces any earlier listener; passing null makes call-button taps do nothing.
     */
    public void setItemCallFinishListener(ItemCallFinishListener onLocationFinishListener) {
        this.mItemCallListener = onLocationFinishListener;
    }
}
