/*
 * Typed envelope emitted by TeServiceApi.getPushRecommendArticals; data stays null when the server
 * sends none.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 推荐文章接口的结果
 */
public class PushRecommendAritcalReusltBean extends BaseHttpResultBean {

    private PushRecommendAritcalBean data;

    public PushRecommendAritcalBean getData() {
        return data;
    }
}
