/*
 * Read-only payload of PushRecommendAritcalReusltBean with three independent ArticleBean slots; a
 * caller must null-check each one, since any can be missing while the others are present.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.business.discovery.data.model.ArticleBean;

/**
 * 描    述： 推送的推荐文章：浏览最多、最新发布、重要的各一篇，没有时为 null
 */
public class PushRecommendAritcalBean {

    private ArticleBean pvArticle;
    private ArticleBean pubArticle;
    private ArticleBean importantArticle;

    public ArticleBean getPvArticle() {
        return pvArticle;
    }

    public ArticleBean getPubArticle() {
        return pubArticle;
    }

    public ArticleBean getImportantArticle() {
        return importantArticle;
    }
}
