package com.mopub.test.manager;

import android.content.Context;

/**
 * Stand-in for MoPub's TestManager (not served here): there are no ad test tools behind it, so
 * init and updateData have nothing to set up.
 */
public class TestManager {
    private static TestManager instance;

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public void init() {
    }

    public void updateData(int clientId, String ch, String subCh, String infoUrl, String parameterUrl) {
    }
}
