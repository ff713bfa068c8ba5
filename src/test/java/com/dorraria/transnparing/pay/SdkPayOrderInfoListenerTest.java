/*
 * Registers an SdkPayOrderInfoListener with PayManager before each test and removes it after each
 * test. Each test pays a confirmed order on the pay screen in one of three ways: Alipay answering
 * unpaid, WeChat pay failing, or Alipay answering paid and the server then being told the order
 * was paid. Each path ends in a result dialog found through ShadowDialog, and the test checks its
 * tv_des text along with the order in state(clientId). Only the paid path shows the success text,
 * moves the order to status 4, adds the package and marks the coupon used.
 */
package com.dorraria.transnparing.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.reservation.SelectPkgListActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.confirmOrder;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.state;
import static com.dorraria.transnparing.LessonModule.toast;
import static com.dorraria.transnparing.LessonModule.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order on the pay screen through the SDK listener the host application registers:
 * Alipay (stand-in) and WeChat pay (the real open SDK, WeChat not installed).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPayOrderInfoListenerTest {

    @Before
    public void registerAsTheApplicationWill() {
        // PayManager.INSTANCE outlives a single test, so the listener is set before each test and
        // cleared after it, which keeps one test's listener out of the next.
        PayManager.INSTANCE.registerPayOrderInfoListener(new SdkPayOrderInfoListener());
    }

    @After
    public void unregister() {
        PayManager.INSTANCE.unregisterPayOrderInfoListener();
    }

    private static JsonObject order(String clientId) {
        // Each test confirms exactly one order, so the first entry in orders is that order.
        return state(clientId).getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    /** Pays with the method's radio button and waits for the result dialog. */
    private static Dialog pay(PayConfirmActivity pay, int method) {
        click(pay.findViewById(method));
        click(pay.findViewById(R.id.btn_pay));
        return result();
    }

    private static Dialog result() {
        // The latest dialog may be an older one without tv_des, so the wait also requires it to be
        // showing and to hold tv_des.
        await("pay result", 15000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_des) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String des(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString();
    }

    @Test
    public void alipayAnswersUnpaidSoTheFailedResultShows() {
        String clientId = newClientId();
        PayConfirmActivity pay = confirmOrder(mainScreen(clientId), 0);

        // No PayTask result is set here, unlike in the paid test, and Alipay answers unpaid, which
        // shows the cancel toast.
        Dialog result = pay(pay, R.id.rb_ali_pay);
        assertEquals("用户取消支付", toast());
        assertEquals("支付失败，请重新购买课程！", des(result));
        JsonObject order = order(clientId);
        assertEquals("AliPay", order.get("paymentMethod").getAsString());
        // Status 2 is the value the paid test waits for before the paid notice, so a failed
        // payment leaves the order at that point.
        assertEquals(2, order.get("status").getAsInt());

        // Closing the failed result with iv_close finishes the pay screen.
        click(result.findViewById(R.id.iv_close));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatPayWithoutWeChatFailsAndLeavesTheOrderUnpaid() {
        String clientId = newClientId();
        PayConfirmActivity pay = confirmOrder(mainScreen(clientId), 0);

        Dialog result = pay(pay, R.id.rb_wx_pay);
        // Without WeChat installed the open SDK cannot pay, which gives the 支付失败 toast and the
        // same dialog text as the Alipay failure.
        assertEquals("支付失败", toast());
        assertEquals("支付失败，请重新购买课程！", des(result));
        JsonObject order = order(clientId);
        assertEquals("WXPay", order.get("paymentMethod").getAsString());
        assertEquals(2, order.get("status").getAsInt());
    }

    @Test
    public void alipayPaidIsConfirmedByTheServerThenThePackageListOpens() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        PayConfirmActivity pay = confirmOrder(main, 0);
        // setNextResult makes the next PayTask answer with resultStatus 9000, Alipay's success
        // code.
        PayTask.setNextResult("resultStatus={9000};memo={处理成功};result={\"out_trade_no\":\"TS\"}");
        click(pay.findViewById(R.id.rb_ali_pay));
        click(pay.findViewById(R.id.btn_pay));
        // Alipay says paid; its notice reaches the server while the screen asks it
        await("prepayment", 10000, () -> order(clientId).get("status").getAsInt() == 2);
        // control sends the paid notice only once the order shows status 2, and the result dialog
        // is awaited only after that.
        control("lesson/order/paid", "orderId", order(clientId).get("orderId").getAsString());

        Dialog result = result();
        assertEquals(result.getContext().getString(R.string.pay_success), des(result));
        JsonObject user = user(clientId);
        // The order is at status 4 after the notice, against 2 on failure. The new package sits at
        // index 1, after the trial package at index 0, and the first coupon is marked used.
        assertEquals(4, order(clientId).get("status").getAsInt());
        assertEquals("入门套餐", user.getAsJsonArray("packages").get(1).getAsJsonObject().get("packageName").getAsString());
        assertTrue(user.getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsBoolean());

        // On success the dialog's iv_icon finishes the pay screen with RESULT_OK, and next checks
        // that SelectPkgListActivity was started.
        click(result.findViewById(R.id.iv_icon));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        next(SelectPkgListActivity.class);
    }
}
