/*
 * Holds one integer flag, purchaseCoin, read from a parsed server response.
 */
package com.brarilin.te.business.main.bean;

/**
 * 新版用户统计：purchaseCoin 为 1 时购买返还的巴币已到账
 */
public class NewUserStatiscticsBean {
    private int purchaseCoin;

    public int getPurchaseCoin() {
        return purchaseCoin;
    }
}
