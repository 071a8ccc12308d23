/*
 * Extends the menu and item callbacks with collection and header click callbacks.
 */
package free.tube.music.player.cloud.downloader.callback;

import android.widget.TextView;

public interface CollectionClickListener extends MusicMenuListener {

    void onCollectionClick(TextView textView);

    void onHeaderClick(Object object);
}
