/*
 * Tests InviteFriendsActivity, opened from the user centre, for a logged-in test user. With the
 * share platform's system property set, the share succeeds; without it, the second test sees the
 * install prompt, so cleanUp clears the property after each test. The SMS path is checked end to
 * end: the started SENDTO intent's body holds the user's kornet and ends with a short link under
 * te.backend, and read fetches that link to confirm that its page holds the same kornet.
 */
package com.fenlera.iol8te.te.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends from the user centre: the invitation shared to a platform, and sent by SMS with
 * a short link to the page of the user's invitation code; a platform whose app is missing fails.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @After
    public void cleanUp() {
        // Clearing the property keeps the first test's setting from reaching
        // aPlatformWithoutItsAppFails.
        System.clearProperty("te.sharesdk.Wechat");
        FenleraTestUser.cleanUp();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InviteFriendsActivity fromTheUserCentre() {
        // In the user centre, tv_setting_customer_service is the view that opens the invite
        // screen.
        click(FenleraTestUser.open(UserActivity.class), R.id.tv_setting_customer_service);
        return FenleraTestUser.open(started(InviteFriendsActivity.class));
    }

    /** The body of the page at url. */
    static String read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB chunks until read returns -1 at end of stream, writing only the n bytes each
        // read filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes the collected bytes as UTF-8 only at the end, so a multi-byte character split
        // across chunks stays whole.
        return out.toString("UTF-8");
    }

    @Test
    public void theInvitationIsSharedAndSentBySmsWithAShortLink() throws IOException {
        FenleraTestUser.logIn();
        String kornet = PApplication.application.mUserBean.kornet;
        // Set before the invite screen opens, so the share to the platform finds it.
        System.setProperty("te.sharesdk.Wechat", "wx001,Xiao Ming");
        InviteFriendsActivity invite = fromTheUserCentre();
        click(invite, R.id.invite_share_weixinfriend);
        await("shared", 10000, () -> invite.getString(R.string.invite_success).equals(ShadowToast.getTextOfLatestToast()));

        click(invite, R.id.invite_share_duanxin);
        // the newest started screen is the SMS app once the short link is back
        await("SMS app started", 10000, () -> Intent.ACTION_SENDTO.equals(
                shadowOf(invite).peekNextStartedActivityForResult().intent.getAction()));
        // Takes the SMS intent off the started list once the await has seen it at the head.
        ShadowActivity.IntentForResult sms = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals("smsto:", sms.intent.getDataString());
        String body = sms.intent.getStringExtra("sms_body");
        assertTrue(body, body.contains(kornet));
        // The link is the text after the body's last space, which relies on the body ending with
        // the link.
        String link = body.substring(body.lastIndexOf(' ') + 1);
        assertTrue(link, link.startsWith(System.getProperty("te.backend") + "fenlera/s/"));
        // the short link leads to the page of the user's invitation code
        assertTrue(read(link).contains(kornet));

        // Returning RESULT_CANCELED from the SMS app shows the share-cancelled toast.
        shadowOf(invite).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlatformWithoutItsAppFails() {
        FenleraTestUser.logIn();
        InviteFriendsActivity invite = fromTheUserCentre();
        click(invite, R.id.invite_share_weixinfriend);
        await("failed", 10000, () -> invite.getString(R.string.please_install_app).equals(ShadowToast.getTextOfLatestToast()));
    }
}
