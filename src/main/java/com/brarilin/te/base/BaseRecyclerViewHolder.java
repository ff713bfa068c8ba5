/*
 * Keeps only the item view. Subclasses must implement all three hooks, even as empty methods, as
 * LanguageSelectAdapter does.
 */
package com.brarilin.te.base;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecyclerViewAdapter的ViewHolder：onBind把一项数据绑定到itemView；animate*Impl是列表动画加入、移除一项时的动画
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T data, View v);

    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);

    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);
}
