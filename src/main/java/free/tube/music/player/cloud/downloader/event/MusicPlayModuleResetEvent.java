package free.tube.music.player.cloud.downloader.event;

/**
 * Event without data; its type alone is the signal.
 */
public class MusicPlayModuleResetEvent {

	public MusicPlayModuleResetEvent() {
	}
}
