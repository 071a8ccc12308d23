/*
 * Lists collected playlists in a RecyclerView with title, song count and cover, and handles two
 * kinds of tap per row. Binding hides the count when it is missing or "0", and loads the first
 * image entry's large URL through Picasso. The holder's click handler opens the collection
 * playlist menu for the menu button and the online list detail screen for any other tap, both
 * resolved from the adapter position.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistViewHolder> {

    private Activity activity;
    private List<HomeBean> playlists;

    public PlaylistAdapter2(Activity context, List<HomeBean> playlists) {
        this.activity = context;
        this.playlists = playlists;
    }

    @Override
    public int getItemCount() {
        // playlists must be non-null; every entry gets a row.
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        HomeBean playlist = playlists.get(position);
        holder.title.setText(playlist.getTitle());
        // The count is a string, so "0" is compared as text. For example, "12" is shown through
        // the online_list_songs format, while "0" or null hides the view.
        if (playlist.getMusicCount() == null || "0".equals(playlist.getMusicCount())) {
            holder.songCount.setVisibility(View.GONE);
        } else {
            holder.songCount.setVisibility(View.VISIBLE);
            holder.songCount.setText(String.format(activity.getResources().getString(R.string.online_list_songs), playlist.getMusicCount()));
        }
        // Only the first image entry's big URL is used; with no usable URL the default cover is
        // shown.
        if (playlist.getSrc() != null && playlist.getSrc().size() > 0 && !TextUtils.isEmpty(playlist.getSrc().get(0).getSrc_big())) {
            Picasso.with(activity).load(PicUrlUtils.getLargePicUrl(playlist.getSrc().get(0).getSrc_big())).placeholder(R.drawable.music_default).error(R.drawable.music_default).priority(Picasso.Priority.LOW).error(R.drawable.music_default).into(holder.cover);
        } else {
            // Cancelling first keeps an earlier load for this recycled ImageView from landing
            // after the default cover is set.
            Picasso.with(activity).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.music_default);
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView keeps control of
        // adding the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    protected class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView cover;
        TextView songCount;
        View menuButton;

        public PlaylistViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.playlist_name);
            cover = (ImageView) view.findViewById(R.id.img_cover);
            songCount = (TextView) view.findViewById(R.id.playlist_song_count);
            menuButton = view.findViewById(R.id.action_menu);
            // The menu button and the whole row both use this holder as listener, and onClick
            // tells them apart by view id.
            menuButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.action_menu:
                    // A tap during a layout change has no position and is ignored.
                    if (position == -1)
                        return;
                    // The menu receives only the playlist id, not the whole HomeBean.
                    MusicMenuUtil.showCollectionPlaylistMenu(activity.getFragmentManager(), playlists.get(position).getPlaylistId());
                    break;
                default:
                    if (position == -1)
                        return;
                    // Any exception from logging or navigation is swallowed, so a failed tap does
                    // nothing visible.
                    try {
                        FlurryAgent.logEvent("Library- 点击collected Music");
                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, playlists.get(position), false);
                    } catch (Exception ignored) {

                    }
                    break;
            }

        }
    }
}
