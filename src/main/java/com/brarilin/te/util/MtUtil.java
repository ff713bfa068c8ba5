/*
 * Turns a short language code into the speech language name by first mapping the code to an app
 * language id, then mapping that id.
 */
package com.brarilin.te.util;

import com.brarilin.iolht.utils.LangCodeUtils;

/**
 * 机器翻译用的语言代码转换
 */
public class MtUtil {

    /**
     * 语言代码（如 "zh"）转成微软语音的语言，如 "zh-CN"；不认识的代码返回空串
     */
    public static String getMicrosoftLan(String langCode) {
        return TeUtil.getMicrosoftLan(LangCodeUtils.getLangId(langCode));
    }
}
