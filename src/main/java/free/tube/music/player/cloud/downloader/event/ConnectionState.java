/*
 * Immutable holder for one boolean, set at construction and read back through isConnected.
 */
package free.tube.music.player.cloud.downloader.event;

public class ConnectionState {
    private boolean connected;

    public ConnectionState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
