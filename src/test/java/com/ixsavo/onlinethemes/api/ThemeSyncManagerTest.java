package com.ixsavo.onlinethemes.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsavo.onlinethemes.callback.ThemeSyncCallback;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemeSyncManagerTest {
    /** The module's sync calls list the server's play shows, all of them or those of one tag. */
    @Test
    public void allThemesAndThemesByTag() throws Exception {
        StubServer.start();
        ThemeSyncManager.getInstance().init(RuntimeEnvironment.getApplication(), "en", "gp", "empty",
                "https://material.api-host.example/themes.php", 0, false);
        assertEquals("[waves, sparks]", load(cb -> ThemeSyncManager.getInstance().getAllThemes(cb)).toString());
        assertEquals("[sparks]", load(cb -> ThemeSyncManager.getInstance().getThemesByTag(OnlineTheme.ThemeTag.HOT, cb)).toString());
    }

    private static List<String> load(java.util.function.Consumer<ThemeSyncCallback> call) throws Exception {
        List<String> ids = new ArrayList<>();
        boolean[] done = {false};
        call.accept(new ThemeSyncCallback() {
            @Override
            public void onLoadThemes(List<OnlineTheme> themes) {
                for (OnlineTheme t : themes) {
                    ids.add(t.id);
                }
                done[0] = true;
            }

            @Override
            public void onLoadThemesFail() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ids;
    }
}
