/*
 * Binds an artist page made of mixed rows to a list: each ItemsBeanX carries a type string, and
 * getView shows at most one of four sections of a shared row layout (divider, item, carousel,
 * more-link) and hides the rest. Playlist rows open an online list detail screen. Music rows
 * become a MusicInfo that can be played, downloaded or opened in a menu. Carousel rows host a
 * horizontal RecyclerView fed by ArtistCarouselAdapter. The general row opens a top-tracks
 * playlist built from the constructor's playlistId and the image passed to setImgUrl.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistBean;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistAdapter extends BaseAdapter {


    private List<OnlineArtistBean.ItemsBeanX> items;

    /**
     * Read once from RemoteConfig in the constructor, so a later remote-config change does not
     * affect this adapter's rows.
     */
    private final boolean canDownload;

    private Activity activity;

    private String playlistId;

    /**
     * Cover image for the top-tracks playlist; it stays null unless setImgUrl is called before the
     * more row is clicked.
     */
    private String imgUrl;

    // playlists listed after the last carousel get the album tag
    private int lastCarouselPosition = 1000;

    /**
     * playlistId is kept only for buildTopTracksPlaylist, where it serves as both the id and the
     * stem of the title.
     */
    public OnlineArtistAdapter(Activity activity, List<OnlineArtistBean.ItemsBeanX> items, String playlistId) {
        this.activity = activity;
        this.items = items;
        canDownload = RemoteConfig.getInstance().isCanDownload();
        this.playlistId = playlistId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Final so the click listeners created below capture the item of this particular bind.
        final OnlineArtistBean.ItemsBeanX item = items.get(i);
        OnlineArtistViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_online_artist, null);
            holder = new OnlineArtistViewHolder();
            holder.divider = (View) convertView.findViewById(R.id.layout_divider);
            holder.dividerText = (TextView) convertView.findViewById(R.id.text_divider);
            holder.itemLayout = (View) convertView.findViewById(R.id.layout_item);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.download = (TextView) convertView.findViewById(R.id.download);
            holder.musicMenu = (TextView) convertView.findViewById(R.id.action_music_menu);
            holder.albumTag = (View) convertView.findViewById(R.id.album_tag);
            holder.moreLayout = (View) convertView.findViewById(R.id.layout_more);
            holder.moreText = (TextView) convertView.findViewById(R.id.text_more);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            holder.carouselTitle = (TextView) convertView.findViewById(R.id.text_carousel);
            holder.carouselLayout = (View) convertView.findViewById(R.id.layout_carousel);
            convertView.setTag(holder);
        } else {
            holder = (OnlineArtistViewHolder) convertView.getTag();
        }
        // Every branch sets the visibility of all four sections because the row view may be
        // recycled from a row of another type; skipping one would leave that row's section
        // showing. Unknown types fall to default, which hides every section and leaves an empty
        // row.
        switch (item.getType()) {
            case "divider":
                holder.divider.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.carouselLayout.setVisibility(View.GONE);
                holder.dividerText.setText(item.getDivider().getTitle());
                break;
            case "playlist":
                holder.divider.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.carouselLayout.setVisibility(View.GONE);
                // Playlist rows reuse the item section but hide the download and menu controls
                // that a recycled music row may have made visible.
                holder.download.setVisibility(View.GONE);
                holder.musicMenu.setVisibility(View.GONE);
                Picasso.with(activity)
                        .load(item.getPlaylist().getThumbnail())
                        .placeholder(R.drawable.artist_default)
                        .error(R.drawable.artist_default)
                        .into(holder.imageView);
                holder.title.setText(item.getPlaylist().getTitle());
                // The playlist size is turned into a string and formatted into the
                // online_list_songs resource text.
                holder.describe.setText(String.format(activity.getResources().getString(R.string.online_list_songs), item.getPlaylist().getSize() + ""));
                // lastCarouselPosition changes only when a carousel row is bound, so this compares
                // against the most recently bound carousel. With a carousel bound at 5, a playlist
                // at 7 shows the tag and one at 3 hides it. Before any carousel is bound, the
                // start value of 1000 hides the tag for positions up to 1000.
                if (i > lastCarouselPosition) {
                    holder.albumTag.setVisibility(View.VISIBLE);
                } else {
                    holder.albumTag.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind so that a recycled row does not open the
                // playlist it showed before.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives a HomeBean that uses the playlist's ref as
                        // its id and source code 8. Its single cover pairs the HQ thumbnail as the
                        // big image with the normal thumbnail as the small one.
                        HomeBean homeBean = new HomeBean();
                        homeBean.setPlaylistId(item.getPlaylist().getRef());
                        homeBean.setTitle(item.getPlaylist().getTitle());
                        homeBean.setPlaylistSource(8);
                        ArrayList<HomeBean.CoverImage> coverImages = new ArrayList<>();
                        HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
                        coverImage.setSrc_big(item.getPlaylist().getThumbnailHQ());
                        coverImage.setSrc_small(item.getPlaylist().getThumbnail());
                        coverImages.add(coverImage);
                        homeBean.setSrc(coverImages);
                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, homeBean, false);
                        FlurryAgent.logEvent("OnlineArtist-点击歌单");
                    }
                });
                break;
            case "music":
                holder.divider.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.carouselLayout.setVisibility(View.GONE);
                holder.musicMenu.setVisibility(View.VISIBLE);
                holder.albumTag.setVisibility(View.GONE);
                holder.title.setText(item.getMusic().getTt());
                holder.describe.setText(item.getMusic().getTmStr());
                // The thumbnail address is built from the music's f value, and the same address
                // becomes the MusicInfo album URL below.
                final String url = "https://i.ytimg.com/vi/" + item.getMusic().getF() + "/hqdefault.jpg";
                Picasso.with(activity)
                        .load(url)
                        .placeholder(R.drawable.artist_default)
                        .error(R.drawable.artist_default)
                        .into(holder.imageView);
                // A new MusicInfo is built on each bind, with id -1, type 2, playlist id -1, the
                // localized artist label as playlist name, music source 3 and an empty artist
                // name. The listener below captures this instance.
                final MusicInfo musicInfo = new MusicInfo();
                musicInfo.setId(-1L);
                musicInfo.setType(2);
                musicInfo.setPlaylistId("-1");
                musicInfo.setPlaylistName(activity.getString(R.string.local_artist_artist));
                musicInfo.setTitle(item.getMusic().getTt());
                musicInfo.setData(item.getMusic().getF());
                // The duration text is read as minutes:seconds and converted to milliseconds. For
                // example, 3:45 gives (3 × 60 + 45) × 1000 = 225000. Text without a colon or with
                // non-numeric parts throws inside the try, so the duration stays unset and the row
                // still binds.
                int duration = 0;
                try {
                    String[] timeString = item.getMusic().getTmStr().split(":");
                    Integer minute = Integer.valueOf(timeString[0]);
                    Integer second = Integer.valueOf(timeString[1]);
                    duration = minute * 60 + second;
                    duration = duration * 1000;
                    musicInfo.setDuration(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                musicInfo.setArtistName("");
                musicInfo.setMusicSource(3);
                musicInfo.setAlbumUrl(url);
                // The downloaded state is checked once per bind and captured by the listener, so
                // the download button acts on the state as it was at bind time.
                final boolean downloaded = DownloadMusicRepository.isDownloaded(activity, musicInfo);
                // When downloads are disabled the button is hidden; the choice between the hook
                // and download icons is made only when the button is shown.
                if (canDownload) {
                    if (downloaded) {
                        holder.download.setText(R.string.icon_hook3);
                    } else {
                        holder.download.setText(R.string.icon_download);
                    }
                    holder.download.setVisibility(View.VISIBLE);
                } else {
                    holder.download.setVisibility(View.GONE);
                }
                // One listener serves all three views and branches on the clicked view's id. It is
                // recreated on each bind, so it always holds this row's MusicInfo and downloaded
                // flag.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.layout_item:
                                PlayerController.getInstance().play(activity, musicInfo);
                                FlurryAgent.logEvent("OnlineArtist-歌曲-播放");
                                break;
                            case R.id.download:
                                // An already downloaded song only gets the downloaded dialog;
                                // otherwise the download screen opens and the event is logged.
                                if (downloaded) {
                                    DialogFactory.showDownloadDialog(activity, musicInfo.getTitle(), R.string.search_downloaded);
                                } else {
                                    ActivityNavigator.toDownloadActivity(activity, musicInfo);
                                    FlurryAgent.logEvent("OnlineArtist-歌曲-下载");
                                }
                                break;
                            case R.id.action_music_menu:
                                MusicMenuUtil.showMusicMenuByOnline(activity.getFragmentManager(), musicInfo);
                                break;
                        }
                    }
                };
                holder.itemLayout.setOnClickListener(clickListener);
                holder.download.setOnClickListener(clickListener);
                holder.musicMenu.setOnClickListener(clickListener);
                break;
            case "carousel":
                holder.divider.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
                // A carousel whose item list is null or empty hides its section rather than
                // showing an empty strip.
                if (item.getCarousel().getItems() != null && item.getCarousel().getItems().size() > 0) {
                    holder.carouselLayout.setVisibility(View.VISIBLE);
                    holder.carouselTitle.setText(item.getCarousel().getTitle());
                    // A new layout manager and a new ArtistCarouselAdapter are created on every
                    // bind, so a recycled carousel row never keeps the previous carousel's items.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recyclerView.setLayoutManager(linearLayoutManager);
                    ArtistCarouselAdapter carouselAdapter = new ArtistCarouselAdapter(activity, item.getCarousel().getItems());
                    holder.recyclerView.setAdapter(carouselAdapter);
                } else {
                    holder.carouselLayout.setVisibility(View.GONE);
                }
                // This is recorded even when the carousel is empty, so playlist rows after an
                // empty carousel still get the album tag.
                lastCarouselPosition = i;
                break;

            case "general":
                holder.divider.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.carouselLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.VISIBLE);
                // Requires the general item to have views with a footer holding at least one link;
                // the first link's title becomes the more text.
                holder.moreText.setText(item.getGeneral().getViews().getFooter().getLinks().get(0).getTitle());
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The playlist is built at click time, so an image set through setImgUrl
                        // after this row was bound is still used.
                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, buildTopTracksPlaylist(), false);
                        FlurryAgent.logEvent("OnlineArtist-点击更多歌曲");
                    }
                });
                break;
            default:
                holder.divider.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.carouselLayout.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Holds every sub-view of the shared row layout, for all row types; each bind decides which
     * group is visible.
     */
    public class OnlineArtistViewHolder {
        public View divider;
        public TextView dividerText;

        public View itemLayout;
        public ImageView imageView;
        public TextView title;
        public TextView describe;
        public TextView download;
        public TextView musicMenu;
        public View albumTag;

        public View moreLayout;
        public TextView moreText;

        public View carouselLayout;
        public TextView carouselTitle;
        public RecyclerView recyclerView;
    }

    /**
     * The constructor's playlistId becomes both the id and, with " Top Tracks" appended, the
     * title, and the source code is 9. imgUrl is used for both the big and small cover and is null
     * if setImgUrl was never called.
     */
    private HomeBean buildTopTracksPlaylist() {
        HomeBean homeBean = new HomeBean();
        homeBean.setPlaylistId(playlistId);
        homeBean.setTitle(playlistId + " Top Tracks");
        homeBean.setPlaylistSource(9);
        ArrayList<HomeBean.CoverImage> coverImages = new ArrayList<>();
        HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
        coverImage.setSrc_big(imgUrl);
        coverImage.setSrc_small(imgUrl);
        coverImages.add(coverImage);
        homeBean.setSrc(coverImages);
        return homeBean;
    }

    /**
     * Must be called before the more row is clicked for the top-tracks playlist to have a cover
     * image.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
