package free.tube.music.player.cloud.downloader.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.activity.PlayLockActivity;
import free.tube.music.player.cloud.downloader.activity.RecommendLockActivity;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.PlaylistSchedule;
import free.tube.music.player.cloud.downloader.event.ScreenState;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Watches the screen for MainService: on screen off it starts the play lock (music playing) or the
 * recommend lock; on unlock it starts an ad intent held back by a lock screen and shows the
 * recommend window when the stored schedule has an entry for this weekday and hour.
 */
public class LockScreenManager {
    private static LockScreenManager instance;
    private final Context context;
    /**
     * Held here because Picasso keeps only a weak reference to its target.
     */
    private Target coverTarget;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                EventBus.getDefault().post(new ScreenState(false));
                onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new ScreenState(true));
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                onUserPresent();
            }
        }
    };

    private LockScreenManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    public static LockScreenManager initInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    public void unregister() {
        context.unregisterReceiver(screenReceiver);
        instance = null;
    }

    private void onScreenOff() {
        PrefStore prefs = PrefStore.getInstance();
        if (MusicPlayStatusUtil.isMusicPlaying()) {
            if (prefs.isPlaylockOpen()) {
                context.startActivity(new Intent(context, PlayLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (prefs.isRecommendPlaylistlockOpen() && !RemoteConfig.getInstance().enableRcmdWM()
                && System.currentTimeMillis() - prefs.getLastShowRecommendLockTime()
                >= RemoteConfig.getInstance().getMlRcmdUpdateGapHour() * 3600000L) {
            showRecommendLock();
        }
    }

    /**
     * Shows the first playlist of the stored recommend list with its cover; without a stored list
     * it only asks for one.
     */
    private void showRecommendLock() {
        try {
            JSONArray list = new JSONArray(PrefStore.getInstance().getRecommendPlaylistJson());
            final HomeBean bean = PlaylistLoader.objectToRecommendHomeBean(list.getJSONObject(0));
            String cover = bean.getSrc().get(0).getSrc_big();
            if (TextUtils.isEmpty(cover)) {
                startRecommendLock(bean, null);
                return;
            }
            coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    startRecommendLock(bean, bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    startRecommendLock(bean, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(context).load(cover).into(coverTarget);
        } catch (Exception e) {
            PlaylistLoader.dealWithRecommendListResult(context);
        }
    }

    private void startRecommendLock(HomeBean bean, Bitmap cover) {
        coverTarget = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", cover);
        bundle.putSerializable("homebean", bean);
        context.startActivity(new Intent(context, RecommendLockActivity.class)
                .putExtra("bundle", bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void onUserPresent() {
        ApplicationEx application = ApplicationEx.getInstance();
        Intent lockIntent = application.getLockIntent();
        if (lockIntent != null) {
            application.setLockIntent(null);
            try {
                context.startActivity(lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
            }
        }

        RemoteConfig config = RemoteConfig.getInstance();
        long now = System.currentTimeMillis();
        if (!config.enableRcmdWM() || !PrefStore.getInstance().isRecommendPlaylistlockOpen()
                || !config.getRcmdWMTimezone().isInTime(now)
                || now - LifecycleTracker.getInstance().getLastShowRecommendPlaylistWindowTime() < config.getRcmdWMLimitHour() * 3600000L
                || PrefStore.getInstance().getRecommendPlaylistDetailWindowJsonDay() != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        PlaylistSchedule schedule = findTodaySchedule(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        if (schedule != null) {
            LifecycleTracker.getInstance().setLastShowRecommendPlaylistWindowTime(now);
            ActivityNavigator.toRecommendWindow(context, schedule);
        }
    }

    /**
     * The first entry of the stored recommend-window reply ("data" array of PlaylistSchedule, weekDay
     * as Calendar.DAY_OF_WEEK) for today, at the given hour unless hour is -1.
     */
    private static PlaylistSchedule findTodaySchedule(int hour) {
        try {
            JSONArray data = new JSONObject(PrefStore.getInstance().getRecommendPlaylistWindowJson()).getJSONArray("data");
            int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < data.length(); i++) {
                PlaylistSchedule schedule = new Gson().fromJson(data.getJSONObject(i).toString(), PlaylistSchedule.class);
                if (schedule.getWeekDay() == weekDay && (hour == -1 || schedule.getHour() == hour)) {
                    return schedule;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Fetches the songs of today's recommended playlist and stores them, tagged with their type,
     * for the recommend window and the playlist screens.
     */
    public static void requestWindowJson(Context context) {
        PlaylistSchedule schedule = findTodaySchedule(-1);
        if (schedule == null) {
            return;
        }
        if ("mixerBox".equals(schedule.getType())) {
            MixerboxApi.getPlaylistByVectorId(true, context, schedule.getPlaylistTitle(), schedule.getId(), new MixerboxApi.ResultCallback() {
                @Override
                public void onFailed(String str, int i) {
                }

                @Override
                public void onSuccess(String str, Object obj) {
                    saveWindowJson((String) obj, "mixerBox");
                }
            });
        } else {
            PlaylistLoader.getOnlineListDetailJson(context, schedule.getId(), new PlaylistLoader.ResultCallback() {
                @Override
                public void onBack(String result) {
                    saveWindowJson(result, "spotify");
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private static void saveWindowJson(String json, String type) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject status = object.optJSONObject("status");
            if (status != null && status.optInt("code") != 0) {
                return;
            }
            object.put("type", type);
            PrefStore prefs = PrefStore.getInstance();
            prefs.setRecommendPlaylistDetailWindowJson(object.toString());
            prefs.setRecommendPlaylistDetailJsonTime(System.currentTimeMillis());
            prefs.setRecommendPlaylistDetailWindowJsonDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        } catch (Exception e) {
        }
    }
}
