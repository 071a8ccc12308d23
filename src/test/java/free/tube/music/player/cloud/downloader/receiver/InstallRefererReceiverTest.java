package free.tube.music.player.cloud.downloader.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.sdk.base.tracking.ChannelTracker;

import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's install referrer reaches the SDK's channel, and a new channel reloads the home artists. */
@RunWith(RobolectricTestRunner.class)
public class InstallRefererReceiverTest {
    public int artistsUpdated;

    @Subscribe
    public void onEvent(ArtistsUpdatedEvent event) {
        artistsUpdated++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aNewChannelIsStoredAndAnnounced() {
        EventBus.getDefault().register(this);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "channel%3Dpartner%26sub_ch%3Dspring");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("partner", ChannelTracker.getCh());
        assertEquals("spring", ChannelTracker.getSubCh());
        assertEquals(1, artistsUpdated);
    }
}
