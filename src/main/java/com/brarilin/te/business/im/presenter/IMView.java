/*
 * Lists everything ImPresenter needs from the call screen, grouped by the block comments below.
 * The groups are list edits, new message alerts, reads of the current call's parameters, loading
 * and navigation, call state screens, package prompts, and collecting and sharing. The getters let
 * the presenter read the order type, the call type, both languages and the translator from the
 * view. Most other methods push a change into the view and return nothing.
 */
package com.brarilin.te.business.im.presenter;

import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.te.business.collection.data.model.ShareBean;
import com.brarilin.te.business.im.bean.ArticalBean;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.http.bean.HangCallBean;

import java.util.ArrayList;

/**
 * 通话界面，ImPresenter 通过它更新界面。消息列表的方法可以在任何线程调用
 */
public interface IMView {

    /*消息列表*/
    int addMessageItem(IMMessage imMessage);

    /**
     * Unlike addMessageItem, this returns nothing, so the caller gets no int back for a system
     * entry.
     */
    void addSystemMessage(IMMessage imMessage);

    void notifyItemChange(int position);

    /**
     * Takes the position and the replacement message together. notifyItemChange takes only the
     * position.
     */
    void changeMessageItem(int position, IMMessage imMessage);

    ArrayList<IMMessage> getIMMessages();

    /*新消息提示，后台时改发通知*/
    void showNewMessage(Type msgType, String messageContent);

    boolean getAPPisBackgroup();

    void showImMessageNotifycation(String content);

    /*这次呼叫的参数*/
    OrderType getOrderType();

    CallType getCallType();

    String getSrcLanId();

    String getTarLanId();

    String getTranslatorId();

    String getCallLocal();

    String getCallSource();

    boolean getIsTelePhone();

    boolean getIsMainCall();

    /**
     * Returns an OrderType separately from getOrderType, so the two can differ when they are read.
     */
    OrderType getCurrentShowType();

    boolean isFristContentClickVoiceCall();

    /*加载框和页面*/
    void creadLoading();

    void dismissLoading();

    void finishActivity();

    void goLogin();

    /*呼叫和通话的界面*/
    void changeToIM(OrderType orderType);

    void changeToCallWaitFragment();

    void sartCountDown();

    void changToVoice();

    void showTextAndVoiceChangeUi();

    void initCallData(OrderType orderType);

    void recallTraslator();

    void showCallTranslatorError(String errorMsg);

    void showPassiveHangupDialog(String msg, boolean isNomal);

    void showTranslaorGetOrder();

    void setTranslaotInfo(TranslatorInfoBean translatorInfoBean);

    /**
     * quality is a plain int, and this interface sets no range for it.
     */
    void changNetQuality(int quality);

    void onMessageInput();

    void onMessagePauseInput(TranslatorInfoBean translatorInfoBean);

    void gotoServiceEndUi(HangCallBean hangCallBean);

    /**
     * A pure setter: the presenter passes a flag into the view and gets nothing back.
     */
    void setSendExceptionHangupMessage(boolean sendExceptionHangupMessage);

    void showImCallPopuwindow();

    /*套餐*/
    void showNoPackageDialog(OrderType orderType);

    void showGoBuyPackage(String title, String content);

    /**
     * Takes the same title and content arguments as showGoBuyPackage.
     */
    void showGoBuyPackageAndHangup(String title, String content);

    /*收藏、分享和文章*/
    void showAndHideCollectTranslator(boolean isShow);

    void shareImMessage(ShareBean shareBean);

    void goArticalWebView(ArticalBean articalBean);
}
