package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.AppContext;
import com.brarilin.te.Accounts;
import com.brarilin.te.fragment.OldTabs;
import com.brarilin.te.logic.AppLogic;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the older screens' tests: each test's start on a new device and its cleanup, a new
 * user registered through the older API as the older register screens do (AppLogic.register, which
 * also logs the older call SDK in), and the older API's pages as a browser reads them.
 */
public final class OldTestUser {

    private OldTestUser() {
    }

    /** Call in @Before: a new device, clicks enabled, no IolHt login, the language as the older splash sets it. */
    public static void startOnNewDevice() {
        AppContext app = AppContext.getInstance();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        IolHt.getInstance().iolLogout();
        app.systemLanguage = SystemUtil.getSystemLanguage(app);
    }

    /**
     * Call in @After: all activities finished (the main tabs OldTabs built destroyed), the user
     * logged out with its data cleared, the older call SDK logged out.
     */
    public static void cleanUp() {
        AppContext app = AppContext.getInstance();
        AppManager.getInstance().finishAllActivity();
        OldTabs.close();
        if (app.user != null) {
            AppLogic.logoutClearData(app);
        }
        IolManager.getInstance().logout();
        app.user = null;
        app.mPackageInfoBeans = null;
    }

    /**
     * Before placing a call of the older SDK: its count of translator lookups, which a call of an
     * earlier test may have left, starts again.
     */
    public static void forgetLookups() {
        lookups(0);
    }

    /**
     * The translator accepts the older SDK's call once the SDK's first lookup of its translator has
     * answered (none yet): that answer overwrites the translator his acceptance tells of.
     */
    public static void accept(String flowId) {
        await("the first lookup", 10000, () -> lookups(-1) > 0);
        control("old/translator/accept", "flowId", flowId);
    }

    /** The SDK's lookup count, set first when set is 0 or more. */
    private static int lookups(int set) {
        try {
            java.lang.reflect.Field count = IolManager.class.getDeclaredField("regetTimes");
            count.setAccessible(true);
            if (set >= 0) {
                count.setInt(IolManager.getInstance(), set);
            }
            return count.getInt(IolManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new user of the older API registered from the host as the register screens call it: a code
     * to the account (an e-mail if it has an '@', else a phone), then the registration; its userId.
     * What the registration starts (MainActivity) stays for the caller to take.
     */
    public static String registerThroughOlderApi(Activity host, String account, String password, String nickName) {
        // as the older splash sets it at each start
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(host);
        String type = account.contains("@") ? AppLogic.TYPEEMAIL : AppLogic.TYPEPHONE;
        AppLogic.getIdentifyCode(host, type, account, AppLogic.SCENEREGISTER, new TextView(host));
        await("code", 15000, () -> control("old/app/code", "account", account).has("code"));
        String code = control("old/app/code", "account", account).get("code").getAsString();
        AppLogic.register(host, password, code, type, account, nickName);
        await("registered", 15000, () -> AppContext.getInstance().user != null);
        return AppContext.getInstance().user.userId;
    }

    /** registerThroughOlderApi() from a plain activity. */
    public static String registerThroughOlderApi(String account, String password, String nickName) {
        return registerThroughOlderApi(Robolectric.buildActivity(Activity.class).setup().get(), account, password, nickName);
    }

    /** registerThroughOlderApi(), then waits until the older call SDK has logged the user in. */
    public static String registerAndAwaitCallService(Activity host, String account, String password, String nickName) {
        String userId = registerThroughOlderApi(host, account, password, nickName);
        await("call SDK login", 20000, () -> IolManager.getInstance().isLogin() && IolManager.getInstance().isConnected());
        return userId;
    }

    /** Forgets the activities the app has started so far (the register screen's way on to MainActivity). */
    public static void forgetStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /**
     * Waits for the app to start the activity, letting the main looper's clock run (the splash keeps
     * 2 s); its intent. Activities started before it are passed over.
     */
    public static Intent startedLater(Class<?> activity) {
        final Intent[] found = new Intent[1];
        await(activity.getSimpleName() + " started", 15000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A new phone user registered from a plain activity, logged in to the older call SDK; the main
     * tabs the registration starts are forgotten (not what the tests look at). Its userId.
     */
    public static String registerNewPhoneUser() {
        String phone = Accounts.newPhone();
        String userId = registerAndAwaitCallService(Robolectric.buildActivity(Activity.class).setup().get(),
                phone, "secret1", "Old " + phone.substring(7));
        forgetStartedActivities();
        return userId;
    }

    /** The row at the position of a list the screen shows (laid out as on a phone's screen). */
    public static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    /** The older API's answer (or page) to form fields, as the app or a page's form sends them. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("te.backend") + "iol8/" + path)
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
