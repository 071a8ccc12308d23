package free.tube.music.player.cloud.downloader.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.common.sdk.base.tracking.AdPriorityManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** What the ad tests share: the server's priority lists, a Facebook app, singletons as a new process finds them. */
final class AdTests {
    private AdTests() {
    }

    /** Starts the stub server and waits until the SDK holds its priority list for placement. */
    static void serverPriority(String placement) throws InterruptedException {
        StubServer.start();
        for (int i = 0; i < 150 && AdPriorityManager.getInstance().getPriorityList(placement, false) == null; i++) {
            Thread.sleep(100);
        }
    }

    static void installFacebook() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Drops a singleton, so that the next getInstance() reads its state from storage again. */
    static void renew(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
