package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdLoader;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan result slot (RESULT, no server list: admob, then facebook with a Facebook app installed). */
@RunWith(RobolectricTestRunner.class)
public class AdController2Test {
    @After
    public void tearDown() {
        AdLoader.failNext = 0;
    }

    @Test
    public void whenAdmobFailsTheSlotFillsFromFacebook() {
        AdTests.installFacebook();
        AdLoader.failNext = 1;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View slot = scan.findViewById(R.id.ad_layout);
        assertNotNull(slot.findViewById(R.id.nativeAdCallToAction));
    }
}
