package com.brarilin.iolht.core;

import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.TranslatorInfoBean;

/**
 * IolHt 电话翻译回调接口
 */
public interface IolCallTranslatorCallback {

    /**
     * 电话翻译异常回调
     */
    void onError(CallTranslatorException e);

    /**
     * 拨号异常回调
     *
     * @param message 异常描述
     */
    void onCallFailed(String message);

    /**
     * 拨号成功回调
     */
    void onCallSuc();

    /**
     * 等待响应回调
     *
     * @param time 等待时间
     */
    void onAnswerWaiting(long time);

    /**
     * 响应成功回调
     *
     * @param translatorInfo 翻译师信息
     */
    void onAnswerSuc(TranslatorInfoBean translatorInfo);

    /**
     * 挂断回调
     */
    void onHungUp(int reason);

    /**
     * 会话结束回调
     *
     * @param info 会话信息
     */
    void onConversationEnd(ConversationInfo info);
}
