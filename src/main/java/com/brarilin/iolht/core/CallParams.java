/*
 * Holds the settings of one call request: the language pair, conversation mode, translator and
 * judge ids, service type, answer timeout and caller-supplied extra parameters. They are filled
 * through the chained Builder and fixed into a CallParams by create(). create() also copies a
 * non-empty caller icon and name into extraParams under "callerIcon" and "callerName", so code
 * that reads only the extra map still sees them. After creation each field can be changed through
 * plain setters, but those setters never touch extraParams.
 */
package com.brarilin.iolht.core;

import android.text.TextUtils;

import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.ConversationMode;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    /**
     * 源语言code
     */
    private String srcLangCode;
    /**
     * 目标语言code
     */
    private String tarLangCode;
    /**
     * 模式
     */
    private ConversationMode mode;
    /**
     * 翻译对应的 id
     */
    private String translatorId;
    /**
     * 判定专员
     */
    private String judgeTransId;
    /**
     * 调用类型
     */
    private CallType serviceType;
    /**
     * 等待接听超时
     */
    private int waitAnswerTimeout=120;
    /**
     * 业务调用者自己的一些参数
     */
    private Map<String, String> extraParams;
    /**
     * Also copied into extraParams at create(); changing it later through setUserIcon leaves the
     * map's "callerIcon" value unchanged.
     */
    private String userIcon;
    private String userName;

    /**
     * extraParams is taken as the same map object the builder holds, not a copy, so later changes
     * made through either one are seen by both.
     */
    public CallParams(Builder builder) {
        this.srcLangCode = builder.srcLangCode;
        this.tarLangCode = builder.tarLangCode;
        this.mode = builder.mode;
        this.translatorId = builder.translatorId;
        this.judgeTransId = builder.judgeTransId;
        this.serviceType = builder.serviceType;
        this.extraParams = builder.extraParams;
        // The builder starts at 120 too, so the field's own initializer is always replaced by the
        // builder's value.
        this.waitAnswerTimeout = builder.waitAnswerTimeout;
        this.userIcon=builder.userIcon;
        this.userName=builder.userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Does not update "callerName" in extraParams.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getWaitAnswerTimeout() {
        return waitAnswerTimeout;
    }

    public void setWaitAnswerTimeout(int waitAnswerTimeout) {
        this.waitAnswerTimeout = waitAnswerTimeout;
    }

    public String getSrcLangCode() {
        return srcLangCode;
    }

    public void setSrcLangCode(String srcLangCode) {
        this.srcLangCode = srcLangCode;
    }

    public String getTarLangCode() {
        return tarLangCode;
    }

    public void setTarLangCode(String tarLangCode) {
        this.tarLangCode = tarLangCode;
    }

    public ConversationMode getMode() {
        return mode;
    }

    public void setMode(ConversationMode mode) {
        this.mode = mode;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public String getJudgeTransId() {
        return judgeTransId;
    }

    public void setJudgeTransId(String judgeTransId) {
        this.judgeTransId = judgeTransId;
    }

    public CallType getServiceType() {
        return serviceType;
    }

    public void setServiceType(CallType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Returns the live map, so changes made to it alter this CallParams.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Unset fields stay null, except waitAnswerTimeout, and each setter returns this so calls can
     * be chained before create().
     */
    public static class Builder {
        String srcLangCode;
        String tarLangCode;
        ConversationMode mode;
        String translatorId;
        String judgeTransId;
        CallType serviceType;
        Map<String, String> extraParams;
        int waitAnswerTimeout = 120;
        String userIcon;
        String userName;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserIcon(String userIcon) {
            this.userIcon = userIcon;
            return this;
        }

        public Builder setWaitAnswerTimeout(int waitAnswerTimeout) {
            this.waitAnswerTimeout = waitAnswerTimeout;
            return this;
        }

        public Builder setSrcLangCode(String srcLangCode) {
            this.srcLangCode = srcLangCode;
            return this;
        }

        public Builder setTarLangCode(String tarLangCode) {
            this.tarLangCode = tarLangCode;
            return this;
        }

        public Builder setMode(ConversationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setTranslatorId(String translatorId) {
            this.translatorId = translatorId;
            return this;
        }

        public Builder setJudgeTransId(String judgeTransId) {
            this.judgeTransId = judgeTransId;
            return this;
        }

        public Builder setServiceType(CallType serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * The given map is kept and create() puts the caller keys into it, so the caller's own map
         * gains them.
         */
        public Builder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        /**
         * Example: userIcon "a.png", userName empty, extraParams null gives a new map holding only
         * callerIcon=a.png; a null or empty icon and name leave extraParams as given, possibly
         * null.
         */
        public CallParams create() {
            if (!TextUtils.isEmpty(userIcon)) {
                if (extraParams == null) {
                    // Capacity 2 leaves room for both caller keys; the name branch creates its own
                    // map only when no icon was added.
                    extraParams = new HashMap<>(2);
                }
                extraParams.put("callerIcon", userIcon);
            }
            if (!TextUtils.isEmpty(userName)) {
                if (extraParams == null) {
                    extraParams = new HashMap<>(1);
                }
                extraParams.put("callerName", userName);
            }

            // Calling create() twice on one builder yields two objects that share a single extra
            // map.
            return new CallParams(this);
        }
    }
}
