/*
 * Read-only coupon record with no setters, filled by Gson when OrderCouponResultBean is parsed;
 * both times are longs in milliseconds, a missing number stays 0 and a missing string stays null.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 一张订单优惠券
 */
public class OrderCouponBean {

    /*来源，如注册送的 "Register"*/
    private String couponFrom;
    /*优惠内容，填进到期提醒的文案*/
    private String couponData;
    /*创建和到期时间(毫秒)*/
    private long createTime;
    private long expiredTime;
    /*到期前几天提醒*/
    private int expiredDayCount;

    public String getCouponFrom() {
        return couponFrom;
    }

    public String getCouponData() {
        return couponData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public int getExpiredDayCount() {
        return expiredDayCount;
    }
}
