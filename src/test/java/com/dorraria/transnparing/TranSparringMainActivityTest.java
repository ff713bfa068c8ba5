package com.dorraria.transnparing;

import android.content.Intent;

import com.dorraria.TranSparringContext;
import com.dorraria.base.rxbus.RxBus;
import com.dorraria.base.rxbus.RxEvent;
import com.dorraria.base.rxbus.RxEventDecoConsumer;
import com.dorraria.transnparing.coupon.CouponPkgListActivity;
import com.dorraria.transnparing.index.IndexFragment;
import com.dorraria.transnparing.mine.MineFragment;
import com.dorraria.transnparing.mine.SettingInfoActivity;
import com.dorraria.transnparing.reservation.ReservationFragment;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.enter;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.texts;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in to the lesson module, its three tabs and the logout on the host's kick-out event. */
@RunWith(RobolectricTestRunner.class)
public class TranSparringMainActivityTest {

    @Test
    public void newUserWithoutStageAndLevelIsSentToSettingsFirst() {
        String clientId = newClientId();
        // enter returns as soon as main is finishing or a tab is checked; for a new user it is the
        // first case, because the user has no stage yet.
        TranSparringMainActivity main = enter(clientId);

        assertTrue(main.isFinishing());
        // peek reads the queued settings intent without removing it from the queue.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SettingInfoActivity.class.getName(), settings.getComponent().getClassName());
        // The default of 0 makes a missing "type" extra fail this check instead of passing
        // silently.
        assertEquals(1, settings.getIntExtra("type", 0));
        JsonObject user = user(clientId);
        assertFalse(user.has("userStage"));
        // Login has already stored the backend's user id locally, even though settings are still
        // pending.
        assertEquals(user.get("userId").getAsInt(), UserInfoManager.INSTANCE.getUserInfo().getUserId());
    }

    @Test
    public void threeTabsSwitchBetweenHomeReservationsAndMine() {
        TranSparringMainActivity main = mainScreen(newClientId());
        IndexFragment index = fragment(main, IndexFragment.class);
        assertTrue(index.isVisible());
        assertTrue(texts(index.getView()).contains("陪你说"));

        click(main.findViewById(R.id.main_rb_association));
        ReservationFragment reservations = fragment(main, ReservationFragment.class);
        assertTrue(reservations.isVisible());
        assertTrue(index.isHidden());
        assertTrue(texts(reservations.getView()).contains("去预约"));

        click(main.findViewById(R.id.main_rb_task));
        MineFragment mine = fragment(main, MineFragment.class);
        assertTrue(mine.isVisible());
        assertTrue(reservations.isHidden());
        assertTrue(texts(mine.getView()).contains("订购记录"));

        click(main.findViewById(R.id.main_rb_index));
        assertTrue(index.isVisible());
        assertTrue(mine.isHidden());
        // Tabs show and hide the same three fragments rather than adding new ones, so the manager
        // holds exactly three.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void kickOutEventClosesTheModuleAndClearsTheUser() {
        TranSparringMainActivity main = mainScreen(newClientId());
        // Opening the coupon screen gives logout a second module screen to close besides main.
        click(main.findViewById(R.id.iv_go_coupon));
        CouponPkgListActivity coupons = follow(CouponPkgListActivity.class);
        // the host screen's subscription (FirstRootActivity)
        Disposable subscription = RxBus.getDefault().getDecoFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<String>(2448) {
                    @Override
                    public void onReceiveEvent(String s) {
                        super.onReceiveEvent(s);
                        // Like the host's subscriber, this one reacts to events posted with code
                        // 2448, the code used below, and calls the module's logout.
                        TranSparringContext.logoutTranSparring();
                    }
                });
        try {
            // the host's kick-out (ImManager)
            RxBus.getDefault().post(new RxEvent("other_logined", 2448));
            await("logout", 5000, main::isFinishing);
        } finally {
            // Disposing in finally keeps this subscriber off the shared default bus for later
            // tests, even when the await times out.
            subscription.dispose();
        }
        // By the time main is finishing, the coupon screen opened above must be finishing as well.
        assertTrue(coupons.isFinishing());
        assertNull(UserInfoManager.INSTANCE.getUserInfo());
        assertFalse(UserInfoManager.INSTANCE.isLogin());
    }
}
