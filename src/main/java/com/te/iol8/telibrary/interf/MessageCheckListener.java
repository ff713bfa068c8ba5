/*
 * Callback taking the content to send and its list of sensitive word entries.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.bean.SensitiveWord;

import java.util.ArrayList;

/**
 * 文件描述：刷选完敏感词等操作 回调接口
 */

public interface MessageCheckListener {

    void onEvent(String sendContent, ArrayList<SensitiveWord> sensitiveWordsList);
}
