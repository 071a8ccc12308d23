/*
 * Singleton that reads the active network type once, when first created, and keeps the cpmSimulate
 * switch from RemoteConfig. reloadParams refreshes that switch on an existing instance.
 * getInstance creates the instance on first use with the application context.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

public class NetworkStateMonitor {
    private static NetworkStateMonitor instance;
    private final Context context;
    private boolean wifiConnected;
    /** Set for Wi-Fi as well as for mobile data. */
    private boolean mobileConnected;

    /**
     * Java runs the field initializers, including cpmSimulate = false further down, before this
     * body, so the value loaded here by loadParams is kept. With no active network both flags stay
     * false; a mobile connection sets only mobileConnected.
     */
    private NetworkStateMonitor() {
        context = ApplicationEx.getInstance();
        loadParams();

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int type = networkInfo.getType();
            wifiConnected = (type == ConnectivityManager.TYPE_WIFI);
            if (wifiConnected) {
                mobileConnected = true;
            } else {
                mobileConnected = type == ConnectivityManager.TYPE_MOBILE;
            }
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    private boolean cpmSimulate = false;

    public void onBackground() {

    }

    public void onForeground() {

    }

    private void onHandlerTick() {

    }

    /**
     * Bound to the main looper; a message whose what is 99 calls onHandlerTick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    onHandlerTick();
                    break;
            }
        }
    };

    /**
     * Locking on the class ensures only one instance is created when threads race on the first
     * call.
     */
    public static NetworkStateMonitor getInstance() {
        synchronized (NetworkStateMonitor.class) {
            if (instance == null) {
                instance = new NetworkStateMonitor();
            }
        }
        return instance;
    }

    /**
     * Does nothing before the first getInstance; until then the constructor's own loadParams is
     * what reads the settings.
     */
    public static void reloadParams() {
        if (instance != null) {
            instance.loadParams();
        }
    }

    private void loadParams() {
        RemoteConfig config = RemoteConfig.getInstance();
        cpmSimulate = config.enableCpmSimulate();
    }

    private boolean isForeground = false;
    private boolean isBackground = false;
}
