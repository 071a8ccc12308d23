package free.tube.music.player.cloud.downloader.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.helper.LockScreenManager;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.music.MediaSessionManager;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.receiver.MediaButtonReceiver;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The system's part, for the start host (StartApp) and the tests: starts the services and activities the app asks for
 * (launch modes, the lifecycle of the one behind, results to the activity that asked, intents handed on through a
 * Parcel), delivers due alarms, runs due jobs, answers the permission screen (allow when grantPermissions is set, else
 * deny), lays out and draws a frame as the clock goes with the surfaces of shown SurfaceViews up, and tells the media
 * player each WAV or MP4 file or URL's length. The app's own threads get real time too. It also keeps each MediaPlayer
 * the app makes, newest last.
 */
public class PlayHost {
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<ShadowMediaPlayer> players = new ArrayList<>();
    /** The job services that ran the app's jobs, one per job. */
    public final List<JobService> jobServices = new ArrayList<>();
    /** The intents for other apps' activities (settings, account chooser), which the host does not open. */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** Whether activities the app starts are built; tests of the player alone leave them out. */
    public boolean openActivities = true;
    /** Whether the user allows what the app asks for in the system's permission screen. */
    public boolean grantPermissions;
    private final Set<Activity> stopped = new HashSet<>();
    /** Which activity started each intent, as the system's activity manager knows it. */
    private final Map<Intent, Activity> starters = new IdentityHashMap<>();
    /** Who asked for an activity's result, by the intent it started. */
    private final Map<Intent, Activity> requesters = new IdentityHashMap<>();
    /** The shown SurfaceViews whose surface is up. */
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private final Map<Activity, Intent> startedFor = new IdentityHashMap<>();
    /** When each pending job was first seen, or last ran for a periodic one. */
    private final Map<JobInfo, Long> jobs = new IdentityHashMap<>();
    private Bitmap frame;
    private static int startId;

