/*
 * Read-only reward settings with no setters, filled by parsing the shareApp JSON; every amount is
 * an int, and a key missing from that JSON leaves its field at 0.
 */
package com.brarilin.te.common.bean;

/**
 * 描    述： 分享app的奖励，服务配置 shareApp 项的 JSON：各一步送的巴币和最多计几位好友
 */
public class ShareAppGiftBean {

    /*首次分享*/
    private int firstSharedNum;
    /*好友注册*/
    private int registeredShareNum;
    /*好友呼叫*/
    private int calledShareNum;
    /*最多计算的好友数*/
    private int maxRegisterNum;

    public int getFirstSharedNum() {
        return firstSharedNum;
    }

    public int getRegisteredShareNum() {
        return registeredShareNum;
    }

    public int getCalledShareNum() {
        return calledShareNum;
    }

    public int getMaxRegisterNum() {
        return maxRegisterNum;
    }
}
