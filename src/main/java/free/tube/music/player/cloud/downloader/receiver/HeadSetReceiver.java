package free.tube.music.player.cloud.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import free.tube.music.player.cloud.downloader.event.ConnectionState;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts ConnectionState for each headset plug change; "state" 1 means plugged in.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            EventBus.getDefault().post(new ConnectionState(intent.getIntExtra("state", 0) == 1));
        }
    }
}
