/*
 * Holds the shared playback state, the song queue and a reference to the running MusicPlayService
 * in one lazily created singleton. Other code reads and replaces these through plain getters and
 * setters.
 */
package free.tube.music.player.cloud.downloader.music;

import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.music.queue.MusicQueue;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;

/**
 * 保存必要的正在播放音乐信息的类
 */
public class PlayerManager {
    private static PlayerManager instance;
    private PlaybackState musicPlayMessage;

    private MusicPlayService musicPlayerServer;
    private MusicQueue queue;

    /**
     * 获取单例实例
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                instance = new PlayerManager();
            }
        }
        return instance;
    }

    /**
     * Being private, this constructor can be reached only through getInstance; the queue and the
     * state start as new objects, so the getters return non-null until a setter stores null.
     */
    private PlayerManager() {
        queue = new MusicQueue();
        musicPlayMessage = new PlaybackState();
    }

    public PlaybackState getMusicPlayMessage() {
        return musicPlayMessage;
    }

    /**
     * Null until setMusicPlayerServer is called; nothing in this class clears it.
     */
    public MusicPlayService getMusicPlayerServer() {
        return musicPlayerServer;
    }

    public MusicQueue getQueue() {
        return queue;
    }

    /**
     * Reads the list of the current queue, so it throws if setQueue stored null.
     */
    public int getQueueSize() {
        return queue.getQueueList().size();
    }

    public void setMusicPlayMessage(PlaybackState musicPlayMessage) {
        this.musicPlayMessage = musicPlayMessage;
    }

    public void setMusicPlayerServer(MusicPlayService musicPlayerServer) {
        this.musicPlayerServer = musicPlayerServer;
    }

    public void setQueue(MusicQueue queue) {
        this.queue = queue;
    }
}
