/*
 * Runs a new client from the home screen's coupon entry into the coupon list. It checks the single
 * new-user coupon row, unfolds its rules, and follows the row's use button back to the main
 * activity.
 */
package com.dorraria.transnparing.coupon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.next;
import static com.dorraria.transnparing.LessonModule.settle;
import static com.dorraria.transnparing.LessonModule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The coupon list, opened from the home page, and using a coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponPkgListActivityTest {

    @Test
    public void newUsersCouponIsListedAndUseLeadsToTheHomeTab() {
        TranSparringMainActivity main = mainScreen(newClientId());
        click(main.findViewById(R.id.iv_go_coupon));
        CouponPkgListActivity coupons = follow(CouponPkgListActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recycler_view);
        // The list fills after a load, so the test waits up to 10 s for exactly one row before it
        // reads the count label and the row's texts.
        await("coupons", 10000, () -> { settle(); return list.getChildCount() == 1; });
        assertEquals("1", ((TextView) coupons.findViewById(R.id.tv_coupon_count)).getText().toString());
        View row = list.getChildAt(0);
        List<String> texts = texts(row);
        assertTrue(texts.contains("¥ 30.00"));
        assertTrue(texts.contains("*1张"));
        assertTrue(texts.contains("新人立减券"));
        // The rule detail starts hidden and is expected to show only after the rule label is
        // clicked.
        assertEquals(View.GONE, row.findViewById(R.id.tv_rule_detail).getVisibility());

        // the rules unfold, the server's escaped line breaks as real ones
        click(row.findViewById(R.id.tv_rule));
        settle();
        // The row is read from the list again after settle() so that the check sees the list as it
        // is laid out after the click.
        TextView rules = list.getChildAt(0).findViewById(R.id.tv_rule_detail);
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertEquals("1. 购买任意套餐可用\n2. 每单限用一张\n3. 自领取起30天内有效", rules.getText().toString());

        click(list.getChildAt(0).findViewById(R.id.btn_go_use));
        Intent home = next(TranSparringMainActivity.class);
        // Using the coupon opens the main activity on tab index 0. The -1 default makes a missing
        // extra fail the check, and the intent must carry no ClientParams extra.
        assertEquals(0, home.getIntExtra("tabIndex", -1));
        assertNull(home.getSerializableExtra("ClientParams"));
    }
}
