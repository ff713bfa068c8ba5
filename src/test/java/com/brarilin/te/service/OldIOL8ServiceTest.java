package com.brarilin.te.service;

import android.os.Looper;

import com.brarilin.te.AppContext;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.constant.APIConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older service the splash starts: every 30 minutes it picks the server again (the server list,
 * then the first to answer the ping becomes the API's address).
 */
@RunWith(RobolectricTestRunner.class)
public class OldIOL8ServiceTest {

    private ServiceController<IOL8Service> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void everyHalfHourThePickedServerBecomesTheApiAddress() {
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(RuntimeEnvironment.getApplication());
        String picked = APIConfig.API_URL;
        service = Robolectric.buildService(IOL8Service.class).create().startCommand(0, 1);
        // an address the list does not name: the next pick replaces it
        APIConfig.API_URL = picked.replace("iol8/", "iol8/./");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(picked.replace("iol8/", "iol8/./"), APIConfig.API_URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await("server picked", 10000, () -> picked.equals(APIConfig.API_URL));
    }
}
