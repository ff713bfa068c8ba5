/*
 * Wraps the app's server endpoints as static calls that build a request from
 * HttpCore.getDefaultParam plus call-specific fields, send it with ApiHttpClient.getData, parse
 * the JSON reply with Gson and report through an ApiClientListener. A reply is accepted only when
 * its result field equals the string "1". Accepted replies usually pass the raw JSON, or a single
 * extracted id or token, to successDo. Rejected replies variously show the server's msg as a
 * toast, call errorDo, open a dialog, or do several of these, so each method's paths differ
 * slightly. The language list fetched by getLanguageList is stored in preferences and later loaded
 * lazily into AppContext by the id/name lookups, which return an empty string until one fetch has
 * succeeded. UploadManagerInit separately builds the shared upload manager from the te.backend
 * system property.
 */
package com.brarilin.te.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.ADContentResult;
import com.brarilin.te.http.result.AccountCenterResult;
import com.brarilin.te.http.result.AllConfigResult;
import com.brarilin.te.http.result.AvailableSetResult;
import com.brarilin.te.http.result.BaseResult;
import com.brarilin.te.http.result.CallResult;
import com.brarilin.te.http.result.CategoryListResult;
import com.brarilin.te.http.result.ChargeRecordResult;
import com.brarilin.te.http.result.ChatHistoryListResult;
import com.brarilin.te.http.result.CheckFavoriteResult;
import com.brarilin.te.http.result.CollectResult;
import com.brarilin.te.http.result.ConfirmOrderResult;
import com.brarilin.te.http.result.ContentMsgListResult;
import com.brarilin.te.http.result.DeviceTestAccountResult;
import com.brarilin.te.http.result.GetHeadTokenResult;
import com.brarilin.te.http.result.HangCallResult;
import com.brarilin.te.http.result.HangupCallResult;
import com.brarilin.te.http.result.HasPresentResult;
import com.brarilin.te.http.result.LanguageResult;
import com.brarilin.te.http.result.OnlineTranslatorResult;
import com.brarilin.te.http.result.PackageInfoResult;
import com.brarilin.te.http.result.PackageResult;
import com.brarilin.te.http.result.PermissionToActivateResult;
import com.brarilin.te.http.result.QueryUnpaidCallResult;
import com.brarilin.te.http.result.ReceivePresentResult;
import com.brarilin.te.http.result.ReceivePrizeResult;
import com.brarilin.te.http.result.RecommendationListResult;
import com.brarilin.te.http.result.ServiceCategoriesResult;
import com.brarilin.te.http.result.ShakeLotteryResult;
import com.brarilin.te.http.result.TranslatorCommentListResult;
import com.brarilin.te.http.result.TranslatorStateResult;
import com.brarilin.te.http.result.UploadExceptionResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.ui.DialogueActivity;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.Map;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * All members are static and the class keeps no per-request state; the only shared field is the
 * upload manager. The network methods return before the reply arrives, and their outcome reaches
 * the caller later through the anonymous HttpcallBack handlers. The language lookups and
 * getUserAgent, by contrast, work synchronously on data already in memory or preferences.
 */
public class ApiClientHelper {

    /**
     * Null until UploadManagerInit runs, so any code reading it must run after that call. It is
     * public and static, so every caller in the process shares one instance, and each later init
     * call replaces it.
     */
    public static UploadManager mUploadManager;

