/*
 * Single-method callback that ConvenientBanner invokes when a page view is clicked.
 */
package com.brarilin.te.widget.convenientbanner.listener;

/**
 * 轮播图某一页被点击，position 为该页在数据列表中的下标。
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
