/*
 * Robolectric tests of three web activities. open() starts each one with an intent whose
 * APIConfig.Constant.BUNDLE extra holds a single string. The tests check the URL the shadow
 * WebView last loaded and the class of the activity the application started next. The ad page and
 * a pushed large page both expand relative paths with APIConfig.API_URL and append query fields,
 * and a back press on either leads on to GuideActivity or MainActivity. The small page closes from
 * its image. A third test saves a long-pressed picture through a permission request and answers a
 * file chooser.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages the older generation opens from outside: the splash ad's page (AdvertisementWebViewActivity,
 * bundle clickURL) and the pages a push names (ShowWebViewActivity large, ShowAddWebViewActivity small).
 */
@RunWith(RobolectricTestRunner.class)
public class OldShowWebViewActivityTest {

    /**
     * Holds each controller open() builds, so tearDown can pause, stop and destroy every screen a
     * test opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        // Sets the language the same way the older splash does, because these activities are
        // opened here without the splash.
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Finishes the activities through AppManager first, then runs each controller's remaining
        // lifecycle.
        AppManager.getInstance().finishAllActivity();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> cls, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // The activities read their string from a Bundle stored under APIConfig.Constant.BUNDLE,
        // not from a plain extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(APIConfig.Constant.BUNDLE, bundle);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static String loaded(android.app.Activity activity) {
        // The last URL the shadow WebView was asked to load; it is null if the page never loaded.
        return shadowOf((WebView) activity.findViewById(R.id.common_webview)).getLastLoadedUrl();
    }

    private static String next() {
        // Takes the oldest started intent off the application's queue, so each call consumes one;
        // it throws if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theAdPageLoadsTheAdsLinkOnTheServerAndLeadsOnToTheGuideOrTheMainTabs() {
        AdvertisementWebViewActivity ad = open(AdvertisementWebViewActivity.class, "clickURL", "app/serviceTerms.html");
        String url = loaded(ad);
        // A relative clickURL is expanded with APIConfig.API_URL and followed by "?" and query
        // fields such as udid.
        assertTrue(url, url.startsWith(String.format(APIConfig.API_URL, "app/serviceTerms.html") + "?"));
        assertTrue(url, url.contains("udid="));
        ad.onBackPressed();
        // HASGUIDE has not been written on this new device, so leaving the ad leads to the guide.
        assertEquals(GuideActivity.class.getName(), next());

        // With the guide marked as seen, the same back press leads to MainActivity instead.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPContant.FILENAME, SPContant.HASGUIDE, true);
        ad = open(AdvertisementWebViewActivity.class, "clickURL", System.getProperty("te.backend") + "iol8/app/chargeRule.html?a=1");
        // An absolute URL that already has a query (a=1) is kept as it is, and its fields are
        // appended after "&".
        assertTrue(loaded(ad), loaded(ad).startsWith(System.getProperty("te.backend") + "iol8/app/chargeRule.html?a=1&"));
        ad.onBackPressed();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void aPushedPageLoadsWithTheDefaultFieldsAndGoesBackToTheMainTabsTheSmallOneCloses() {
        String page = "static/model/coupon/coupon.html";
        ShowWebViewActivity large = open(ShowWebViewActivity.class, APIConfig.Constant.VALUE, page);
        assertTrue(loaded(large), loaded(large).startsWith(String.format(APIConfig.API_URL, page) + "?"));
        large.onBackPressed();
        assertEquals(MainActivity.class.getName(), next());
        // the service terms only close
        large = open(ShowWebViewActivity.class, APIConfig.Constant.VALUE, APIConfig.Constant.SERVICETERMS);
        large.onBackPressed();
        assertTrue(large.isFinishing());
        // Null proves that no activity was started from the terms page's back press.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShowAddWebViewActivity small = open(ShowAddWebViewActivity.class, APIConfig.Constant.VALUE,
                System.getProperty("te.backend") + "iol8/app/serviceTerms.html");
        assertTrue(loaded(small), loaded(small).startsWith(System.getProperty("te.backend") + "iol8/app/serviceTerms.html?"));
        small.findViewById(R.id.showadd_imageView).performClick();
        // The close is posted to the main looper, so the looper is run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(small.isFinishing());
    }

    @Test
    public void aLongPressedPictureIsSavedOnceStorageIsAllowedAndAFileChoiceIsAnsweredOnce() {
        ShowWebViewActivity page = open(ShowWebViewActivity.class, APIConfig.Constant.VALUE, "static/model/coupon/coupon.html");
        // Storage is denied first, so the save has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView web = page.findViewById(R.id.common_webview);
        // The long press sees an image at this backend URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                System.getProperty("te.backend") + "fenlera/share_icon.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The dialog's top button chooses saving, which triggers the permission request read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_select_bt_top).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED; it is passed with the code and
        // permissions of the request the activity made.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        await("saved", 10000, () -> page.getString(R.string.save_to_album_success).equals(Accounts.toast()));

        // a file chooser left without a file is answered, and a login left later doesn't answer it again
        List<Uri[]> answers = new ArrayList<>();
        // Each callback invocation adds one entry, so the count below shows how many times the
        // chooser was answered.
        page.openFileChooserImpl(answers::add);
        page.getPictureFromFile();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        page.gotoLogin();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Exactly 1: the cancelled picture pick answered the chooser, and the cancelled login
        // afterwards did not answer it a second time.
        assertEquals(1, answers.size());
    }
}
