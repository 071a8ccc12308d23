/*
 * Routes music-data work such as listen and score records, play-queue saves, local library scans,
 * deletions, downloads and playback by URI. Most operations come in two forms. The form without a
 * callback stores its payload in the static pendingData map under an integer code, then starts
 * MusicDataService with that code as the intent action, or on Android O and later schedules a
 * DataJobService job whose id is that code. The callback form does the work directly or through
 * RxJava chains, posts EventBus events so listeners can refresh, and reports through
 * Callback.complete or failed. The payload is always stored before the service or job is started.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.database.LocalMusicUpdater;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database2.ArtistStore;
import free.tube.music.player.cloud.downloader.database2.MusicFileDeleter;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.event.QueueChangedEvent;
import free.tube.music.player.cloud.downloader.event.ShuffleState;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.gsonadapter.AlbumsBean;
import free.tube.music.player.cloud.downloader.gsonadapter.LocalArtistParse;
import free.tube.music.player.cloud.downloader.music.PlayQueueController;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.queue.MusicQueue;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.FileUtils;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.QuadTuple;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.service.DataJobService;
import free.tube.music.player.cloud.downloader.service.MusicDataService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *  dispatch the data
 */

public class MusicDataDispatcher {

    // Payloads handed over to the background service, keyed by request code
    public static SparseArray<Object> pendingData = new SparseArray<>();

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static MusicDataDispatcher instance;

    /**
     * The application context is fetched once in the constructor, so the singleton holds no
     * caller's Activity context.
     */
    private Context context;

    /**
     * Needs the ApplicationEx instance to exist already, because the context is read from it here.
     */
    private MusicDataDispatcher() {
        this.context = ApplicationEx.getInstance().getApplicationContext();
    }

    // The intent action carries the numeric request code the service dispatches on
    private static Intent createServiceIntent(Context c, String value) {
        // Explicit intent aimed at MusicDataService; for example, code 11 becomes the action
        // string "11".
        Intent intent = new Intent(c, MusicDataService.class);
        intent.setAction(value);
        return intent;
    }

