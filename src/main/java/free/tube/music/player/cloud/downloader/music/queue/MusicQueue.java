/*
 * Holds the in-memory play queue as a list of songs. All methods except getQueueList are
 * synchronized on the queue instance. setQueue swaps in the caller's own list object instead of
 * copying it.
 */
package free.tube.music.player.cloud.downloader.music.queue;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicQueue {

    private List<MusicInfo> songs = new ArrayList<>();

    public synchronized void addToQueue(List<MusicInfo> songs) {
        this.songs.addAll(songs);
    }

    /**
     * List.addAll(index, ...) inserts before the element at position, so position 0 puts the songs
     * in front and position equal to size appends them.
     */
    public synchronized void addToQueue(List<MusicInfo> songs, int position) {
        this.songs.addAll(position, songs);
    }

    public synchronized void clearQueue() {
        songs.clear();
    }

    /**
     * Returns null rather than throwing for position -1 or any position at or past the end.
     */
    public synchronized MusicInfo getMusicInfoByPosition(int position) {
        if (position != -1 && songs.size() > position) {
            return songs.get(position);
        } else {
            return null;
        }
    }

    /**
     * Hands out the backing list itself, not a copy, so changes made through it change the queue.
     */
    public List<MusicInfo> getQueueList() {
        return songs;
    }

    /**
     * Positions that fail the same bounds check as getMusicInfoByPosition are ignored.
     */
    public synchronized void removeAtQueue(int position) {
        int listSize = songs.size();
        if (position != -1 &&  listSize > position) {
            songs.remove(position);
        }
    }

    public synchronized void setQueue(List<MusicInfo> songs) {
        this.songs = songs;
    }

}
