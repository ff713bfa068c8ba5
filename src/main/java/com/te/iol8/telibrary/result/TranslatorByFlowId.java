/*
 * Reply carrying translator id, name, icon and message; data is created up front, so it starts
 * non-null.
 */
package com.te.iol8.telibrary.result;

/**
 * 类描述：获取翻译员基础信息
 */
public class TranslatorByFlowId extends BaseResult {
    public ReturnData data = new ReturnData();

    public class ReturnData {
        public String translatorId;
        public String translatorName;
        public String translatorIcon;
        public String msg;
    }
}
