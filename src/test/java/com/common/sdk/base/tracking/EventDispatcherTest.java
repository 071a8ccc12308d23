package com.common.sdk.base.tracking;

import static com.common.sdk.base.tracking.SdkTestSupport.eventRows;
import static com.common.sdk.base.tracking.SdkTestSupport.eventUploads;
import static com.common.sdk.base.tracking.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.sdk.base.data.AnalyticsDataManager;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EventDispatcherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        SdkTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean uploading() {
        return AnalyticsDataManager.getManager(app).getBoolean("key_is_send", true);
    }

    @Test
    public void tenthEventUploadsTheStoredRowsAndTheConfirmedRowsGoAtTheNextReissue() throws Exception {
        for (int i = 1; i <= 9; i++) {
            EventLogger.logEvent("ev" + i);
        }
        idleUntil("nine rows", () -> eventRows(app).size() == 9);
        assertEquals(Collections.nCopies(9, "0"), eventRows(app));
        assertEquals(0, eventUploads().size());

        EventLogger.logEvent("ev10", Collections.singletonMap("videoId", "abc"));
        idleUntil("confirmation", () -> eventRows(app).equals(Collections.nCopies(10, "1")));
        JsonArray events = eventUploads().get(0);
        assertEquals(10, events.size());
        assertEquals("abc", events.get(9).getAsJsonObject().getAsJsonObject("param").get("videoId").getAsString());

        EventDispatcher.getManager(app).reissueLogEvent(app);
        assertTrue(eventRows(app).isEmpty());
        assertEquals(1, eventUploads().size());
    }

    @Test
    public void refusedOrFailedUploadKeepsTheRowsForTheNextBatchAfterThirtyQuietSeconds() throws Exception {
        StubServer.setRefusing("event.tracking.example", true);
        for (int i = 1; i <= 10; i++) {
            EventLogger.logEvent("ev" + i);
        }
        idleUntil("refused upload", () -> eventUploads().size() == 1 && !uploading());
        assertEquals(Collections.nCopies(10, "2"), eventRows(app));

        StubServer.setRefusing("event.tracking.example", false);
        StubServer.setFailing("event.tracking.example", true);
        logAndWaitThirtySeconds("ev11");
        idleUntil("failed upload", () -> eventUploads().size() == 2 && !uploading());
        assertEquals(Collections.nCopies(11, "2"), eventRows(app));

        StubServer.setFailing("event.tracking.example", false);
        logAndWaitThirtySeconds("ev12");
        idleUntil("confirmation", () -> eventRows(app).equals(Collections.nCopies(12, "1")));
        assertEquals(12, eventUploads().get(2).size());
    }

    /** One event, then 29 quiet seconds without an upload, then the 30th. */
    private void logAndWaitThirtySeconds(String event) throws Exception {
        int rows = eventRows(app).size(), sent = eventUploads().size();
        EventLogger.logEvent(event);
        idleUntil("the row of " + event, () -> eventRows(app).size() == rows + 1);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(sent, eventUploads().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
