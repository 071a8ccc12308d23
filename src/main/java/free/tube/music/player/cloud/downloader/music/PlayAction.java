/*
 * Turns one requested player action into changes to the shared play queue and commands to
 * MusicPlayService. A subclass supplies initMusicInfoSuccess and onExecuteFail, and a caller
 * builds one instance and calls execute, which checks the list and index and then dispatches on
 * the action code. Codes 0 and 6 pick a song from the given list. On an IO thread they either
 * rebuild the queue or find or insert the song in the current queue, then send command 4 on the
 * main thread. Other codes forward a single service command, and codes 4 and 5 first move the
 * queue position.
 */
package free.tube.music.player.cloud.downloader.music;

import android.annotation.SuppressLint;
import android.content.Context;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.callback.MusicInfoCallback;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayAction implements MusicInfoCallback {
    /**
     * Action code chosen by the caller; only codes 0 and 6 read the list, index and source type
     * fields.
     */
    private int action = 0;
    private List<MusicInfo> musicList;
    private MusicInfo currentMusic;
    /**
     * Index into musicList of the song to play; the default of -1 makes prepareMusic reject codes
     * 0 and 6.
     */
    private int startIndex = -1;
    /**
     * Compared with the source type stored in PrefStore to decide between replacing the queue and
     * reusing it.
     */
    private String playListSourceType;

    private Context context;
    /**
     * Passed unchanged to initMusicInfoSuccess as its isPlay argument.
     */
    private boolean autoPlay = true;
    private PlayerManager playerManager;
    /**
     * PlayQueueController has no fields of its own, so this instance and the fresh ones made for
     * codes 4 and 5 all act on the same PlayerManager queue.
     */
    private PlayQueueController queueManager;

    /**
     *
     * @param context   context
     * @param action    action
     * @param data      play list
     * @param index     current play music index of the play list
     * @param sourceType    the list source type
     * @param isAutoPlay    is auto play
     */
    protected PlayAction(Context context, int action, List<MusicInfo> data, int index, String sourceType, boolean isAutoPlay) {
        this.context = context;
        this.action = action;
        this.musicList = data;
        this.startIndex = index;
        this.playListSourceType = sourceType;
        this.autoPlay = isAutoPlay;
        queueManager = new PlayQueueController();
    }

    /**
     * prepare music.
     * @return boolean
     */
    private boolean prepareMusic() {
        // Fetched here so playCurrentMusic can use it later on the IO thread.
        playerManager = PlayerManager.getInstance();
        if (action == 0 || action == 6) {
            // 判断参数合法性
            if (musicList == null || musicList.size() <= 0 || startIndex == -1 || musicList.size() <= startIndex) {
                // Example: a list of 3 songs with startIndex 3 fails here because 3 <= 3, and
                // execute then reports "data exception" through onExecuteFail.
                return false;
            }
            currentMusic = musicList.get(startIndex);
        }
        return true;
    }

    /**
     * Maps each action code to a queue move and a MusicPlayService command; codes not listed here
     * do nothing.
     */
    private void dispatchAction() {
        switch (action) {
            case 0:
            case 6:
                playCurrentMusic();
                break;
            case 1:
                MusicPlayService.startCommand(context, 1);
                break;
            case 2:
                MusicPlayService.startCommand(context, 3);
                break;
            case 3:
                MusicPlayService.startCommand(context, 2);
                break;
            case 7:
                MusicPlayService.startCommand(context, 10);
                break;
            case 4:
                PlayQueueController playQueueManager = new PlayQueueController();
                // Moves the shared play position forward; since fromUser is true, play model 3
                // wraps like model 2. The toast only informs the user, and the command below is
                // sent either way.
                currentMusic = playQueueManager.getNextMusicInfo(true, false);
                if (currentMusic == null) {
                    ToastUtils.showToast(context, R.string.toast_no_more_songs);
                }
                MusicPlayService.startCommand(context, 7, currentMusic);
                break;
            case 5:
                PlayQueueController queueManager = new PlayQueueController();
                // Moves the play position back and returns null when it cannot move; the command
                // is still sent after the toast.
                currentMusic = queueManager
                        .getPreMusicInfo(true);
                if (currentMusic == null) {
                    ToastUtils.showToast(context, R.string.toast_no_more_songs);
                }
                MusicPlayService.startCommand(context, 6, currentMusic);
                break;
        }
    }

    /**
     * Start the selected music, creating a new play queue or locating it in the
     * current queue first.
     */
    @SuppressLint("CheckResult")
    private void playCurrentMusic() {
        // Exceptions thrown while the chain is built are printed and swallowed; those thrown
        // inside subscribe go to the error consumer instead.
        try {
            if (currentMusic != null) {
                // Runs on the caller's thread before any queue work, so the callback fires even
                // when the queue is later left unchanged.
                initMusicInfoSuccess(autoPlay, currentMusic);
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // 1 创建新队列
                        // 0 定位到当前播放的音乐
                        int isReplaceQueue = 1;
                        // The queue is reused only when the list comes from the source that is
                        // already playing and the action is not 6, so code 6 always rebuilds. A
                        // null playListSourceType throws here, and the error consumer still sends
                        // command 4.
                        if (playListSourceType
                                .equals(PrefStore.getInstance().getCurrentPlayingListSourceType()) && action != 6) {
                            isReplaceQueue = 0;
                        }
                        if (isReplaceQueue == 0) {
                            MusicInfo playingMusic = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
                            // When the same song is already playing from the same source, the
                            // method returns without emitting, so neither consumer runs and no
                            // command is sent.
                            if (playingMusic != null && currentMusic.getData().equals(playingMusic.getData())) {
                                return;
                            }
                        }
                        // Pauses any playing track before the queue is rewritten.
                        if (MusicPlayStatusUtil.isMusicPlaying()) {
                            playerManager.getMusicPlayerServer().pause();
                        }

                        int targetPlayPosition;
                        // Replacing the queue stores the new source type. createNewQueue returns
                        // startIndex, or 0 when shuffle is on, because it then moves that song to
                        // the front.
                        if (isReplaceQueue != 0) {
                            // 替换列表
                            PrefStore.getInstance().setCurrentPlayingListSourceType(playListSourceType);
                            // 重新生成新的播放队列
                            targetPlayPosition = queueManager.createNewQueue(musicList, startIndex);
                        } else {
                            // Reusing the queue finds the song by its data; -1 means the song is
                            // not queued.
                            targetPlayPosition = PlayQueueController.calcPlayPosition(currentMusic);
                            // 队列里没有就直接加入到当前队列
                            if (targetPlayPosition == -1) {
                                // Inserts the song right after the current one (actionType 0), and
                                // first holds its new index. Example: queue [A,B,C] playing B at 1
                                // becomes [A,B,X,C], and first is 2.
                                Pair<Integer, Boolean> result = queueManager
                                        .addMusicToQueue(new ArrayList<MusicInfo>() {{
                                            add(currentMusic);
                                        }}, 2, 0);
                                targetPlayPosition = result.first;
                            }
                        }
                        // Stores the target so that later next and previous moves start from it.
                        playerManager.getMusicPlayMessage().setPlayPosition(targetPlayPosition);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isPlay) throws Exception {
                                // Command 4 is sent with the chosen song on success and also after
                                // any error in the queue work.
                                MusicPlayService.startCommand(context, 4, currentMusic);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MusicPlayService.startCommand(context, 4, currentMusic);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * execute play action.
     */
    public void execute() {
        // The only entry point; it runs synchronously except for the IO work that codes 0 and 6
        // start.
        if (prepareMusic()) {
            dispatchAction();
        } else {
            onExecuteFail(new Exception("data exception"));
        }
    }
}
