/*
 * Callbacks through which BaseCallTranslatorPersenter reports its checks. canCall and
 * showHasOrderDialog receive the seven arguments given to prepareCall, unchanged.
 */
package com.brarilin.te.common.basecall.presenter;

import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.common.basecall.bean.OrderType;

public interface BaseCallTranslatorView {
    /*没有套餐*/
    void showNoPackageDialog(OrderType orderType);
    /*显示正在发送订单中的对话框*/
    void showLoading();
    /*关闭发送订单对话框*/
    void dismissLoading();
    /*发送Call请求权限判断*/
    void canCall(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType, String translatorMan, String shortCallmin, String translatorLine);
    /*是否还有订单继续*/
    void showHasOrderDialog(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType, String translatorMan, String shortCallmin, String translatorLine);

    void closeRecallCancleDialog();

    /**
     * Called when the app login check fails, after loading has been dismissed.
     */
    void isUnlogin();
}
