package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.common.sdk.base.tracking.TestParams;
import com.google.android.gms.ads.AdLoader;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.dialog.AdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pop ad placement APPLE under its fa_config_rules entry. No server list: admob, then facebook (a Facebook app is
 * installed); admob's first load fails, so the walk moves on to facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerShowRuleTest {
    private final List<String> loaded = new ArrayList<>();
    private Activity activity;
    private String params;

    @Before
    public void setUp() throws Exception {
        AdTests.installFacebook();
        AdLoader.failNext = 1;
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        AdLoader.failNext = 0;
        if (params != null) {
            TestParams.set(params);
        }
    }

    private AdController load(String rule) {
        params = TestParams.set("{\"fa_config_rules\": {\"APPLE\": " + rule + "}}");
        AdController ad = new AdController();
        ad.initAd(activity, "APPLE");
        ad.loadAd(activity, new AdController.AdCallback() {
            @Override
            public void onFbLoaded() {
                loaded.add("facebook");
            }

            @Override
            public void onAdmobLoaded() {
                loaded.add("admob");
            }

            @Override
            public void onAdmobBannerLoaded() {
                loaded.add("admob_banner");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /** ClickOverlay's window: it lets touches through. */
    private static boolean backBlocked() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if ((((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clickStyleChoosesTheClickableViewsAndBlockBackTimeHoldsBack() {
        AdController ad = load("{\"click_style\": 3, \"block_back_time\": 5000}");
        assertEquals(Arrays.asList("facebook"), loaded);
        AdDialog dialog = new AdDialog(activity);
        dialog.showAd(ad);
        dialog.show();
        dialog.findViewById(R.id.nativeAdTitle).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(backBlocked());
        dialog.findViewById(R.id.nativeAdCallToAction).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(backBlocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(backBlocked());
    }

    @Test
    public void doubleClickCoverTakesTheFirstTapAfterTheClickableDelay() {
        AdDialog dialog = new AdDialog(activity);
        dialog.showAd(load("{\"double_click\": 1, \"clickable_delay\": 1000}"));
        dialog.show();
        View cover = dialog.findViewById(R.id.db_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loadEnableZeroSkipsFacebook() {
        AdController ad = load("{\"load_enable\": 0}");
        assertEquals(Arrays.asList(), loaded);
        assertFalse(ad.isLoading());
    }
}
