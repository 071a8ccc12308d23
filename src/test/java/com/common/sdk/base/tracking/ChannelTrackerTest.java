package com.common.sdk.base.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.common.sdk.base.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelTrackerTest {

    @Test
    public void installReferrerGivesTheChannelAndSubChannel() throws Exception {
        StubServer.start();
        SdkTestSupport.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        String[][] cases = {
                // referrer, channel, sub channel
                {"utm_source=facebook&utm_medium=cpc&campaignid=12&channel=partner&sub_ch=spring sale", "partner", "spring_sale"},
                {"pcampaignid=77&campaignid=12", "lion_adw", "12"},
                {"gclid=x&pcampaignid=77", "lion_adw", "77"},
                {"network=g&loc_physical_ms=1011", "lion_adw", "unknown"},
                {"utm_source=facebook&utm_medium=fb ads", "facebook", "fb_ads"},
                {"conv=1&utm_source=facebook&utm_medium=cpc", "lion_adw", "unknown"},
                // no sub channel of its own: the last one stays
                {"utm_source=Google-Play&utm_medium=Organic", "gp_new", "unknown"},
                {"utm_source=facebook", "other_ads", "unknown"},
                {"channel=partner", "partner", "unknown"},
        };
        for (String[] c : cases) {
            ChannelTracker.packageLocalData(c[0]);
            assertEquals(c[0], c[1], ChannelTracker.getCh());
            assertEquals(c[0], c[1], DeviceUtils.getChannel(context));
            assertEquals(c[0], c[2], ChannelTracker.getSubCh());
        }
    }
}
