/*
 * Hands each incoming broadcast to ChannelTracker and tells the rest of the app when that changes
 * the stored channel. It reads channel and sub-channel before and after
 * ChannelTracker.postChannelData and posts an ArtistsUpdatedEvent only if either differs;
 * TextUtils.equals counts two nulls as equal, and any exception ends the call without an event.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.sdk.base.tracking.ChannelTracker;

import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;

import org.greenrobot.eventbus.EventBus;

public class InstallRefererReceiver extends BroadcastReceiver {
    public InstallRefererReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String oldChannel = NetworkHelper.getChannel(context);
            String oldSubChannel = NetworkHelper.getSubChannel(context);

            ChannelTracker.postChannelData(intent);

            String newChannel = NetworkHelper.getChannel(context);
            String newSubChannel = NetworkHelper.getSubChannel(context);
            if (!TextUtils.equals(oldChannel, newChannel) || !TextUtils.equals(oldSubChannel, newSubChannel)) {
                EventBus.getDefault().post(new ArtistsUpdatedEvent());
            }
        } catch (Exception e) {

        }
    }
}
