/*
 * Empty base type extended by RemoteConfig, adding no fields or behavior.
 */
package free.tube.music.player.cloud.downloader.settings;

public class BaseConfig {

    public BaseConfig() {
    }
}
