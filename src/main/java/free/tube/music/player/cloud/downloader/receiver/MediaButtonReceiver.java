/*
 * Handles headphone unplug and media-button broadcasts and forwards them to the music playback
 * service as numeric command codes. Most keys map straight to a code and are dispatched at once,
 * while headset-hook presses are counted so one, two or three quick presses become different
 * commands. The static handler, wake lock and click counters carry that counting: each press
 * replaces the pending handler message and holds a partial wake lock until the message has run.
 * Commands reach the service through a JobScheduler job on Lollipop and later, or a wakeful
 * service start before that.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import free.tube.music.player.cloud.downloader.event.ConnectionState;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.service.MyJobService;

import org.greenrobot.eventbus.EventBus;

public class MediaButtonReceiver extends WakefulBroadcastReceiver {


    /**
     * These fields are static, so click counting and the wake lock span the separate receiver
     * instances created for each broadcast.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static int clickCount = 0;
    private static long lastClickTime = 0;

    static void onMediaMessageHandled() {
        releaseWakeLockIfIdle();
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 is the number of headset hook clicks: 1 play/pause, 2 next, 3 previous
            int action = -1;
            // Two and three presses map to the same codes the next and previous keys get in
            // onReceive.
            switch (msg.arg1) {
                case 1:
                    action = 1;
                    break;
                case 2:
                    action = 7;
                    break;
                case 3:
                    action = 6;
                    break;
            }

            if (action != -1) {
                dispatchMediaCommand((Context) msg.obj, action);
            }

            MediaButtonReceiver.onMediaMessageHandled();
        }
    };


    /**
     * The lock is created lazily and is not reference-counted, so repeated acquires need one
     * release; the 10 s timeout frees it even if no release comes.
     */
    private static void acquireWakeLockAndSend(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Listener headset button");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    private static void releaseWakeLockIfIdle() {
        // Keeps the lock while another click message is pending, since that message calls this
        // again when it runs.
        if (!handler.hasMessages(1) && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void dispatchMediaCommand(Context context, int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleMediaCommandJob(context, action);
        } else {
            Intent startIntent = new Intent(context, MusicPlayService.class);
            startIntent.putExtra("com_action", action);
            startIntent.putExtra("switch_song_type", "SWITCH_SONG_TYPE_HEADSET");
            startWakefulService(context, startIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleMediaCommandJob(Context context, int action) {
        try {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with a fixed job id replaces any pending job with that id, so a newer
            // command supersedes one that has not started yet.
            final JobInfo.Builder builder = new JobInfo.Builder(21,
                    new ComponentName(context.getPackageName(), MyJobService.class.getName()));
            // The 500 ms override deadline makes the job run within half a second regardless of
            // other constraints.
            builder.setOverrideDeadline(500L);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putInt("com_action", action);
            bundle.putString("switch_song_type", "SWITCH_SONG_TYPE_HEADSET");
            builder.setExtras(bundle);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Audio becoming noisy posts a disconnected ConnectionState and, only if music is playing,
        // sends command 3, the code the pause key also gets.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            EventBus.getDefault().post(new ConnectionState(false));
            if (MusicPlayStatusUtil.isMusicPlaying()) {
                MusicPlayService.startCommand(context, 3, "switch_song_type_auto");
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                int commandAction = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        commandAction = 1;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        commandAction = 2;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        commandAction = 7;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        commandAction = 6;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        commandAction = 4;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        commandAction = 3;
                        break;
                }

                // Only key-down events count, so the matching key-up is ignored.
                if (commandAction != -1 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                        long eventtime = event.getEventTime();
                        // Presses 600 ms or more apart start a new sequence. E.g. presses at 1000,
                        // 1300 and 1700 ms give counts 1, 2 and 3: the first two messages are
                        // replaced, the third is sent with no delay and the count resets to 0.
                        if (eventtime - lastClickTime >= 600) {
                            clickCount = 0;
                        }

                        if (clickCount == 0) {
                            clickCount = 1;
                        } else {
                            ++clickCount;
                        }
                        // Dropping the pending message leaves only the latest count to be
                        // delivered.
                        handler.removeMessages(1);
                        Message msg = handler.obtainMessage(1, clickCount, 0, context);
                        long delayT;
                        // Below three presses the message waits 600 ms, the same window in which
                        // another press raises the count.
                        if (clickCount < 3) {
                            delayT = 600;
                        } else {
                            delayT = 0;
                        }

                        if (clickCount >= 3) {
                            clickCount = 0;
                        }
                        lastClickTime = eventtime;
                        acquireWakeLockAndSend(context, msg, delayT);
                    } else {
                        dispatchMediaCommand(context, commandAction);
                    }
                }

                // Runs for any parsed key event, mapped or not, so lower-priority receivers of an
                // ordered broadcast never see it.
                if (isOrderedBroadcast()) {
                    abortBroadcast();
                }
            }
        }
    }
}
