package com.brarilin.te.ui;

import android.app.Activity;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.AppContext;
import com.brarilin.te.Accounts;
import com.brarilin.te.logic.AppLogic;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;

/**
 * Test helper of the older screens' tests: a new user registered through the older API as the
 * older register screens do (AppLogic.register, which also logs the older call SDK in), the
 * older screens' cleanup, and the older API's pages as a browser reads them.
 */
final class OldTestUser {

    private OldTestUser() {
    }

    /** Registers a new phone user (the code sent as the register screen asks for it); its userId. */
    static String register() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        // as the older splash sets it at each start
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(RuntimeEnvironment.getApplication());
        String phone = Accounts.newPhone();
        post("account/sendIdentifyCode", "type=Phone&phone=" + phone + "&scene=Register");
        String code = control("old/app/code", "account", phone).get("code").getAsString();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppLogic.register(host, "secret1", code, AppLogic.TYPEPHONE, phone, "Old " + phone.substring(7));
        await("registered", 15000, () -> AppContext.getInstance().user != null);
        await("call SDK login", 20000, () -> IolManager.getInstance().isLogin() && IolManager.getInstance().isConnected());
        // the register screen's way on (MainActivity) is not what the tests look at
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return AppContext.getInstance().user.userId;
    }

    /** The row at the position of a list the screen shows (laid out as on a phone's screen). */
    static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void cleanUp() {
        AppManager.getInstance().finishAllActivity();
        IolManager.getInstance().logout();
        AppContext.getInstance().user = null;
        AppContext.getInstance().mPackageInfoBeans = null;
    }

    /** The older API's answer (or page) to form fields, as the app or a page's form sends them. */
    static String post(String path, String form) {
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
