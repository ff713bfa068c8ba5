/*
 * Page contract for ConvenientBanner: a view is made once per page, then filled with that page's
 * data item.
 */
package com.brarilin.te.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图每一页的holder：createView 建出页面的视图，UpdateUI 把数据画到该视图上。
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
