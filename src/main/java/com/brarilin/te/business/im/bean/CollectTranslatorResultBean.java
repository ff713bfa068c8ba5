/*
 * Wraps the answer to whether the translator is already collected. The id inside is a string.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 是否已收藏译员：data.id 为 "0" 时还没有收藏，否则是收藏的id
 */
public class CollectTranslatorResultBean extends BaseHttpResultBean {
    private CollectTranslatorBean data;

    public CollectTranslatorBean getData() {
        return data;
    }

    public static class CollectTranslatorBean {
        /**
         * A string, so checks against "0" must compare strings rather than numbers.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
