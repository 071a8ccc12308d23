package free.tube.music.player.cloud.downloader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app as the launcher would (README "Start"): -Dstart.agree=true presses the terms' agree and allows what
 * the app asks for, -Dstart.music=folder lists that folder's audio in the media store, -Dstart.png names the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {
    /** The system's part: services, activities, alarms, jobs, frames and the media player. */
    public static PlayHost host;

    /** The servers are up before the app is created, as they are for a device. */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        String music = System.getProperty("start.music");
        if (music != null) {
            DeviceHost.installMusic(new File(music));
        }
        Activity front = launch();
        if (host.grantPermissions) {
            front = agree(front);
        }
        System.out.println("Front: " + front.getClass().getName());
        for (String text : texts(front.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        View decor = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Agrees to the terms on the splash and skips the first-use ad that follows, which stays until skipped. */
    public static Activity agree(Activity splash) throws Exception {
        Activity front = press(splash, R.id.btn_start, 15000);
        return press(press(front, R.id.fl_skip, 3000), R.id.fl_skip_2, 3000);
    }

    /** Clicks the view id if front shows it, then follows for ms. */
    public static Activity press(Activity front, int id, long ms) throws Exception {
        View view = front.findViewById(id);
        if (view == null || !view.isShown()) {
            return front;
        }
        view.performClick();
        return follow(ms);
    }

    /** Resolves the manifest's launcher activity and starts it as the launcher does (-Dstart.agree=true: the user allows what the app asks for), then runs through the splash. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host = new PlayHost();
        host.grantPermissions = Boolean.getBoolean("start.agree");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        app.startActivity(intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return follow(6000);
    }

    /** Lets ms of app time pass (background threads get real time too) and returns the activity in front. */
    public static Activity follow(long ms) throws Exception {
        host.run(ms);
        return host.front();
    }

    /** The clickable view that shows text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown on screen under view, in drawing order. */
    public static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
