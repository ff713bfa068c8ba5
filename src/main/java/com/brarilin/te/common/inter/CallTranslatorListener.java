package com.brarilin.te.common.inter;

/**
 * 能否呼叫译员的判断结果
 */
public interface CallTranslatorListener {
    /*可以呼叫*/
    void onSuccess();

    /*套餐余额不足*/
    void onPackageInsufficient();

    /*已有进行中的订单*/
    void onHasOrder();

    /*请求失败*/
    void onFail();
}