    /**
     * 七牛上传初始化
     */
    public static void UploadManagerInit() {
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        // 上传到设置 te.backend 所指的服务器
        Uri backend = Uri.parse(System.getProperty("te.backend"));
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{backend.getEncodedAuthority()}))
                .useHttps("https".equals(backend.getScheme()))
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();
        // Each call builds a fresh manager from the property's current value, so calling it again
        // after the property changes makes new uploads go to the new backend.
        mUploadManager = new UploadManager(config);
    }

    /**
     * 取消接口请求
     */
    public static void cancelRequest(Context context) {
        // Delegates entirely to ApiHttpClient.cancelAll with this context; which pending requests
        // stop depends on how that client groups requests by context.
        ApiHttpClient.cancelAll(context);
    }

    /**
     * 获取语种列表
     */
    public static void getLanguageList(final Activity context, final ApiClientListener languageListener) {
        // Only the default parameters are sent; no call-specific field is added for the language
        // list.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = APIConfig.Url.HTTPURL_GETLANGUAGELIST;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                // Only result and msg are read from the parsed object. The raw JSON string, not
                // this object, is what gets cached and passed to the listener.
                LanguageResult loginResult = gson.fromJson(result, LanguageResult.class);
                if ("1".equals(loginResult.result)) {
                    TLog.log("获取语种列表OnSuccess");
                    // The raw reply is written to preferences before the listener runs.
                    // getLanNameById and getLanIdByName later parse this stored copy when
                    // AppContext has no list yet. A rejected reply leaves any earlier stored copy
                    // untouched.
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.LANGUAGELIST, result);
                    // Unlike most methods below, this one checks the listener for null on every
                    // path, so it can be called with no listener just to refresh the stored list.
                    if (languageListener != null) {
                        languageListener.successDo(result, statusCode);
                    }
                } else {
                    if (languageListener != null) {
                        languageListener.errorDo();
                    }
                    // A rejected reply both notifies the listener and shows the server's msg. The
                    // transport-failure path below only notifies the listener and shows nothing.
                    ToastUtil.showMessage(loginResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("获取语种列表onFailure");
                if (languageListener != null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    /**
     * 设置母语
     */
    public static void setMotherTongue(final Activity context, String motherLangId) {
        // Has no listener, so the only feedback is a toast: the fixed success string when result
        // is "1", otherwise the server's msg.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("motherLangId", motherLangId);
        String url = APIConfig.Url.HTTPURL_SETMOTHERTONGUE;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if ("1".equals(baseResult.result)) {
                    ToastUtil.showMessage(R.string.set_mother_language);
                } else {
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            // Transport failures are dropped silently, with no toast and no callback.
            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * 收藏译员
     */
    public static void favoriteTranslator(final Activity context, String translatorId, String flowId, final ApiClientListener languageListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("translatorId", translatorId);
        params.put("flowId", flowId);
        String url = APIConfig.Url.HTTPURL_FAVORITETRANSLATOR;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // The reply is parsed as CollectResult because the accepted path needs its
                // data.id.
                Gson gson = new Gson();
                CollectResult collectResult = gson.fromJson(result, CollectResult.class);
                if ("1".equals(collectResult.result)) {
                    ToastUtil.showMessage(R.string.collect_success);
                    TLog.log("收藏译员OnSuccess");
                    if (languageListener != null) {
                        // The listener receives only data.id, not the raw JSON. An accepted reply
                        // must therefore carry a data object, or this line throws a
                        // NullPointerException.
                        languageListener.successDo(collectResult.data.id, statusCode);
                    }
                } else {
                    // A rejected reply shows msg but calls neither errorDo nor successDo, so a
                    // listener waiting for one of them hears nothing.
                    ToastUtil.showMessage(collectResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("收藏译员onFailure");
                if (languageListener != null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    /**
     * 删除收藏
     */
    public static void deleteFavorite(final Activity context, String id, final ApiClientListener languageListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The record to remove is sent under the key id. On acceptance a fixed cancel-success
        // toast appears before the listener gets the raw JSON.
        params.put("id", id);
        String url = APIConfig.Url.HTTPURL_DELETEFAVORITE;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if ("1".equals(baseResult.result)) {
                    TLog.log("删除单个译员OnSuccess");
                    ToastUtil.showMessage(R.string.collect_cancel_success);
                    if (languageListener != null) {
                        languageListener.successDo(result, statusCode);
                    }
                } else {
                    // As with favoriteTranslator, a rejected delete only shows msg and does not
                    // call errorDo.
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("删除单个译员onFailure");
                if (languageListener != null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    /**
     * 获取收藏译员列表
     */
    public static void listFavorite(final Context context, String offset, String pageSize, final ApiClientListener apiClientListener) {
        // Paging goes by offset and pageSize, both passed through as strings without checks. The
        // parameter is a plain Context, so this call does not need an Activity.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        String url = APIConfig.Url.HTTPURL_LISTFAVORITE;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                // The whole reply is logged at error level on every success callback, before the
                // result check.
                TLog.error(result);
                if ("1".equals(baseResult.result)) {
                    TLog.log("获取收藏的译员OnSuccess");
                    // The listener must not be null here, since every path calls it without the
                    // check that getLanguageList makes.
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("获取收藏的译员onFailure");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取聊天记录列表
     */
    public static void getChatHistoryList(final Activity context, String startCount, final ApiClientListener apiClientListener) {
        // Paging uses a single startCount value rather than offset and pageSize; how it is read is
        // up to the server.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("startCount", startCount);
        String url = APIConfig.Url.HTTPURL_GETCHATHISTORYLIST;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                ChatHistoryListResult chatHistoryList = gson.fromJson(result, ChatHistoryListResult.class);
                if ("1".equals(chatHistoryList.result)) {
                    TLog.log("获取聊天历史记录OnSuccess");
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Rejected replies show msg only; errorDo is not called on this path.
                    ToastUtil.showMessage(chatHistoryList.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("获取聊天历史记录onFailure");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取译员钱包页面信息
     */
    public static void translatorWallet(final Activity context, String startCount, final ApiClientListener apiClientListener) {
        // Sends the same startCount key as the chat history call and reads the reply through
        // ChatHistoryListResult. Only result and msg are used from it, so the wallet data reaches
        // the caller only as raw JSON in successDo.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("startCount", startCount);
        String url = APIConfig.Url.HTTPURL_WALLET;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                ChatHistoryListResult chatHistoryList = gson.fromJson(result, ChatHistoryListResult.class);
                if ("1".equals(chatHistoryList.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // A rejected wallet query shows msg without calling errorDo.
                    ToastUtil.showMessage(chatHistoryList.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 译员提现
     */
    public static void translatorWithdraw(final Activity context, String bankAccount, String accountName, String bankOfDeposit, String bankAddress,
                                          String cashAmount, String cardId, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // All card and amount values are strings sent as given, with no local validation or
        // formatting.
        params.put("bankAccount", bankAccount);
        params.put("accountName", accountName);
        params.put("bankOfDeposit", bankOfDeposit);
        params.put("bankAddress", bankAddress);
        // cashAmount goes out under the key amount, and the next line fixes cardType to ID_Card,
        // so callers supply only the card number itself.
        params.put("amount", cashAmount);
        params.put("cardType", "ID_Card");
        params.put("cardId", cardId);
        String url = APIConfig.Url.HTTPURL_WITHDRAW;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                ChatHistoryListResult chatHistoryList = gson.fromJson(result, ChatHistoryListResult.class);
                if ("1".equals(chatHistoryList.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Unlike the wallet query, a rejected withdrawal calls errorDo before the
                    // toast, so the listener hears about every outcome of this call.
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(chatHistoryList.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取译员的任务订单列表
     */
    public static void translatorOrders(final Activity context, String translatorStatus, String trType, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The translatorStatus argument is sent under the key ordersStatus; the Java name and the
        // wire key differ.
        params.put("ordersStatus", translatorStatus);
        params.put("trType", trType);
        String url = APIConfig.Url.HTTPURL_ORDERS;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                TLog.error(result);
                if ("1".equals(baseResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Here the toast comes before errorDo, the reverse of the withdrawal call;
                    // both callbacks run on the same thread one after the other.
                    ToastUtil.showMessage(baseResult.msg);
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取测试用户
     */
    public static void distributeTempUser(final Activity context, final ApiClientListener apiClientListener) {
        // Asks for a temporary test account using only the default parameters; on acceptance the
        // raw JSON, not the parsed DeviceTestAccountResult, goes to the listener.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = APIConfig.Url.HTTPURL_GET_TEST_ACCOUNT;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                DeviceTestAccountResult mDeviceTestAccountResult = gson.fromJson(result, DeviceTestAccountResult.class);
                if ("1".equals(mDeviceTestAccountResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    ToastUtil.showMessage(mDeviceTestAccountResult.msg);
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 刷新译员收藏状态接口
     * 刷新手机收藏译员的状态
     */
    public static void checkFavorite(final Activity context, String translatorId, String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Sends the same translatorId and flowId pair as favoriteTranslator, but only to query the
        // current favourite state.
        params.put("translatorId", translatorId);
        params.put("flowId", flowId);
        String url = APIConfig.Url.HTTPURL_CHECKFAVORITE;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                CheckFavoriteResult checkFavoricteResult = gson.fromJson(result, CheckFavoriteResult.class);
                if ("1".equals(checkFavoricteResult.result)) {
                    // Passes data.id instead of the raw JSON, so an accepted reply must carry
                    // data.
                    apiClientListener.successDo(checkFavoricteResult.data.id, statusCode);
                } else {
                    // Rejection shows msg without calling errorDo.
                    ToastUtil.showMessage(checkFavoricteResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取七牛token
     */
    public static void getUptoken(final Activity context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = APIConfig.Url.HTTPURL_GETUPTOKEN;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                GetHeadTokenResult getHeadTokenResult = gson.fromJson(result, GetHeadTokenResult.class);
                if ("1".equals(getHeadTokenResult.result)) {
                    // The listener receives only data.token; everything else in the reply is
                    // dropped.
                    apiClientListener.successDo(getHeadTokenResult.data.token, statusCode);
                } else {
                    // A rejected token request shows msg but does not call errorDo.
                    ToastUtil.showMessage(getHeadTokenResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取所有的配置
     */
    public static void getAllConfig(final Activity context, final ApiClientListener apiClientListener) {
        // The combined configuration is not cached here. Accepted replies pass the raw JSON, while
        // rejected ones call errorDo and then show msg.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = APIConfig.Url.HTTPURL_GETALLCONFIG;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                AllConfigResult allConfigResult = gson.fromJson(result, AllConfigResult.class);
                if ("1".equals(allConfigResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(allConfigResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 发送意见反馈
     */
    public static void addFeedback(final Activity context, String content, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The feedback text is sent as given. On rejection msg is shown but errorDo is not called.
        params.put("content", content);
        String url = APIConfig.Url.HTTPURL_ADDFEEDBACK;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if ("1".equals(baseResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取译员状态
     */
    public static void getTranslatorState(final Context context, String trId, String trType, final ApiClientListener apiClientListener) {
        // Takes a plain Context and identifies the translator by trId and trType.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("trId", trId);
        params.put("trType", trType);
        String url = APIConfig.Url.HTTPURL_GETTRANSLATORSTATE;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                // The raw reply is logged before parsing, so it appears in the log even when the
                // parse fails.
                TLog.error(result);
                TranslatorStateResult translatorStateResult = gson.fromJson(result, TranslatorStateResult.class);
                if ("1".equals(translatorStateResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // A rejected state query shows msg without calling errorDo.
                    ToastUtil.showMessage(translatorStateResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Logs the status code and message before errorDo; most failure handlers in this
                // class log nothing.
                TLog.error("statusCode" + statusCode + "    msg" + msg);
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 客户确认订单接口
     */
    public static void confirmOrder(final Activity context, String flowId, String linkType, String trType, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // flowId, linkType and trType are passed through unchanged.
        params.put("flowId", flowId);
        params.put("linkType", linkType);
        params.put("trType", trType);
        String url = APIConfig.Url.HTTPURL_CONFIRMORDER;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // The reply is logged before parsing so the raw server answer is visible even if
                // Gson fails on it.
                TLog.error(result);
                Gson gson = new Gson();
                ConfirmOrderResult confirmOrderResult = gson.fromJson(result, ConfirmOrderResult.class);
                if ("1".equals(confirmOrderResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Toast first, then errorDo, so rejection reaches both the user and the
                    // listener.
                    ToastUtil.showMessage(confirmOrderResult.msg);
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 拨打电话接口
     */
    public static void call(final Activity context, String testUserId, String srcLangId, String tarLangId, String linkType,
                            String trId, String trType, final ApiClientListener apiClientListener) {
        // Starts a call request with six call-specific fields. A rejected reply does not notify
        // the listener and instead replaces any visible dialog with a one-button message box.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("testUserId", testUserId);
        params.put("srcLangId", srcLangId);
        params.put("tarLangId", tarLangId);
        params.put("linkType", linkType);
        params.put("trId", trId);
        params.put("trType", trType);
        String url = APIConfig.Url.HTTPURL_CALL;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                Gson gson = new Gson();
                // Declared final because the rejection branch reads it inside the dialog setup,
                // though the click handlers themselves do not use it.
                final CallResult callResult = gson.fromJson(result, CallResult.class);
                if ("1".equals(callResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Any dialog DialogUtils is showing for this activity is dismissed first, so
                    // the message box is the only one left on screen.
                    DialogUtils.dismiss(context);
                    // The title and left button text are empty and the left handler does nothing,
                    // which leaves the sure button as the only one with an action.
                    DialogUtils.createDialogBox(context, "", callResult.msg, "", 	context.getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {
                        }

                        // Tapping the sure button casts the context to DialogueActivity, so this
                        // path requires call to be invoked from that activity; any other Activity
                        // type throws ClassCastException at that moment. The cast activity is then
                        // asked to go to MainActivity with the flag true.
                        @Override
                        public void rightOnClick() {
                            ((DialogueActivity) context).goActivity(MainActivity.class, true);
                        }
                    });

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Transport failures skip the dialog and go straight to errorDo.
                apiClientListener.errorDo();

            }
        });
    }

    /**
     * 挂断电话接口
     */
    public static void hangCall(final Activity context, String userType, String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // flowId and userType are sent as given. Rejected replies show msg and then call errorDo.
        params.put("flowId", flowId);
        params.put("userType", userType);
        String url = APIConfig.Url.HTTPURL_HANGCALL;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
                if ("1".equals(hangCallResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    ToastUtil.showMessage(hangCallResult.msg);
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 账户余额接口
     */
    public static void accountCenter(final Activity context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The start time is captured before sending so the success callback can print the elapsed
        // milliseconds to standard output. For example, a send at 1000 and a reply at 1350 prints
        // 350.
        final long current = System.currentTimeMillis();
        String url = APIConfig.Url.HTTPURL_ACCOUNTCENTER;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                System.out.print("时间 = " + (System.currentTimeMillis() - current));
                Gson gson = new Gson();
                TLog.error(result);
                AccountCenterResult accountCenterResult = gson.fromJson(result, AccountCenterResult.class);
                if ("1".equals(accountCenterResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // A rejected account query shows msg without calling errorDo.
                    ToastUtil.showMessage(accountCenterResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 未支付接口
     */
    public static void queryUnpaidCall(final Activity context, final ApiClientListener apiClientListener) {
        // Uses the default parameters only. Rejection calls errorDo before showing msg.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = APIConfig.Url.HTTPURL_QUERYUNPAIDCALL;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                QueryUnpaidCallResult queryUnpaidCallResult = gson.fromJson(result, QueryUnpaidCallResult.class);
                if ("1".equals(queryUnpaidCallResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(queryUnpaidCallResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 支付订单接口
     */
    public static void payOrder(final Activity context, String flowId, String time, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // flowId and time are sent as strings; the reply is read through HangCallResult only for
        // its result and msg fields.
        params.put("flowId", flowId);
        params.put("time", time);
        String url = APIConfig.Url.HTTPURL_PAYORDER;
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
                if ("1".equals(hangCallResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // A rejected payment shows msg but does not call errorDo.
                    ToastUtil.showMessage(hangCallResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 支付宝支付结果回调
     */
    public static void callbackFromClient(final Activity context, String result, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The client-side payment result string is forwarded under the key result, and the
        // endpoint path is written inline instead of coming from APIConfig.
        params.put("result", result);
        String url = "alipay/callbackFromClient";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // Inside this callback result is the server's reply, which shadows the method's
                // result argument of the same name.
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if ("1".equals(baseResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Rejection shows msg without calling errorDo.
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 微信支付结果回调
     */
    public static void paySuccess(final Activity context, String orderCode, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The order code is the only call-specific field, and the path is written inline.
        params.put("orderCode", orderCode);
        String url = "wxPay/paySuccess";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                // successDo runs for every reply that reaches this callback, before and regardless
                // of the result check, so the listener must inspect the JSON itself. A result
                // other than "1" additionally shows msg.
                apiClientListener.successDo(result, statusCode);
                if (!"1".equals(baseResult.result)) {
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 贝宝支付成功回调
     */
    public static void paypal_pay(final Activity context, String orderId, String nonce, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("orderId", orderId);
        // The nonce argument is sent under the key result, alongside orderId.
        params.put("result", nonce);
        String url = "paypal/pay";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                // As in paySuccess, the listener is called before the result check and whatever
                // the result is, so it must judge the outcome from the JSON.
                apiClientListener.successDo(result, statusCode);
                if (!"1".equals(baseResult.result)) {
                    ToastUtil.showMessage(baseResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 保存聊天记录（不发送请求）
     */
    public static void saveChatHistory(final Activity context, String flowId, String customId, String translatorId, String time, String msgtype, final String msgContent, String photoUrl, final ApiClientListener apiClientListener) {
    }

    /**
     * 解析语种列表
     */
    public static LanguageResult getLanguageList(String s) {
        // A null input returns null without parsing. Callers that chain .data.list must make sure
        // the string is present first, as the lookups below do with their isEmpty check.
        LanguageResult languageResult = null;
        Gson gson = new Gson();
        if (s != null) {
            languageResult = gson.fromJson(s, LanguageResult.class);
        }
        return languageResult;
    }

    /**
     * 由语种id获取语种名称
     */
    public static String getLanNameById(Context context, String id) {
        // Resolves a language name from its id using the list kept on AppContext, which is loaded
        // on first use from the copy that getLanguageList stored. Example: with no list in memory
        // and a stored reply listing langId "3" as French, a call with "3" parses the stored JSON,
        // keeps its data.list, scans until langId equals "3" and returns French.
        String name = "";
        if (AppContext.getInstance().languageList == null) {
            String result = PreferenceHelper.readString(context, SPContant.FILENAME, SPContant.LANGUAGELIST);
            // No stored reply means the list was never fetched successfully. The empty name is
            // returned without caching anything, so a later call tries the preferences read again.
            if (TextUtils.isEmpty(result)) {
                return name;
            }
            // The parsed list is kept on the shared AppContext instance, so later lookups here and
            // in getLanIdByName skip the preferences read. Nothing in this class refreshes it when
            // getLanguageList stores a newer reply.
            AppContext.getInstance().languageList = getLanguageList(result).data.list;
        }
        // A linear scan that stops at the first matching langId; if none matches, the empty name
        // is returned. Each element's langId must be non-null because equals is called on it.
        for (int i = 0; i < AppContext.getInstance().languageList.size(); i++) {
            if (AppContext.getInstance().languageList.get(i).langId.equals(id)) {
                name = AppContext.getInstance().languageList.get(i).langName;
                break;
            }
        }
        return name;
    }

    /**
     * 根据语种名称获取id
     */
    public static String getLanIdByName(Context context, String name) {
        // The reverse of getLanNameById, with the same lazy loading, but it matches on langName
        // and returns langId.
        String id = "";
        if (AppContext.getInstance().languageList == null) {
            String result = PreferenceHelper.readString(context, SPContant.FILENAME, SPContant.LANGUAGELIST);
            if (TextUtils.isEmpty(result)) {
                return id;
            }
            AppContext.getInstance().languageList = getLanguageList(result).data.list;
        }
        for (int i = 0; i < AppContext.getInstance().languageList.size(); i++) {
            // Matching uses exact, case-sensitive String.equals. If two entries share a name, the
            // first in list order wins.
            if (AppContext.getInstance().languageList.get(i).langName.equals(name)) {
                id = AppContext.getInstance().languageList.get(i).langId;
                break;
            }
        }
        return id;
    }

    /**
     * 获取UA
     */
    public static String getUserAgent(AppContext appContext) {
        // Builds a slash-separated string that starts with a slash. For versionName 2.1,
        // versionCode 21, release 10, model X1 and app id abc it yields /2.1_21/Android/10/X1/abc.
        String userAgent = "/" + appContext.getPackageInfo().versionName + "_" + appContext.getPackageInfo().versionCode;// App的版本

        // Segments are appended in a fixed order, so any code splitting this string by slash
        // relies on positions staying as they are.
        userAgent += "/Android";// 客户端
        userAgent += "/" + Build.VERSION.RELEASE;// 系统版本
        userAgent += "/" + Build.MODEL;// 手机型号
        userAgent += "/" + appContext.getAppId();// 客户端唯一标识
        return userAgent;
    }

    /**
     * 发送译员状态
     */
    public static void sendTranslatorState(final Activity context, String userId, String userType, String translatorState, String flowId) {
        // Has no listener, so both outcomes are only logged and the caller gets no feedback.
        // userId, userType, translatorState and flowId are sent as given.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("translatorState", translatorState);
        params.put("flowId", flowId);
        // The path is written inline rather than taken from APIConfig.
        String url = "translator/stateHeartbeat";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("发送状态成功" + statusCode + result);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("发送状态失败" + statusCode + msg);
            }
        });
    }

    /**
     * 取消订单
     */
    public static void cancelOder(final Activity context, String flowId, String cancelType, final ApiClientListener apiClientListener) {
        // flowId and cancelType are sent as given to the inline path below.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("flowId", flowId);
        params.put("cancelType", cancelType);
        String url = "translator/cancelCall";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // The reply is not parsed, so any reply that reaches OnSuccess is passed to
                // successDo, whatever its result field says.
                apiClientListener.successDo(result, statusCode);
                TLog.error("发送取消的订单成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("发送取消的订单失败");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * ping服务器接口
     */
    public static void pingServer(final Context context, String url, final ApiClientListener apiClientListener) {
        // The endpoint comes from the url argument, unlike the fixed paths elsewhere. Success
        // means only that the HTTP layer delivered a reply, because the body is not inspected.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("ping服务器成功");
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取服务器列表
     */
    public static void getServerList(final Context context, String url, final ApiClientListener apiClientListener) {
        // Uses a caller-supplied url like pingServer, but here the body must carry result "1". The
        // log texts reuse the ping wording.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("ping服务器成功");
                // This object is replaced by the Gson result two lines down. Because equals is
                // then called on the field itself, a reply without a result field throws here
                // instead of reaching errorDo.
                BaseResult baseResult = new BaseResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, BaseResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    TLog.error("ping服务器失败");
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 会员中心权限列表
     */
    public static void permissionList(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Accepts only result "1". The parsed PackageResult serves just that check, and the raw
        // JSON goes to the listener.
        String url = "userPackage/permissionList";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                PackageResult baseResult = new PackageResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, PackageResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * 会员激活
     */
    public static void permission_activate(final Context context, String toActivate, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // toActivate is sent under the key permissionId.
        params.put("permissionId", toActivate);
        String url = "userPackage/permission/activate";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // The reply goes to successDo without any result check, so the listener must read
                // the JSON to tell acceptance from rejection.
                apiClientListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 可用套餐
     */
    public static void availableSet(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Accepted replies pass the raw JSON; any other result calls errorDo without a toast.
        String url = "userPackage/availableSet";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                AvailableSetResult baseResult = new AvailableSetResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, AvailableSetResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 充值记录
     */
    public static void rechargeRecord(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The path carries its own version segment inline. Rejection calls errorDo without a
        // toast.
        String url = "userPackage/V06B05/times/rechargeRecord";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                ChargeRecordResult baseResult = new ChargeRecordResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, ChargeRecordResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 可开通权限
     */
    public static void permission_toActivate(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Parsed as PermissionToActivateResult only to read the result field; the listener gets
        // the raw JSON.
        String url = "userPackage/permission/toActivate";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                PermissionToActivateResult baseResult = new PermissionToActivateResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, PermissionToActivateResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 检查升级接口
     */
    public static void check_update(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The version check reuses PermissionToActivateResult just to read result, so the listener
        // must parse the version details from the raw JSON itself.
        String url = "app/checkVersion";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                PermissionToActivateResult baseResult = new PermissionToActivateResult();
                Gson gson = new Gson();
                baseResult = gson.fromJson(result, PermissionToActivateResult.class);
                if (baseResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * 保存用户信息接口
     */
    public static void addOrUpdateAppUserInfo(final Context context) {
        // Sends only the default parameters, so whatever gets saved comes from
        // HttpCore.getDefaultParam. The outcome is only logged.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        String url = "user/addOrUpdateAppUserInfo";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.log("保存用户信息OnSuccess");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("保存用户信息onFailure");
            }
        });
    }

    /**
     * app拨打电话接口
     */
    public static void waitCall(final Activity context, String flowId, String testUserId, String linkType, String trId,
                                String trType, final ApiClientListener apiClientListener) {
        // Mirrors call but also sends flowId and omits the two language ids. Its rejection
        // handling is the same dialog, which requires a DialogueActivity context when the button
        // is tapped.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("flowId", flowId);
        params.put("testUserId", testUserId);
        params.put("linkType", linkType);
        params.put("trId", trId);
        params.put("trType", trType);
        String url = "translator/waitCall";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                Gson gson = new Gson();
                final CallResult callResult = gson.fromJson(result, CallResult.class);
                if ("1".equals(callResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    DialogUtils.dismiss(context);
                    // The left button is blank and does nothing; only the sure button has an
                    // action, the DialogueActivity cast.
                    DialogUtils.createDialogBox(context, "", callResult.msg, "", 	context.getResources().getString(R.string.sure), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {
                        }

                        @Override
                        public void rightOnClick() {
                            ((DialogueActivity) context).goActivity(MainActivity.class, true);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();

            }
        });
    }

    /**
     * app 取消电话接口
     */
    public static void rejectCall(final Activity context) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Sends only the default parameters; success and failure are only logged and there is no
        // listener.
        String url = "translator/rejectCall";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("译员取消订单成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("译员取消订单失败");
            }
        });
    }

    /**
     * 查询在线译员
     */
    public static void onlineTranslator(final Activity context, String srcLangId, String tarLangId, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The source and target language ids are sent as given.
        params.put("srcLangId", srcLangId);
        params.put("tarLangId", tarLangId);
        String url = "translator/onlineTranslator";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                Gson gson = new Gson();
                OnlineTranslatorResult onlineTranslatorResult = gson.fromJson(result, OnlineTranslatorResult.class);
                if ("1".equals(onlineTranslatorResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Rejection calls errorDo without a toast, so any message to the user must
                    // come from the listener.
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * 上传异常信息
     */
    public static void uploadException(Context context, String expTitle, String expContent, String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // expTitle, expContent and flowId are sent as given. The context is not final because the
        // callback never uses it.
        params.put("expTitle", expTitle);
        params.put("expContent", expContent);
        params.put("flowId", flowId);
        String url = "app/uploadException";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                Gson gson = new Gson();
                UploadExceptionResult uploadExceptionResult = gson.fromJson(result, UploadExceptionResult.class);
                // Result "1" passes the raw JSON on; anything else calls errorDo with no toast.
                if ("1".equals(uploadExceptionResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取译员评价列表
     */
    public static void getTranslatorommentList(final Activity context, String indexTime, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // indexTime is the paging value sent to the server. The log texts reuse the chat-history
        // wording.
        params.put("indexTime", indexTime);
        String url = "evaluate/listEvaluate";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                TLog.error(statusCode + "     " + result);
                TranslatorCommentListResult mTranslatorCommentListResult = gson.fromJson(result, TranslatorCommentListResult.class);
                if ("1".equals(mTranslatorCommentListResult.result)) {
                    TLog.log("获取聊天历史记录OnSuccess");
                    apiClientListener.successDo(result, statusCode);
                } else {
                    // Rejection shows msg without calling errorDo.
                    ToastUtil.showMessage(mTranslatorCommentListResult.msg);
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.log("获取聊天历史记录onFailure");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取活动内容
     */
    public static void getActionContent(final Context context, String code) {
        // Has no listener; an accepted reply only leaves its effects in preferences and in the
        // saved pictures.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("code", code);
        String url = "activity/getContent";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("test" + statusCode + "      " + result);
                Gson gson = new Gson();
                ADContentResult mADContentResult = gson.fromJson(result, ADContentResult.class);
                // Requires both HTTP status 200 and result "1"; any other reply is dropped without
                // a message.
                if (statusCode == 200 && "1".equals(mADContentResult.result)) {
                    //储存发现各个界面中的内容
                    String systemLanguage = AppContext.getInstance().systemLanguage;
                    // The system language is tested with contains in the order zh, en, ja, ko, so
                    // a value holding several codes is stored under the first match. A value
                    // matching none stores no text, yet the picture step below still runs.
                    // systemLanguage must be non-null here.
                    if (systemLanguage.contains("zh")) {
                        PreferenceHelper.write(context, SPContant.FIND_DATA_ZH, SPContant.AD_CONTENT, result);
                    } else if (systemLanguage.contains("en")) {
                        PreferenceHelper.write(context, SPContant.FIND_DATA_EN, SPContant.AD_CONTENT, result);
                    } else if (systemLanguage.contains("ja")) {
                        PreferenceHelper.write(context, SPContant.FIND_DATA_JA, SPContant.AD_CONTENT, result);
                    } else if (systemLanguage.contains("ko")) {
                        PreferenceHelper.write(context, SPContant.FIND_DATA_KO, SPContant.AD_CONTENT, result);
                    }
                    // data.content goes to Utils.saveADPicture for every accepted reply, so an
                    // accepted reply must carry data.
                    Utils.saveADPicture(context, mADContentResult.data.content);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("test" + statusCode + "      " + msg);
            }
        });
    }

    /**
     * 获取首页配置
     */
    public static void packageInfo(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Reads result by calling equals on the field, so the reply must contain result. Any value
        // other than "1" calls errorDo.
        String url = "config/getAppIndexConfig";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                Gson gson = new Gson();
                PackageInfoResult mPackageInfoResult = gson.fromJson(result, PackageInfoResult.class);
                if (mPackageInfoResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 分享后保存接口
     */
    public static void saveShare(final Context context, String flowId) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        // flowId is added to the default map before RequestParams is built; RequestParams copies
        // the map's entries, so this sends the same field as putting it into params afterwards.
        map.put("flowId", flowId);
        RequestParams params = new RequestParams(map);
        String url = "share/saveShare";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                // Both outcomes are only logged; the caller gets no feedback.
                TLog.error("分享完成成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                TLog.error("分享完成失败");
            }
        });
    }

    /**
     * 手动挂断或强制挂断
     */
    public static void callProcess(final Context context, HangupCallResult.ReturnData data, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Copies ten fields from the hang-up data and fixes callbackType to FinishCall; data must
        // be non-null.
        params.put("flowId", data.flowId);
        params.put("clientCallerId", data.clientCallerId);
        params.put("translatorId", data.translatorId);
        params.put("sourceLanguageId", data.sourceLanguageId);
        params.put("targetLanguageId", data.targetLanguageId);
        params.put("duration", data.duration);
        params.put("createTime", data.createTime);
        params.put("startTime", data.startTime);
        params.put("endTime", data.endTime);
        params.put("extraParams", data.extraParams);
        params.put("callbackType", "FinishCall");
        String url = "manageCall/callProcess";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("发送挂断信息到服务器成功" + result);
                Gson gson = new Gson();
                // OnSuccess also checks for status 200. Any other status counts as failure without
                // parsing and without a toast.
                if (statusCode == 200) {
                    HangCallResult hangCallResult = gson.fromJson(result, HangCallResult.class);
                    if ("1".equals(hangCallResult.result)) {
                        apiClientListener.successDo(result, statusCode);
                    } else {
                        // A rejected report shows msg and then calls errorDo.
                        ToastUtil.showMessage(hangCallResult.msg);
                        apiClientListener.errorDo();
                    }
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取精彩推荐
     */
    public static void getRecommendationList(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Rejected replies call errorDo first and then show msg.
        String url = "content/getRecommendationList";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("OnSuccess  getRecommendationList" + result);
                Gson gson = new Gson();
                RecommendationListResult mRecommendationListResult = gson.fromJson(result, RecommendationListResult.class);
                if ("1".equals(mRecommendationListResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(mRecommendationListResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取所有的分类
     */
    public static void getCategoryList(final Activity context, String categoryType, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        // categoryType is put into the default map before RequestParams copies it.
        map.put("categoryType", categoryType);
        RequestParams params = new RequestParams(map);
        String url = "content/getCategoryList";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("OnSuccess  getCategoryList" + result);
                Gson gson = new Gson();
                CategoryListResult mCategoryListResult = gson.fromJson(result, CategoryListResult.class);
                if ("1".equals(mCategoryListResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(mCategoryListResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /*
    获取消息列表
     */
    public static void getgetContentMsgList(final Context context, String isIndex, String categoryIndex, String addtime, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        // The three filter values go into the default map before RequestParams copies it, and each
        // is sent as given.
        map.put("isIndex", isIndex);
        map.put("categoryIndex", categoryIndex);
        map.put("addtime", addtime);
        RequestParams params = new RequestParams(map);
        String url = "content/getContentMsgList";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("OnSuccess  getgetContentMsgList" + result);
                Gson gson = new Gson();
                ContentMsgListResult mContentMsgListResult = gson.fromJson(result, ContentMsgListResult.class);
                if ("1".equals(mContentMsgListResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(mContentMsgListResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取服务类别
     */
    public static void getServiceCategories(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Accepted replies pass the raw JSON; rejected ones call errorDo, then show msg.
        String url = "config/getServiceCategories";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("OnSuccess  getServiceCategories" + result);
                Gson gson = new Gson();
                ServiceCategoriesResult mServiceCategoriesResult = gson.fromJson(result, ServiceCategoriesResult.class);
                if ("1".equals(mServiceCategoriesResult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(mServiceCategoriesResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取用户当前所有的套餐
     */
    public static void getMyPackageInfo(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Uses a versioned path but parses the reply with the same PackageInfoResult as
        // packageInfo, reading only result.
        String url = "userPackage/V06B05/myPackage";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("getMyPackageInfo" + result);
                Gson gson = new Gson();
                PackageInfoResult mPackageInfoResult = gson.fromJson(result, PackageInfoResult.class);
                if (mPackageInfoResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取摇一摇的奖品
     */
    public static void shakeLottery(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Rejection calls errorDo without a toast; the prize details reach the listener only in
        // the raw JSON.
        String url = "shake/lottery";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                ShakeLotteryResult shakeLotteryResult = gson.fromJson(result, ShakeLotteryResult.class);
                if (shakeLotteryResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取领取摇一摇的奖品
     */
    public static void getReceivePrize(final Context context, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // The log text reuses the getMyPackageInfo label even though this call claims a prize.
        String url = "shake/receive";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error("getMyPackageInfo" + result);
                Gson gson = new Gson();
                ReceivePrizeResult receivePrizeResult = gson.fromJson(result, ReceivePrizeResult.class);
                if (receivePrizeResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 判断用户是否领取礼物
     */
    public static void getHasPresent(final Context context, String presentType, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        // presentType is put into the map before RequestParams copies it. Result "1" passes the
        // JSON; anything else calls errorDo.
        map.put("presentType", presentType);
        RequestParams params = new RequestParams(map);
        String url = "userPresent/hasPresent";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                HasPresentResult hasPresentResult = gson.fromJson(result, HasPresentResult.class);
                if (hasPresentResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 领取礼物接口
     */
    public static void getReceivePresent(final Context context, String presentType, final ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        // Same request shape as getHasPresent with the same presentType key, but sent to the
        // claiming endpoint instead of the query one.
        map.put("presentType", presentType);
        RequestParams params = new RequestParams(map);
        String url = "userPresent/receivePresent";
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                ReceivePresentResult receivePresentResult = gson.fromJson(result, ReceivePresentResult.class);
                if (receivePresentResult.result.equals("1")) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                apiClientListener.errorDo();
            }
        });
    }

}
