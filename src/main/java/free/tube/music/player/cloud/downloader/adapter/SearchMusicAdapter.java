/*
 * Feeds search-result songs into a ListView, showing a cover, title, subtitle, download state icon
 * and menu button per row. The adapter itself is the click listener for every row's download and
 * menu views. getView stores the row's current MusicInfo in those views' tags, and onClick reads
 * it back. Download state comes from a map shared with the caller and keyed by
 * MusicInfo.getData(). The same lookup drives both the icon drawn in getView and the action taken
 * in onClick.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.dialog.DownloadHintDialog;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.FontIconView;

import java.util.List;
import java.util.Map;

public class SearchMusicAdapter extends BaseAdapter implements View.OnClickListener {
    private List<MusicInfo> musics;
    Context context;
    /**
     * Read on every bind and click and never copied, so changes the caller makes to the map show
     * on the next redraw.
     */
    private Map<String, DownloadMusicInfo> downloadMap;
    private boolean canDownload;

    public SearchMusicAdapter(Context context, Map<String, DownloadMusicInfo> downloadMusicSet, List<MusicInfo> playMusicInfoList) {
        this.context = context;
        this.downloadMap = downloadMusicSet;
        // Read once here, so a remote config change only affects adapters built afterwards.
        canDownload = RemoteConfig.getInstance().isCanDownload();
        musics = playMusicInfoList;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; it is held by reference, not copied.
        return musics.size();
    }

    @Override
    public Object getItem(int i) {
        return musics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final MusicInfo search = musics.get(i);
        MusicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mb_music, null);
            holder = new MusicViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.describe);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.downloadIcon = (FontIconView) convertView.findViewById(R.id.download);
            holder.moreView = convertView.findViewById(R.id.more);

            // Listeners are attached only when a row is first inflated; recycled rows keep them,
            // and only their tags change per bind.
            holder.downloadIcon.setOnClickListener(this);
            holder.moreView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        // An empty album url skips the load and shows the default cover.
        if (!TextUtils.isEmpty(search.getAlbumUrl())) {

            Picasso.with(context)
                    .load(search.getAlbumUrl())
                    .placeholder(R.drawable.music_default)
                    .into(holder.coverView);

        } else {
            Picasso.with(context).cancelRequest(holder.coverView);
            holder.coverView.setImageResource(R.drawable.music_default);
        }

        holder.titleView.setText(musics.get(i).getTitle());

        String subtitle = "";
        // A non-zero duration is shown as formatted time even if an artist name exists. With
        // duration 0 the artist name is used, and with neither the subtitle stays empty and is
        // hidden below.
        if (search.getDuration() != 0) {
            subtitle = TimeUtils.getFormatTime(search.getDuration());
        } else if (search.getArtistName() != null){
            subtitle = search.getArtistName();
        }

        if (TextUtils.isEmpty(subtitle)) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
        }
        // Tags are reset on every bind, so a click on a recycled row acts on the song now shown,
        // not the one the row was first inflated for.
        holder.moreView.setTag(search);
        holder.downloadIcon.setTag(search);


        // Download type 1 gets the icon_hook3 glyph in deep blue; any other recorded type, and any
        // song absent from the map, gets the plain download glyph.
        if (downloadMap.containsKey(search.getData())) {
            DownloadMusicInfo downloadInfo = downloadMap.get(search.getData());
            if (downloadInfo != null) {
                if (downloadInfo.getDownloadType() == 1) {
                    holder.downloadIcon.setText(R.string.icon_hook3);
                    holder.downloadIcon.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.deep_blue));
                } else {
                    holder.downloadIcon.setText(R.string.icon_download);
                    holder.downloadIcon.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.txtTitleDark));
                }
            }

        } else {
            holder.downloadIcon.setText(R.string.icon_download);
            holder.downloadIcon.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.txtTitleDark));
        }
        // With downloads off the icon is hidden, so its click path in onClick cannot be reached
        // from a row.
        if (canDownload) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class MusicViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView subtitleView;
        FontIconView downloadIcon;
        View moreView;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in getView, so it is the MusicInfo of the row whose view was clicked.
        MusicInfo music = (MusicInfo) view.getTag();
        switch (view.getId()) {
            case R.id.more:
                // The context must be an Activity here; the cast fails otherwise.
                MusicMenuUtil.showMusicMenuByOnline(((Activity)context).getFragmentManager(), music);
                break;
            case R.id.download:
                StatsHelper.recordFirstUsageInfo(context, 12);
                // A song already in the map either shows a dialog (type 1) or opens the download
                // screen; a key mapped to null does nothing.
                if (downloadMap.containsKey(music.getData())) {
                    DownloadMusicInfo downloadInfo = downloadMap.get(music.getData());
                    if (downloadInfo != null) {
                        if (downloadInfo.getDownloadType() == 1) {
                            DialogFactory.showDownloadDialog(
                                    context, music.getTitle(), R.string.search_downloaded);
                        } else {
                            ActivityNavigator.toDownloadActivity(context, music);
                        }
                    }
                } else {
                    // For a new song with the download module on, a ready interstitial leads to
                    // the hint dialog or the video download path, depending on openDlVgHint. A
                    // not-ready interstitial leads to the plain download screen. With the module
                    // off, the download starts at once after a notice dialog.
                    if (RemoteConfig.getInstance().enableDlModule()) {
                        if (DownloadInterstitialAd.getInstance().isReady()) {
                            if (RemoteConfig.getInstance().openDlVgHint()) {
                                new DownloadHintDialog(context, music).show();
                            } else {
                                ActivityNavigator.toDownloadActivityWithVideo(context, music);
                            }
                        } else {
                            ActivityNavigator.toDownloadActivity(context, music);
                        }
                    } else {
                        FlurryAgent.logEvent("NewSearch-执行下载");
                        DialogFactory.showDownloadDialog(context, music.getTitle(), R.string.search_download);
                        DownloadPaths.downloadMusic(context, music);
                    }
                }
                break;
        }
    }
}
