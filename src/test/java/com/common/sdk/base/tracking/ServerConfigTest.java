package com.common.sdk.base.tracking;

import static com.common.sdk.base.tracking.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.common.sdk.base.data.AnalyticsDataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerConfigTest {
    private ServerConfig config;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        SdkTestSupport.freshProcess();
        RuntimeEnvironment.getApplication();
        config = ServerConfig.getInstance();
        // the first start asks at once; the stand-in's params come Base64-encoded
        idleUntil("the params of the first start", () -> config.getInt("rwm_enable", 0) == 1);
    }

    private static long configRequests() {
        return StubServer.requests().stream().filter(r -> r.url.startsWith("https://parameter.tracking.example/")).count();
    }

    private static void lastSuccessAgo(Duration ago) {
        AnalyticsDataManager.getManager(RuntimeEnvironment.getApplication())
                .put("key_server_config_last_time", System.currentTimeMillis() - ago.toMillis());
    }

    @Test
    public void unforcedRefreshWaitsFourHoursAfterTheLastSuccess() throws Exception {
        StubServer.setConfig(Collections.singletonMap("splash_oldan_pa", 7));
        lastSuccessAgo(Duration.ofHours(4).minusMinutes(1));
        config.tryRefreshData();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, configRequests());
        assertEquals(0, config.getInt("splash_oldan_pa", 0));

        // at minutes 0 and 30 a due refresh is left to chance
        while (Calendar.getInstance().get(Calendar.MINUTE) % 30 == 0) {
            Thread.sleep(1000);
        }
        lastSuccessAgo(Duration.ofHours(4).plusMinutes(1));
        config.tryRefreshData();
        idleUntil("the new params", () -> config.getInt("splash_oldan_pa", 0) == 7);

        StubServer.setConfig(Collections.singletonMap("splash_oldan_pa", 8));
        config.tryRefreshData(true);
        idleUntil("the forced refresh", () -> config.getInt("splash_oldan_pa", 0) == 8);
        assertEquals(3, configRequests());
    }

    @Test
    public void replyMarkedEncryptedThatIsNotBase64IsKeptAsItCame() throws Exception {
        // a queue whose network answers with data flagged encrypted that is plain JSON
        String raw = "{\"rwm_enable\":0,\"splash_oldan_pa\":3}";
        byte[] reply = ("{\"status\":{\"code\":0,\"timestamp\":1,\"country_code\":\"US\",\"encrypt\":1},\"data\":"
                + JSONObject.quote(raw) + "}").getBytes(StandardCharsets.UTF_8);
        RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(reply));
        queue.start();
        Field field = ServerConfig.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(config, queue);

        config.tryRefreshData(true);
        idleUntil("the raw params", () -> config.getInt("splash_oldan_pa", 0) == 3);
        assertEquals(raw, config.getParamString());
        assertEquals(0, config.getInt("rwm_enable", 1));
        queue.stop();
    }
}
