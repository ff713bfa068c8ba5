/*
 * Drives UserCenterActivity under Robolectric with a freshly logged-in account. Coins are added
 * through control before the activity is built. The test waits until the statistics show those
 * coins, then checks the minutes text and the coupon red point. Next it clicks each entry and
 * compares the class of the started activity. Finally it forces a second statistics load through
 * onResume and checks the red point stays cleared. Setup resets process and device state before
 * each test, and teardown finishes every activity and logs out, so tests share no session or open
 * screens.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.callrecord.view.activity.RecordListActivity;
import com.brarilin.te.business.collection.view.activity.CollectionActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.common.widget.RedPointTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre against the stand-in backend: the statistics of a logged-in user, the coupon red
 * point that clears once the coupons are seen, and the screen each entry opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /**
     * Cast once so the Accounts helpers and setAppLanguage, which take a TeApplication, can use
     * the Robolectric application.
     */
    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        // Each test starts from a reset process and device, with clicks enabled and the app
        // language fixed to English.
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("en");
    }

    @After
    public void closeAll() {
        // Finishing all activities and logging out keeps the next test from inheriting screens or
        // a session.
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    @Test
    public void statisticsRedPointAndEntries() throws Exception {
        // A new phone number each run gives an account with no earlier coins, so the counts below
        // are exact.
        UserBean user = logIn(app, newPhone(), "secret12");
        // The coins are added before the activity is built, so its first statistics load already
        // includes them.
        control("app/coins/add", "userId", user.getUserId(), "coin", "100");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView coins = activity.findViewById(R.id.tv_money_num);
        RedPointTextView coupon = activity.findViewById(R.id.usercenter_rptv_coupon);
        // Statistics arrive asynchronously; await polls for up to 10000 ms until the coin text is
        // exactly 100, instead of asserting on the initial text.
        await("statistics", 10000, () -> "100".equals(coins.getText().toString()));
        // 2 coins a minute; the new account's register coupon is counted and not yet seen
        assertTrue(((TextView) activity.findViewById(R.id.itv_money_2time)).getText().toString().contains("50"));
        // The label ends with the unseen count in brackets, and tip visibility 1 is the shown red
        // point that later checks expect to become 0.
        assertTrue(coupon.getText().toString().endsWith("(1)"));
        assertEquals(1, coupon.getTipVisibility());

        // Each row pairs a clickable view id with the activity class its click must start;
        // visiting the coupon entry is what the final red point checks depend on.
        Object[][] entries = {
                {R.id.usercenter_ll_coupon, CommonWebViewActivity.class},
                {R.id.usercenter_ll_collect, CollectionActivity.class},
                {R.id.usercenter_ll_my_package, PackageActivity.class},
                {R.id.usercenter_ll_telephone_records, RecordListActivity.class},
                {R.id.iv_ad_banner, PackageWebViewActivity.class},
                {R.id.usercenter_ll_give_babi, ShareBabiActivity.class},
                {R.id.feedback_layout, FeedbackActivity.class},
                {R.id.share_layout, OldShareAppActivity.class},
        };
        for (Object[] entry : entries) {
            // Idling the main looper runs any posted work from the click before the check.
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            activity.findViewById((Integer) entry[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // the coupons were seen: no red point, also after the statistics come again
        assertEquals(0, coupon.getTipVisibility());
        // Ten more coins and a manual onResume make the activity load statistics again. Waiting
        // for 110 proves the reload finished, so the red point check after it is not reading a
        // stale state.
        control("app/coins/add", "userId", user.getUserId(), "coin", "10");
        activity.onResume();
        await("statistics again", 10000, () -> "110".equals(coins.getText().toString()));
        assertEquals(0, coupon.getTipVisibility());
    }
}
