package com.dorraria.transnparing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarilin.iolht.core.StandIn;
import com.dorraria.TranSparringContext;
import com.dorraria.transnparing.bean.ClientParams;
import com.dorraria.transnparing.index.BuyPackageDetailActivity;
import com.dorraria.transnparing.index.IndexFragment;
import com.dorraria.transnparing.mine.SettingInfoActivity;
import com.dorraria.transnparing.pay.PayConfirmActivity;
import com.dorraria.transnparing.reservation.ReservationCalendarActivity;
import com.dorraria.transnparing.reservation.ReservationTimeActivity;
import com.dorraria.transnparing.topic.SelectTopicActivity;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the lesson module the way the host app does (stand-in backend,
 * TranSparringContext.init, TranSparringMainActivity.enter) and follows the screens it opens.
 */
public final class LessonModule {

    private static final AtomicInteger USERS = new AtomicInteger();
    private static ActivityController<TranSparringMainActivity> mainController;

    private LessonModule() {
    }

    public static String newClientId() {
        return "lesson-client-" + System.nanoTime() + "-" + USERS.incrementAndGet();
    }

    /**
     * The backend and the module started as the Application will; the module entered for a user
     * from a host screen.
     */
    public static TranSparringMainActivity enter(String clientId) {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        TranSparringContext.init(app, "standin-app");
        // The host enters from its own screen (FirstRootActivity).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TranSparringMainActivity.enter(host, new ClientParams(clientId, "", "13800000000", "Lily"));
        mainController = start(TranSparringMainActivity.class);
        TranSparringMainActivity main = mainController.get();
        await("login", 10000, () -> main.isFinishing() || checkedTab(main) != View.NO_ID);
        return main;
    }

    /** A user with stage and level chosen on the settings screen, on the main screen's home tab. */
    public static TranSparringMainActivity mainScreen(String clientId) {
        enter(clientId);
        SettingInfoActivity settings = follow(SettingInfoActivity.class);
        await("stages", 10000, () -> !texts(settings.findViewById(R.id.ll_stages)).isEmpty());
        click(withText(settings.findViewById(R.id.ll_stages), "小学"));
        click(row(withText(settings.findViewById(R.id.ll_levels), "初级"), R.id.cl_item));
        click(settings.findViewById(R.id.btn_change));
        await("settings saved", 10000, settings::isFinishing);
        mainController = start(TranSparringMainActivity.class);
        TranSparringMainActivity main = mainController.get();
        await("main tabs", 10000, () -> checkedTab(main) == R.id.main_rb_index);
        return main;
    }

    private static int checkedTab(TranSparringMainActivity main) {
        return ((RadioGroup) main.findViewById(R.id.rg_navigation_bar)).getCheckedRadioButtonId();
    }

    /** Builds the activity the last startActivity asked for, after checking it is of that class. */
    public static <T extends Activity> T follow(Class<T> type) {
        return start(type).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup();
    }

    /** The next started intent, which must be for that activity. */
    public static Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The next started intent for the main screen, delivered to the running one (its manifest
     * entry is singleTask).
     */
    public static void backToMain() {
        mainController.newIntent(next(TranSparringMainActivity.class));
        settle();
    }

