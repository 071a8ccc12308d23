/*
 * Gives app code one object for player requests. Each public method picks a fixed action code,
 * wraps it in a PlayAction and executes it at once, while seekTo calls the service directly. The
 * singleton keeps the application context and PlayerManager. When isAutoPlay is true, selecting a
 * song also opens the play detail screen through ActivityNavigator, with the caller's context or
 * the application context.
 */
package free.tube.music.player.cloud.downloader.music;

import android.annotation.SuppressLint;
import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerController {
    private static PlayerController instance;
    private Context context;
    private PlayerManager playerManager;

    /**
     * Run the play action.
     *
     * @param action       player play action
     * @param data         play list
     * @param index        current play music index of the play list
     * @param sourceType   the list source type
     * @param isAutoPlay   auto play
     */
    private void dispatchAction(int action,
                                List<MusicInfo> data,
                                int index,
                                String sourceType,
                                boolean isAutoPlay) {
        // Passes the stored application context, which startPlayAction also uses to open the
        // detail screen.
        startPlayAction(context, action, data, index, sourceType, isAutoPlay);
    }

    private void dispatchActionWithContext(Context context, int action,
                                           List<MusicInfo> data,
                                           int index, String sourceType, boolean isAutoPlay) {
        // Passes the caller's context, which startPlayAction checks for null and hands to
        // ActivityNavigator.
        startPlayAction(context, action, data, index, sourceType, isAutoPlay);
    }

    private void startPlayAction(final Context context, int action,
                                 List<MusicInfo> data,
                                 int index, String sourceType, boolean isAutoPlay) {
        if (context == null) {
            return;
        }
        // The PlayAction gets the application context for service commands and toasts; only
        // navigation uses the context argument.
        new PlayAction(this.context, action, data, index, sourceType, isAutoPlay) {
            @Override
            public void initMusicInfoSuccess(boolean isPlay, MusicInfo currentMusic) {
                if (isPlay) {
                    // isPlay is the isAutoPlay flag given to PlayAction.
                    ActivityNavigator.toMusicPlayDetailActivity(context, currentMusic);
                }
            }

            @Override
            public void onExecuteFail(Exception e) {
            }
        }.execute();
    }

    private PlayerController() {
        this.context = ApplicationEx.getInstance().getApplicationContext();
        playerManager = PlayerManager.getInstance();
    }

    /**
     * Get an instance of the class PlayerController.
     * @return PlayerController
     */
    public static PlayerController getInstance() {
        // Built from the application context on the first call.
        if (instance == null) {
            synchronized (PlayerController.class) {
                instance = new PlayerController();
            }
        }
        return instance;
    }

    /**
     * Next.
     */
    public void next() {
        dispatchAction(4, null, -1, null, false);
    }

    /**
     * Pause.
     */
    public void pause() {
        dispatchAction(2, null, -1, null, false);
    }

    /**
     * onstart play localMusic.
     *
     * @param localMusic the play resource
     */
    public void play(Context context, MusicInfo localMusic) {
        // A one-song list at index 0 with the current source type makes PlayAction reuse the
        // queue. It plays the song where it is already queued, or inserts it after the current
        // song.
        dispatchActionWithContext(context, 0,
                new ArrayList<MusicInfo>() {{
                    add(localMusic);
                }},
                0,
                PrefStore.getInstance().getCurrentPlayingListSourceType(), true);
    }

    public void play(Context context, List<MusicInfo> infos, int startIndex, String sourceType) {
        if (context == null) {
            return;
        }
        // A different source type replaces the queue; the same source type finds or inserts the
        // chosen song.
        dispatchActionWithContext(context, 0, infos, startIndex, sourceType, true);
    }

    /**
     * Play a target resource.
     *
     * @param musicInfo the target resource
     */
    public void play(final MusicInfo musicInfo) {
        dispatchAction(0,
                new ArrayList<MusicInfo>() {{
                    add(musicInfo);
                }},
                0,
                PrefStore.getInstance().getCurrentPlayingListSourceType(), true);
    }

    /**
     * With isAutoPlay false the song plays without opening the detail screen.
     */
    public void play(final MusicInfo musicInfo, boolean isAutoPlay) {
        dispatchAction(0,
                new ArrayList<MusicInfo>() {{
                    add(musicInfo);
                }},
                0,
                PrefStore.getInstance().getCurrentPlayingListSourceType(), isAutoPlay);
    }

    /**
     * Play or pause.
     */
    public void playOrPause() {
        playOrPause(false);
    }

    @SuppressLint("CheckResult")
    public void playOrPause(boolean notifyFailed) {
        // With an empty queue and notifyFailed set, all device music loads on an IO thread and is
        // queued from index 0 under the source "local_music_-1" without opening the detail screen.
        // An empty result fails prepareMusic silently, and load errors are ignored.
        if (notifyFailed && playerManager.getQueueSize() <= 0) {
            MusicQuery
                    .getAllMusic(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<MusicInfo>>() {
                        @Override
                        public void accept(List<MusicInfo> musicInfos) throws Exception {
                            dispatchAction(0, musicInfos, 0,
                                    "local_music_-1",
                                    false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            // Otherwise only action 1 is sent, which PlayAction forwards as service command 1.
            dispatchAction(1,
                    null, -1, null, false);
        }
    }

    /**
     * Previous.
     */
    public void pre() {
        dispatchAction(5, null, -1, null, false);
    }

    /**
     * Seek to the music schedule.
     *
     * @param progress music current progress
     */
    public void seekTo(long progress) {
        // Does nothing when no service is attached.
        MusicPlayService manager = playerManager.getMusicPlayerServer();
        if (manager != null) {
            manager.seekTo(progress);
        }
    }


    public void shufflePlay(Context context, List<MusicInfo> data, String sourceType) {
        if (context == null || data.isEmpty()) {
            return;
        }
        // Shuffle is turned on before dispatch so that createNewQueue moves the random song to the
        // front, and code 6 always replaces the queue. Example: 5 songs give a start index from 0
        // to 4.
        PrefStore.getInstance().setIsShufflePlaylist(true);
        dispatchActionWithContext(context, 6,
                data, new Random().nextInt(data.size()),
                sourceType, true);
    }

    /**
     * Stop.
     */
    public void stop() {
        dispatchAction(3, null, -1, null, false);
    }

    public void stopNone() {
        // PlayAction forwards action 7 as service command 10.
        dispatchAction(7, null, -1, null, false);
    }
}
