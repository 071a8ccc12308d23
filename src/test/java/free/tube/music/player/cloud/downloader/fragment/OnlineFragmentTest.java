package free.tube.music.player.cloud.downloader.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class OnlineFragmentTest {

    //@Test
    public void probe() throws Exception {
        StubServer.start();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        ListView lv = main.findViewById(R.id.list_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 480, 400);
            rows.add(row);
            System.out.println("ROW " + i + " " + texts(row, new ArrayList<String>()));
        }
        for (String step : System.getProperty("probe", "3:More:Electronic:Late Night Beats,4:Aurora Lane:First Light,4:The Quiet Hours:More songs").split(",")) {
            String[] s = step.split(":");
            View v = find(rows.get(Integer.parseInt(s[0])), s[1]);
            System.out.println("STEP " + step + " " + v);
            click(v);
            Activity a = next();
            for (int k = 2; a != null && k < s.length; k++) {
                View w = find(a.getWindow().getDecorView(), s[k]);
                System.out.println("STEP " + s[k] + " " + w);
                click(w);
                a = next();
            }
        }
        for (StubServer.Request r : StubServer.requests()) if (!r.url.contains("tracking.example") && !r.url.contains("sdk-backend")) System.out.println("REQ " + r);
    }

    @Test
    public void probeArtists() throws Exception {
        StubServer.start();
        StubServer.setConfig(java.util.Collections.singletonMap("artist_test_enable", 1));
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int k = 0; k < 30; k++) {
            idle(100);
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("SERVICE " + service);
                if (service.getComponent() != null && service.getComponent().getClassName().endsWith("MusicDataService")) {
                    Robolectric.buildService(free.tube.music.player.cloud.downloader.service.MusicDataService.class, service).create().startCommand(0, 1);
                }
            }
        }
        System.out.println("PROBE cfg=" + com.common.sdk.base.tracking.ServerConfig.getInstance().getParamString());
        System.out.println("PROBE artistTest=" + free.tube.music.player.cloud.downloader.settings.RemoteConfig.getInstance().enableArtistTest());
        ListView lv = main.findViewById(R.id.list_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 480, 400);
            rows.add(row);
            System.out.println("ROW " + i + " " + texts(row, new ArrayList<String>()));
        }
        for (String step : System.getProperty("probe2", "2:More:The Quiet Hours:Slow Motion,2:Aurora Lane:Top Tracks").split(",")) {
            String[] s = step.split(":");
            View v = find(rows.get(Integer.parseInt(s[0])), s[1]);
            System.out.println("STEP " + step + " " + v);
            click(v);
            Activity a = next();
            for (int k = 2; a != null && k < s.length; k++) {
                View w = find(a.getWindow().getDecorView(), s[k]);
                System.out.println("STEP " + s[k] + " " + w);
                click(w);
                a = next();
            }
        }
        for (StubServer.Request r : StubServer.requests()) if (!r.url.contains("tracking.example") && !r.url.contains("sdk-backend")) System.out.println("REQ " + r);
    }

    static void click(View v) {
        while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v.getParent();
            int pos = av.getPositionForView(v);
            av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    static Activity next() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        if (next == null) return null;
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(3000);
        dump(a);
        return a;
    }

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void dump(Activity a) {
        System.out.println("SCREEN " + a.getClass().getSimpleName());
        for (String t : texts(a.getWindow().getDecorView(), new ArrayList<String>())) System.out.println("TXT " + t);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
