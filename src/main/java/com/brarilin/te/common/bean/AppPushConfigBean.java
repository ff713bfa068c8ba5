/*
 * Groups the in-app push settings parsed from the appPush config item, with one AppPushBean for
 * each kind: registration, shake, first-purchase discount, first-call discount, coupons, favourite
 * translators and coin return. Each kind carries its own switch and texts.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： app内推送配置，服务配置 appPush 项的 JSON
 */
public class AppPushConfigBean {

    /*注册*/
    private AppPushBean register;
    /*摇一摇*/
    private AppPushBean shake;
    /*首购折扣*/
    private AppPushBean orderDiscount;
    /*首呼折扣*/
    private AppPushBean callDiscount;
    /*打折券*/
    private AppPushBean coupons;
    /*收藏的译员*/
    private AppPushBean favorite;
    /*返还巴币*/
    private AppPushBean purchaseCoin;

    public AppPushBean getRegister() {
        return register;
    }

    public AppPushBean getShake() {
        return shake;
    }

    public AppPushBean getOrderDiscount() {
        return orderDiscount;
    }

    public AppPushBean getCallDiscount() {
        return callDiscount;
    }

    public AppPushBean getCoupons() {
        return coupons;
    }

    public AppPushBean getFavorite() {
        return favorite;
    }

    public AppPushBean getPurchaseCoin() {
        return purchaseCoin;
    }
}
