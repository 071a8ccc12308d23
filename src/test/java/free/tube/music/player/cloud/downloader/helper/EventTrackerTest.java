package free.tube.music.player.cloud.downloader.helper;

import static com.common.sdk.base.tracking.SdkTestSupport.eventRows;
import static com.common.sdk.base.tracking.SdkTestSupport.eventUploads;
import static com.common.sdk.base.tracking.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.sdk.base.tracking.SdkTestSupport;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EventTrackerTest {

    @Test
    public void loggedEventsReachTheServerAndTheirRowsGo() throws Exception {
        StubServer.start();
        StubServer.reset();
        SdkTestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        List<String> logged = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            logged.add("event" + i);
            EventTracker.logevent("event" + i);
        }
        idleUntil("the batch of ten", () -> eventUploads().size() == 1);
        // The 30 s flush skips its upload while one is in flight: it comes once every event is stored and the batch confirmed.
        idleUntil("the batch confirmed", () -> eventRows(app).size() == logged.size() && !eventRows(app).contains("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil("all confirmed", () -> eventRows(app).equals(Collections.nCopies(eventRows(app).size(), "1")));

        List<String> received = new ArrayList<>();
        eventUploads().forEach(upload -> upload.forEach((JsonElement e) -> received.add(e.getAsJsonObject().get("name").getAsString())));
        Collections.sort(received);
        Collections.sort(logged);
        assertEquals(logged, received);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eventRows(app).isEmpty());
    }
}
