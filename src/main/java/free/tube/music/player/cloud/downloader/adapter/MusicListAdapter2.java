/*
 * Binds HomeBean playlists into RecyclerView rows that show a title, a song count and a cover, and
 * opens the online playlist detail screen when a row is tapped. The home and playlist section
 * lists use it as their vertical nested adapter.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListAdapter2 extends RecyclerView.Adapter<MusicListAdapter2.MusicListViewHolder> {
    private Context context;
    private List<HomeBean> musicLists;

    public MusicListAdapter2(Context context, List<HomeBean> musicLists) {
        this.context = context;
        this.musicLists = musicLists;
    }

    @Override
    public MusicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the RecyclerView resolves the row's
        // layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, parent, false);
        return new MusicListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return musicLists.size();
    }

    @Override
    public void onBindViewHolder(MusicListViewHolder holder, int position) {
        HomeBean musicList = musicLists.get(position);
        holder.title.setText(musicList.getTitle());
        // The song count is formatted into the online_list_songs string resource.
        holder.musicCount.setText(String.format(context.getResources().getString(R.string.online_list_songs), musicList.getMusicCount()));
        // Loads a cover only when a source exists. Otherwise the default image is shown.
        if (musicList.getSrc().size() > 0) {
            // The cover URL comes from the first source's big image, passed through
            // PicUrlUtils.getLargePicUrl; the default music image shows while loading and on
            // failure, and the load runs at low priority.
            Picasso.with(context)
                    .load(PicUrlUtils.getLargePicUrl(musicList.getSrc().get(0).getSrc_big()))
                    .placeholder(R.drawable.music_default)
                    .error(R.drawable.music_default)
                    .priority(Picasso.Priority.LOW)
                    .error(R.drawable.music_default)
                    .into(holder.cover);
        } else {
            // Cancelling the pending request matters on a reused holder: a load begun for an
            // earlier row could otherwise finish later and replace the default image with another
            // playlist's cover.
            Picasso.with(context).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.music_default);
        }
    }

    protected class MusicListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, musicCount;
        ImageView cover;

        public MusicListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            cover = (ImageView) itemView.findViewById(R.id.img);
            musicCount = (TextView) itemView.findViewById(R.id.music_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to data, so the tap is ignored rather
            // than indexing with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            try {
                ActivityNavigator.toOnlineMusicListDetailActivity(context, musicLists.get(position), false);
                Map<String, String> map = new HashMap<String, String>();
                map.put("ListName", musicLists.get(position).getTitle());
            } catch (Exception e) {
            }
        }
    }
}
