/*
 * Buys the middle package of the home sale list as a new client. The detail screen must show the
 * package name, original price, times and the price less the new-user coupon. Paying then has to
 * create an order in the client's backend state. It also has to open the payment confirmation with
 * that order's id and the same discounted price.
 */
package com.dorraria.transnparing.index;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.bean.BuyOrderDetailBean;
import com.dorraria.transnparing.pay.PayConfirmActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.state;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying a package: its detail with the best coupon taken off, then the confirmed order. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageDetailActivityTest {

    /**
     * Reads a TextView's text by view id. The cast fails if the id names a view of another type.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheDiscountedPriceAndConfirmsTheOrder() {
        String clientId = newClientId();
        TranSparringMainActivity main = mainScreen(clientId);
        LinearLayout sale = fragment(main, IndexFragment.class).getView().findViewById(R.id.ll_buy_list);
        // All three sale rows must exist before index 1, the middle one, is clicked.
        await("sale list", 10000, () -> sale.getChildCount() == 3);
        click(sale.getChildAt(1).findViewById(R.id.btn_look));
        BuyPackageDetailActivity detail = follow(BuyPackageDetailActivity.class);
        // The detail fields fill after a load, so an empty package name means the data has not
        // arrived yet.
        await("prices", 10000, () -> text(detail, R.id.tv_pkg_name).length() > 0);
        assertEquals("进阶套餐", text(detail, R.id.tv_pkg_name));
        assertEquals("¥369.00", text(detail, R.id.tv_orig_price));
        assertEquals("/8次", text(detail, R.id.tv_p_times));
        // the new user's coupon: 30 off
        assertEquals("339.00", text(detail, R.id.tv_total_price_value));
        assertEquals("已优惠30.00元", text(detail, R.id.tv_discount_price));

        click(detail.findViewById(R.id.btn_pay));
        // The test waits until a started activity is queued. peekNextStartedActivity leaves that
        // activity in the queue for follow to take.
        await("order", 10000, () -> shadowOf(detail).peekNextStartedActivity() != null);
        PayConfirmActivity pay = follow(PayConfirmActivity.class);
        // The first order in the client's backend state is checked as the one just created, for
        // package 3.
        JsonObject order = state(clientId).getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(3, order.get("packageId").getAsInt());
        // The order id passed to the payment screen in the BuyOrderDetailBean extra must equal the
        // backend's, which ties the screen to the created order.
        assertEquals(order.get("orderId").getAsString(),
                ((BuyOrderDetailBean) pay.getIntent().getSerializableExtra("BuyOrderDetailBean")).getOrderId());
        assertEquals("¥339.00", text(pay, R.id.tv_order_price));
        assertEquals("进阶套餐", text(pay, R.id.tv_product_name));
        assertEquals("确认支付(¥339.00)", ((Button) pay.findViewById(R.id.btn_pay)).getText().toString());
    }
}
