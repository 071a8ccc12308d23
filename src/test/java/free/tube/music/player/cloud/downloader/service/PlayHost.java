package free.tube.music.player.cloud.downloader.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's part for playback tests: starts the services, runs the MyJobService jobs and starts the activities
 * the app asks for, and lets app time pass (the app's own threads get real time too). It also keeps each
 * MediaPlayer the app makes, newest last.
 */
public class PlayHost {
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<ShadowMediaPlayer> players = new ArrayList<>();
    /** Whether activities the app starts are built; tests of the player alone leave them out. */
    public boolean openActivities = true;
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
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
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

    /** Starts each service of the app asked for since the last call, one instance a class kept in services, as the system does. */
    public static void handOnServices(Map<Class<?>, ServiceController<? extends Service>> services) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    /** The activity most recently started. */
    public Activity front() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Whether the newest MediaPlayer plays the file at path. */
    public boolean playing(String path) {
        ShadowMediaPlayer p = players.isEmpty() ? null : players.get(players.size() - 1);
        return p != null && p.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(path).equals(p.getDataSource());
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
            handOnServices(services);
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            for (JobInfo job : jobs.getAllPendingJobs()) {
                if (!job.isPeriodic() && job.getMinLatencyMillis() == 0
                        && job.getService().getClassName().equals(MyJobService.class.getName())) {
                    jobs.cancel(job.getId());
                    JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                            true, false, false, null, null, null);
                    Robolectric.buildService(MyJobService.class).create().get().onStartJob(params);
                }
            }
            Intent intent;
            while (openActivities && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
    }

    /** Destroys what was started, so that the app's singletons let go of them. */
    public void destroy() {
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