    /**
     * Builds a one-off job for DataJobService that uses the request code as the job id and has
     * zero minimum latency, so it may run as soon as the scheduler allows. Scheduling again with
     * an id that is already pending replaces that job. Any exception, such as a missing system
     * service or a rejected schedule, is swallowed, so the caller gets no failure signal while the
     * payload stays in pendingData.
     */
    private void scheduleJob(int jobId) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                    Context.JOB_SCHEDULER_SERVICE);
            JobInfo jobInfo = new JobInfo.Builder(
                    jobId,
                    new ComponentName(context.getPackageName(), DataJobService.class.getName()))
                    .setMinimumLatency(0L)
                    .build();
            jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            // Nothing to do
        }
    }

    /**
     * Returns the stored instance, creating it under the class lock when none exists yet.
     */
    public static MusicDataDispatcher getInstance() {
        if (instance == null) {
            synchronized (MusicDataDispatcher.class) {
                instance = new MusicDataDispatcher();
            }
        }
        return instance;
    }

    /**
     * SparseArray.put replaces any earlier payload under the same key. For example, two playFinish
     * calls in a row both write key 12, so only the second MusicInfo is then stored. Returns the
     * singleton so calls can be chained.
     */
    public MusicDataDispatcher putData(int key, Object value) {
        pendingData.put(key, value);
        return instance;
    }

    /**
     * Falls back to defaultValue when the key is absent or holds null. Reading does not remove the
     * entry, so the payload stays until it is overwritten.
     */
    public Object getData(int key, Object defaultValue) {
        Object result = pendingData.get(key);
        return result != null ? result : defaultValue;
    }

    /**
     * value.second is the artist name and value.first is the list of id and name pairs, matching
     * what recordRecentPlay packs under code 18.
     */
    public void updateRecentPlay(Pair<List<Pair<Long, String>>, String> value,
                                 Callback callback) {
        // The artist name and the id/name list go to PlaylistManager synchronously, and complete
        // fires after that call returns. A null value fails without touching the playlist.
        if (value != null) {
            new PlaylistManager().updateMusicToRecentPlayedPlaylist(context, value.second, value.first);
            if (callback != null) {
                callback.complete();
            }
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Each item gets its own MusicDnaHelper call. The first flag is true when the type is 2 or the
     * id is -2, and the second when the type is 0. The callback is forwarded to each item's
     * ScoreCallback, so a three-item list can call complete up to three times. An empty list calls
     * neither complete nor failed.
     */
    public void collectionAddScore(List<MusicInfo> value, final Callback callback) {
        if (value != null) {
            for (MusicInfo musicInfo : value) {
                new MusicDnaHelper().operationFavorite(
                        musicInfo.getType() == 2 || musicInfo.getId() == -2L,
                        musicInfo.getType() == 0, musicInfo.getTitle(), musicInfo.getArtistName(),
                        new MusicDnaHelper.ScoreCallback() {
                            @Override
                            public void complete() {
                                if (callback != null) {
                                    callback.complete();
                                }
                            }
                        });
            }
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }


    /**
     * Only a null list is ignored. The payload goes under code 11, and this path always uses
     * startService, with no JobScheduler branch even on Android O and later.
     */
    public void collectionAddScore(List<MusicInfo> value) {
        if (value != null) {
            putData(11, value);
            Intent intent = createServiceIntent(context, String.valueOf(11));
            context.startService(intent);
        }
    }

    /**
     * Writes the listen-finish record synchronously first, then asks the helper to apply the
     * listened score. Complete fires only when the helper reports back, using the same type/id
     * flags as the other score methods.
     */
    public void playFinish(MusicInfo value, final Callback callback) {
        if (value != null) {
            MusicListenRecorder.recordMusicListenFinishData(context, value);

            new MusicDnaHelper().operationListened(value.getType() == 2 ||
                            value.getId() == -2L, value.getType() == 0,
                    value.getTitle(), value.getArtistName(), new MusicDnaHelper.ScoreCallback() {
                        @Override
                        public void complete() {
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }


    /**
     * Stores the MusicInfo under code 12, then schedules job 12 on Android O and later, or starts
     * the service with action "12" on older versions. Codes 13, 14, 15, 16, 18, 19 and 5 follow
     * the same pattern.
     */
    public void playFinish(MusicInfo value) {
        if (value != null) {
            putData(12, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(12);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(12));
                context.startService(intent);
            }
        }
    }

    /**
     * Only the listen record is written here.
     */
    public void playMoreThanTens(MusicInfo value, Callback callback) {
        // Completes right after the synchronous record call; no MusicDnaHelper score is applied.
        if (value != null) {
            MusicListenRecorder.recordMusicListenTensData(context, value);
            if (callback != null) {
                callback.complete();
            }
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Queued form of playMoreThanTens, under code 14, using a job or the service depending on the
     * SDK level.
     */
    public void playMoreThanTens(MusicInfo value) {
        if (value != null) {
            putData(14, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(14);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(14));
                context.startService(intent);
            }
        }
    }

    /**
     * Applies the download score through operationDownloadMusic. The flags are derived as in the
     * other score methods, and complete is forwarded from the helper's callback.
     */
    public void downloadedAddScore(MusicInfo value, final Callback callback) {
        if (value != null) {
            new MusicDnaHelper().operationDownloadMusic(
                    value.getType() == 2 || value.getId() == -2L
                    , value.getType() == 0,
                    value.getTitle(), value.getArtistName(), new MusicDnaHelper.ScoreCallback() {
                        @Override
                        public void complete() {
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Queues a MusicInfo under code 13. addLocalMusic also calls this after queuing its own code 5
     * payload.
     */
    public void downloadScore(MusicInfo value) {
        if (value != null) {
            putData(13, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(13);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(13));
                context.startService(intent);
            }
        }
    }

    /**
     * Uses operationPassMusic, unlike the MoreThanFour variant, which uses operationListened.
     */
    public void playPassLessThanFourMolecule(MusicInfo value, final Callback callback) {
        if (value != null) {
            new MusicDnaHelper().operationPassMusic(value.getType() == 2 ||
                            value.getId() == -2L, value.getType() == 0,
                    value.getTitle(), value.getArtistName(), new MusicDnaHelper.ScoreCallback() {
                        @Override
                        public void complete() {
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Queued pass score under code 15.
     */
    public void playPassLessThanFourMolecules(MusicInfo value) {
        if (value != null) {
            putData(15, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(15);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(15));
                context.startService(intent);
            }
        }
    }

    /**
     * Applies the same operationListened call as playFinish, but writes no listen-finish record
     * first.
     */
    public void playPassMoreThanFourMolecule(MusicInfo value, final Callback callback) {
        if (value != null) {
            new MusicDnaHelper().operationListened(value.getType() == 2 ||
                            value.getId() == -2L, value.getType() == 0,
                    value.getTitle(), value.getArtistName(), new MusicDnaHelper.ScoreCallback() {
                        @Override
                        public void complete() {
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Queued pass score under code 16.
     */
    public void playPassMoreThanFourMolecules(MusicInfo value) {
        if (value != null) {
            putData(16, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(16);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(16));
                context.startService(intent);
            }
        }
    }

    /**
     * Reads artist_list.json through FileUtils and parses it with Gson into LocalArtistParse
     * entries. If the file string is null, it returns without calling either callback method.
     */
    public void initHomeArtist(Callback callback) {
        Gson gson = new Gson();
        String json = FileUtils.getFileString(context, "artist_list.json");
        if (null == json) {
            return;
        }
        Type listType = new TypeToken<List<LocalArtistParse>>() {
        }.getType();
        List<LocalArtistParse> lists = gson.fromJson(json, listType);
        List<LocalArtist> localArtistLists = new ArrayList<>();
        List<LocalArtistAlbum> localArtistAlbumLists = new ArrayList<>();
        // Entries with empty names are skipped. Each kept entry adds one LocalArtist holding the
        // name and its lower-case copy, plus one LocalArtistAlbum per album tagged with the same
        // name. For example, an entry "Adele" with two albums yields one artist row ("Adele",
        // "adele", …) and two album rows.
        for (LocalArtistParse localArtistParse : lists) {
            String artistName = localArtistParse.getArtist_name();
            if (TextUtils.isEmpty(artistName)) {
                continue;
            }
            localArtistLists.add(
                    new LocalArtist(artistName, artistName.toLowerCase()
                            , localArtistParse.getArtist_img(),
                            localArtistParse.getTop_tracks_playlist_id()));
            for (AlbumsBean ab : localArtistParse.getAlbums()) {
                localArtistAlbumLists.add(
                        new LocalArtistAlbum(artistName, ab.getAlbum_name(),
                                ab.getImg_url(), ab.getPlaylist_id()));
            }
        }
        // Both lists are saved together before ArtistsUpdatedEvent is posted, so listeners see the
        // stored data.
        ArtistStore.saveArtistInfo(context, localArtistLists, localArtistAlbumLists);
        EventBus.getDefault().post(new ArtistsUpdatedEvent());
        if (callback != null) {
            callback.complete();
        }
    }

    /**
     * Starts the service with code 3; no payload is stored.
     */
    public void updateLocalMusicByService() {
        Intent intent = createServiceIntent(context, String.valueOf(3));
        context.startService(intent);
    }

    /**
     * The scan runs later on an io thread; LocalMusicScanner runs one scan at a time.
     */
    @SuppressLint("CheckResult")
    public void updateLocalMusic(final Callback callback) {
        // The lock covers only building and subscribing the chain. The scan itself runs on an io
        // thread, and its result is handled on a new thread.
        synchronized (MusicDataDispatcher.class) {
            LocalMusicUpdater
                    .updateLocalMusic(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<QuadTuple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>>>() {
                        @Override
                        public void accept(QuadTuple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>> result) throws Exception {
                            // Only a status of 1 is handled. Any other value posts no event and
                            // calls neither callback method.
                            if (result.first == 1) {
                                // The size of the second list becomes the new count for playlist
                                // category 2. That same list and the third list are then posted as
                                // a sticky LocalMusicResult, so late subscribers still get them.
                                PlaylistManager.updatePlaylistCategoryMusicCount(context, 2L, result.second.size(), null, false, true);
                                Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> data = new Pair<>(result.second, result.third);
                                EventBus.getDefault().postSticky(new LocalMusicResult(1, data));
                                // The callback is handed on, so complete comes from initSorceDB
                                // after the score database is seeded with the fourth element.
                                MusicDataDispatcher.this.initSorceDB(result.fourth, callback);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error, a sticky result with two empty lists is still posted so
                            // listeners receive an update, then failed is called.
                            Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> pair =
                                    new Pair<>(new ArrayList<>(), new ArrayList<>());
                            EventBus.getDefault().postSticky(new LocalMusicResult(1, pair));
                            if (callback != null) {
                                callback.failed();
                            }
                        }
                    });
        }
    }

    /**
     * A given queue is saved as passed; with null, the no-argument saveQueueToFile is used
     * instead. QueueChangedEvent is posted in both cases.
     */
    public void savePlayQueue(MusicQueue queue, Callback callback) {
        if (queue != null) {
            PlayQueueController.saveQueueToFile(queue);
        } else {
            PlayQueueController.saveQueueToFile();
        }
        EventBus.getDefault().post(new QueueChangedEvent());
        if (callback != null) {
            callback.complete();
        }
    }

    /**
     * Copies the live queue's list into a new MusicQueue object. The payload under code 8 is
     * therefore a separate queue from the player's live one, and later edits to the live queue
     * don't change its membership. Always uses startService.
     */
    public void saveCurrentPlayQueue() {
        MusicQueue currentQueue = PlayerManager.getInstance().getQueue();
        MusicQueue newQueue = new MusicQueue();
        newQueue.addToQueue(currentQueue.getQueueList());
        putData(8, newQueue);
        Intent intent = createServiceIntent(context, String.valueOf(8));
        context.startService(intent);
    }

    /**
     * Starts the service with code 9 and no payload.
     */
    public void clearPlayQueue() {
        Intent intent = createServiceIntent(context, String.valueOf(9));
        context.startService(intent);
    }

    /**
     * Clears through PlayQueueController, posts QueueChangedEvent, then completes. This form never
     * calls failed.
     */
    public void clearPlayQueue(final Callback callback) {
        new PlayQueueController().clearPlayQueue();
        EventBus.getDefault().post(new QueueChangedEvent());
        if (callback != null) {
            callback.complete();
        }
    }

    /**
     * Stores the boolean under code 7 and starts the service.
     */
    public void shufflePlayQueue(boolean shuffle) {
        putData(7, shuffle);
        Intent intent = createServiceIntent(context, String.valueOf(7));
        context.startService(intent);
    }

    public void shufflePlayQueue(boolean shuffle, Callback callback) {
        // Reorders with -1 as the second argument. ShuffleState is posted before
        // QueueChangedEvent, so the shuffle flag is updated before listeners reload the queue.
        PlayQueueController.orderPlayList(shuffle, -1);
        EventBus.getDefault().post(new ShuffleState(shuffle));
        EventBus.getDefault().post(new QueueChangedEvent());
        if (callback != null) {
            callback.complete();
        }
    }

    /**
     * Stores the list under code 10 and always uses startService; a null list is stored too.
     */
    public void saveOnlineMusicInfo(List<MusicInfo> list) {
        putData(10, list);
        Intent intent = createServiceIntent(context, String.valueOf(10));
        context.startService(intent);
    }

    public void saveOnlineMusic(List<MusicInfo> musicInfos,
                                final Callback callback) {
        // A null list calls failed. Otherwise the list is saved through a fresh
        // PlayQueueController, and complete follows.
        if (musicInfos != null) {
            PlayQueueController controller = new PlayQueueController();
            controller.saveOnlineMusicInfo(musicInfos);
            if (callback != null) {
                callback.complete();
            }
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Any exception from the count update is caught and printed, then reported as failed.
     */
    public void initRecentPlayedPlaylist(Callback callback) {
        try {
            new PlaylistManager().updateRecentPlayedListCount(context);
            if (callback != null) {
                callback.complete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Startup order matters. It sets play status 2, then restores the saved playback state with
     * its progress reset to 0. Next it loads the current queue and refreshes the recent-played
     * count, which reports nothing. Last it starts the local scan, and only that scan drives the
     * callback.
     */
    public void initMusicData(final Callback callback) {
        MusicPlayStatusUtil.setMusicPlayStatus(2);
        PlayerManager playerManager = PlayerManager.getInstance();
        PlaybackState playbackState = PrefStore.getInstance().getCurrentMusicPlayMessage();
        if (playbackState != null) {
            // The progress is zeroed before the state goes to the player, so playback resumes from
            // the start rather than the saved position.
            playbackState.setCurrentPlayProgress(0L);
            playerManager.setMusicPlayMessage(playbackState);
        }
        PlayQueueController.getCurrentPlayQueue();
        initRecentPlayedPlaylist(null);
        updateLocalMusic(callback);
    }

    /**
     * A null list calls failed. Otherwise the name pairs seed the MusicDnaHelper data, and
     * complete fires from the helper's callback.
     */
    public void initSorceDB(List<Pair<String, String>> list,
                            final Callback callback) {
        if (list != null) {
            new MusicDnaHelper().initMusic(list, new MusicDnaHelper.ScoreCallback() {
                @Override
                public void complete() {
                    if (callback != null) {
                        callback.complete();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * pairs must not be null, because the ArrayList constructor throws on null. The copy means
     * later changes to the caller's list don't alter the queued payload. The Pair is packed with
     * the list first and the artist name second, under code 18.
     */
    public void recordRecentPlay(String artistName, List<Pair<Long, String>> pairs) {
        ArrayList<Pair<Long, String>> list = new ArrayList<>(pairs);
        putData(18, new Pair<>(list, artistName));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleJob(18);
        } else {
            Intent intent = createServiceIntent(context, String.valueOf(18));
            context.startService(intent);
        }
    }

    /**
     * Stores the path list under code 4 and starts the service.
     */
    public void deleteLocalMusic(ArrayList<String> paths) {
        putData(4, paths);
        Intent intent = createServiceIntent(context, String.valueOf(4));
        context.startService(intent);
    }

    @SuppressLint("CheckResult")
    public void deleteLocalMusicMethod(final List<String> paths, final Callback callback) {
        synchronized (MusicDataDispatcher.class) {
            Observable
                    .create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            // onNext(true) follows even when deleteMusic reports failure, so the
                            // success consumer and complete run in that case too.
                            if (paths != null && paths.size() > 0) {
                                boolean isSuccess = MusicFileDeleter.deleteMusic(context, paths);
                                if (isSuccess) {
                                    LocalMusicUpdater.updateLocalMusicByDelete(context, paths);
                                    PlayerManager playerManager = PlayerManager.getInstance();
                                    // If the playing file's path is in the deleted list,
                                    // removeCurrentPlay returns the index to continue from. The
                                    // item at that index is then played with false, or playback
                                    // stops when -1 comes back. The loop breaks at the first
                                    // match.
                                    MusicInfo currentPlay = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
                                    if (currentPlay != null) {
                                        String currentPlayPath = currentPlay.getData();
                                        for (String path : paths) {
                                            if (currentPlayPath.equals(path)) {
                                                int currentIndex = new PlayQueueController().removeCurrentPlay();
                                                if (currentIndex != -1) {
                                                    MusicQueue queue = PlayerManager.getInstance().getQueue();
                                                    currentPlay = queue.getMusicInfoByPosition(currentIndex);
                                                    PlayerController.getInstance().play(currentPlay, false);
                                                } else {
                                                    PlayerController.getInstance().stop();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // The count for category 2 is recomputed from MusicQuery
                                    // rather than adjusted, so it matches the database after the
                                    // removals.
                                    long count = MusicQuery.getMusicCount(context);
                                    PlaylistManager.updatePlaylistCategoryMusicCount(context, 2L, count, null, false, true);
                                }
                                e.onNext(true);
                                e.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean value)
                                throws Exception {
                            EventBus.getDefault().postSticky(new LocalMusicResult(1));
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable)
                                throws Exception {
                            // Any exception thrown inside the emitter lands here. The same sticky
                            // LocalMusicResult(1) is posted, then failed is called.
                            EventBus.getDefault().postSticky(new LocalMusicResult(1));
                            if (callback != null) {
                                callback.failed();
                            }
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    public void playMusicByUri(Uri uri, final Callback callback) {
        synchronized (MusicDataDispatcher.class) {
            LocalMusicUpdater.updateLocalMusicByUri(context, uri)
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<free.tube.music.player.cloud.downloader.remote.Pair<Integer, MusicInfo>>() {
                        @Override
                        public void accept(free.tube.music.player.cloud.downloader.remote.Pair<Integer, MusicInfo> result) throws Exception {
                            if (result.first == -1) {
                                ToastUtils.showToast(context, R.string.toast_not_support_format);
                            } else {
                                MusicInfo musicInfo = result.second;
                                if (musicInfo != null) {
                                    PlayerController.getInstance().play(musicInfo);
                                } else {
                                    ActivityNavigator.toMain(context, false);
                                }
                            }
                            // Complete is called for every non-error result, including the -1
                            // status.
                            if (callback != null) {
                                callback.complete();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors open the main screen, then call failed.
                            ActivityNavigator.toMain(context, false);
                            if (callback != null) {
                                callback.failed();
                            }
                        }
                    });
        }
    }

    /**
     * Stores the URI under code 6 and starts the service.
     */
    public void playByUri(Uri uri) {
        putData(6, uri);
        Intent intent = createServiceIntent(context, String.valueOf(6));
        context.startService(intent);
    }

    /**
     * A null URI calls failed without reaching playMusicByUri.
     */
    public void playByUri(Uri uri, final Callback callback) {
        if (uri != null) {
            playMusicByUri(uri, callback);
        } else {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * An id of -1 makes this a no-op. Otherwise the stored MusicInfo is read from PrefStore under
     * the id's string (id 42 gives key "42"), and that key is removed before queuing. The same
     * MusicInfo is queued under code 5 and then passed to downloadScore under code 13. If
     * PrefStore returns null, null is stored under code 5 and downloadScore skips the score.
     */
    public void addLocalMusic(long prevMusicId) {
        if (prevMusicId != -1) {
            MusicInfo musicInfo = PrefStore.getInstance().getDownloadMusicInfo(String.valueOf(prevMusicId));
            PrefStore.getInstance().removeKey(String.valueOf(prevMusicId));
            putData(5, musicInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJob(5);
            } else {
                Intent intent = createServiceIntent(context, String.valueOf(5));
                context.startService(intent);
            }
            downloadScore(musicInfo);
        }
    }

    @SuppressLint("CheckResult")
    public void addLocalMusicByDownload(MusicInfo musicInfo, final Callback callback) {
        if (musicInfo == null) {
            if (callback != null) {
                callback.failed();
            }
        } else {
            synchronized (MusicDataDispatcher.class) {
                LocalMusicUpdater.updateLocalMusicByDownload(musicInfo)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LocalMusicInfo>() {
                            @Override
                            public void accept(final LocalMusicInfo value) throws Exception {
                                // The category 2 count is changed by 1 with both flags true.
                                PlaylistManager.updatePlaylistCategoryMusicCount(context, 2L, 1L, null, true, true);
                                // The sticky result carries an empty first list and a one-element
                                // second list holding the newly added entry. On error, both lists
                                // are empty.
                                EventBus.getDefault().postSticky(new LocalMusicResult(1, new free.tube.music.player.cloud.downloader.remote.Pair<List<LocalMusicInfo>,
                                        List<LocalMusicInfo>>(new ArrayList<>(), new ArrayList<LocalMusicInfo>() {{
                                    add(value);
                                }})));
                                if (callback != null) {
                                    callback.complete();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> pair =
                                        new Pair<>(new ArrayList<>(), new ArrayList<>());
                                EventBus.getDefault().postSticky(new LocalMusicResult(1, pair));
                                if (callback != null) {
                                    callback.failed();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Stores the path under code 19, then schedules a job or starts the service depending on the
     * SDK level.
     */
    public void removeInvalidSong(String data) {
        putData(19, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleJob(19);
        } else {
            context.startService(createServiceIntent(context, String.valueOf(19)));
        }
    }

    public void removeInvalidSong(final String data, Callback callback) {
        // A null path skips the database removal. The non-sticky LocalMusicResult(1) is posted and
        // complete is called either way.
        if (data != null) {
            LocalMusicUpdater.updateLocalMusicByDelete(context, new ArrayList<String>() {{
                add(data);
            }});
        }
        EventBus.getDefault().post(new LocalMusicResult(1));
        if (callback != null) {
            callback.complete();
        }
    }

    /**
     * Completion hooks used by the callback forms. Some paths call neither method: initHomeArtist
     * when the file is missing, updateLocalMusic when the status isn't 1, and
     * deleteLocalMusicMethod with no paths.
     */
    public interface Callback {

        void complete();

        void failed();
    }
}
