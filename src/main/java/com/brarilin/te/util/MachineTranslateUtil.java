/*
 * Sends a piece of text to the app server's translation endpoint and reports the translated text,
 * or a failure, to a listener. One shared instance builds the request from the default parameters
 * plus the two language ids and the text, then queues the call with Retrofit. A response counts as
 * success only when it has a body, its result is 1 and it carries data. Anything else, including a
 * network error, ends in onFail.
 */
package com.brarilin.te.util;

import android.content.Context;

import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文字的机器翻译（应用服务器的翻译接口），结果在主线程回调
 */
public class MachineTranslateUtil {

    private static MachineTranslateUtil sMachineTranslateUtil;

    private MachineTranslateUtil() {
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that two first calls on
     * different threads cannot create two instances.
     */
    public static synchronized MachineTranslateUtil getIntance() {
        if (sMachineTranslateUtil == null) {
            sMachineTranslateUtil = new MachineTranslateUtil();
        }
        return sMachineTranslateUtil;
    }

    /**
     * 把 text 从 srcLanId 翻译成 tarLanId（语言id）
     */
    public void tanslateTextContent(Context context, String srcLanId, String tarLanId, String text,
                                    final OnMachineTranlateListener onMachineTranlateListener) {
        // The request map starts from the shared default parameters, and the three values below
        // are added to it for this call only.
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        param.put("srcLangId", srcLanId);
        param.put("tarLangId", tarLanId);
        param.put("text", text);
        // The call is queued rather than executed, so this method returns at once and the listener
        // is called later.
        RetrofitUtlis.getInstance().getTeServceRetrofit().translateText(param).enqueue(new Callback<TranslateResultBean>() {
            @Override
            public void onResponse(Call<TranslateResultBean> call, Response<TranslateResultBean> response) {
                TranslateResultBean bean = response.body();
                // A body with a result other than 1, or with no data, is treated like a network
                // failure, so the listener never receives a null-result success from a missing
                // data block.
                if (bean != null && 1 == bean.getResult() && bean.data != null) {
                    onMachineTranlateListener.onSuccess(bean.data.tarText);
                } else {
                    onMachineTranlateListener.onFail();
                }
            }

            @Override
            public void onFailure(Call<TranslateResultBean> call, Throwable t) {
                // Transport errors, such as no network or a timeout, take the same path as a
                // rejected request, so callers cannot tell the two apart.
                onMachineTranlateListener.onFail();
            }
        });
    }

    public interface OnMachineTranlateListener {
        void onSuccess(String result);

        void onFail();
    }

    /** 翻译接口的结果 */
    public static class TranslateResultBean extends BaseHttpResultBean {
        /**
         * Filled from the response's data field when the body is converted; it stays null when the
         * server sends no data.
         */
        private TranslateData data;
    }

    private static class TranslateData {
        private String tarText;
    }
}
