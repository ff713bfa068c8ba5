/*
 * Factory that the banner calls once per page for a new Holder.
 */
package com.brarilin.te.widget.convenientbanner.holder;

/**
 * 为轮播图的每一页建一个新的holder。
 */
public interface CBViewHolderCreator<VH extends Holder> {
    VH createHolder();
}
