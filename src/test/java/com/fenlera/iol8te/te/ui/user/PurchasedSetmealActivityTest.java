/*
 * Robolectric tests of the bought-packages screen, reached from the user centre's entry. In the
 * first test, a backend control call gives the user a package. The test then checks the single
 * row's title and T-code text. A click on the row must start the web detail page with a url
 * carrying the package's buyId, and fetching that page shows the backend knows the package. The
 * second test checks the empty state's hint and that its buy button starts the package shop.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ShareSucessWebviewActivity;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The packages bought, from the user centre: each row opens its detail page; with none bought the
 * screen offers the package shop.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasedSetmealActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so a start posted by a click is recorded before
        // started() is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PurchasedSetmealActivity fromTheUserCentre() {
        FenleraTestUser.open(UserActivity.class).findViewById(R.id.tv_user_purchased_setmeal).performClick();
        idle();
        return FenleraTestUser.open(started(PurchasedSetmealActivity.class));
    }

    /** The only row of the list of packages bought. */
    private static View onlyRow(PurchasedSetmealActivity bought) {
        RecyclerView list = bought.findViewById(R.id.rlv_purchasedsetmeal_list);
        // The adapter is set only after the list loads, so the await checks both that it exists
        // and that it holds exactly one item. A RecyclerView creates its child views on layout,
        // hence the measure and layout before getChildAt(0).
        await("listed", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    @Test
    public void aBoughtPackageIsListedAndOpensItsDetail() throws IOException {
        FenleraTestUser user = FenleraTestUser.logIn();
        // The control call answers with the user's packages; the first entry's buyId is what the
        // detail url must carry.
        String buyId = control("fenlera/package/give", "userId", user.userId, "title", "日语套餐", "langId", "3")
                .getAsJsonArray("packages").get(0).getAsJsonObject().get("buyId").getAsString();
        View row = onlyRow(fromTheUserCentre());
        assertEquals("日语套餐", ((TextView) row.findViewById(R.id.tv_purchasedsetmeallistitem_title)).getText().toString());
        // A package given this way has no T-code, so the row shows the activate_no_t_code text.
        assertEquals(row.getContext().getString(R.string.activate_no_t_code),
                ((TextView) row.findViewById(R.id.tv_purchasedsetmeallistitem_tcode)).getText().toString());

        row.performClick();
        idle();
        Intent detail = started(ShareSucessWebviewActivity.class);
        // contains rather than equals, because only the path and query part of the url is pinned
        // here.
        assertTrue(detail.getStringExtra("url").contains("page/package?buyId=" + buyId));
        assertEquals("日语套餐", detail.getStringExtra("title"));
        // the page the screen loads finds its package
        String page = InviteFriendsActivityTest.read(detail.getStringExtra("url"));
        assertTrue(page, page.contains("日语套餐") && !page.contains("套餐不存在"));
    }

    @Test
    public void withNoneBoughtTheShopIsOffered() {
        FenleraTestUser.logIn();
        PurchasedSetmealActivity bought = fromTheUserCentre();
        await("loaded", 10000, () -> bought.findViewById(R.id.tv_purchasedsetmeal_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bought.findViewById(R.id.rlv_purchasedsetmeal_list).getVisibility());
        bought.findViewById(R.id.purchadedsetmeal_buy_pakage).performClick();
        idle();
        // The click is checked by asking started() for the shop's intent.
        started(BuyPackageActivity.class);
    }
}
