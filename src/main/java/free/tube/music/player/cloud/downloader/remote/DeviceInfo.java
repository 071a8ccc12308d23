package free.tube.music.player.cloud.downloader.remote;

import android.os.Build;

public class DeviceInfo {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
