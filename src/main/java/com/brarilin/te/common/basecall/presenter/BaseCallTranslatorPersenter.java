/*
 * Runs the pre-call checks for a view. prepareCall shows loading and checks both logins.
 * getUserPackageInfo then fetches balances asynchronously, and callOrShowHasOrder chooses between
 * asking about a pending call and starting a new one. Results go back only through
 * BaseCallTranslatorView callbacks. Every path that shows loading dismisses it before reporting
 * its result.
 */
package com.brarilin.te.common.basecall.presenter;

import android.content.Context;

import com.dorraria.base.utils.ToastUtil;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.model.BaseCallTranslatorModle;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.TeUtil;

/**
 * Decides whether a call may start. Machine orders skip every check. Other orders need app login,
 * a connected and logged-in IolHt session, and a positive balance; a call IolHt still holds is
 * first offered to be ended.
 */
public class BaseCallTranslatorPersenter {
    private Context mContext;
    private BaseCallTranslatorView mBaseCallTranslatorView;
    private BaseCallTranslatorModle mBaseCallTranslatorModle;
    private boolean isCancleRecallConfirm;

    public boolean isCancleRecallConfirm() {
        return isCancleRecallConfirm;
    }

    public void setCancleRecallConfirm(boolean cancleRecallConfirm) {
        isCancleRecallConfirm = cancleRecallConfirm;
    }

    public BaseCallTranslatorPersenter(Context context, BaseCallTranslatorView baseCallTranslatorView) {
        this.mContext = context;
        this.mBaseCallTranslatorView = baseCallTranslatorView;
        mBaseCallTranslatorModle = new BaseCallTranslatorModle();
    }

    /*准备发送Call*/
    public void prepareCall(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType, String translatorMan, String shortCallmin, String translatorLine) {
        // This path returns before showLoading, so no loading or dismiss callbacks reach the view.
        if (OrderType.Machine == orderType) {
            mBaseCallTranslatorView.canCall(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
            return;
        }
        mBaseCallTranslatorView.showLoading();
        if (TeUtil.isLogin(mContext)) {
            // Both conditions must hold. Otherwise a new IM login is started with the stored user
            // id, a busy toast is shown, and the call is not retried, so the user must try again.
            if (IolHt.getInstance().isConnected() && IolHt.getInstance().isLogin()) {
                getUserPackageInfo(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
                return;
            } else {
                mBaseCallTranslatorView.dismissLoading();
                ImManager.getIntance().imLogin(mContext, TeUtil.getTeApplication(mContext).getUserBean().getUserId());
                ToastUtil.showMessage(R.string.common_net_busy);
                return;
            }
        } else {
            mBaseCallTranslatorView.dismissLoading();
            mBaseCallTranslatorView.isUnlogin();
        }
    }

    /*获取当前用户的语音和文本余额，判断是否余额充足*/
    public void getUserPackageInfo(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType, String translatorMan, String shortCallmin, String translatorLine) {
        // The result arrives later through the listener, and loading stays visible until one of
        // its callbacks runs.
        TeUtil.getUserStaticsData(mContext, new UserStaticsDataListener() {
            @Override
            public void onSuccess(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
                // Every order type other than Voice is checked against text time, and Voice is
                // checked against time. When AppConfig.mBilling is false the balance is forced to
                // 10, so the check passes. With billing on and a balance of 0, showNoPackageDialog
                // is shown.
                if (orderType != OrderType.Voice) {
                    int textcoin = userStaticsInfo.getTextTime();
                    if (!AppConfig.mBilling) textcoin = 10;

                    if (textcoin <= 0) {
                        mBaseCallTranslatorView.dismissLoading();
                        mBaseCallTranslatorView.showNoPackageDialog(orderType);
                    } else {
                        mBaseCallTranslatorView.dismissLoading();
                        callOrShowHasOrder(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
                    }

                } else {
                    int coin = userStaticsInfo.getTime();

                    if (!AppConfig.mBilling) coin = 10;

                    if (coin <= 0) {
                        mBaseCallTranslatorView.dismissLoading();
                        mBaseCallTranslatorView.showNoPackageDialog(orderType);
                    } else {
                        mBaseCallTranslatorView.dismissLoading();
                        callOrShowHasOrder(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only the loading is dismissed. The view receives no dialog, message
                // or further callback.
                mBaseCallTranslatorView.dismissLoading();
            }
        });
    }


    /*上一个呼叫还在等待接单或通话中（如留言后关掉了通话界面）时先问用户，否则呼叫*/
    private void callOrShowHasOrder(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType, String translatorMan, String shortCallmin, String translatorLine) {
        // If a call is waiting or already in conversation, the same seven arguments are passed to
        // showHasOrderDialog so the view keeps everything it needs to start the call later.
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            mBaseCallTranslatorView.showHasOrderDialog(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
        } else {
            mBaseCallTranslatorView.canCall(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
        }
    }

    /**
     * Hangs up whatever call IolHt holds, without calling back to the view.
     */
    public void cancleOrder() {
        IolHt.getInstance().hangUpCall();
    }
}
