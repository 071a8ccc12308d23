package com.ixsavo.onlinethemes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixsavo.onlinethemes.callback.ThemeDownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemeDownloadApiTest {
    /** Queued files that are also asked for one by one still free their places, so the waiting one is downloaded too. */
    @Test
    public void queuedFilesAskedForAgainStillFreeTheirPlaces() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String files = "https://material.api-host.example/files/show/";
        List<String> urls = Arrays.asList(files + "a.mp4", files + "b.mp4", files + "c.mp4", files + "waves.mp4");
        List<String> told = new ArrayList<>();
        ThemeDownloadApi.downloadFile(context, urls);
        for (String url : urls.subList(0, 3)) {
            ThemeDownloadApi.downloadFile(context, url, new ThemeDownloadListener() {
                @Override
                public void onDownloadSuccess(String url, File file) {
                    told.add(url);
                }

                @Override
                public void onDownloading(String url, int progress) {
                }

                @Override
                public void onDownloadFailed(String url) {
                    told.add(url);
                }
            });
        }
        for (int i = 0; i < 200 && !ThemeFileApi.getFileByUrl(context, urls.get(3)).getName().equals("waves.mp4"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Collections.sort(told);
        assertEquals(urls.subList(0, 3), told);
        assertTrue(ThemeDownloadApi.getWaitingDownload().isEmpty());
        assertTrue(ThemeFileApi.getFileByUrl(context, urls.get(3)).exists());
    }
}
