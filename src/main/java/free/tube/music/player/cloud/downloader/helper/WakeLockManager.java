package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import free.tube.music.player.cloud.downloader.ApplicationEx;

/**
 * Shared holder of one CPU wake lock and one Wi-Fi lock. Both are static and not reference
 * counted, so one release frees a lock however many times it was acquired.
 */
public class WakeLockManager {

    private Context context = ApplicationEx.getInstance().getApplicationContext();
    private static WakeLockManager instance;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;

    private WakeLockManager() {
        initLocks();
    }

    private void initLocks() {
        try {
            String threadName = getClass().getName();
            // Create the persistent wake lock...
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, threadName
                            + "WakeLock");
                    wakeLock.setReferenceCounted(false);
                }

                // Create persistent Wi-Fi lock...
                WifiManager wm = (WifiManager) context
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                if (wm != null) {
                    wifiLock = wm.createWifiLock(threadName
                            + "WifiLock");
                    wifiLock.setReferenceCounted(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check is not repeated inside the synchronized block, so two threads can each create
     * an instance; the static locks are still only created once.
     */
    public static WakeLockManager getInstance() {
        if (instance == null) {
            synchronized (WakeLockManager.class) {
                instance = new WakeLockManager();
            }
        }
        return instance;
    }

    /**
     * Aquire a CPU and WiFi lock
     *
     * @param active leave both locks untouched if true
     * @param useWifi acquire the Wi-Fi lock if it is not held; if false, a held Wi-Fi lock is released
     */
    public void acquireWakeLock(boolean active, boolean useWifi){
        // acquire CPU lock
        if (!active && wakeLock != null && !wakeLock.isHeld()) {
            // The CPU lock times out by itself after 10 seconds (10000 ms) unless it is acquired
            // again.
            wakeLock.acquire(10000);
        }

        // acquire WiFi lock
        if (!active && wifiLock != null) {
            boolean held = wifiLock.isHeld();
            if (!held && useWifi) {
                wifiLock.acquire();
            } else if (held && !useWifi) {
                wifiLock.release();
            }
        }
    }

    /**
     * Release the CPU lock
     */
    public void releaseCpuLock() {
        // release CPU lock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void releaseWakeLock() {
        releaseCpuLock();

        // release WiFi lock
        releaseWifiLock();
    }

    public void releaseWifiLock(){
        // release WiFi lock
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }


}
