package com.fenlera.iol8te.te;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.brarilin.framework.manager.AppManager;
import com.easemob.chat.EMChatManager;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.RegisterResult;
import com.fenlera.iol8te.te.ui.loginregister.LoginLogic;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.personal.PersonalFragment;
import com.jsoft.jfk.call.JCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the oldest generation: a new phone user registered at the stand-in backend and
 * logged in through LoginLogic.login as its login screen does (PApplication's mUserBean, the
 * prefs, the JPush alias and the chat login), screens built and destroyed, and the clean-up.
 */
public final class FenleraTestUser {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public final String account;
    public final String password;
    public final String userId;

    private FenleraTestUser(String account, String password, String userId) {
        this.account = account;
        this.password = password;
        this.userId = userId;
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        return String.format("138%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** An e-mail address no account has yet. */
    public static String newEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Registers the phone or e-mail (password "secret1") by the app's register request; not logged in. */
    public static FenleraTestUser register(String account) {
        String type = account.contains("@") ? "2" : "1";
        Map<String, Object> map = HttpCore.getDefaultParam(PApplication.application);
        map.put("type", type);
        map.put(type.equals("1") ? "phone" : "email", account);
        map.put("nickName", "");
        map.put("pwd", "secret1");
        final AtomicReference<Object> result = new AtomicReference<>();
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_REGISTER),
                JSON.toJSONString(map), RegisterResult.class, result::set, result::set);
        await("registered", 10000, () -> result.get() != null);
        assertEquals("1", ((RegisterResult) result.get()).result);
        return new FenleraTestUser(account, "secret1", ((RegisterResult) result.get()).data.userId);
    }

    /** Registers a new phone user and logs it in by LoginLogic.login, as the login screen does. */
    public static FenleraTestUser logIn() {
        FenleraTestUser user = register(newPhone());
        final AtomicReference<Object> result = new AtomicReference<>();
        LoginLogic.login(open(Activity.class), "1", user.account, user.password, "", "", "", false,
                new LoginLogic.LoginListener() {
                    @Override
                    public void successDo() {
                        result.set("ok");
                    }

                    @Override
                    public void errorDo() {
                        result.set("error");
                    }

                    @Override
                    public void errorNetWork() {
                        result.set("network");
                    }
                });
        await("logged in", 20000, () -> result.get() != null);
        assertEquals("ok", result.get());
        return user;
    }

    /** Runs the main looper with its clock (the splash waits a second) until the screen is started; its intent. */
    public static Intent startedAfterDelays(Class<?> screen) {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(screen.getSimpleName() + " started", 15000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null && screen.getName().equals(next.get().getComponent().getClassName());
        });
        return next.get();
    }

    /** Builds the screen up to resumed; cleanUp destroys it. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Builds the screen of the intent (a started one, e.g. getNextStartedActivity()) up to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Closes a screen that open built, as the user would: finished and destroyed. */
    public static void close(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                screen.finish();
                controller.pause().stop().destroy();
            }
        }
    }

    /** For @After: destroys the screens built, logs the chat out, forgets the user and clears the prefs. */
    public static void cleanUp() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = screens.get(i);
            if (controller.get() instanceof MainActivity && ((MainActivity) controller.get()).personalFragment != null) {
                // the interpreter page never cancels its timer (waiting dots, service clock)
                Timer timer = field(PersonalFragment.class, "timer", ((MainActivity) controller.get()).personalFragment);
                if (timer != null) {
                    timer.cancel();
                }
            }
            try {
                if (!controller.get().isDestroyed()) {
                    controller.get().finish();
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that is already past these states
            }
        }
        screens.clear();
        AppManager.getInstance().finishAllActivity();
        EMChatManager.getInstance().logout();
        // the photo and interpreter pages register chat listeners that they never remove
        ((Map<?, ?>) field(EMChatManager.class, "listeners", EMChatManager.getInstance())).clear();
        if (PApplication.application != null) {
            PApplication.application.mUserBean = null;
            PApplication.application.getSharedPreferences("jfk_sp", 0).edit().clear().commit();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, String name, Object of) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown row of a pull list's item index (the list's first row is its pull header). */
    public static View row(ListView list, int index) {
        list.setSelection(index + 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getPositionForView(list.getChildAt(i)) == index + 1) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row " + index + " is not shown");
    }

    /** A finger pulls the list down from its top. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 900; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
