package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.PlayShowResultActivity;
import free.tube.music.player.cloud.downloader.dialog.SavingDialog;
import free.tube.music.player.cloud.downloader.helper.AdCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Setting a play show: the saving dialog loads the result ad (PLSW_RLT), and the result screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    @Test
    public void theAdLoadedWhileSavingShowsOnTheResultScreen() throws Exception {
        AdTests.renew(AdCacheManager.class, "instance");
        Activity detail = Robolectric.setupActivity(Activity.class);
        new SavingDialog(detail).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent result = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayShowResultActivity.class.getName(), result.getComponent().getClassName());

        PlayShowResultActivity screen = Robolectric.buildActivity(PlayShowResultActivity.class, result).setup().get();
        ViewGroup admob = screen.findViewById(R.id.ad_layout).findViewById(R.id.layout_admob);
        assertTrue(admob.getChildAt(0) instanceof UnifiedNativeAdView);
        assertTrue(!AdCacheManager.getInstance().isCachedAdValid());
    }
}
