/*
 * Turns connectivity and Wi-Fi broadcasts into EventBus events. A connectivity broadcast is
 * handled twice: first the active network is classified into one of three type codes, stored on
 * the application and posted as FlagValue when it changes; then the network info carried in the
 * broadcast drives AvailableState, InitFlag and WifiConnectedEvent posts. Wi-Fi enable and disable
 * broadcasts post AvailableState and InitFlag directly. AvailableState is only posted while
 * NetworkUtil.isMobile returns false.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.event.AvailableState;
import free.tube.music.player.cloud.downloader.event.FlagValue;
import free.tube.music.player.cloud.downloader.event.InitFlag;
import free.tube.music.player.cloud.downloader.event.WifiConnectedEvent;
import free.tube.music.player.cloud.downloader.remote.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class MainReceiver extends BroadcastReceiver {
    /**
     * Last type code posted; it starts at 0, which matches none of the three codes, so the first
     * connectivity broadcast an instance handles always posts. As instance state it only remembers
     * across calls on the same receiver object.
     */
    int lastNetType;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // 268435458: no connection / unknown, 4096: wifi, 8192: mobile
                    int netType = 268435458;
                    // A connected network of another type, a disconnected one, or no active
                    // network keeps the no-connection code.
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null) {
                        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            // Is there connectivity?
                            boolean isConnected = networkInfo.isConnected();
                            if (isConnected) {
                                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                    netType = 4096;
                                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    netType = 8192;
                                }
                            }
                        }
                    }

                    // Posting only on change filters repeats, e.g. two Wi-Fi broadcasts in a row
                    // post FlagValue(4096) once.
                    if (netType != lastNetType) {
                        ApplicationEx.getInstance().setNetType(netType);
                        lastNetType = netType;
                        EventBus.getDefault().post(new FlagValue(netType));
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    break;
            }
            // Checked outside the switch, which has no case for this action; Wi-Fi states other
            // than enabled or disabled, such as the transitional ones, post nothing.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        postNonMobileNetworkEvent(context, true);
                        postWifiStateEvent(true);
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        postNonMobileNetworkEvent(context, false);
                        postWifiStateEvent(false);
                        break;
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Uses the network the broadcast describes, which can differ from the active
                // network read above.
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // A connected mobile network still calls the availability helper, but that
                    // helper posts nothing while NetworkUtil.isMobile is true.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI
                                || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            postNonMobileNetworkEvent(context, true);
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                postWifiStateEvent(true);
                            }
                        }
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            EventBus.getDefault().post(new WifiConnectedEvent());
                        }
                    } else {
                        // Losing a mobile network posts nothing here; only a Wi-Fi loss reports
                        // unavailability.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            postNonMobileNetworkEvent(context, false);
                            postWifiStateEvent(false);
                        }
                    }
                }
            }
        }
    }

    private void postNonMobileNetworkEvent(Context context, boolean available) {
        if (!NetworkUtil.isMobile(context)) {
            // non-mobile
            EventBus.getDefault().post(new AvailableState(available));
        }
    }

    private void postWifiStateEvent(boolean on) {
        EventBus.getDefault().post(new InitFlag(on));
    }
}
