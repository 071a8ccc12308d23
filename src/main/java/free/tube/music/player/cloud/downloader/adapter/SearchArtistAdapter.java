/*
 * Shows artist search results as RecyclerView rows with a cover and name, and opens an artist
 * detail screen on tap. setSearchBeanArrayList supplies the list, and binding reads it by
 * position. Each holder's click listener reads it at the holder's current adapter position. It
 * logs the title and a Flurry event, then passes the title and id to ActivityNavigator.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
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
import free.tube.music.player.cloud.downloader.beans.search.SearchItem;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.ArrayList;

public class SearchArtistAdapter extends RecyclerView.Adapter<SearchArtistAdapter.ArtistViewHolder> {

    /**
     * Starts empty; a null handed to setSearchBeanArrayList makes the adapter report zero rows.
     */
    private ArrayList<SearchItem> searchBeans = new ArrayList<>();
    Context context;

    private final LayoutInflater inflater;

    public SearchArtistAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return searchBeans == null ? 0 : searchBeans.size();
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        if (searchBeans != null) {
            SearchItem searchBean = searchBeans.get(position);
            String cotentUrl = searchBean.getSmall_url();
            // An empty small url cancels any pending load and shows the default cover.
            if (!TextUtils.isEmpty(cotentUrl)) {
                // Loads the large form of the small url, with the default cover as placeholder and
                // as error image, at low priority.
                Picasso.with(context)
                        .load(PicUrlUtils.getLargePicUrl(cotentUrl))
                        .placeholder(R.drawable.music_default)
                        .error(R.drawable.music_default)
                        .priority(Picasso.Priority.LOW)
                        .error(R.drawable.music_default)
                        .into(holder.coverView);
            } else {
                // Without the cancel, a load still pending from this holder's earlier item could
                // land afterwards and overwrite the default cover.
                Picasso.with(context).cancelRequest(holder.coverView);
                holder.coverView.setImageResource(R.drawable.music_default);
            }
            holder.titleView.setText(searchBean.getTitle());
        }
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArtistViewHolder(inflater.inflate(R.layout.item_mb_artist, null));
    }

    /**
     * Swaps the reference only; nothing is redrawn until the caller notifies the adapter.
     */
    public void setSearchBeanArrayList(ArrayList<SearchItem> searchBeanArrayList) {
        this.searchBeans = searchBeanArrayList;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        ImageView coverView;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            coverView = (ImageView) itemView.findViewById(R.id.img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose item was removed or is awaiting layout reports NO_POSITION,
                    // and the tap is dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && searchBeans != null) {
                       SearchItem searchBean = searchBeans.get(position);
                        Logger.d("mbtag", searchBean.getTitle());
                        FlurryAgent.logEvent("NewSearch-去艺术家页面");
                        // The artist is identified to the detail screen by both its title and its
                        // search id.
                        ActivityNavigator.toOnlineArtistDetailActivity(context, searchBean.getTitle(), searchBean.getId());
                    }
                }
            });
        }
    }
}
