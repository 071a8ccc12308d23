/*
 * Shows playlist search results as RecyclerView rows with a cover and title, and opens a list
 * detail screen on tap. The list comes from setSearchBeanArrayList, and binding reads it by
 * position. Each holder's click listener reads it at the holder's current adapter position and
 * converts the item with toPlaylistBean. It then passes the bean to ActivityNavigator after a
 * Flurry event.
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
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.search.SearchItem;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.ArrayList;

public class SearchPlaylistAdapter extends RecyclerView.Adapter<SearchPlaylistAdapter.PlaylistViewHolder> {

    /**
     * Replaced by reference in setSearchBeanArrayList; if that sets null, the adapter shows no
     * rows instead of failing.
     */
    ArrayList<SearchItem> searchBeans = new ArrayList<>();
    Context context;
    private final LayoutInflater inflater;

    public SearchPlaylistAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds the HomeBean the detail screen takes: id and title are copied, the source is set to
     * 8, and both image urls are packed into one CoverImage in a one-element list.
     */
    private HomeBean toPlaylistBean(SearchItem searchBean) {
        HomeBean bean = new HomeBean();
        bean.setPlaylistId(searchBean.getId());
        bean.setTitle(searchBean.getTitle());
        bean.setPlaylistSource(8);
        ArrayList<HomeBean.CoverImage> coverImages = new ArrayList<>();
        HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
        coverImage.setSrc_big(searchBean.getBig_url());
        coverImage.setSrc_small(searchBean.getSmall_url());
        coverImages.add(coverImage);
        bean.setSrc(coverImages);
        return bean;
    }

    @Override
    public int getItemCount() {
        return searchBeans == null ? 0 : searchBeans.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        if (searchBeans != null) {
            SearchItem searchBean = searchBeans.get(position);
            String cotentUrl = searchBean.getSmall_url();
            // No small url means no load; the default cover is shown instead.
            if (!TextUtils.isEmpty(cotentUrl)){
                // The small url is mapped to its large form before loading; the default cover
                // stands in while loading and if the load fails.
                Picasso.with(context)
                        .load(PicUrlUtils.getLargePicUrl(cotentUrl))
                        .placeholder(R.drawable.music_default).error(R.drawable.music_default)
                        .priority(Picasso.Priority.LOW)
                        .error(R.drawable.music_default)
                        .into(holder.coverView);
            } else {
                // A recycled holder may still have a request running for its earlier item;
                // cancelling stops it from later replacing the default cover.
                Picasso.with(context).cancelRequest(holder.coverView);
                holder.coverView.setImageResource(R.drawable.music_default);
            }
            holder.titleView.setText(searchBean.getTitle());
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(inflater.inflate(R.layout.item_mb_playlist, null));
    }

    /**
     * Does not notify the adapter; the caller must trigger the refresh.
     */
    public void setSearchBeanArrayList(ArrayList<SearchItem> searchBeanArrayList) {
        this.searchBeans = searchBeanArrayList;
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        ImageView coverView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            coverView = (ImageView) itemView.findViewById(R.id.img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION, seen when the item was removed or a layout is pending, makes
                    // the tap a no-op.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && searchBeans != null) {
                        SearchItem searchBean = searchBeans.get(position);
                        HomeBean dto = toPlaylistBean(searchBean);
                        FlurryAgent.logEvent("NewSearch-去歌单页面");
                        ActivityNavigator.toOnlineMusicListDetailActivity(context, dto, false);
                    }
                }
            });
        }
    }
}
