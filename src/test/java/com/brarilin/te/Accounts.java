package com.brarilin.te;

import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.http.ServiceFactory;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.common.logic.AccountLogic;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertTrue;

/**
 * Test helper: new devices and accounts, logged in through the app's AccountLogic as its login
 * screens do, the codes the stand-in backend sent, the latest toast, and clicks let through.
 */
public final class Accounts {

    private Accounts() {
    }

    /** A phone number no account has yet: 1 and ten digits. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Gives the device its own id, so that its code sends are counted apart from other tests'. */
    public static String newDevice(Context context) {
        String udid = "device" + System.nanoTime();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        return udid;
    }

    /**
     * ButterKnife lets a click through only after the previous click's re-enabling has run on the
     * main looper; a test that ended before it ran leaves clicks off for the tests after it.
     */
    public static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's context holder of a new process: this test's application (the test JVM keeps
     * the one an earlier test set).
     */
    public static void newProcess(Context context) {
        try {
            Field instance = AndroidContext.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AndroidContext.initialize(context);
    }

    /** The last code the backend sent to the phone or e-mail. */
    public static String code(String account) {
        return control("app/code", "account", account).get("code").getAsString();
    }

    /**
     * Logs in by a code sent to the phone or e-mail, which makes the account (with the password,
     * when not empty); the call service logs in too.
     */
    public static UserBean logIn(Context context, String account, String password) {
        forgetCallServiceConnections();
        final AtomicReference<Object> result = new AtomicReference<>();
        String smsType = account.contains("@") ? "logintypeemailsms" : "logintypephonesms";
        AccountLogic.getIdentify(context, smsType, account, "", "", new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean newIdentifyBean) {
                result.set("sent");
            }

            @Override
            public void onFail(int code, String msg, String account) {
                result.set(msg);
            }
        });
        await("code sent", 10000, () -> result.get() != null);
        result.set(null);
        String md5 = password.isEmpty() ? "" : Utils.getMD5String(password);
        AccountLogic.login(context, new LoginDataBean(1, smsType, account, md5, "", "", "", "", code(account)),
                new AccountLogic.LoginListener() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        result.set(userBean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        result.set(msg);
                    }
                });
        await("login", 10000, () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof UserBean);
        await("call service login", 15000, () -> IolHt.getInstance().isLogin());
        return (UserBean) result.get();
    }

    /**
     * A call-service login that an earlier test's logout cancelled just as it connected leaves
     * OkHttp 3.14.9 an idle pooled connection with a closed socket, unused so far, which every
     * later call takes and retries forever.
     */
    private static void forgetCallServiceConnections() {
        try {
            Field retrofit = ServiceFactory.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            ((OkHttpClient) ((Retrofit) retrofit.get(ServiceFactory.getInstance())).callFactory()).connectionPool().evictAll();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast, whether made from a text or a view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : String.valueOf(((TextView) toast.getView()).getText());
    }
}
