/*
 * Holds configuration data as plain fields with getters and setters, with no validation or
 * derivation. Each getter returns what its setter last stored, so unset strings stay null and
 * unset ints stay 0. The values cover connection settings, a recognition key, a region exclusion
 * list, sharing texts and links, coin amounts, a feedback switch, a server list, and separate
 * plain and en-prefixed page addresses.
 */
package com.brarilin.te.common.ServiceConfigBean;

/**
 * 描    述： 配置服务器数据DataBean
 */
public class ConfigDataBean {
    //官方 socket方
    private String NU_KEY;
    /**
     * The NU_ values are all kept as strings and are never checked or combined here.
     */
    private String NU_ID;
    private String NU_HOST;
    /**
     * The port is a string, so a caller needing a number must convert it and handle null or
     * non-numeric text.
     */
    private String NU_PORT;

    public String getNU_KEY() {
        return NU_KEY;
    }

    public String getNU_ID() {
        return NU_ID;
    }

    public String getNU_HOST() {
        return NU_HOST;
    }

    public String getNU_PORT() {
        return NU_PORT;
    }

    public void setNU_KEY(String NU_KEY) {
        this.NU_KEY = NU_KEY;
    }

    public void setNU_ID(String NU_ID) {
        this.NU_ID = NU_ID;
    }

    public void setNU_HOST(String NU_HOST) {
        this.NU_HOST = NU_HOST;
    }

    public void setNU_PORT(String NU_PORT) {
        this.NU_PORT = NU_PORT;
    }

    //微软识别 key
    private String microsoftKey;

    public String getMicrosoftKey() {
        return microsoftKey;
    }

    public void setMicrosoftKey(String microsoftKey) {
        this.microsoftKey = microsoftKey;
    }

    //用于判断哪些地区无法使用翻译， 用“;”隔开
    private String excludeProvince;

    /**
     * The list is returned as one unsplit string, so callers must split it and handle null when it
     * was never set.
     */
    public String getExcludeProvince() {
        return excludeProvince;
    }

    public void setExcludeProvince(String excludeProvince) {
        this.excludeProvince = excludeProvince;
    }

    //APP推荐给好友的url
    private String appPush;

    public String getAppPush() {
        return appPush;
    }

    public void setAppPush(String appPush) {
        this.appPush = appPush;
    }

    //App通话开始所带次数
    private int firstCallCoin;

    /**
     * An int, so it reads 0 rather than null when never set.
     */
    public int getFirstCallCoin() {
        return firstCallCoin;
    }

    public void setFirstCallCoin(int firstCallCoin) {
        this.firstCallCoin = firstCallCoin;
    }

    /**
     * Stored independently of shareCoinTagContent; nothing in this class chooses between them.
     */
    private String shareCoinTagContentEn;

    public String getShareCoinTagContentEn() {
        return shareCoinTagContentEn;
    }

    public void setShareCoinTagContentEn(String shareCoinTagContentEn) {
        this.shareCoinTagContentEn = shareCoinTagContentEn;
    }

    /**
     * Kept separately from appPush; the two are not linked here.
     */
    private String shareApp;

    public String getShareApp() {
        return shareApp;
    }

    public void setShareApp(String shareApp) {
        this.shareApp = shareApp;
    }

    /*APP分享文字*/
    private String shareCoinTagContent;

    public String getShareCoinTagContent() {
        return shareCoinTagContent;
    }

    public void setShareCoinTagContent(String shareCoinTagContent) {
        this.shareCoinTagContent = shareCoinTagContent;
    }

    /*客服服务器配置*/
    private int feedbackOnOff;

    /**
     * The meaning of each value is not defined in this class; it reads 0 when unset.
     */
    public int getFeedbackOnOff() {
        return feedbackOnOff;
    }

    public void setFeedbackOnOff(int feedbackOnOff) {
        this.feedbackOnOff = feedbackOnOff;
    }

    /**
     * Kept as a single raw string; no parsing into separate entries happens here.
     */
    private String serverList;

    public String getServerList() {
        return serverList;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }

    /*绑定手机号赠送的余额*/
    private int bindPhoneCoin;

    /**
     * Reads 0 when never set, the same as an explicit zero.
     */
    public int getBindPhoneCoin() {
        return bindPhoneCoin;
    }

    public void setBindPhoneCoin(int bindPhoneCoin) {
        this.bindPhoneCoin = bindPhoneCoin;
    }

    /*悬浮窗内提示语*/
    private String callWaitTips;

    public String getCallWaitTips() {
        return callWaitTips;
    }

    public void setCallWaitTips(String callWaitTips) {
        this.callWaitTips = callWaitTips;
    }

    /*中文版提示语*/
    private String zhLanguageName;

    public String getZhLanguageName() {
        return zhLanguageName;
    }

    public void setZhLanguageName(String zhLanguageName) {
        this.zhLanguageName = zhLanguageName;
    }

    /*我的板块地址*/
    private String accountCenterAD;

    public String getAccountCenterAD() {
        return accountCenterAD;
    }

    public void setAccountCenterAD(String accountCenterAD) {
        this.accountCenterAD = accountCenterAD;
    }

    /*新用户广告*/
    private String newUserAD;

    public String getNewUserAD() {
        return newUserAD;
    }

    public void setNewUserAD(String newUserAD) {
        this.newUserAD = newUserAD;
    }

    /*英文版提示语*/
    private String enLanguageName;

    public String getEnLanguageName() {
        return enLanguageName;
    }

    public void setEnLanguageName(String enLanguageName) {
        this.enLanguageName = enLanguageName;
    }

    /*首次购买余额*/
    private String firstBuyAD;

    public String getFirstBuyAD() {
        return firstBuyAD;
    }

    public void setFirstBuyAD(String firstBuyAD) {
        this.firstBuyAD = firstBuyAD;
    }

    /*我的板块地址英文地址*/
    private String enAccountCenterAD;

    public String getEnAccountCenterAD() {
        return enAccountCenterAD;
    }

    public void setEnAccountCenterAD(String enAccountCenterAD) {
        this.enAccountCenterAD = enAccountCenterAD;
    }

    /**
     * Like the other en-prefixed fields, this is stored separately from its unprefixed
     * counterpart. Nothing here selects one by language.
     */
    private String enNewUserAD;

    public String getEnNewUserAD() {
        return enNewUserAD;
    }

    public void setEnNewUserAD(String enNewUserAD) {
        this.enNewUserAD = enNewUserAD;
    }

    /**
     * Independent of firstBuyAD, so setting one leaves the other null.
     */
    private String enFirstBuyAD;

    public String getEnFirstBuyAD() {
        return enFirstBuyAD;
    }

    public void setEnFirstBuyAD(String enFirstBuyAD) {
        this.enFirstBuyAD = enFirstBuyAD;
    }

    /*意见反馈界面链接——中文*/
    private String feedbackAD;

    public String getFeedbackAD() {
        return feedbackAD;
    }

    public void setFeedbackAD(String feedbackAD) {
        this.feedbackAD = feedbackAD;
    }

    /*意见反馈界面链接——英文*/
    private String enFeedbackAD;

    public String getEnFeedbackAD() {
        return enFeedbackAD;
    }

    public void setEnFeedbackAD(String enFeedbackAD) {
        this.enFeedbackAD = enFeedbackAD;
    }


}