    /** A finger pulling the view down from its top by 290 px and letting go. */
    public static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {10, 60, 300, 300};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Runs the main looper a little ahead, so that layout passes and animations happen. */
    public static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * Books the first free time of the second bookable day (a whole day ahead), from the calendar
     * screen on: with a topic given (free trial) the time screen commits, else it opens the topic
     * screen, which is returned.
     */
    public static SelectTopicActivity book(ReservationCalendarActivity calendar) {
        await("booking range", 10000, () -> calendar.mPresenter.getRange() != null);
        LocalDate first = LocalDate.parse(calendar.mPresenter.getRange().getStartDate(), DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate day = first.plusDays(1);
        settle();
        if (day.getMonthValue() != first.getMonthValue()) {
            click(calendar.findViewById(R.id.iv_next));
        }
        click(withText(calendar.findViewById(R.id.calendarView), String.valueOf(day.getDayOfMonth())));
        ReservationTimeActivity time = follow(ReservationTimeActivity.class);
        RecyclerView times = time.findViewById(R.id.recycler_view);
        await("times", 10000, () -> times.getAdapter() != null);
        int free = 0;
        while (!time.mPresenter.getList().get(free).isAvailable()) {
            free++;
        }
        times.scrollToPosition(free);
        settle();
        click(times.findViewHolderForAdapterPosition(free).itemView.findViewById(R.id.tv_time_str));
        boolean withTopic = time.getIntent().getStringExtra("topicId") != null;
        click(time.findViewById(R.id.btn_select_topic));
        if (!withTopic) {
            return follow(SelectTopicActivity.class);
        }
        await("booked", 10000, time::isFinishing);
        return null;
    }

    /** The package of a sale row of the home page opened, its order confirmed: the pay screen. */
    public static PayConfirmActivity confirmOrder(TranSparringMainActivity main, int saleRow) {
        LinearLayout sale = fragment(main, IndexFragment.class).getView().findViewById(R.id.ll_buy_list);
        await("sale list", 10000, () -> sale.getChildCount() > saleRow);
        click(sale.getChildAt(saleRow).findViewById(R.id.btn_look));
        BuyPackageDetailActivity detail = follow(BuyPackageDetailActivity.class);
        await("prices", 10000, () -> ((TextView) detail.findViewById(R.id.tv_total_price_value)).length() > 0);
        click(detail.findViewById(R.id.btn_pay));
        await("order", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(PayConfirmActivity.class);
    }

    /** A package of a sale row bought: its order confirmed, then paid at the payment service. */
    public static void buyPackage(TranSparringMainActivity main, String clientId, int saleRow) {
        confirmOrder(main, saleRow);
        StandIn.control("lesson/order/paid", "orderId",
                state(clientId).getAsJsonArray("orders").get(0).getAsJsonObject().get("orderId").getAsString());
    }

    /** The free trial booked, then held and ended by a teacher. Answers the lesson id. */
    public static String finishedTrial(TranSparringMainActivity main, String clientId) {
        bookFreeTrial(main);
        String lessonId = state(clientId).getAsJsonArray("lessons").get(0).getAsJsonObject().get("lessonId").getAsString();
        StandIn.control("lesson/teacher/join", "lessonId", lessonId);
        StandIn.control("lesson/teacher/end", "lessonId", lessonId);
        return lessonId;
    }

    /** The Mine tab opened, and the fragment of its page of that class once it shows a row. */
    public static <T extends Fragment> T minePage(TranSparringMainActivity main, Class<T> type) {
        click(main.findViewById(R.id.main_rb_task));
        Fragment mine = fragment(main, com.dorraria.transnparing.mine.MineFragment.class);
        await("mine", 10000, () -> mine.isAdded() && !mine.getChildFragmentManager().getFragments().isEmpty());
        T page = null;
        for (Fragment f : mine.getChildFragmentManager().getFragments()) {
            page = type.isInstance(f) ? type.cast(f) : page;
        }
        assertNotNull(type.getSimpleName(), page);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        await(type.getSimpleName() + " rows", 10000, () -> { settle(); return list.getChildCount() > 0; });
        return page;
    }

    /** The free trial booked from the home page's button; the main screen is back on tab 1. */
    public static void bookFreeTrial(TranSparringMainActivity main) {
        Button free = fragment(main, IndexFragment.class).getView().findViewById(R.id.btn_free_listen);
        await("free trial", 10000, () -> "免费领取试听课程".equals(free.getText().toString()));
        click(free);
        book(follow(ReservationCalendarActivity.class));
        backToMain();
    }

    /** The main screen's fragment of one tab, by the tag it is added under. */
    public static <T extends Fragment> T fragment(TranSparringMainActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    public static JsonObject state(String clientId) {
        return StandIn.control("lesson/state", "clientId", clientId);
    }

    public static JsonObject user(String clientId) {
        return state(clientId).getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The text of the module's latest toast (ToastUtil shows a TextView). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Every text of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        collect(view, list);
        return list;
    }

    private static void collect(View view, List<String> list) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    /** The view's nearest ancestor (or itself) with that id: the clickable row of a text. */
    public static View row(View view, int rowId) {
        View v = view;
        while (v != null && v.getId() != rowId) {
            v = (View) v.getParent();
        }
        assertNotNull("no row around " + view, v);
        return v;
    }

    /** The visible text view under the view showing exactly that text. */
    public static TextView withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
