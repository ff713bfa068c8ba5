/*
 * Answer of TeServiceApi.getOrderCoupon: the base result fields plus data, whose newList holds the
 * coupons; data or newList stays null when the server leaves it out.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.ArrayList;

/**
 * 描    述： 用户的订单优惠券列表
 */
public class OrderCouponResultBean extends BaseHttpResultBean {

    private OrderCouponListBean data;

    public OrderCouponListBean getData() {
        return data;
    }

    public static class OrderCouponListBean {
        /*未使用的优惠券*/
        private ArrayList<OrderCouponBean> newList;

        public ArrayList<OrderCouponBean> getNewList() {
            return newList;
        }
    }
}
