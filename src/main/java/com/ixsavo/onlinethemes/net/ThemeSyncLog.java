package com.ixsavo.onlinethemes.net;

public class ThemeSyncLog {

    /**
     * Messages are discarded; callers can log freely without output.
     */
    public static void debug(String tag, String msg) {
        // Debug logging is disabled.
    }

}
