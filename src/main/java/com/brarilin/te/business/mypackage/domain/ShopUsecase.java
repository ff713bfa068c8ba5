/*
 * Places an order for one item and, if the server accepts it, opens a web page to pay for that
 * order. getGoodsOrderId sends goodsId and payType with the default parameters, runs the request
 * on the network scheduler and handles the reply on the main thread. A result of 1 with data opens
 * PackageWebViewActivity at payType with orderId added as a URL parameter. Any other reply shows
 * the server's message, and a failed request shows a busy-network toast. A single lazily created
 * instance is shared.
 */
package com.brarilin.te.business.mypackage.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 购买商品：为商品下单，拿到订单号后在商城的支付页面（payType 是支付页的地址）付款
 */
public class ShopUsecase {

    /**
     * Created on the first getInstance call; the class holds no other state.
     */
    private static ShopUsecase sShopUsecase;

    private ShopUsecase() {
    }

    /**
     * synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized ShopUsecase getInstance() {
        if (sShopUsecase == null) {
            sShopUsecase = new ShopUsecase();
        }
        return sShopUsecase;
    }

    /**
     * 为商品 goodsId 下单，成功后打开支付页面，地址带上 orderId
     */
    public void getGoodsOrderId(String goodsId, final String payType) {
        // Captured for the reply handler, which needs a context to build the URL and, when no
        // screen is open, to start the activity.
        final Context context = AndroidContext.instance().get();
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(context);
        // Null values become empty strings, so both keys are always sent.
        param.put("goodsId", goodsId == null ? "" : goodsId);
        param.put("payType", payType == null ? "" : payType);
        // The request runs on the network scheduler, disposal runs on the io scheduler, and onNext
        // and onError run on the main thread, where toasts and startActivity are allowed.
        RetrofitUtlis.getInstance().getTeServceRetrofit().createOrder(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<OrderResultBean>() {
                    @Override
                    public void onNext(OrderResultBean orderResultBean) {
                        // Both a result of 1 and non-null data are required; for example, result 1
                        // with no data still only shows the message and opens nothing.
                        if (1 != orderResultBean.getResult() || orderResultBean.getData() == null) {
                            ToastUtil.showMessage(orderResultBean.getMsg());
                            return;
                        }
                        HashMap<String, String> urlParam = new HashMap<>();
                        urlParam.put("orderId", orderResultBean.getData().getOrderId());
                        Bundle bundle = new Bundle();
                        // payType serves as the base address here, with orderId passed to
                        // formatUrl as the URL parameter.
                        bundle.putString("web_url", TeUtil.formatUrl(context, payType, urlParam, true));
                        // 从最上面的页面打开；没有页面时新开一个任务
                        Activity top = AppManager.getInstance().getTopActivity();
                        Intent intent = new Intent(top != null ? top : context, PackageWebViewActivity.class);
                        intent.putExtra(BaseActivity.BUNDLE, bundle);
                        // Starting an activity from a context that is not an activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (top == null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            top.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every request failure gets the same busy message; replies the server
                        // rejects are handled in onNext instead.
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    /**
     * 下单的结果
     */
    public static class OrderResultBean extends BaseHttpResultBean {
        /**
         * The order payload; onNext treats null as a failure.
         */
        private OrderBean data;

        public OrderBean getData() {
            return data;
        }
    }

    /**
     * Only the order id is read from the reply.
     */
    public static class OrderBean {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
