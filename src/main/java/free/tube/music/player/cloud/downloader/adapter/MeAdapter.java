package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.SearchResultItem;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.helper.MusicTagApi;
import free.tube.music.player.cloud.downloader.database2.DnaChartManager;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.List;

public class MeAdapter extends BaseAdapter {

    private Context context;
    private List<SearchResultItem> items;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the adapter,
     * which is where the lookup results are applied to views.
     */
    private Handler handler;

    private boolean showRedPoint = false;

    public MeAdapter(Context context, List<SearchResultItem> items) {
        this.context = context;
        this.items = items;

        handler = new Handler();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SearchResultItem item = items.get(position);

        MeViewHolder holder;

        final MeViewHolder finalHolder;
        // A new row is inflated and its children are cached in a holder stored as the view's tag,
        // and a recycled row reads that holder back instead of calling findViewById again.
        if (convertView == null) {
            holder = new MeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me, null);
            holder.artistLayout = convertView.findViewById(R.id.artist_layout);
            holder.artistNameView = convertView.findViewById(R.id.artist_name);
            holder.musicNameView = convertView.findViewById(R.id.music_name);
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.redPointView = convertView.findViewById(R.id.red_point_view);

            convertView.setTag(holder);
        } else {
            holder = (MeViewHolder) convertView.getTag();
        }
        finalHolder = holder;
        // Tagging the image view with the item bound right now lets the async picture callback see
        // whether the row was reused in the meantime.
        finalHolder.imageView.setTag(item);

        // Only row 0 can show the red point, and every other case hides it so a recycled view
        // never keeps it.
        if (position == 0 && showRedPoint) {
            finalHolder.redPointView.setVisibility(View.VISIBLE);
        } else {
            finalHolder.redPointView.setVisibility(View.GONE);
        }

        // Each branch sets the visibility of both the artist layout and the music name, because a
        // recycled view may come from a row of the other type.
        switch (item.getType()) {
            case MUSIC:

                finalHolder.artistLayout.setVisibility(View.GONE);
                finalHolder.musicNameView.setVisibility(View.VISIBLE);

                finalHolder.musicNameView.setText(item.getMusicName());
                break;
            case ARTIST:
                finalHolder.artistLayout.setVisibility(View.VISIBLE);
                finalHolder.musicNameView.setVisibility(View.GONE);

                finalHolder.artistNameView.setText(item.getArtistName());

                if (TextUtils.isEmpty(item.getArtistDNAChat().getArtistImgUrl())) {

                    final MeViewHolder viewHolder = finalHolder;

                    // No cached picture yet: look it up and store it for next time
                    MusicTagApi.loadArtistPic(item.getArtistName(), new MusicTagApi.LastFmCallback() {
                        @Override
                        public void onSuccess(Object url) {

                            // The view and database work is posted to the handler, so it runs on
                            // the thread the adapter was created on.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The Object result is cast to CharSequence and then to
                                    // String, so a non-empty result has to be a string.
                                    if (!TextUtils.isEmpty((CharSequence) url)) {
                                        item.getArtistDNAChat().setArtistImgUrl(url.toString());
                                        // The URL is saved on the item and in the database even
                                        // when the row has been reused, so the item's next bind
                                        // takes the cached Picasso branch below.
                                        DnaChartManager.updateDBArtistInfo(context, item.getArtistDNAChat());

                                        // The view holder may have been reused for another row by
                                        // the time this runs, so the picture is only shown while
                                        // the view is still bound to this item.
                                        if (viewHolder.imageView.getTag() != item) {
                                            return;
                                        }
                                        Picasso.with(context)
                                                .load((String) url)
                                                .placeholder(R.drawable.artist_default)
                                                .into(viewHolder.imageView);
                                    } else if (viewHolder.imageView.getTag() == item) {
                                        viewHolder.imageView.setImageResource(R.drawable.artist_default);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {

                        }
                    });

                } else {
                    // A stored URL is loaded straight away, with the default artist drawable shown
                    // until it arrives.
                    Picasso.with(context)
                            .load(item.getArtistDNAChat().getArtistImgUrl())
                            .placeholder(R.drawable.artist_default)
                            .into(finalHolder.imageView);
                }
                break;
        }

        return convertView;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        // The red point is never turned on during the day of the first launch
        if (!DateUtils.isSameDay(PrefStore.getInstance().getFirstLaunchTime())) {
            this.showRedPoint = showRedPoint;
        }
        // The list redraws even when the first-launch check left the flag unchanged.
        notifyDataSetChanged();
    }

    private class MeViewHolder {
        View artistLayout;
        TextView artistNameView;
        TextView musicNameView;
        ImageView imageView;
        View redPointView;
    }


}
