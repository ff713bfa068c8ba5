/*
 * Holds the first-purchase offer parsed from a config JSON: one data object with the package's
 * goods id and its coin, value and discount amounts.
 */
package com.brarilin.te.common.ServiceConfigBean;

/**
 * 描    述： 首次购买广告，配置里 firstBuyAD / enFirstBuyAD 两项的 JSON
 */
public class FristBuyADBean {

    private FristBuyADData data;

    public FristBuyADData getData() {
        return data;
    }

    /**
     * All amounts are kept as strings, as received, so callers must parse them before doing any
     * arithmetic.
     */
    public static class FristBuyADData {
        /*首购套餐的商品id*/
        private String goodsId;
        /*赠送的巴币*/
        private String coin;
        /*价值*/
        private String money;
        /*优惠的金额*/
        private String discountMoney;

        public String getGoodsId() {
            return goodsId;
        }

        public String getCoin() {
            return coin;
        }

        public String getMoney() {
            return money;
        }

        public String getDiscountMoney() {
            return discountMoney;
        }
    }
}
