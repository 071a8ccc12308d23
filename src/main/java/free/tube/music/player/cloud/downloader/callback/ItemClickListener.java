/*
 * Reports a click with the clicked view, its position and its item.
 */
package free.tube.music.player.cloud.downloader.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position, Object item);
}
