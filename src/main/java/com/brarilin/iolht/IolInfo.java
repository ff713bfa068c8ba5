/*
 * Keeps the current call's data in one process-wide instance: the translator info, the call info
 * and a token bean. The call and translator beans live only in memory. The token is written
 * through to SharedPreferences as Gson JSON and is lazily reloaded from there.
 */
package com.brarilin.iolht;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.iolht.bean.CallInfoBean;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.brarilin.iolht.utils.SharePreUtils;

/**
 * 存储通话信息
 */
public class IolInfo {
    /**
     * The instance is created eagerly when the class loads, and it is the only one because the
     * constructor is private.
     */
    private static final IolInfo ourInstance = new IolInfo();
    private TranslatorInfoBean translatorInfoBean;
    private CallInfoBean callInfoBean;
    private TwilioTokenBean mTwilioTokenBean;

    public static IolInfo getInstance() {
        return ourInstance;
    }

    private IolInfo() {
    }

    /**
     * The token is left alone here. Only clearTwilioInfo removes it.
     */
    public void clearInfo() {
        this.callInfoBean = null;
        this.translatorInfoBean = null;
    }

    public TranslatorInfoBean getTranslatorInfoBean() {
        return translatorInfoBean;
    }

    public void setTranslatorInfoBean(TranslatorInfoBean translatorInfoBean) {
        this.translatorInfoBean = translatorInfoBean;
    }

    public CallInfoBean getCallInfoBean() {
        return callInfoBean;
    }

    public void setCallInfoBean(CallInfoBean callInfoBean) {
        this.callInfoBean = callInfoBean;
    }

    public TwilioTokenBean getmTwilioTokenBean() {
        // The token is reloaded only while the cached field is null. Once a value is cached, the
        // stored copy is not read again.
        if (mTwilioTokenBean == null) {
            String s = SharePreUtils.getSharePre().getString(Constants.SharePre.PRE_TWILIO_TOKEN, "");
            // An empty string means no token is stored, so null is returned. clearTwilioInfo
            // writes exactly this empty value.
            if (!TextUtils.isEmpty(s)) {
                Gson gson = new Gson();
                mTwilioTokenBean = gson.fromJson(s, TwilioTokenBean.class);
            }
        }
        return mTwilioTokenBean;
    }

    public void setmTwilioTokenBean(TwilioTokenBean mTwilioTokenBean) {
        this.mTwilioTokenBean = mTwilioTokenBean;
        Gson gson = new Gson();
        String info = gson.toJson(mTwilioTokenBean);
        // apply() saves the token asynchronously, while the in-memory field is updated at once.
        SharePreUtils.getSharePre().edit().putString(Constants.SharePre.PRE_TWILIO_TOKEN, info).apply();
    }

    public void clearTwilioInfo() {
        mTwilioTokenBean = null;
        // Storing "" instead of removing the key still makes the next getmTwilioTokenBean return
        // null.
        SharePreUtils.getSharePre().edit().putString(Constants.SharePre.PRE_TWILIO_TOKEN, "").apply();
    }
}
