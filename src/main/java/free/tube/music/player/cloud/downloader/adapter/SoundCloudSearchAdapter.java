/*
 * Shows search results as rows with a cover, title, song count, likes and a favourite toggle. Each
 * bind first attaches a click handler that checks the repository, then either removes the playlist
 * from the online store or inserts it, updates the button and posts a PlaylistsChangedEvent. The
 * button's starting state is also read from the repository on every bind. Results of type 2 hide
 * the count and likes, and covers load through Picasso with a default image.
 * notifyCurrentListChanged swaps in a new result list and redraws.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.SearchResultBean;
import free.tube.music.player.cloud.downloader.database.FavouritePlaylistRepository;
import free.tube.music.player.cloud.downloader.database2.OnlinePlaylistStore;
import free.tube.music.player.cloud.downloader.event.PlaylistsChangedEvent;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;

import java.util.List;

public class SoundCloudSearchAdapter extends BaseAdapter {

    private List<SearchResultBean> items;
    private Activity activity;

    public SoundCloudSearchAdapter(Activity activity, List<SearchResultBean> items) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Below 1000 the count is shown as is. Below 100000 it is shown in thousands with one
     * truncated decimal: 12345 gives 12 and (345 × 10) / 1000 = 3, so "12.3K". From 100000 up it
     * shows ">100K".
     */
    public String calculateLikesCount(long likesCount) {
        String likes;
        if (likesCount < 1000) {
            likes = likesCount + "";
        } else if (likesCount < 100000){
            long temp1 = likesCount / 1000;
            long temp2 = (likesCount - temp1 * 1000) * 10 / 1000 ;
            likes = temp1 + "." + temp2 +"K";
        } else {
            likes = ">100K";
        }
        return likes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final SearchResultBean item = items.get(position);
        SoundCloudViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_search_sound_cloud, null);
            holder = new SoundCloudViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.cover_img);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.favoriteContainer = view.findViewById(R.id.favorite);
            holder.favoriteButton = (TextView) view.findViewById(R.id.favorite_button);
            holder.musicCount = (TextView) view.findViewById(R.id.music_count);
            holder.likesCount = (TextView) view.findViewById(R.id.likes_count);
            holder.likesContainer = view.findViewById(R.id.likes_count_ll);
            view.setTag(holder);
        } else {
            holder = (SoundCloudViewHolder) view.getTag();
        }

        // A final copy is needed so the anonymous click handler can update this row's button.
        final SoundCloudViewHolder boundHolder = holder;
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite state is re-read when clicked rather than captured at bind time,
                // so the toggle reflects any change made since the row was drawn.
                if (FavouritePlaylistRepository.thisPlaylistIsFavourite(activity, item.getId())) {
                    boundHolder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
                    boundHolder.favoriteButton.setText(R.string.icon_collect);
                    OnlinePlaylistStore.deleteByPlaylistId(activity, item.getId());
                    ToastUtils.showToast(activity, R.string.online_collection_failed);
                } else {
                    boundHolder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtContentDark));
                    boundHolder.favoriteButton.setText(R.string.icon_collected);
                    // The result type is stored under a different code: type 1 is stored as 2,
                    // type 2 as 1, and any other type as 0.
                    int type = 0;
                    if (item.getType() == 1) {
                        type = 2;
                    } else if (item.getType() == 2) {
                        type = 1;
                    }
                    OnlinePlaylistStore.insert(activity, item.getId(), item.getTitle(), "" + item.getMusic_count(), item.getImg_url(), 0, type);
                    ToastUtils.showToast(activity, R.string.online_collection_success);
                }
                // Posted after either branch so other screens reload their playlist lists whether
                // the playlist was added or removed.
                EventBus.getDefault().post(new PlaylistsChangedEvent());
            }
        });
        // Sets the button from the repository on every bind, so a recycled row does not keep the
        // previous result's state.
        if (!FavouritePlaylistRepository.thisPlaylistIsFavourite(activity, item.getId())) {
            holder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
            holder.favoriteButton.setText(R.string.icon_collect);
        } else {
            holder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtContentDark));
            holder.favoriteButton.setText(R.string.icon_collected);
        }
        // The result is attached to the favourite container, so code holding only that view can
        // recover the item.
        holder.favoriteContainer.setTag(item);

        // Type 2 results show neither a song count nor likes; other types make both visible again,
        // since a recycled row may have hidden them.
        if (item.getType() == 2) {
            holder.likesContainer.setVisibility(View.GONE);
            holder.musicCount.setVisibility(View.GONE);
        } else {
            holder.likesContainer.setVisibility(View.VISIBLE);
            holder.musicCount.setVisibility(View.VISIBLE);
            int musicCount;
            // Counts above 100 are shown as 100, so 150 displays "100 songs".
            if (item.getMusic_count() > 100) {
                musicCount = 100;
            } else {
                musicCount = item.getMusic_count();
            }
            holder.musicCount.setText(musicCount + " songs");
            holder.likesCount.setText(calculateLikesCount(item.getLikes_count()));
        }
        holder.title.setText(item.getTitle());

        // With no image URL any pending load is cancelled and the default cover is shown.
        if (!TextUtils.isEmpty(item.getImg_url())) {
            // Loading into an ImageView replaces any earlier Picasso request for that view, and
            // the placeholder shows until the new cover arrives.
            com.squareup.picasso.Picasso.with(activity).load(item.getImg_url()).placeholder(R.drawable.music_default).into(holder.cover);
        } else {
            com.squareup.picasso.Picasso.with(activity).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.music_default);
        }
        return view;
    }

    public void notifyCurrentListChanged(List<SearchResultBean> mList) {
        // Replaces the list reference without copying it and redraws, so later changes to the
        // caller's list show up on the next redraw.
        this.items = mList;
        this.notifyDataSetChanged();
    }

    private class SoundCloudViewHolder {
        ImageView cover;
        TextView title;
        View favoriteContainer;
        TextView favoriteButton;
        TextView musicCount;
        TextView likesCount;
        View likesContainer;
    }
}
