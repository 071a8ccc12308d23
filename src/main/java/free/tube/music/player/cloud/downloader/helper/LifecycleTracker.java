/*
 * Keeps one process-wide list of LifecycleState listeners and answers whether they are all
 * stopped, all backgrounded or all gone. Each of those answers also checks ForegroundState.isHeld:
 * while it is set, the "all" checks return false. Callers register with addInterface and
 * unregister with removeInterface, and the query methods read whatever the list holds at that
 * moment. The singleton also holds the time the recommend-playlist window was last shown. That
 * time is loaded from PrefStore when the instance is built and written back to PrefStore on every
 * set.
 */
package free.tube.music.player.cloud.downloader.helper;

import free.tube.music.player.cloud.downloader.callback.LifecycleState;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class LifecycleTracker {
    /**
     * Created lazily by getInstance on first use.
     */
    private static LifecycleTracker instance;
    private long lastBackgroundTime = 0;
    private long lastShowRecommendPlaylistWindowTime = 0;
    private final List<LifecycleState> listeners = new ArrayList<>();


    /**
     * Private, so instances come only from getInstance; reading PrefStore here makes the stored
     * window time survive a process restart.
     */
    private LifecycleTracker() {
        lastShowRecommendPlaylistWindowTime = PrefStore.getInstance().getLastShowRecommendPlaylistWindowTime();
    }

    public static LifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (LifecycleTracker.class) {
                instance = new LifecycleTracker();
            }
        }
        return instance;
    }

    /**
     * Adds a listener at most once, since a listener already in the list (by equals) is ignored;
     * the lock is the list itself, the same one the queries use.
     */
    public void addInterface(LifecycleState obj) {
        synchronized (listeners) {
            if (!listeners.contains(obj)) {
                listeners.add(obj);
            }
        }
    }

    public long getLastShowRecommendPlaylistWindowTime() {
        return lastShowRecommendPlaylistWindowTime;
    }

    /**
     * True only when isHeld is false and every listener reports both stopped and user-left. One
     * listener that is stopped but not left gives false. An empty list gives true.
     */
    public boolean isAllBackground() {
        if (!ForegroundState.isHeld) {
            synchronized (listeners) {
                for (LifecycleState state : listeners) {
                    if (!state.isOnStopped()) {
                        return false;
                    }

                    if (!state.isOnUserLeaved()) {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * True only when no listener is registered and isHeld is false; one remaining listener is
     * enough to make it false.
     */
    public boolean isAllDestoryed() {
        if (listeners.size() == 0 && !ForegroundState.isHeld) {
            return true;
        }
        return false;
    }

    /**
     * Same shape as isAllBackground, but only the stopped flag is checked, so a stopped listener
     * that has not been left still counts; an empty list gives true.
     */
    public boolean isAllStopped() {
        if (!ForegroundState.isHeld) {
            synchronized (listeners) {
                for (LifecycleState state : listeners) {
                    if (!state.isOnStopped()) {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * While isHeld is set, true only with no listeners; otherwise one listener is tolerated. With
     * one listener this gives true when isHeld is false and false when it is set.
     */
    public boolean isLessOne() {
        if (ForegroundState.isHeld) {
            return listeners.size() <= 0;
        }

        return listeners.size() <= 1;
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeInterface(LifecycleState obj) {
        synchronized (listeners) {
            if (listeners.contains(obj)) {
                listeners.remove(obj);
            }
        }
    }

    public void setLastBackgroundTime(long lastBackgroundTime) {
        this.lastBackgroundTime = lastBackgroundTime;
    }

    /**
     * Updates the in-memory value and persists it, so the next constructor run reads the same
     * time.
     */
    public void setLastShowRecommendPlaylistWindowTime(long time) {
        this.lastShowRecommendPlaylistWindowTime = time;
        PrefStore.getInstance().setLastShowRecommendPlaylistWindowTime(lastShowRecommendPlaylistWindowTime);
    }
}
