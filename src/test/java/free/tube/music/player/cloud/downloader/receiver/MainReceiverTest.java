package free.tube.music.player.cloud.downloader.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.event.WifiConnectedEvent;
import free.tube.music.player.cloud.downloader.service.MainService;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** MainService's receiver turns connectivity changes into the app's network state. */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {
    private final PlayHost host = new PlayHost();
    public int wifiConnected;

    @Subscribe
    public void onEvent(WifiConnectedEvent event) {
        wifiConnected++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.destroy();
    }

    private void connect(Application app, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiThenMobileSetsTheNetTypeAndTellsOfTheWifi() {
        Application app = RuntimeEnvironment.getApplication();
        host.service(MainService.class);
        EventBus.getDefault().register(this);
        connect(app, ConnectivityManager.TYPE_WIFI);
        assertEquals(4096, ApplicationEx.getInstance().getNetType());
        assertEquals(1, wifiConnected);
        connect(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals(8192, ApplicationEx.getInstance().getNetType());
        assertEquals(1, wifiConnected);
    }
}
