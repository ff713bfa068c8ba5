/*
 * A response wrapper for one history page: data.list holds the entries, and totalCount is kept as
 * a string rather than a number.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.ChatHistoryListBean;

import java.util.ArrayList;

public class ChatHistoryListResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String totalCount;
        public ArrayList<ChatHistoryListBean> list;
    }
}
