package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdPriorityProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private List<String> sources(String placement) {
        return AdPriorityProvider.initInstance().getPriorityList(app, placement);
    }

    @Test
    public void serverListIsUsedAndKeepsFacebookOnlyWithAFacebookApp() throws Exception {
        AdTests.serverPriority("APPLE_F");
        assertEquals(Arrays.asList("admob_banner", "admob"), sources("APPLE_F"));
        AdTests.installFacebook();
        assertEquals(Arrays.asList("facebook", "admob_banner", "admob"), sources("APPLE_F"));
    }

    @Test
    public void withoutServerListAdmobComesBeforeFacebookAndPlkGetsNone() {
        assertEquals(Arrays.asList("admob"), sources("NITERS_F"));
        AdTests.installFacebook();
        assertEquals(Arrays.asList("admob", "facebook"), sources("NITERS_F"));
        assertEquals(Arrays.asList("none"), sources("PLK"));
        assertEquals(Arrays.asList("admob"), sources("SPLASH_F"));
    }
}
