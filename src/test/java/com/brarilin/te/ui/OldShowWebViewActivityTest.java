package com.brarilin.te.ui;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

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

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivity();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> cls, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(APIConfig.Constant.BUNDLE, bundle);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static String loaded(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.common_webview)).getLastLoadedUrl();
    }

    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theAdPageLoadsTheAdsLinkOnTheServerAndLeadsOnToTheGuideOrTheMainTabs() {
        AdvertisementWebViewActivity ad = open(AdvertisementWebViewActivity.class, "clickURL", "app/serviceTerms.html");
        String url = loaded(ad);
        assertTrue(url, url.startsWith(String.format(APIConfig.API_URL, "app/serviceTerms.html") + "?"));
        assertTrue(url, url.contains("udid="));
        ad.onBackPressed();
        assertEquals(GuideActivity.class.getName(), next());

        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPContant.FILENAME, SPContant.HASGUIDE, true);
        ad = open(AdvertisementWebViewActivity.class, "clickURL", System.getProperty("te.backend") + "iol8/app/chargeRule.html?a=1");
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
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShowAddWebViewActivity small = open(ShowAddWebViewActivity.class, APIConfig.Constant.VALUE,
                System.getProperty("te.backend") + "iol8/app/serviceTerms.html");
        assertTrue(loaded(small), loaded(small).startsWith(System.getProperty("te.backend") + "iol8/app/serviceTerms.html?"));
        small.findViewById(R.id.showadd_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(small.isFinishing());
    }
}
