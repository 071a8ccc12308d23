/*
 * Declares a single parameterless callback for a click on settings.
 */
package free.tube.music.player.cloud.downloader.callback;

public interface SettingClickListener {

    void onSettingClick();
}
