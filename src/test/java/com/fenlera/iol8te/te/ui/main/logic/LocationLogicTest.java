/*
 * Checks that a login makes the app locate the device and upload the place, which is read back
 * from the user's locations at the backend. The te.location property supplies the fix as the
 * comma-separated TOKYO record. The te.fenlera.serverA and serverB properties decide which server
 * answers its ping. When B is silent the app settles on A; when A is silent it settles on B and
 * keeps the place on PApplication. A place already held on PApplication is uploaded without a fix.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import com.brarilin.te.Accounts;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;

/**
 * Reporting the device's place: after the login (LoginLogic) the app pings its two servers
 * (ServerLocationLogic), takes the one that answers and locates by its way, Tencent's fix or Google's
 * reverse geocoder, stores the place and uploads it (lbs/save); a place known already is uploaded at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLogicTest {

    /**
     * Comma-separated fix: latitude 35.68, longitude 139.76, then place names ending with the full
     * address; the tests expect country 日本, province 东京都, city 东京, and the last field as the
     * street.
     */
    private static final String TOKYO = "35.68,139.76,日本,东京都,东京,千代田区,丸之内,1,日本东京都千代田区丸之内1";

    private String serverA;
    private String serverB;

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        // The original server addresses are kept so tear-down can put them back after a test
        // silences one.
        serverA = System.getProperty("te.fenlera.serverA");
        serverB = System.getProperty("te.fenlera.serverB");
    }

    @After
    public void tearDown() {
        System.setProperty("te.fenlera.serverA", serverA);
        System.setProperty("te.fenlera.serverB", serverB);
        System.clearProperty("te.location");
        // The login sets the static PARENT_URL to the server that answered, so it is put back to
        // the backend's API path.
        Conf.Url.PARENT_URL = System.getProperty("te.backend") + Conf.Url.API_PATH;
        FenleraTestUser.cleanUp();
    }

    /** A server that does not answer its ping. */
    private static String silent() {
        // A path at the backend with nothing behind it, so a ping there gets no answer and the
        // other server is chosen.
        return System.getProperty("te.backend") + "nothing/";
    }

    private static JsonArray locations(String userId) {
        return control("fenlera/user", "userId", userId).getAsJsonObject("user").getAsJsonArray("locations");
    }

    @Test
    public void afterTheLoginThePlaceOfTheTencentFixIsReported() {
        System.setProperty("te.location", TOKYO);
        System.setProperty("te.fenlera.serverB", silent());
        String userId = FenleraTestUser.logIn().userId;
        // The await ends only at exactly one place, so a second upload arriving first would make
        // it time out.
        await("the place uploaded", 15000, () -> locations(userId).size() == 1);
        JsonObject place = locations(userId).get(0).getAsJsonObject();
        assertEquals("日本", place.get("country").getAsString());
        assertEquals("东京", place.get("city").getAsString());
        assertEquals("日本东京都千代田区丸之内1", place.get("street").getAsString());
        // Through server A the place is uploaded with locationMode "30" and langId "3".
        assertEquals("30", place.get("locationMode").getAsString());
        assertEquals("3", place.get("langId").getAsString());
        // The server that answered its ping becomes PARENT_URL.
        assertEquals(serverA, Conf.Url.PARENT_URL);
    }

    @Test
    public void theGoogleWayStoresThePlaceOfTheGeocoderAndUploadsItToItsServer() {
        System.setProperty("te.location", TOKYO);
        System.setProperty("te.fenlera.serverA", silent());
        String userId = FenleraTestUser.logIn().userId;
        await("the place uploaded", 15000, () -> locations(userId).size() == 1);
        assertEquals(serverB, Conf.Url.PARENT_URL);
        PApplication app = PApplication.application;
        // The geocoder's place is kept on PApplication; the four fields are joined by | so one
        // comparison covers them.
        assertEquals("日本|东京都|东京|日本东京都千代田区丸之内1", app.nation + "|" + app.province + "|" + app.city + "|" + app.address);
        JsonObject place = locations(userId).get(0).getAsJsonObject();
        assertEquals("10", place.get("locationMode").getAsString());
        assertEquals("东京都", place.get("province").getAsString());
        // The longitude from the fix reaches the backend as a number and is compared within 1e-9.
        assertEquals(139.76, place.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aPlaceKnownAlreadyIsReportedAtTheLoginWithoutLocatingAgain() {
        // No fix can be had (te.location unset): only the place stored before can be reported.
        PApplication app = PApplication.application;
        app.nation = "法国";
        app.province = "法兰西岛";
        app.city = "巴黎";
        app.address = "法国巴黎";
        // Filling these fields before the login makes the place already known, so it is uploaded
        // even though no fix can be had.
        app.locationMode = "30";
        String userId = FenleraTestUser.logIn().userId;
        await("the place uploaded", 15000, () -> locations(userId).size() == 1);
        JsonObject place = locations(userId).get(0).getAsJsonObject();
        assertEquals("巴黎", place.get("city").getAsString());
        // This upload carries langId "4", where the first test's carries "3".
        assertEquals("4", place.get("langId").getAsString());
    }
}
