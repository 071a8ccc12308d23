package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.sdk.base.tracking.TestParams;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MusicPlayDetailActivity;
import free.tube.music.player.cloud.downloader.helper.AdLoopController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The banner loop on the now-playing screen: slot SLay1 (a magic AdMob id) loads and shows once the check gap is over, and the screen is told. */
@RunWith(RobolectricTestRunner.class)
public class AdLoopControllerTest {
    private String params;

    @After
    public void tearDown() {
        TestParams.set(params);
    }

    @Test
    public void theLoopShowsALoadedSlotInTheBannerRoot() throws Exception {
        params = TestParams.set("{\"enable_play_an\": 1, \"pb_loop_check_gap\": 15, \"pb_showmin_mob\": 30, \"magic_enable\": 1,"
                + " \"magic_configs\": {\"SLay1\": {\"sets\": [{\"ct\": -1, \"list\": [\"unit-1\"]}]}}}");
        AdTests.renew(AdLoopController.class, "instance");
        MusicPlayDetailActivity player = Robolectric.buildActivity(MusicPlayDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup admob = player.findViewById(R.id.ll_banner_ads_root).findViewById(R.id.layout_admob);
        assertEquals(0, admob.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertTrue(admob.getChildAt(0) instanceof UnifiedNativeAdView);
        Field shown = MusicPlayDetailActivity.class.getDeclaredField("cachedAd");
        shown.setAccessible(true);
        assertNotNull("the screen keeps the shown slot", shown.get(player));
    }
}
