/*
 * Reply to a sensitive word check; data and its word list are created up front, so both are
 * non-null until replaced.
 */
package com.te.iol8.telibrary.result;

import com.te.iol8.telibrary.bean.SensitiveWord;

import java.util.ArrayList;

/**
 * 审查敏感词返回实体
 */

public class CheckSensitiveWordsResult extends BaseResult {
    public ReturnData data = new ReturnData();

    public class ReturnData {
        public String originalContents;
        public ArrayList<SensitiveWord> sensitiveWordsList = new ArrayList<>();
        public String messageId;
    }

}
