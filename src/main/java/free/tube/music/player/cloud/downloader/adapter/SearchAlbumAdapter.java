/*
 * Shows album search results as RecyclerView rows with a cover, title and owner, and opens a list
 * detail screen when a row is tapped. Results arrive through setSearchBeanArrayList, and
 * onBindViewHolder reads them by position. Each holder's click listener reads the same list at its
 * current adapter position. It turns the item into a HomeBean through toPlaylistBean, logs a
 * Flurry event and passes the bean to ActivityNavigator.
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

public class SearchAlbumAdapter extends RecyclerView.Adapter<SearchAlbumAdapter.AlbumViewHolder> {

    /**
     * Replaced wholesale by setSearchBeanArrayList and may become null that way; getItemCount and
     * binding then treat it as empty.
     */
    ArrayList<SearchItem> searchBeans = new ArrayList<>();
    Context context;

    private final LayoutInflater inflater;

    public SearchAlbumAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies id and title and wraps the big and small image urls into a single CoverImage, so the
     * detail screen receives both cover sizes from the search item.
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
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        if (searchBeans != null) {
            SearchItem searchBean = searchBeans.get(position);
            String cotentUrl = searchBean.getSmall_url();

            // With no small url the image load is skipped and the default cover is shown.
            if (!TextUtils.isEmpty(cotentUrl)) {
                // The small url is turned into its large form by PicUrlUtils before loading. The
                // default cover serves as placeholder while loading and as the image if loading
                // fails, and low priority lets other requests go first.
                Picasso.with(context)
                        .load(PicUrlUtils.getLargePicUrl(cotentUrl))
                        .placeholder(R.drawable.music_default)
                        .error(R.drawable.music_default)
                        .priority(Picasso.Priority.LOW)
                        .error(R.drawable.music_default)
                        .into(holder.coverView);
            } else {
                // Cancelling matters for a recycled holder: a request started for an earlier item
                // could otherwise finish later and replace the default cover with the wrong
                // picture.
                Picasso.with(context).cancelRequest(holder.coverView);
                holder.coverView.setImageResource(R.drawable.music_default);
            }
            holder.titleView.setText(searchBean.getTitle());
            holder.artistView.setText(searchBean.getOwner());
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_mb_album, null));
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setSearchBeanArrayList(ArrayList<SearchItem> searchBeanArrayList) {
        this.searchBeans = searchBeanArrayList;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        ImageView coverView;
        TextView artistView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            coverView = (ImageView) itemView.findViewById(R.id.img);
            artistView = (TextView) itemView.findViewById(R.id.artistTv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives NO_POSITION while the item is removed or a layout
                    // is pending, so the tap is ignored then rather than indexing the list with
                    // -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && searchBeans != null) {
                        SearchItem searchBean = searchBeans.get(position);
                        HomeBean dto = toPlaylistBean(searchBean);
                        FlurryAgent.logEvent("NewSearch-点击专辑");
                        ActivityNavigator.toOnlineMusicListDetailActivity(context, dto, false);
                    }
                }
            });
        }
    }
}
