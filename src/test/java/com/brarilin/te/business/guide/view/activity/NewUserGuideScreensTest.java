/*
 * Starts each new-user presenter screen and the buy and bind guides directly from intents under
 * Robolectric, then checks what they show and do. presenter builds an intent that carries a coin
 * count in the bundle under BaseActivity.BUNDLE. assertVoiceCallToAnyTranslator pops the next
 * started intent, which must be for IMActivity, and checks its call parameters, so each connect
 * click is followed by one such check before the next screen is built. The second test reads
 * GuideUsecase's stored show state after each checkbox change, and the result code each guide's
 * buttons leave.
 */
package com.brarilin.te.business.guide.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.guide.domain.GuideUsecase;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.common.basecall.bean.OrderType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user presenter screens and the first-buy and bind guides. Nothing in this program starts
 * them (their starter is not in the code), so each starts by its intent, as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideScreensTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // Tests start only once both the service configuration's push data and the language list
        // have loaded.
        await("service config and languages", 10000,
                () -> app.getConfigDataBean().getAppPush() != null && !app.getLanguageBeanArrayList().isEmpty());
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        // A call left placed or in conversation is hung up and awaited, and the callback and login
        // are removed, so nothing reaches the next test.
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            IolHt.getInstance().hangUpCall();
            await("hang-up", 10000, () -> !IolHt.getInstance().isStartCallAndWait());
        }
        IolHt.getInstance().removeCallTranslatorCallback();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Puts the count under bind_phone_presenter_time in a bundle stored under BaseActivity.BUNDLE.
     * With 5 the plain screen shows exactly "5", and with 7 screen A's text contains 7.
     */
    private static Intent presenter(Class<? extends Activity> screen, int coins) {
        Bundle bundle = new Bundle();
        bundle.putInt("bind_phone_presenter_time", coins);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BaseActivity.BUNDLE, bundle);
    }

    private void assertVoiceCallToAnyTranslator() {
        // Waits for the head of the started-activity queue to be IMActivity and then pops it, so
        // the three calls in one test check three starts in order.
        await("call screen", 10000, () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && IMActivity.class.getName().equals(started.getComponent().getClassName());
        });
        Bundle call = shadowOf(app).getNextStartedActivity().getBundleExtra(BaseActivity.BUNDLE);
        assertEquals(OrderType.Voice, call.getSerializable("order_type"));
        assertEquals(CallType.All_Translator_Match_P10F, call.getSerializable("call_type"));
    }

    @Test
    public void eachPresenterScreenShowsTheCoinsAndCallsAnyTranslatorByVoice() {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        // The account holds 10 coins while the intents carry 5 and 7, so the numbers checked below
        // come from the intents, not from the balance.
        control("app/coins/add", "userId", user.getUserId(), "coin", "10");

        Activity plain = Robolectric.buildActivity(NewUserPresenterActivity.class,
                presenter(NewUserPresenterActivity.class, 5)).setup().get();
        assertEquals("5", ((TextView) plain.findViewById(R.id.new_user_presenter_tv_time)).getText().toString());
        plain.findViewById(R.id.tv_connect).performClick();
        // idle lets the connect click's posted work start the call screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertVoiceCallToAnyTranslator();

        Activity a = Robolectric.buildActivity(NewUserPresenterAActivity.class,
                presenter(NewUserPresenterAActivity.class, 7)).setup().get();
        String coins = ((TextView) a.findViewById(R.id.call_guide_tv_give_coins_a)).getText().toString();
        assertTrue(coins, coins.contains("7"));
        a.findViewById(R.id.call_guide_bt_give_coin_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertVoiceCallToAnyTranslator();

        // Screen B is built with no intent and so with no coin count; only its call button is
        // checked.
        Activity b = Robolectric.buildActivity(NewUserPresenterBActivity.class).setup().get();
        b.findViewById(R.id.call_guide_bt_call_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertVoiceCallToAnyTranslator();
    }

    @Test
    public void theGuidesAnswerOkOnlyForBuyOrBindAndTheirBoxHidesThemForToday() {
        // The buy guide needs no login or intent, and its coin text must contain 100.
        BuyGuideActivity buy = Robolectric.buildActivity(BuyGuideActivity.class).setup().get();
        String coin = ((TextView) buy.findViewById(R.id.buy_guide_tv_coin)).getText().toString();
        assertTrue(coin, coin.contains("100"));
        ((CheckBox) buy.findViewById(R.id.ck_is_show)).setChecked(true);
        // Ticking the box sets the stored show_buy_guide state to false at once, and unticking
        // sets it back to true, without the screen closing.
        assertFalse(GuideUsecase.getInstance().getShowSate("show_buy_guide"));
        ((CheckBox) buy.findViewById(R.id.ck_is_show)).setChecked(false);
        assertTrue(GuideUsecase.getInstance().getShowSate("show_buy_guide"));
        // iv_buy finishes the guide with RESULT_OK.
        buy.findViewById(R.id.iv_buy).performClick();
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());

        // A fresh bind guide closed by iv_close finishes with RESULT_CANCELED.
        BindGuideActivity closed = Robolectric.buildActivity(BindGuideActivity.class).setup().get();
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        // A third instance keeps the bind result apart from the cancelled one; ticking its box
        // turns show_bind_guide off the same way, and tv_bind answers RESULT_OK.
        BindGuideActivity bind = Robolectric.buildActivity(BindGuideActivity.class).setup().get();
        ((CheckBox) bind.findViewById(R.id.ck_is_show)).setChecked(true);
        assertFalse(GuideUsecase.getInstance().getShowSate("show_bind_guide"));
        bind.findViewById(R.id.tv_bind).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }
}
