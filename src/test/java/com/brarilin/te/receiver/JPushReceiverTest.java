/*
 * Runs pushes end to end under Robolectric. Each test logs a new phone user in and asks the
 * backend's control endpoint to push a JSON extras payload to that user's alias. It then taps the
 * notification's content intent and reads the next activity the application started, to check
 * which screen and bundle the app chose. Setup and teardown both reset the default EventBus and
 * the AndroidContext holder by reflection, because the runner keeps one JVM across tests. The
 * shadow application only records started activities, so next() consumes them in order; a push
 * whose target needs a server round trip is read with awaitNext() instead.
 */
package com.brarilin.te.receiver;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.Accounts;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.JPushConf;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.discovery.view.activity.ArticleWebViewActivity;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.business.shake.view.ShakeActivity;
import com.brarilin.te.business.splash.SplashActivity;
import com.brarilin.te.util.TeUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push the push service sends to the user's devices: its notification, tapped, reaches the app's
 * JPush receiver, and the main screen opens what the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * The application Robolectric created for this test; started activities and notifications are
     * read through its shadow.
     */
    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() throws ReflectiveOperationException {
        Accounts.newDevice(app);
        // a returning user has let the app locate them
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The reset runs after the device is prepared, so AndroidContext is initialized with this
        // test's application rather than keeping a holder from an earlier test.
        newProcess();
    }

    @After
    public void closeAll() throws ReflectiveOperationException {
        // Activities are finished and the session ended before the reset, so whatever this test
        // leaves behind is cut off from the next test's bus and context.
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
        newProcess();
    }

    /**
     * What a new process starts with, which the test runner's one process keeps from earlier
     * tests: an event bus without the main screens that were finished but never destroyed, and the
     * application context holder of this test's application.
     */
    private void newProcess() throws ReflectiveOperationException {
        // Setting the private static defaultInstance to null makes the next EventBus.getDefault()
        // build a fresh bus, which drops subscribers registered in earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The holder is cleared first so that initialize(app) binds this test's application, not
        // the one an earlier test left behind.
        Field context = AndroidContext.class.getDeclaredField("sInstance");
        context.setAccessible(true);
        context.set(null, null);
        AndroidContext.initialize(app);
    }

    private void openMain() {
        // setup() drives the activity through create, start and resume, which is when the main
        // screen gets to act on a pending push (see the second test).
        Robolectric.buildActivity(NewMainActivity.class).setup();
    }

    private Intent next() {
        // The returned intent is removed from the shadow's queue, so each call reads the following
        // start; it returns null once none is left, which the last assertion of the second test
        // relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen started next, once one is (some pushes ask the server first). */
    private Intent awaitNext() {
        // peek looks without consuming, so the intent is still there for next() to take.
        await("a screen opens", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    private static Bundle bundle(Intent intent) {
        return intent.getBundleExtra(BaseActivity.BUNDLE);
    }

    /**
     * The push service sends the push to the user's devices (once this device has registered the
     * user's alias, which logging in does), and the user taps its notification.
     */
    private void pushAndTap(UserBean user, String extras) throws PendingIntent.CanceledException {
        // The holder carries the last control response out of the lambda, which can only capture
        // effectively final locals.
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        // The send is retried until the backend answers ok, because the alias may not be
        // registered yet right after login. Each retry overwrites sent, so msgId below comes from
        // the attempt that succeeded.
        await("push sent", 10000, () -> {
            sent.set(control("app/push", "alias", user.getUserId(), "alert", "Te", "extras", extras));
            return sent.get().get("ok").getAsBoolean();
        });
        // The notification is looked up under the backend's message id; for example, msgId 17 is
        // expected to appear as notification 17.
        int id = sent.get().get("msgId").getAsInt();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("push shown", 10000, () -> shadowOf(notifications).getNotification(id) != null);
        // Sending the content intent acts as the user's tap. Idling the main looper afterwards
        // runs the receiver and anything it posted, before the assertions read the started
        // activity.
        shadowOf(notifications).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedPushOpensTheCallShakePackagesMallArticlePayOrWebPageItNames() throws Exception {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        control("app/coins/add", "userId", user.getUserId(), "coin", "100");
        // The main screen is open before the pushes, so each tap is expected to start its target
        // directly; the second test covers a tap with no screen open.
        openMain();

        pushAndTap(user, "{\"type\":\"gotoShake\"}");
        assertEquals(ShakeActivity.class.getName(), next().getComponent().getClassName());

        pushAndTap(user, "{\"type\":\"gotoCallPackage\"}");
        assertEquals(PackageActivity.class.getName(), next().getComponent().getClassName());

        // The mall URL is expected to reach the bundle's web_url unchanged.
        String mall = "http://127.0.0.1/static/iTakeeasyH5/packageMall.html#/";
        pushAndTap(user, "{\"type\":\"gotoPackageMall\",\"url\":\"" + mall + "\"}");
        Intent intent = next();
        assertEquals(PackageWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mall, bundle(intent).getString("web_url"));

        pushAndTap(user, "{\"type\":\"gotoArticle\",\"url\":\"http://127.0.0.1/article/7\"}");
        intent = next();
        assertEquals(ArticleWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/article/7", bundle(intent).getString("web_url"));

        // a path on the app's server, with the app's parameters
        pushAndTap(user, "{\"type\":\"openWebView\",\"url\":\"static/news.html\"}");
        intent = next();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String page = bundle(intent).getString("web_url");
        // A relative url is resolved against the te.backend property plus app/ and given query
        // parameters, so static/news.html becomes <backend>app/static/news.html?...userId=<id>...;
        // the page string serves as the failure message.
        assertTrue(page, page.startsWith(System.getProperty("te.backend") + "app/static/news.html?")
                && page.contains("userId=" + user.getUserId()));

        // an order for the goods, paid on the pay page the push names
        pushAndTap(user, "{\"type\":\"gotoPay\",\"goodsId\":\"1\",\"payUrl\":\"static/pay.html\"}");
        // gotoPay has the server create an order before the pay page opens, hence awaitNext. The
        // first listed order of this new user must be the one whose id the page URL carries.
        intent = awaitNext();
        assertEquals(PackageWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String orderId = control("app/orders", "userId", user.getUserId()).getAsJsonArray("orders").get(0)
                .getAsJsonObject().get("orderId").getAsString();
        assertTrue(bundle(intent).getString("web_url"), bundle(intent).getString("web_url").contains("orderId=" + orderId));

        // a voice call to the translator the push names, or to any
        pushAndTap(user, "{\"type\":\"gotoCall\",\"srcLangId\":\"1\",\"tarLangId\":\"2\",\"translatorId\":\"t100\"}");
        intent = awaitNext();
        assertEquals(IMActivity.class.getName(), intent.getComponent().getClassName());
        Bundle call = bundle(intent);
        assertEquals("1", call.getString("src_lan_id"));
        assertEquals("2", call.getString("tar_lan_id"));
        assertEquals("t100", call.getString("translator_id"));
        assertEquals(CallType.SPECIFIES, call.getSerializable("call_type"));
        assertEquals("PUSH", call.getString("call_source"));

        pushAndTap(user, "{\"type\":\"gotoCall\",\"srcLangId\":\"1\",\"tarLangId\":\"3\"}");
        call = bundle(awaitNext());
        // Without a translatorId, translator_id is the empty string, not null, and the call type
        // becomes All_Translator_Match_P10F.
        assertEquals("", call.getString("translator_id"));
        assertEquals(CallType.All_Translator_Match_P10F, call.getSerializable("call_type"));
    }

    @Test
    public void aPushTappedWithNoScreenOpenStartsTheAppAndTheMainScreenOpensItOnce() throws Exception {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        pushAndTap(user, "{\"type\":\"gotoArticle\",\"url\":\"http://127.0.0.1/article/8\"}");
        // With no activity open, the tap starts SplashActivity first, and the article has to wait
        // for the main screen.
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());

        openMain();
        Intent article = next();
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/article/8", bundle(article).getString("web_url"));

        // A second main screen starts nothing, so the pending target is consumed by the first one
        // alone.
        openMain();
        assertNull(next());
    }

    @Test
    public void afterLoggingOutTheShakeAndPackagePushesLeadToTheLogin() throws Exception {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        openMain();
        // The logout comes after login, so the push still reaches this device; both targets are
        // then expected to send the user to LoginActivity instead.
        TeUtil.loginOut(app);

        pushAndTap(user, "{\"type\":\"gotoShake\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        pushAndTap(user, "{\"type\":\"gotoCallPackage\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anAliasWhoseRegistrationTimedOutIsRegisteredAgainAMinuteLater() {
        String alias = Accounts.newPhone();
        String backend = System.getProperty("te.backend");
        // Port 1 on localhost gives the alias registration an address it cannot reach; the old
        // value is kept to be restored.
        System.setProperty("te.backend", "http://127.0.0.1:1/");
        try {
            JPushConf.getInstance().initAliasAndTags(app, alias);
            // The registration runs on a thread named jpush-alias, and its disappearance shows the
            // attempt has ended.
            await("the push service can't be reached", 10000, () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> "jpush-alias".equals(t.getName())));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The property is restored in finally, so the retry and later tests use the real
            // backend even when the wait fails.
            System.setProperty("te.backend", backend);
        }
        // Advancing the main looper's clock by one minute fires the retry; a push to the alias
        // then succeeds only once the alias is registered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await("the alias registered", 10000, () -> control("app/push", "alias", alias, "alert", "Te").get("ok").getAsBoolean());
    }
}
