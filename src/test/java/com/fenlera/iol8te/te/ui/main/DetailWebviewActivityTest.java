/*
 * Opens DetailWebviewActivity the way AdActivity does: the jsonStr content is the click URL of a
 * campaign ad that the backend is told to set. The test then drives the page's share bridge with
 * the JSON taken from the page's data-share attribute. With the te.sharesdk.Wechat property set,
 * the share succeeds. The page then moves to its done URL with result=1, and the campaign reward
 * becomes the user's second package, even if the screen was closed first. Without the property,
 * ActivitiesWebViewActivity opens with status "0" and the backend lists no reward.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Intent;
import android.os.Looper;

import com.brarilin.te.Accounts;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ActivitiesWebViewActivity;
import com.fenlera.iol8te.te.ui.user.PurchasedSetmealActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static com.fenlera.iol8te.te.ui.recharge.BuyPackageActivityTest.page;
import static com.fenlera.iol8te.te.ui.recharge.BuyPackageActivityTest.post;
import static com.fenlera.iol8te.te.ui.recharge.BuyPackageActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The campaign page of the splash poster (DetailWebviewActivity, as AdActivity opens it): sharing
 * it through adf.gotoShare gives the campaign's reward and shows its done page; a share not
 * made opens the campaign's unfinished page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailWebviewActivityTest {

    private String userId;

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        userId = FenleraTestUser.logIn().userId;
    }

    @After
    public void tearDown() {
        System.clearProperty("te.sharesdk.Wechat");
        // The ad set in openCampaign lives at the backend, so it is cleared for the next test.
        control("fenlera/ad/clear");
        FenleraTestUser.cleanUp();
        // isReadActivity is static and opening the campaign sets it, so it is reset here.
        MainActivity.isReadActivity = false;
    }

    /** The campaign page as AdActivity opens it when the poster is tapped. */
    private DetailWebviewActivity openCampaign() throws Exception {
        // Asks the backend to set the ad with code 10310 and reads its clickURL from the answer.
        String clickUrl = control("fenlera/ad/set", "code", "10310").getAsJsonObject("ads").getAsJsonObject("10310")
                .get("clickURL").getAsString();
        JSONObject json = new JSONObject();
        // An empty type with the link in content is the jsonStr the poster tap sends.
        json.put("type", "");
        json.put("content", clickUrl);
        DetailWebviewActivity campaign = FenleraTestUser.open(new Intent(RuntimeEnvironment.getApplication(),
                DetailWebviewActivity.class).putExtra("jsonStr", json.toString()));
        // The loaded URL must be the click URL followed by "&" and must hold userId=<id>& for the
        // logged-in user; the URL itself is the failure message.
        assertTrue(url(campaign), url(campaign).startsWith(clickUrl + "&") && url(campaign).contains("userId=" + userId + "&"));
        return campaign;
    }

    private static String shareJson(String page) {
        // Takes the first data-share attribute in the page; the page must have one.
        Matcher m = Pattern.compile("data-share=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        // Undoes the attribute's HTML escaping, so {&quot;a&quot;:1} becomes {"a":1}.
        return m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** The user's packages in their time, as package/usable answers them. */
    private String usable() {
        // Asks the backend directly, not the app's user bean, so the result shows what the server
        // actually granted.
        return post("package/usable", "{\"userId\":\"" + userId + "\"}");
    }

    @Test
    public void aSharedCampaignGivesItsRewardAndItsDonePageLeadsToThePackages() throws Exception {
        // With this property set the share succeeds; tear-down clears it.
        System.setProperty("te.sharesdk.Wechat", "wx001,Xiao Ming");
        DetailWebviewActivity campaign = openCampaign();
        assertTrue(MainActivity.isReadActivity);
        String share = shareJson(page(url(campaign)));
        String done = new JSONObject(share).getString("shareSuccessUrl");

        campaign.gotoShare(share);
        // The done page is the shareSuccessUrl with &result=1 appended.
        await("the done page", 10000, () -> (done + "&result=1").equals(url(campaign)));
        assertTrue(page(url(campaign)).contains("adf.gotoPackages()"));
        // The reward is expected as the second entry in the user bean's package list.
        assertEquals("活动分享赠送", PApplication.application.mUserBean.packages.get(1).title);
        campaign.gotoPackages();
        started(PurchasedSetmealActivity.class);
    }

    @Test
    public void aShareAnsweredAfterTheCampaignClosedStillGivesItsReward() throws Exception {
        System.setProperty("te.sharesdk.Wechat", "wx001,Xiao Ming");
        DetailWebviewActivity campaign = openCampaign();
        campaign.gotoShare(shareJson(page(url(campaign))));
        // The screen closes before the share's answer arrives, yet the reward must still reach the
        // user bean.
        FenleraTestUser.close(campaign);
        await("the reward", 10000, () -> PApplication.application.mUserBean.packages.size() > 1);
        assertEquals("活动分享赠送", PApplication.application.mUserBean.packages.get(1).title);
    }

    @Test
    public void aShareNotMadeOpensTheUnfinishedPageWithNoReward() throws Exception {
        DetailWebviewActivity campaign = openCampaign();
        String share = shareJson(page(url(campaign)));
        campaign.gotoShare(share);
        Intent unfinished = started(ActivitiesWebViewActivity.class);
        assertEquals("0", unfinished.getStringExtra("status"));
        assertTrue(page(url((ActivitiesWebViewActivity) FenleraTestUser.open(unfinished))).contains("分享未完成"));
        // Nothing is granted at the backend for a share that was not made.
        assertFalse(usable().contains("活动分享赠送"));
    }
}
