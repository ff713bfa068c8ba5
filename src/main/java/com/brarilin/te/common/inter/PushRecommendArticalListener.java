/*
 * Callback for the recommended-articles request: the parsed payload on success, no details on
 * failure.
 */
package com.brarilin.te.common.inter;

import com.brarilin.te.common.bean.PushRecommendAritcalBean;

/**
 * 推荐文章的结果
 */
public interface PushRecommendArticalListener {
    void onSuccess(PushRecommendAritcalBean pushRecommendAritcalBean);

    void onFail();
}
