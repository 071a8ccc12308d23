package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.activity.MusicPlayDetailActivity;
import free.tube.music.player.cloud.downloader.dialog.AdDialog;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pop ad on the now-playing screen: points from plays, then the ad loads and AdDialog shows it; one an hour. */
@RunWith(RobolectricTestRunner.class)
public class PopAdManagerTest {
    private String params;

    @After
    public void tearDown() {
        TestParams.set(params);
    }

    @Test
    public void aPlayReachingThePointsShowsThePopOnceAnHour() throws Exception {
        // From install on: one show an hour, no gap, 1 point.
        params = TestParams.set("{\"an_config\": {\"enable_pop_an\": 1}, \"pop_rule\": {\"0,end\": \"1,0,1\"}}");
        PrefStore prefs = PrefStore.getInstance();
        prefs.setPlayAndDownloadTimes(0);
        prefs.setShowAdDialogTime(0);
        prefs.setShowAdDialogCount(0);
        prefs.setShowAdDialogClearTime(0);
        AdTests.renew(PopAdManager.class, "instance");
        Robolectric.buildActivity(MusicPlayDetailActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdDialog);

        // What MusicPlayService does when a song starts.
        PopAdManager.getInstance().recordPoint(1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof AdDialog);
        assertTrue(pop.isShowing());

        pop.findViewById(free.tube.music.player.cloud.downloader.R.id.close_admob).performClick();
        PopAdManager.getInstance().recordPoint(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pop, ShadowDialog.getLatestDialog());
        assertFalse(pop.isShowing());
    }
}
