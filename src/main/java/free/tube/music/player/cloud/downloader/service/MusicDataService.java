/*
 * Routes background work on music data onto two handler threads. A start intent's action is the
 * decimal form of a message code: codes 7, 8 and 9 go to the light thread and every other code
 * goes to the heavy thread. Each handler reads its argument from the MusicDataDispatcher singleton
 * with getData under the same code, then calls the matching dispatcher method with a null
 * callback. onCreate builds both handlers before anything else, queues code 1 to load music data
 * and starts an upgrade check whose callback can queue code 20.
 */
package free.tube.music.player.cloud.downloader.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.event.MusicListResult;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.helper.UpgradeChecker;
import free.tube.music.player.cloud.downloader.music.queue.MusicQueue;
import free.tube.music.player.cloud.downloader.remote.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicDataService extends BaseService implements UpgradeChecker.UpgradeListener {

    /**
     * Static, so it is shared by every instance of the service; this class only clears it, in
     * onDestroy.
     */
    public static Map<Integer, Object> pendingData = new HashMap<>();
    private Handler lightHandler;
    private Handler heavyHandler;
    private MusicDataDispatcher musicDataManager;
    private UpgradeChecker upgradeChecker;

    /**
     * The handlers must exist first because code 1 is sent right away, and checkUpgrade may call
     * onUpgrade, which posts to heavyHandler.
     */
    private void initComponents() {
        createHandlers();
        musicDataManager = MusicDataDispatcher.getInstance();
        upgradeChecker = UpgradeChecker.getInstance();
        lightHandler.sendEmptyMessage(1);
        upgradeChecker.checkUpgrade(this);
    }

    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // A null intent or an empty action is ignored, so a restart with no intent does
            // nothing here.
            if (!TextUtils.isEmpty(action)) {
                //耗时小
                switch (action) {
                    case "7":
                    case "8":
                    case "9":
                        // The action must be a decimal integer string; for example "8" becomes
                        // what 8 on the light thread, which saves the queue read from getData(8).
                        lightHandler.sendEmptyMessage(Integer.parseInt(action));
                        break;
                    default:

                        // Any other number goes to the heavy thread; a code with no case there
                        // falls into default and is dropped.
                        heavyHandler.sendEmptyMessage(Integer.parseInt(action));

                        break;
                }

            }
        }
    }

    /**
     * Each HandlerThread is started before getLooper is called; getLooper waits until that
     * thread's looper is ready.
     */
    private void createHandlers() {
        HandlerThread thread = new HandlerThread("heavyWeightHandler");
        thread.start();
        heavyHandler = new HeavyWeightHandler(thread.getLooper());
        HandlerThread thread1 = new HandlerThread("lightWeightHandler");
        thread1.start();
        lightHandler = new LightWeightHandler(thread1.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only by start intents and by the upgrade
        // callback.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    /**
     * Queued messages are dropped here, and the loopers of the two HandlerThreads are quit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages whose arguments sit in the dispatcher are dropped along with this map.
        pendingData.clear();
        if (heavyHandler != null) {
            heavyHandler.removeCallbacksAndMessages(null);
            heavyHandler.getLooper().quit();
        }
        if (lightHandler != null) {
            lightHandler.removeCallbacksAndMessages(null);
            lightHandler.getLooper().quit();
        }
    }

    /**
     * Runs on the main thread, and only when the result carries a non-null list flagged as an add;
     * it then calls the one-argument collectionAddScore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicListResult musicListResult) {
        if (musicListResult.getMusicInfoList() != null) {
            if (musicListResult.isAdd()) {
                MusicDataDispatcher.getInstance().collectionAddScore(musicListResult.getMusicInfoList());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Only an old version below 1, for example 0 on a first install, queues code 20, which
        // builds the home artist data on the heavy thread.
        if (oldVersion < 1) {
            heavyHandler.sendEmptyMessage(20);
        }
    }

    /**
     * 耗时较少
     */
    class LightWeightHandler extends Handler {
        private LightWeightHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handlers exist before musicDataManager is assigned in initComponents, so a
            // message processed in that gap is dropped.
            if (musicDataManager == null) return;
            switch (msg.what) {
                case 7:
                    // The default false means that, when no value is stored, unboxing gives a
                    // plain, not shuffled, queue.
                    boolean isShufflePlay = (boolean) musicDataManager.getData(7, false);
                    musicDataManager.shufflePlayQueue(isShufflePlay, null);
                    break;
                case 8:
                    MusicQueue musicQueue = (MusicQueue) musicDataManager.getData(8, null);
                    musicDataManager.savePlayQueue(musicQueue, null);
                    break;
                case 9:
                    musicDataManager.clearPlayQueue(null);
                    break;
                // Code 1 comes only from initComponents, so the data load runs once per service
                // creation.
                case 1:
                    musicDataManager.initMusicData(null);
                    break;
            }
        }
    }

    /**
     * 耗时较多
     */
    class HeavyWeightHandler extends Handler {
        private HeavyWeightHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (musicDataManager == null) return;
            switch (msg.what) {
                case 3:
                    musicDataManager.updateLocalMusic(null);
                    break;
                case 4:
                    // Unchecked cast; whoever stores key 4 must store a List of path strings.
                    List<String> deletePath = (List<String>) musicDataManager.getData(4, null);
                    musicDataManager.deleteLocalMusicMethod(deletePath, null);
                    break;
                case 5:
                    MusicInfo musicInfo = (MusicInfo) musicDataManager.getData(5, null);
                    musicDataManager.addLocalMusicByDownload(musicInfo, null);
                    break;
                case 6:
                    Uri uri = (Uri) musicDataManager.getData(6, null);
                    musicDataManager.playByUri(uri, null);
                    break;
                case 10:
                    List<MusicInfo> onlineMusicList = (List<MusicInfo>) musicDataManager.getData(10, null);
                    musicDataManager.saveOnlineMusic(onlineMusicList, null);
                    break;

                case 11:
                    List<MusicInfo> collectMusicList = (List<MusicInfo>) musicDataManager.getData(11, null);
                    musicDataManager.collectionAddScore(collectMusicList, null);
                    break;

                case 12:
                    MusicInfo finishMusic = (MusicInfo) musicDataManager.getData(12, null);
                    musicDataManager.playFinish(finishMusic, null);
                    break;

                case 13:
                    MusicInfo downloadMusic = (MusicInfo) musicDataManager.getData(13, null);
                    musicDataManager.downloadedAddScore(downloadMusic, null);
                    break;

                case 14:
                    MusicInfo playMoreThanTens = (MusicInfo) musicDataManager.getData(14, null);
                    musicDataManager.playMoreThanTens(playMoreThanTens, null);
                    break;

                // Cases 16 and 15 are independent, so their order in the switch has no effect.
                case 16:
                    MusicInfo playPassMoreThanFourMolecule = (MusicInfo) musicDataManager.getData(16, null);
                    musicDataManager.playPassMoreThanFourMolecule(playPassMoreThanFourMolecule, null);
                    break;

                case 15:
                    MusicInfo playPassLessThanFourMolecule = (MusicInfo) musicDataManager.getData(15, null);
                    musicDataManager.playPassLessThanFourMolecule(playPassLessThanFourMolecule, null);
                    break;

                case 18:
                    // Unchecked cast. The producer must store exactly Pair<List<Pair<Long,
                    // String>>, String> under key 18.
                    Pair<List<Pair<Long, String>>, String> pair = (Pair<List<Pair<Long, String>>, String>) musicDataManager.getData(18, null);
                    musicDataManager.updateRecentPlay(pair, null);
                    break;

                case 19:
                    String invalidSongPath = (String) musicDataManager.getData(19, null);
                    musicDataManager.removeInvalidSong(invalidSongPath, null);
                    break;

                // Queued only by onUpgrade.
                case 20:
                    musicDataManager.initHomeArtist(null);
                    break;
                default:
                    break;
            }
        }
    }

}
