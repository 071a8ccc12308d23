/*
 * Accepts a broadcast and does nothing with it, since onReceive has an empty body.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutCallBackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
