package free.tube.music.player.cloud.downloader;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's default uncaught-exception handler, which a device always has (the app's CrashLogger hands on to it):
 * it prints the crash instead of letting the handler chain end the test JVM.
 */
public class HostCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught on " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
