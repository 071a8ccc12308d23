/*
 * Manages the single play queue held by PlayerManager. It builds new queues, inserts songs with
 * duplicate removal, moves the play position forward and back, reorders for shuffle, and stores
 * the queue as JSON through PlayQueueStorage or through MusicDataDispatcher. The class has no
 * fields, so every instance and the static helpers read and write the same PlayerManager queue and
 * PlaybackState position. Songs are matched by their getData value throughout. Type-2 songs are
 * also written to a greenDAO table, skipping those already stored.
 */
package free.tube.music.player.cloud.downloader.music;

import android.text.TextUtils;

import com.google.gson.Gson;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicInfoDao;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.music.queue.MusicQueue;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayModelUtil;
import free.tube.music.player.cloud.downloader.music.utils.PlayQueueStorage;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PlayQueueController {
    /**
     * Reorders the queue and returns the play position to use, reloading from the saved file first
     * unless isLoadQueue is set. With shuffle, the song at playPosition (the stored position when
     * -1 is passed) is taken out, the rest are shuffled, and the song goes back at index 0, so 0
     * is returned. Example: [A,B,C,D] with playPosition 2 becomes C followed by A, B, D in random
     * order.
     */
    private static int arrangeQueue(boolean shuffle, boolean isLoadQueue, boolean playCurrentMusic, int playPosition) {
        PlayerManager playerManager = PlayerManager.getInstance();
        // True when the file held a queue or no reload was asked for; false only when the saved
        // string was null or empty.
        boolean canCalculate = restoreQueueFromFile(!isLoadQueue);
        int position = 0;
        if (shuffle) {
            if (playPosition == -1) {
                playPosition = playerManager.getMusicPlayMessage().getPlayPosition();
            }
            List<MusicInfo> lists = playerManager.getQueue().getQueueList();
            MusicInfo playMusic = null;
            int queueSize = lists.size();
            if (queueSize > 0 && (playPosition >= 0 && playPosition <= queueSize - 1)) {
                playMusic = lists.remove(playPosition);
            }
            Collections.shuffle(lists);
            // With no valid song at playPosition, setQueue is not called here and the position is
            // found again from the current song, possibly -1.
            if (playMusic != null) {
                lists.add(0, playMusic);
                playerManager.getQueue().setQueue(lists);
            } else {
                position = calcPlayPosition(playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo());
            }
            playerManager.getMusicPlayMessage().setPlayPosition(position);
        } else {
            // Without shuffle, the position is recomputed from the current song only when asked
            // and the queue is known; otherwise the caller's playPosition is returned, even -1.
            if (canCalculate && playCurrentMusic) {
                playPosition = calcPlayPosition(playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo());
                playerManager.getMusicPlayMessage().setPlayPosition(playPosition);
            }
            position = playPosition;
        }
        return position;
    }

    private void uploadOnlineMusicInfo(List<MusicInfo> onlineMusicList) {
        MusicDataDispatcher.getInstance().saveOnlineMusicInfo(onlineMusicList);
    }

    /**
     * Inserts rows only for songs whose data is not already in the OnlineMusicInfo table;
     * musicInfos is keyed by data and is edited in place.
     */
    private void insertOnlineMusicInfo(List<String> data, Map<String, MusicInfo> musicInfos) {
        if (musicInfos == null || data == null) {
            return;
        }
        try {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(ApplicationEx.getInstance(), true);
            if (daoSession != null) {
                OnlineMusicInfoDao onlineMusicInfoDao = daoSession.getOnlineMusicInfoDao();
                List<OnlineMusicInfo> queryOnlineMusicInfos = new ArrayList<>();
                int size = data.size();
                int iIndex = 1;
                List<String> subList = new ArrayList<>();
                // Queries in batches of five data values. Example: 12 values query at i = 4, 9 and
                // 11, because iIndex is reset to 0 and then incremented back to 1.
                for (int i = 0; i < size; i++) {
                    subList.add(data.get(i));
                    if (iIndex == 5 || i + 1 == size) {
                        List<OnlineMusicInfo> queryOnce = onlineMusicInfoDao.queryBuilder()
                                .where(OnlineMusicInfoDao.Properties.Data.in(subList))
                                .build().list();
                        subList.clear();
                        queryOnlineMusicInfos.addAll(queryOnce);
                        iIndex = 0;
                    }
                    iIndex++;
                }
                for (OnlineMusicInfo info : queryOnlineMusicInfos) {
                    musicInfos.remove(info.getData());
                }
                List<OnlineMusicInfo> needSaveOnlineMusicInfos = new ArrayList<>();
                for (Map.Entry<String, MusicInfo> entry : musicInfos.entrySet()) {
                    MusicInfo musicInfo = entry.getValue();
                    OnlineMusicInfo onlineMusicInfo = new OnlineMusicInfo();
                    onlineMusicInfo.setMusicId(musicInfo.getId());
                    onlineMusicInfo.setTitle(musicInfo.getTitle());
                    onlineMusicInfo.setData(musicInfo.getData());
                    onlineMusicInfo.setAlbumName(musicInfo.getAlbumName());
                    onlineMusicInfo.setDuration(musicInfo.getDuration());
                    onlineMusicInfo.setArtistName(musicInfo.getArtistName());
                    onlineMusicInfo.setAlbumPicUrl(musicInfo.getAlbumUrl());
                    onlineMusicInfo.setSource(musicInfo.getMusicSource());
                    needSaveOnlineMusicInfos.add(onlineMusicInfo);
                }
                if (needSaveOnlineMusicInfos.size() > 0) {
                    // All new rows go in one transaction; any exception is printed and not
                    // reported further.
                    onlineMusicInfoDao.insertInTx(needSaveOnlineMusicInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from the queue every song that also appears in sourceList, so appending sourceList
     * leaves each song queued once. When isReplacePlay is false, the current song keeps its queue
     * entry and is dropped from sourceList instead. Returns whether sourceList starts with the
     * current song and that song is already queued.
     */
    private boolean removeDuplicateFromQueue(MusicQueue musicQueue, List<MusicInfo> sourceList, MusicInfo currentMusic, boolean isReplacePlay) {
        List<MusicInfo> currentQueue = musicQueue.getQueueList();

        // A song queued twice keeps only its last index here, so only that copy is removed.
        Map<String, Integer> queueIndexs = new HashMap<>();
        int count = currentQueue.size();
        for (int i = 0; i < count; i++) {
            queueIndexs.put(currentQueue.get(i).getData(), i);
        }

        int delayRemoveIndex = -1;
        Set<Integer> removeIndexs = new TreeSet<>(Collections.reverseOrder());
        boolean isCurrentPlayFirst = false;
        int sourceCount = sourceList.size();
        for (int i = 0; i < sourceCount; i++) {
            MusicInfo sourceMusic = sourceList.get(i);
            Integer firstIndex = queueIndexs.get(sourceMusic.getData());
            if (firstIndex != null) {
                if (currentMusic != null && currentMusic.getData().equals(sourceMusic.getData())) {
                    if (i == 0) {
                        isCurrentPlayFirst = true;
                    }
                    if (!isReplacePlay) {
                        delayRemoveIndex = i;
                    } else {
                        // Indexes from the snapshot map are collected and removed after the loop,
                        // highest first, so earlier removals do not shift later ones.
                        removeIndexs.add(firstIndex);
                    }
                } else {
                    removeIndexs.add(firstIndex);
                }
            }
        }
        for (int removeIndex : removeIndexs) {
            musicQueue.removeAtQueue(removeIndex);
        }
        if (delayRemoveIndex != -1) {
            // Removal from sourceList happens after the loop so that i stays valid. Example: queue
            // [A,B,C] playing B with sourceList [B,D] keeps B at index 1, and sourceList becomes
            // [D].
            sourceList.remove(delayRemoveIndex);
        }
        return isCurrentPlayFirst;
    }

    /**
     * Loads the JSON written by saveQueueToFile into PlayerManager when restore is true; a null or
     * empty string leaves the queue as it is and returns false.
     */
    private static boolean restoreQueueFromFile(final boolean restore) {
        if (restore) {
            String queue = PlayQueueStorage.getQueue(ApplicationEx.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(queue)) {
                Gson gson = new Gson();
                MusicQueue musicQueue = gson.fromJson(queue, MusicQueue.class);
                PlayerManager.getInstance().setQueue(musicQueue);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first queued song with equal data, or -1 when playingInfo is null
     * or not queued.
     */
    public static int calcPlayPosition(MusicInfo playingInfo) {
        if (playingInfo != null) {
            MusicQueue queue = PlayerManager.getInstance().getQueue();
            String data = playingInfo.getData();
            List<MusicInfo> queueList = queue.getQueueList();
            for (int i = 0; i < queueList.size(); i++) {
                if (data.equals(queueList.get(i).getData())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void clearPlayQueueByServer() {
        MusicDataDispatcher.getInstance().clearPlayQueue();
    }

    /**
     * Reloads the saved queue and reshuffles it when the stored shuffle setting is on; the
     * returned position is discarded.
     */
    public static void getCurrentPlayQueue() {
        arrangeQueue(PrefStore.getInstance().isShufflePlaylist(), false, false, -1);
    }

    public static int orderPlayList(boolean shuffle, int playPosition) {
        return arrangeQueue(shuffle, false, true, playPosition);
    }

    /**
     * Passing isLoadQueue true skips the file reload, so the queue in memory, such as one just
     * built by createNewQueue, is reordered.
     */
    public static int orderPlayList(boolean shuffle, boolean isLoadQueue, int playPosition) {
        return arrangeQueue(shuffle, isLoadQueue, true, playPosition);
    }

    public static void orderPlayListByServer(boolean shuffle) {
        MusicDataDispatcher.getInstance().shufflePlayQueue(shuffle);
    }

    public static void saveQueueToFile() {
        Gson gson = new Gson();
        String queue = gson.toJson(PlayerManager.getInstance().getQueue());
        PlayQueueStorage.saveQueue(ApplicationEx.getInstance().getApplicationContext(), queue);
    }

    public static void saveQueueToFile(MusicQueue queue) {
        Gson gson = new Gson();
        String json = gson.toJson(queue);
        PlayQueueStorage.saveQueue(ApplicationEx.getInstance().getApplicationContext(), json);
    }

    /**
     * Adds songs and returns (position + 1, isCurrentPlayFirst). actionType 0 inserts them right
     * after the current song, so first is the index of the first inserted song. actionType 1
     * appends them, and first is the current song's index plus one. Any other actionType only sets
     * the position to -1. A from value of 1 or 2 also passes the list to MusicDataDispatcher.
     */
    public Pair<Integer, Boolean> addMusicToQueue(List<MusicInfo> musicList, int from, int actionType) {
        PlayerManager playerManager = PlayerManager.getInstance();
        MusicQueue queue = playerManager.getQueue();
        int position = -1;
        boolean isCurrentPlayFirst = false;
        MusicInfo currentMusic = null;
        if (playerManager.getMusicPlayMessage() != null) {
            currentMusic = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
        }
        if (actionType == 0) {
            // 删除可能的重复歌曲
            isCurrentPlayFirst = removeDuplicateFromQueue(queue, musicList, currentMusic, false);
            // 计算插入位置
            position = calcPlayPosition(currentMusic);
            // 下一首插入位置
            int playPosition = position + 1;
            // Example: queue [A,B,C] playing B gives position 1 and insertion at 2. With no
            // current song the position is -1, so a non-empty queue receives the songs at index 0.
            if (playPosition < queue.getQueueList().size()) {
                queue.addToQueue(musicList, playPosition);
            } else {
                queue.addToQueue(musicList);
            }
        } else if (actionType == 1) {
            removeDuplicateFromQueue(queue, musicList, currentMusic, true);
            queue.addToQueue(musicList);
            position = calcPlayPosition(currentMusic);
        }
        // The stored position follows the current song after the edits and is -1 if that song is
        // not queued.
        playerManager.getMusicPlayMessage().setPlayPosition(position);
        saveCurrentPlayQueue();

        if (from == 2 || from == 1) {
            uploadOnlineMusicInfo(musicList);
        }

        return new Pair<>(position + 1, isCurrentPlayFirst);
    }

    /**
     * Empties the queue and the playback state and stores both. The source type is reset to
     * "default", so the next PlayAction from any other source rebuilds the queue.
     */
    public void clearPlayQueue() {
        PlayerManager playerManager = PlayerManager.getInstance();
        PrefStore prefStore = PrefStore.getInstance();
        MusicQueue queue = playerManager.getQueue();
        queue.clearQueue();
        PlaybackState musicPlayMessage = playerManager.getMusicPlayMessage();
        musicPlayMessage.cleanMessageData();
        prefStore.setCurrentMusicPlayMessage(musicPlayMessage);
        prefStore.setCurrentPlayingListSourceType("default");
        PlayQueueController.saveQueueToFile();
    }

    /**
     * Replaces the queue with infos and returns the index to start from. Appending to the emptied
     * queue finds no duplicates. When shuffle is on, the song at startIndex moves to the front and
     * 0 is returned.
     */
    public int createNewQueue(final List<MusicInfo> infos, int startIndex) {
        ApplicationEx.getInstance().setResetPlayProcess(true);
        // 用新的队列覆盖播放队列
        PlayerManager playerManager = PlayerManager.getInstance();
        MusicQueue queue = playerManager.getQueue();
        queue.clearQueue();
        // Stays -1 unless addMusicToQueue finds the current song in the new list.
        playerManager.getMusicPlayMessage().setPlayPosition(-1);
        addMusicToQueue(infos, 2, 1);
        // 重新生成播放队列顺序
        PrefStore prefStore = PrefStore.getInstance();
        if (prefStore.isShufflePlaylist()) {
            return orderPlayList(true, true, startIndex);
        }
        return startIndex;
    }

    /**
     * Moves the stored position forward by play model and returns the song there, or null.
     * fromSystem forces model 0, and a user request in model 3 is treated as model 2.
     */
    public MusicInfo getNextMusicInfo(boolean fromUser, boolean fromSystem) {
        MusicInfo musicInfo = null;
        PlayerManager playerManager = PlayerManager.getInstance();
        List<MusicInfo> queueList = playerManager.getQueue().getQueueList();
        if (!queueList.isEmpty() && queueList.size() > 0) {
            int size = queueList.size();
            int playPosition = playerManager.getMusicPlayMessage().getPlayPosition();
            int musicPlayModel = MusicPlayModelUtil.getMusicPlayModel();
            int playModel = fromSystem ? 0 : fromUser && musicPlayModel == 3 ? 2 : musicPlayModel;
            // Example with 3 songs at position 2: model 0 returns null and keeps 2, model 2 wraps
            // to 0, and model 3 returns the song at 2. Any other model returns null without
            // moving.
            switch (playModel) {
                case 0:
                    ++playPosition;
                    if (playPosition <= size - 1) {
                        musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    } else {
                        playPosition--;
                    }
                    break;
                case 2:
                    ++playPosition;
                    if (playPosition >= size) {
                        playPosition = 0;
                    }
                    musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    break;
                case 3:
                    musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    break;
                default:
                    break;
            }
            playerManager.getMusicPlayMessage().setPlayPosition(playPosition);
        }
        return musicInfo;
    }

    /**
     * Works like getNextMusicInfo but moves backward: model 0 stops at 0 and model 2 wraps from 0
     * to size - 1. There is no fromSystem override.
     */
    public MusicInfo getPreMusicInfo(boolean fromUser) {
        MusicInfo musicInfo = null;
        PlayerManager playerManager = PlayerManager.getInstance();
        List<MusicInfo> queueList = playerManager.getQueue().getQueueList();
        if (!queueList.isEmpty() && queueList.size() > 0) {
            int size = queueList.size();
            int playPosition = playerManager.getMusicPlayMessage().getPlayPosition();
            int musicPlayModel = MusicPlayModelUtil.getMusicPlayModel();
            int playModel = fromUser && musicPlayModel == 3 ? 2 : musicPlayModel;
            switch (playModel) {
                case 0:
                    --playPosition;
                    if (playPosition >= 0) {
                        musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    } else {
                        playPosition++;
                    }
                    break;
                case 2:
                    --playPosition;
                    if (playPosition < 0) {
                        playPosition = size - 1;
                    }
                    musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    break;
                case 3:
                    musicInfo = playerManager.getQueue().getQueueList().get(playPosition);
                    break;
                default:
                    break;
            }
            playerManager.getMusicPlayMessage().setPlayPosition(playPosition);
        }
        return musicInfo;
    }

    /**
     * Removes the song at the play position and returns the position to use next, which the caller
     * must store. Example: removing index 3 of 4 leaves 3 songs and returns 2, and removing the
     * only song returns -1.
     */
    public int removeCurrentPlay() {
        final PlayerManager playerManager = PlayerManager.getInstance();
        int position = playerManager.getMusicPlayMessage().getPlayPosition();
        playerManager.getQueue().removeAtQueue(position);
        final int count = playerManager.getQueueSize();
        if (count == 0) {
            position = -1;
        } else {
            Logger.d("TAG_DELETE_PLAY", "" + count + position);
            if (position >= count) {
                position = count - 1;
            }
        }
        saveCurrentPlayQueue();
        return position;
    }

    /**
     * This method neither adjusts the play position nor saves the queue.
     */
    public void removePlayQueueByPlayPosition(int position) {
        PlayerManager playerManager = PlayerManager.getInstance();
        playerManager.getQueue().removeAtQueue(position);
    }

    public void saveCurrentPlayQueue() {
        MusicDataDispatcher.getInstance().saveCurrentPlayQueue();
    }

    /**
     * Collects type-2 songs by data for insertOnlineMusicInfo. A song listed twice keeps its last
     * MusicInfo in the map but appears twice in data.
     */
    public void saveOnlineMusicInfo(List<MusicInfo> musicInfos) {
        final List<String> data = new ArrayList<>();
        final Map<String, MusicInfo> infoMap = new HashMap<>();
        if (musicInfos != null) {
            int size = musicInfos.size();
            for (int i = 0; i < size; i++) {
                MusicInfo musicInfo = musicInfos.get(i);
                if (musicInfo.getType() == 2) {
                    String musicData = musicInfo.getData();
                    data.add(musicData);
                    infoMap.put(musicData, musicInfo);
                }
            }
            if (data.size() > 0) {
                // 插入在线音乐数据
                insertOnlineMusicInfo(data, infoMap);
            }
        }
    }
}