    public PlayHost() {
        // The app's singletons outlive a test's Application: each test starts them over, as a new process would.
        for (Class<?> c : new Class<?>[]{PlayerController.class, PlayerManager.class, MediaSessionManager.class,
                MusicDataDispatcher.class, PrefStore.class, LockScreenManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(MediaButtonReceiver.class, "clickCount", 0);
        ReflectionHelpers.setStaticField(MediaButtonReceiver.class, "lastClickTime", 0L);
        // Frames come as the clock goes on; otherwise an endless animation would run the clock on by itself.
        ShadowChoreographer.setPaused(true);
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(PlayHost::mediaInfo);
        ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
        thread.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                if (who instanceof Activity) {
                    starters.put(intent, (Activity) who);
                }
                return null;
            }
        });
    }

    /** A WAV or MP4 file's or URL's length, from its header (an MP4's 'mvhd' box), as the device's player reads it. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = name.startsWith("http") ? new URL(name).openStream()
                : new FileInputStream(name.startsWith("file:") ? Uri.parse(name).getPath() : name)) {
            byte[] header = new byte[256];
            int n = in.readNBytes(header, 0, header.length);
            ByteBuffer b = ByteBuffer.wrap(header);
            if (n >= 44 && new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                b.order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
            }
            for (int i = 4; i + 24 <= n; i++) {
                if (new String(header, i, 4, StandardCharsets.US_ASCII).equals("mvhd")) {
                    return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16)), 0);
                }
            }
        } catch (Exception e) {
            // The player reports an unreadable source itself.
        }
        return null;
    }

    /** n local songs of the given length in folder, listed in the media store, as the app's lists hold them. */
    public static List<MusicInfo> localSongs(File folder, int n, int seconds) throws Exception {
        List<MusicInfo> songs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = DeviceHost.writeWav(new File(folder, "song" + i + ".wav"), seconds);
            MusicInfo song = new MusicInfo();
            song.setId(i + 1);
            song.setTitle("song" + i);
            song.setArtistName("artist" + i);
            song.setData(f.getAbsolutePath());
            song.setDuration(seconds * 1000L);
            songs.add(song);
        }
        DeviceHost.installMusic(folder);
        return songs;
    }

    /** Starts the app's services as BaseActivity does and lets them settle. */
    public void startServices() throws Exception {
        service(MainService.class);
        service(MusicPlayService.class);
        service(MusicDataService.class);
        run(1000);
    }

    /** Starts the services and plays songs as a tap on the first song of a local list does. */
    public void startPlaying(List<MusicInfo> songs) throws Exception {
        startServices();
        PlayerController.getInstance().play(RuntimeEnvironment.getApplication(), songs, 0, "local_music_-1");
        run(1000);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        return (T) services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).get();
    }

    /** The activity in front: the last one started that is still in the task. */
    public Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (live(activities.get(i).get())) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    /** Whether an activity is still in the task: neither finishing nor removed (CLEAR_TOP destroys without finish()). */
    public static boolean live(Activity a) {
        return !a.isFinishing() && !a.isDestroyed();
    }

    /** Whether the newest MediaPlayer plays the file at path. */
    public boolean playing(String path) {
        ShadowMediaPlayer p = players.isEmpty() ? null : players.get(players.size() - 1);
        return p != null && p.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(path).equals(p.getDataSource());
    }

    /** Delivers every scheduled alarm now, as at the hour when they are all due. */
    public void fireAlarms() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        run(100);
    }

    /** Lets ms of app time pass in steps of 100 ms, handing each started service, due job and activity on. */
    public void run(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).withIntent(intent).startCommand(0, ++startId);
                }
            }
            runDueJobs();
            ShadowActivity.IntentForResult request;
            while (!activities.isEmpty() && (request = shadowOf(activities.get(0).get()).getNextStartedActivityForResult()) != null) {
                if (request.requestCode >= 0 && starters.containsKey(request.intent)) {
                    requesters.put(request.intent, starters.get(request.intent));
                }
            }
            starters.clear();
            while (openActivities && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
            }
            settle();
            draw();
        }
    }

    /**
     * Lays out and draws the front window, as the device's renderer does each frame, so that its views' animations go
     * on, and brings up the surface of each SurfaceView shown (the surface of one no longer shown goes).
     */
    private void draw() {
        Activity front = front();
        View decor = front == null ? null : front.getWindow().getDecorView();
        for (SurfaceView view : new ArrayList<>(surfaces)) {
            if (!view.isShown()) {
                surfaces.remove(view);
                for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceDestroyed(view.getHolder());
                }
            }
        }
        if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (decor.isLayoutRequested()) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
                decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
            }
            bringUpSurfaces(decor);
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The frame's time, which the views' animations read through getDrawingTime().
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(new Canvas(frame));
        }
    }

    private void bringUpSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0 && surfaces.add((SurfaceView) view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback c : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bringUpSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Runs each job of the app whose delay has passed (a periodic one each interval), one service per job. */
    private void runDueJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long now = SystemClock.elapsedRealtime();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            long since = now - jobs.computeIfAbsent(job, j -> now);
            if (!job.getService().getPackageName().equals(app.getPackageName())
                    || since < (job.isPeriodic() ? job.getIntervalMillis() : job.getMinLatencyMillis())) {
                continue;
            }
            if (job.isPeriodic()) {
                jobs.put(job, now);
            } else {
                scheduler.cancel(job.getId());
                jobs.remove(job);
            }
            JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                    true, false, false, null, null, null);
            Class<? extends JobService> cls = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
            JobService service = Robolectric.buildService(cls).create().get();
            jobServices.add(service);
            service.onStartJob(params);
        }
    }

    /**
     * Starts the activity an intent asks for, honouring its launch mode and flags; answers the permission screen (allow
     * when grantPermissions is set, else deny).
     */
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && requesters.containsKey(intent)) {
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                if (grantPermissions) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                reply(intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else {
                elsewhere.add(intent);
                System.out.println("Not an activity of the app: " + intent);
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity top = front();
        ActivityController<? extends Activity> same = null;
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getClass() == cls && live(c.get())) {
                same = c;
            }
        }
        int mode = info.activityInfo.launchMode;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (same != null && (clearTop || singleTop && same.get() == top)) {
            // Those above are removed as the system removes them, without the app's finish(); a standard activity
            // under CLEAR_TOP alone is removed too and started anew.
            boolean reuse = singleTop || mode != ActivityInfo.LAUNCH_MULTIPLE;
            for (int i = activities.size() - 1; i >= activities.indexOf(same) + (reuse ? 1 : 0); i--) {
                if (live(activities.get(i).get())) {
                    end(activities.get(i), false);
                }
            }
            settle();
            if (reuse) {
                // A resumed activity is paused for its new intent, a stopped one started again first.
                if (stopped.remove(same.get())) {
                    same.restart();
                    same.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                } else {
                    same.pause();
                }
                same.newIntent(delivered(intent)).resume();
                return;
            }
            top = front();
        }
        boolean cover = top != null && !stopped.contains(top);
        if (cover) {
            controller(top).pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, delivered(intent)).setup();
        activities.add(next);
        if (requesters.containsKey(intent)) {
            startedFor.put(next.get(), intent);
        }
        if (cover) {
            stop(controller(top));
        }
    }

    /** The intent as the system hands it to an activity: a copy that came through a Parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** Ends the activities that finished, handing back their results, and brings the one now in front back. */
    private void settle() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            if (!a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            end(c, true);
        }
    }

    /**
     * Pauses, stops and destroys an activity, handing back its result to the one that asked for it; bringBack resumes
     * the one now in front.
     */
    private void end(ActivityController<? extends Activity> c, boolean bringBack) {
        Activity a = c.get();
        if (!stopped.contains(a)) {
            c.pause();
        }
        Intent request = startedFor.remove(a);
        if (request != null) {
            reply(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        Activity front = bringBack ? front() : null;
        if (front != null && stopped.remove(front)) {
            controller(front).restart().resume();
            front.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
        if (!stopped.remove(a)) {
            c.stop();
        }
        c.destroy();
    }

    private void reply(Intent request, int resultCode, Intent data) {
        Activity requester = requesters.remove(request);
        if (!requester.isDestroyed()) {
            shadowOf(requester).receiveResult(request, resultCode, data);
        }
    }

    /** A covered activity stops, and its window with it, as the system's updateVisibility does. */
    private void stop(ActivityController<? extends Activity> c) {
        c.stop();
        c.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        stopped.add(c.get());
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException(a + " not started by the host");
    }

    /** Destroys what was started, so that the app's singletons let go of them. */
    public void destroy() {
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isDestroyed()) {
                if (!stopped.contains(c.get())) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
