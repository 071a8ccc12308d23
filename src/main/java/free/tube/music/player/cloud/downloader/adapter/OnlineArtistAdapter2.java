/*
 * Shows up to five online artists in a RecyclerView, each with its title and cover, and opens that
 * artist's online detail screen on tap. Binding matches the local artist row and uses the same
 * item_local_artist_home layout, with first and last edge masks and a low-priority Picasso cover
 * load. A tap also clears the new-tag flag in PrefStore.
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
import free.tube.music.player.cloud.downloader.beans.OnlineArtistItem;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.List;

public class OnlineArtistAdapter2 extends RecyclerView.Adapter<OnlineArtistAdapter2.OnlineArtistViewHolder> {

    private Context context;
    private List<OnlineArtistItem> artistList;

    public OnlineArtistAdapter2(Context context, List<OnlineArtistItem> artistList) {
        this.context = context;
        this.artistList = artistList;
    }

    @Override
    public int getItemCount() {
        // At most five rows show. The list must be non-null, and an empty list yields no rows.
        return artistList.size() <= 5 ? artistList.size() : 5;
    }

    @Override
    public void onBindViewHolder(OnlineArtistViewHolder holder, int position) {
        OnlineArtistItem onlineArtistItem = artistList.get(position);
        holder.title.setText(onlineArtistItem.getTitle());
        if (position == 0)
            holder.maskView1.setVisibility(View.VISIBLE);
        else
            holder.maskView1.setVisibility(View.GONE);
        // Compared against the capped count so the last shown item gets maskView2, for example
        // position 4 when ten artists are loaded.
        if (position == getItemCount() - 1)
            holder.maskView2.setVisibility(View.VISIBLE);
        else
            holder.maskView2.setVisibility(View.GONE);
        // The same default drawable serves as placeholder and error image, so a failed load still
        // leaves a cover.
        Picasso.with(context).load(PicUrlUtils.getLargePicUrl(onlineArtistItem.getImgUrl())).priority(Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.cover);
    }

    @Override
    public OnlineArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_home, null);
        return new OnlineArtistViewHolder(view);
    }

    protected class OnlineArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView cover;
        View maskView1;
        View maskView2;
        View dailyRecommendView;
        TextView dailyRecommendDay;


        public OnlineArtistViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cover = (ImageView) view.findViewById(R.id.img1);
            maskView1 = view.findViewById(R.id.mask_view1);
            maskView2 = view.findViewById(R.id.mask_view2);
            dailyRecommendView = view.findViewById(R.id.fl_daily_recommend);
            dailyRecommendDay = (TextView) view.findViewById(R.id.tv_daily_recommend_day);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // -1 means there is no adapter position during a layout change, and the tap is
            // dropped.
            if (position == -1)
                return;
            OnlineArtistItem onlineArtistItem = artistList.get(position);
            // Both the title and the artist id are passed, whereas the local artist row passes
            // only the name.
            ActivityNavigator.toOnlineArtistDetailActivity(context, onlineArtistItem.getTitle(), onlineArtistItem.getArtistId());
            // The flag is cleared after navigation is requested, on every tap of any artist.
            PrefStore.getInstance().setShowNewTag(false);
        }
    }
}
