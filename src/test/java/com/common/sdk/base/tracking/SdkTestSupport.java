package com.common.sdk.base.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.data.AnalyticsDbHelper;
import com.common.sdk.base.data.PriorityPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import stubserver.StubServer;

/**
 * Robolectric keeps static fields from test to test but gives each test a new Application. Tests that
 * start com.common.sdk run with @LazyApplication(ON) and call freshProcess() before the application
 * starts, so ApplicationEx starts the SDK as in a new process.
 */
public class SdkTestSupport {

    public static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AnalyticsDataManager.class, PriorityPrefs.class, EventStore.class, EventDispatcher.class,
                EventLogger.class, EventUploader.class, ServerConfig.class, AdPriorityManager.class, ChannelTracker.class,
                SdkBootstrap.class, RemoteConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.get(null) instanceof RequestQueue) {
                        ((RequestQueue) f.get(null)).stop();
                    }
                    f.set(null, f.getType().isPrimitive() ? 0 : null);
                }
            }
        }
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, at most 20 s. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++, Thread.sleep(20)) {
            if (i == 1000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The event lists of the uploads the stub server received, oldest first. */
    public static List<JsonArray> eventUploads() {
        List<JsonArray> uploads = new ArrayList<>();
        for (StubServer.Request r : StubServer.requests()) {
            if (r.url.startsWith("https://event.tracking.example/")) {
                for (String pair : r.body.split("&")) {
                    if (pair.startsWith("data=")) {
                        uploads.add(new JsonParser().parse(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8))
                                .getAsJsonObject().getAsJsonArray("events"));
                    }
                }
            }
        }
        return uploads;
    }

    /** The type column of every event_data row, oldest first: "0" stored, "2" in an upload, "1" confirmed. */
    public static List<String> eventRows(Context context) {
        List<String> types = new ArrayList<>();
        try (AnalyticsDbHelper helper = new AnalyticsDbHelper(context);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT type FROM event_data ORDER BY _id", null)) {
            while (c.moveToNext()) {
                types.add(c.getString(0));
            }
        }
        return types;
    }
}
