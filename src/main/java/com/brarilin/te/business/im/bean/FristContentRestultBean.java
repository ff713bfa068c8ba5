/*
 * Wraps the first-content reply. Its payload is a single string that callers must parse into the
 * content list themselves.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 和译员的首条内容：data.content 是 FristContentDataBean 列表的 JSON
 */
public class FristContentRestultBean extends BaseHttpResultBean {
    private FristContentBean data;

    public FristContentBean getData() {
        return data;
    }

    public static class FristContentBean {
        /**
         * Raw JSON text, not parsed objects; it may be null.
         */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
