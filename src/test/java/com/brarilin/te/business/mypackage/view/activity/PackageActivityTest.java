/*
 * Robolectric tests of the package screen against a backend that the tests fill themselves. buy
 * creates orders through the app's Retrofit service and pays each one with a control call, and
 * openFromUserCenter taps the user centre's entry and builds PackageActivity from the started
 * intent. page, rows, row and rowText then read the three fragments' RecyclerViews, while pull
 * calls a refresh layout's private listener with a direction in place of a swipe gesture. Lists
 * load asynchronously, so checks poll with await. Every test logs in a new phone number first, so
 * its account holds only what that test buys.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.mypackage.domain.ShopUsecase;
import com.brarilin.te.business.mypackage.view.fragment.DrivingFragment;
import com.brarilin.te.business.mypackage.view.fragment.InsuranceFragment;
import com.brarilin.te.business.mypackage.view.fragment.TravelFragment;
import com.brarilin.te.business.usercenter.view.activity.UserCenterActivity;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static com.brarilin.te.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My packages from the user centre against the stand-in backend: the packages of paid orders in
 * the three lists with pull-to-refresh and load more, a driver package's driver filled in and then
 * seen, an insurance package seen; the blank page and the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    /** The mall's goods (stand-in backend): a driver, an insurance and a travel package. */
    private static final String DRIVERS = "11";
    private static final String INSURANCE = "21";
    private static final String TRAVEL = "31";

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        // Each test starts from a reset process and device with the app language set to zh.
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("zh");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        // Logs out after the screens are closed, so the next test's logIn begins without a
        // session.
        IolHt.getInstance().iolLogout();
    }

    @Test
    public void listsPullToRefreshAndLoadMore() throws Exception {
        logIn(app, newPhone(), "secret12");
        // Twelve driver packages are more than one page of ten, which leaves two rows for the
        // load-more step.
        buy(DRIVERS, 12);
        buy(INSURANCE, 1);
        buy(TRAVEL, 1);
        ActivityController<PackageActivity> controller = openFromUserCenter();
        View driving = page(controller.get(), DrivingFragment.class);
        View insurance = page(controller.get(), InsuranceFragment.class);
        View travel = page(controller.get(), TravelFragment.class);
        // The driving list starts at 10 of 12 rows because the first request returns one page
        // only.
        await("lists", 10000, () -> rows(driving, R.id.driving_rlv) == 10
                && rows(insurance, R.id.insurance_rlv) == 1 && rows(travel, R.id.travel_rlv) == 1);
        assertEquals(app.getString(R.string.package_status_unused), rowText(driving, R.id.driving_rlv, 0, R.id.item_package_tv_status));
        assertEquals(app.getString(R.string.package_status_used), rowText(insurance, R.id.insurance_rlv, 0, R.id.item_package_tv_status));

        // A bottom pull appends the next page: 10 + 2 = 12.
        pull(driving, R.id.driving_srv, SwipyRefreshLayoutDirection.BOTTOM);
        await("second page", 10000, () -> rows(driving, R.id.driving_rlv) == 12);
        // a pull from the top shows a package bought meanwhile, and only the first page again
        buy(TRAVEL, 1);
        pull(travel, R.id.travel_srv, SwipyRefreshLayoutDirection.TOP);
        await("travel refreshed", 10000, () -> rows(travel, R.id.travel_rlv) == 2);
        // A top pull on driving drops from 12 rows back to 10, which shows that a refresh replaces
        // the list with page one rather than adding to it.
        pull(driving, R.id.driving_srv, SwipyRefreshLayoutDirection.TOP);
        await("driving refreshed", 10000, () -> rows(driving, R.id.driving_rlv) == 10);
        // pull switched the indicator on, so this checks that the response handling switches it
        // off again.
        assertTrue(!((SwipeRefreshView) driving.findViewById(R.id.driving_srv)).isRefreshing());
    }

    /**
     * A user without packages sees the blank pages, from which the mall opens; back from it the
     * list shows what was bought. Past the last page the list stays as it is.
     */
    @Test
    public void emptyListsAndLastPage() throws Exception {
        logIn(app, newPhone(), "secret12");
        ActivityController<PackageActivity> controller = openFromUserCenter();
        View driving = page(controller.get(), DrivingFragment.class);
        View insurance = page(controller.get(), InsuranceFragment.class);
        View travel = page(controller.get(), TravelFragment.class);
        // With no packages, each fragment shows its blank layout and hides its refresh view.
        await("blank pages", 10000, () -> driving.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE
                && insurance.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE
                && travel.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, driving.findViewById(R.id.driving_srv).getVisibility());

        // Clicking the blank layout starts the web screen for the driver type; only the started
        // intent is checked, and that activity is never built.
        driving.findViewById(R.id.blankLayout).performClick();
        Intent mall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PackageWebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getBundleExtra(PackageActivity.BUNDLE).getString("web_url").contains("packageType=Drivers"));
        // The purchase happens while the screen is stopped, so rows can reach 10 only if the list
        // reloads on restart and resume.
        controller.pause().stop();
        buy(DRIVERS, 10);
        controller.restart().resume();
        await("one full page", 10000, () -> rows(driving, R.id.driving_rlv) == 10);
        assertEquals(View.VISIBLE, driving.findViewById(R.id.driving_srv).getVisibility());

        // A bottom pull after exactly one full page finds nothing more: the no-more toast shows,
        // the rows stay at 10, and the indicator stops.
        pull(driving, R.id.driving_srv, SwipyRefreshLayoutDirection.BOTTOM);
        await("no more", 10000, () -> app.getString(R.string.common_no_more_data).equals(toast()));
        assertEquals(10, rows(driving, R.id.driving_rlv));
        assertTrue(!((SwipeRefreshView) driving.findViewById(R.id.driving_srv)).isRefreshing());
        // the next pull asks for the same page again, not the one after it
        buy(DRIVERS, 1);
        // Eleven rows means page two was requested again and now holds the one new package.
        pull(driving, R.id.driving_srv, SwipyRefreshLayoutDirection.BOTTOM);
        await("the new last one", 10000, () -> rows(driving, R.id.driving_rlv) == 11);
    }

    /** Leaving the screen before its lists arrive: what arrives later goes nowhere. */
    @Test
    public void leavingBeforeTheListsArrive() throws Exception {
        logIn(app, newPhone(), "secret12");
        // the network holds the requests until the screen is gone
        ExecutorService network = Executors.newSingleThreadExecutor();
        CountDownLatch hold = new CountDownLatch(1);
        // The single thread first blocks on the latch, so every task the io scheduler queues waits
        // behind it until countDown.
        network.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Moves RxJava's io scheduler onto that held thread for this test only; the finally block
        // resets it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(network));
        // what the main thread would die of
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ActivityController<PackageActivity> controller = openFromUserCenter();
            // The activity is destroyed while its requests are still held, and only then does the
            // latch release them.
            controller.pause().stop().destroy();
            hold.countDown();
            // With one thread, this empty task finishes only after the queued requests have run;
            // the sleep and idle then let anything posted to the main looper be handled.
            network.submit(() -> { }).get();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // An empty list means no late result reached RxJava's error handler after the screen
            // was gone.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Setting both handlers back to null restores RxJava's defaults for later tests, even
            // when an assertion above fails.
            RxJavaPlugins.setErrorHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
            network.shutdown();
        }
    }

    /**
     * An unused driver package opens the edit page; once its driver is saved the list shows it in
     * use, and that row opens the preview with the driver, not the edit page.
     */
    @Test
    public void drivingEditThenPreview() throws Exception {
        logIn(app, newPhone(), "secret12");
        buy(DRIVERS, 1);
        ActivityController<PackageActivity> controller = openFromUserCenter();
        View driving = page(controller.get(), DrivingFragment.class);
        await("list", 10000, () -> rows(driving, R.id.driving_rlv) == 1);
        // The unused package row starts the edit screen, and the list screen is paused and stopped
        // as if that screen covered it.
        row(driving, R.id.driving_rlv, 0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DrivingEditActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();

        // The edit screen is built from the started intent, so it carries whatever extras the row
        // click put in.
        DrivingEditActivity edit = Robolectric.buildActivity(DrivingEditActivity.class, intent).setup().get();
        TextView name = edit.findViewById(R.id.driving_tv_package_name);
        await("package name", 10000, () -> name.getText().length() > 0);
        ((EditText) edit.findViewById(R.id.driving_et_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.driving_et_phone)).setText("13900001111");
        // The first submit has the license still empty and must be refused with the input tip.
        edit.findViewById(R.id.driving_tv_submit).performClick();
        assertEquals(app.getString(R.string.driving_edit_input_tip), toast());
        ((EditText) edit.findViewById(R.id.driving_et_license)).setText("D1234567");
        edit.findViewById(R.id.driving_tv_submit).performClick();
        // With name, phone and license all set, the save succeeds and the edit screen finishes
        // itself.
        await("saved", 10000, edit::isFinishing);
        assertEquals(app.getString(R.string.driving_edit_success), toast());

        // Resuming the list reloads it, so the row's status becomes used and its detail becomes
        // the driver's name.
        controller.restart().resume();
        String used = app.getString(R.string.package_status_used);
        await("in use", 10000, () -> used.equals(rowText(driving, R.id.driving_rlv, 0, R.id.item_package_tv_status)));
        assertEquals("张三", rowText(driving, R.id.driving_rlv, 0, R.id.item_package_tv_detail));
        row(driving, R.id.driving_rlv, 0).performClick();
        intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DrivingPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The second click started the preview and nothing else.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        DrivingPreviewActivity preview = Robolectric.buildActivity(DrivingPreviewActivity.class, intent).setup().get();
        TextView license = preview.findViewById(R.id.preview_tv_line3);
        await("preview", 10000, () -> license.getText().length() > 0);
        assertEquals(app.getString(R.string.driving_preview_license, "D1234567"), license.getText().toString());
        assertEquals(app.getString(R.string.driving_preview_name, "张三"),
                ((TextView) preview.findViewById(R.id.preview_tv_line1)).getText().toString());
        assertEquals(used, ((TextView) preview.findViewById(R.id.preview_tv_status)).getText().toString());
    }

    @Test
    public void insurancePreview() throws Exception {
        UserBean user = logIn(app, newPhone(), "secret12");
        buy(INSURANCE, 1);
        // The expected policy number, insured name and package name are read from the backend's
        // record of the first package, not written into the test.
        JsonObject pkg = control("app/account", "userId", user.getUserId()).getAsJsonObject("account").getAsJsonArray("packages").get(0).getAsJsonObject();
        ActivityController<PackageActivity> controller = openFromUserCenter();
        // Switches to the insurance tab before its page is read; page finds the fragment by its
        // type.
        controller.get().findViewById(R.id.package_tv_insurance).performClick();
        View insurance = page(controller.get(), InsuranceFragment.class);
        await("list", 10000, () -> rows(insurance, R.id.insurance_rlv) == 1);
        assertEquals(pkg.get("policyNo").getAsString(), rowText(insurance, R.id.insurance_rlv, 0, R.id.item_package_tv_detail));
        row(insurance, R.id.insurance_rlv, 0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(InsurancePreviewActivity.class.getName(), intent.getComponent().getClassName());
        InsurancePreviewActivity preview = Robolectric.buildActivity(InsurancePreviewActivity.class, intent).setup().get();
        TextView policy = preview.findViewById(R.id.preview_tv_line2);
        await("preview", 10000, () -> policy.getText().length() > 0);
        assertEquals(app.getString(R.string.insurance_preview_policy, pkg.get("policyNo").getAsString()), policy.getText().toString());
        assertEquals(app.getString(R.string.insurance_preview_insured, pkg.get("insuredName").getAsString()),
                ((TextView) preview.findViewById(R.id.preview_tv_line1)).getText().toString());
        assertEquals(pkg.get("packageName").getAsString(),
                ((TextView) preview.findViewById(R.id.preview_tv_package_name)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------

    /** The user orders the goods as the mall does, and the payment service pays each order. */
    private void buy(String goodsId, int times) {
        // Each loop creates one order through the app's own Retrofit call and blocks for its first
        // result; a result other than 1 fails with the backend's message. Then control pays that
        // order id.
        for (int i = 0; i < times; i++) {
            HashMap<String, String> param = RetrofitUtlis.getDefaultParam(app);
            param.put("goodsId", goodsId);
            param.put("payType", "");
            ShopUsecase.OrderResultBean order = RetrofitUtlis.getInstance().getTeServceRetrofit().createOrder(param).blockingFirst();
            assertEquals(order.getMsg(), 1, order.getResult());
            control("app/order/pay", "orderId", order.getData().getOrderId());
        }
    }

    /** The user centre's "my packages" entry, and the screen it opens. */
    private ActivityController<PackageActivity> openFromUserCenter() {
        // The my-package tap is idled so the start is recorded. The returned controller is already
        // set up, so callers can pause, stop, restart or destroy it.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.usercenter_ll_my_package).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(PackageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PackageActivity.class, intent).setup();
    }

    private static View page(PackageActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type and fails with the type's name
        // if none is found. The view can be null if the fragment has not created one yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static int rows(View page, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(listId)).getAdapter();
        // A list with no adapter yet counts as 0 rows, so waits keep polling instead of failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(View page, int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        // The list is measured and laid out at 480 by 800 so that rows inside that area have
        // holders; a row outside it yields null and a NullPointerException on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View page, int listId, int position, int textId) {
        return ((TextView) row(page, listId, position).findViewById(textId)).getText().toString();
    }

    /** A pull on the page's refresh layout, as the layout reports it to its listener. */
    private static void pull(View page, int refreshId, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipeRefreshView refresh = page.findViewById(refreshId);
        // Reads SwipyRefreshLayout's private mListener by reflection and calls it with the
        // direction, so the page's own refresh or load-more handler runs.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The indicator is switched on first, as a real pull would do, so tests can check that the
        // handler turns it off.
        refresh.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(direction);
    }
}
