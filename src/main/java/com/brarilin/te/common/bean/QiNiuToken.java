/*
 * Envelope emitted by TeServiceApi.getQiNiuToken; the nested data carries the upload token and the
 * base address, and stays null when the answer has no data.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 七牛上传凭证；上传后文件的地址是 baseUrl + key
 */
public class QiNiuToken extends BaseHttpResultBean {

    private QiNiuTokenData data;

    public QiNiuTokenData getData() {
        return data;
    }

    public static class QiNiuTokenData {
        private String token;
        private String baseUrl;

        public String getToken() {
            return token;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
