package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistBean;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.List;

public class ArtistCarouselAdapter extends RecyclerView.Adapter<ArtistCarouselAdapter.ArtistViewHolder> {

    private List<OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean> artists;
    private Context context;

    public ArtistCarouselAdapter(Context context, List<OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: a list of 8 shows 5 cards, and a list of 3 shows 3.
        return artists.size()<=5?artists.size():5;
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean item = artists.get(position);

        holder.titleView.setText(item.getTitle());

        // Both branches set the mask because holders are recycled, and a card that only ever
        // showed it would keep a stale mask after being reused.
        if (position == 0) {
            holder.maskView1.setVisibility(View.VISIBLE);
        } else {
            holder.maskView1.setVisibility(View.GONE);
        }

        // The last card is measured against the capped count: with 8 artists only position 4 gets
        // the second mask, and with one artist position 0 gets both masks.
        if (position == getItemCount() - 1) {
            holder.maskView2.setVisibility(View.VISIBLE);
        } else {
            holder.maskView2.setVisibility(View.GONE);
        }

        // Low priority lets other image requests go first, and both a load error and the wait show
        // the default music drawable.
        Picasso.with(context)
                .load(PicUrlUtils.getLargePicUrl(item.getThumbnail()))
                .priority(Picasso.Priority.LOW)
                .error(R.drawable.music_default)
                .placeholder(R.drawable.music_default)
                .into(holder.imageView);

    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_home, null);
        return new ArtistViewHolder(view);
    }

    protected class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView imageView;
        View maskView1;
        View maskView2;

        View dailyRecommendView;
        TextView dailyRecommendDayView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.img1);
            maskView1 = itemView.findViewById(R.id.mask_view1);
            maskView2 = itemView.findViewById(R.id.mask_view2);

            dailyRecommendView = itemView.findViewById(R.id.fl_daily_recommend);
            dailyRecommendDayView = itemView.findViewById(R.id.tv_daily_recommend_day);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is not bound to a current item, so the tap is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean item = artists.get(position);
                // The detail screen receives the artist's title and ref taken from the item at the
                // tapped position.
                ActivityNavigator.toOnlineArtistDetailActivity(context, item.getTitle(), item.getRef());

                FlurryAgent.logEvent("OnlineArtist-点击相似歌手");
            }
        }
    }

}
