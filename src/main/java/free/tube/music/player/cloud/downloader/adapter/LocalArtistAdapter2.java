/*
 * Shows up to five local artists in a RecyclerView, each with a name and cover image, and opens
 * the artist's detail screen on tap. Edge masks mark the first and last shown items. Covers load
 * through Picasso at low priority from the URL that PicUrlUtils builds, with a default drawable as
 * both placeholder and error image.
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
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.List;

public class LocalArtistAdapter2 extends RecyclerView.Adapter<LocalArtistAdapter2.LocalArtistViewHolder> {

    private Context context;
    private List<LocalArtist> artistList;

    public LocalArtistAdapter2(Context context, List<LocalArtist> artistList) {
        this.context = context;
        this.artistList = artistList;
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows. With 8 artists only positions 0 to 4 show; with 3 artists
        // all three do. The list must be non-null.
        return artistList.size() <= 5 ? artistList.size() : 5;
    }

    @Override
    public void onBindViewHolder(LocalArtistViewHolder holder, int position) {
        LocalArtist localArtist = artistList.get(position);
        holder.title.setText(localArtist.getArtistName());
        // Visibility is set in both branches because holders are recycled between positions.
        if (position == 0)
            holder.maskView1.setVisibility(View.VISIBLE);
        else
            holder.maskView1.setVisibility(View.GONE);
        // Uses the capped count, so with 8 artists maskView2 appears on position 4, the last one
        // shown, not on position 7.
        if (position == getItemCount() - 1)
            holder.maskView2.setVisibility(View.VISIBLE);
        else
            holder.maskView2.setVisibility(View.GONE);
        Picasso.with(context).load(PicUrlUtils.getLargePicUrl(localArtist.getImgUrl())).priority(Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.cover);
    }

    @Override
    public LocalArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_home, null);
        return new LocalArtistViewHolder(view);
    }

    protected class LocalArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView cover;
        View maskView1;
        View maskView2;
        View dailyRecommendView;
        TextView dailyRecommendDay;


        public LocalArtistViewHolder(View view) {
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
            // Taps during a pending layout change have no position (-1) and are ignored.
            if (position == -1)
                return;
            LocalArtist localArtist = artistList.get(position);
            // The detail screen is opened by artist name; the list position is not passed on.
            ActivityNavigator.toLocalArtistDetailActivity(context, localArtist.getArtistName(), 1);
        }
    }
}
