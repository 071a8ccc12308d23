package free.tube.music.player.cloud.downloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.dialog.DownloadHintDialog;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.callback.HeaderClickListener;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.view.FontIconView;
import free.tube.music.player.cloud.downloader.view.MusicPlayingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.content.res.SkinCompatResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicInfo> musicList;
    private MusicInfo currentPlayMusic;
    /**
     * A value of -1 means there is no header; any other value is the header layout resource and
     * turns on the one-row offset.
     */
    private int headerLayoutRes = -1;
    /**
     * A list index without the header offset, set only while the playing row is being bound; it
     * stays -1 until then.
     */
    private int currentPlayPosition = -1;
    private int playColorStyle = R.style.music_play_default;
    private int titleStyle = R.style.music_title_default;
    private int titleColor = R.color.theme_txtTitleDark;
    private int contentColor = R.color.theme_txtContentDark;
    private int highlightColor = R.color.theme_colorMainHighlight;

    private MusicMenuListener itemClickListener;
    private HeaderClickListener headerClickListener;
    private Context context;

    private boolean canDownload;
    /**
     * Maps a track's online URL to its download record, and refreshDownloadState rebuilds it in
     * full.
     */
    private Map<String, DownloadMusicInfo> downloadStates;

    public MusicListAdapter(Context context, List<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
        // The playing track is read once here, and later changes come in through setMusicPlayInfo
        // or refreshPlayLocationState.
        currentPlayMusic = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        canDownload = RemoteConfig.getInstance().isCanDownload();
        downloadStates = new HashMap<>();
        // The first load is asynchronous, so rows bound before it completes show the plain
        // download icon until its notifyDataSetChanged redraws them.
        refreshDownloadState();
    }

    /**
     * Takes a layout resource that onCreateViewHolder inflates for view type 1.
     */
    public void addHeaderView(int headerViewId) {
        this.headerLayoutRes = headerViewId;
    }

    public void setPlayColorStyle(int playColorStyle) {
        this.playColorStyle = playColorStyle;
    }

    public void setTitleColor(int titleColor){
        this.titleColor = titleColor;
    }

    /**
     * Both branches set visibility, animation and text style, because a recycled holder may have
     * been the playing row. The animation runs only while the player is actually playing, so a
     * paused current track stays highlighted but still.
     */
    private void updatePlayState(MusicViewHolder musicViewHolder, boolean playState){
        if(playState){
            musicViewHolder.playingView.setVisibility(View.VISIBLE);
            musicViewHolder.playingView.setColor(highlightColor);
            musicViewHolder.nameView.setTextAppearance(context, playColorStyle);
            if(MusicPlayStatusUtil.isMusicPlaying()){
                musicViewHolder.playingView.duang();
            }else {
                musicViewHolder.playingView.stopDuang();
            }
        }else {
            musicViewHolder.playingView.setVisibility(View.GONE);
            musicViewHolder.playingView.stopDuang();
            musicViewHolder.nameView.setTextAppearance(context, titleStyle);
        }
    }

    public void setTitleColorStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    // View type 1 is the optional header, 0 a music item
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerLayoutRes != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            // Turns the adapter position into a list index: with a header, adapter position 3 is
            // musicList index 2.
            if (headerLayoutRes != -1) {
                position--;
            }
            MusicInfo info = musicList.get(position);
            musicHolder.nameView.setText(info.getTitle());
            musicHolder.descriptionView.setText(info.getArtistName());

            // Tracks are matched by their data value, not by object identity, so a different
            // MusicInfo instance for the same track is still marked as playing.
            if (currentPlayMusic != null && currentPlayMusic.getData().equals(info.getData())) {
                // The stored index only changes when the playing row is bound, so it follows the
                // last playing row that was displayed.
                currentPlayPosition = position;
                info.setPlay(true);
            } else {
                info.setPlay(false);
            }

            updatePlayState(musicHolder, info.isPlay());

            if (!TextUtils.isEmpty(info.getAlbumUrl())) {
                ImageLoader.loadImage(context, info, R.drawable.music_default, musicHolder.imageView);
            } else {
                musicHolder.imageView.setBackgroundResource(R.drawable.music_default);
            }

            // The download icon appears only when the remote config allows downloads and the track
            // type is not 0.
            if (canDownload && info.getType() != 0) {
                musicHolder.downloadView.setVisibility(View.VISIBLE);
                if (downloadStates.containsKey(info.getData())) {
                    DownloadMusicInfo downloadMusicInfo = downloadStates.get(info.getData());
                    if (downloadMusicInfo != null) {
                        // A record with download type 1 gets the hook icon in the highlight color,
                        // and any other record gets the plain download icon.
                        if (downloadMusicInfo.getDownloadType() == 1) {
                            musicHolder.downloadView.setText(R.string.icon_hook3);
                            musicHolder.downloadView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
                        } else {
                            musicHolder.downloadView.setText(R.string.icon_download);
                            musicHolder.downloadView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                        }
                    }
                } else {
                    // A track with no record gets the plain download icon in the title color.
                    musicHolder.downloadView.setText(R.string.icon_download);
                    musicHolder.downloadView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                }
            } else {
                musicHolder.downloadView.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            holder = new HeaderViewHolder(headerView, headerClickListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_musics, parent, false);
            holder = new MusicViewHolder(itemView, itemClickListener, headerClickListener);
        }

        return holder;
    }

    public void setMusicDataList(List<MusicInfo> list) {
        this.musicList = list;
    }

    @SuppressLint("CheckResult")
    public void refreshDownloadState() {
        DownloadMusicRepository.getDownLoadMusic(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> downloadMusicInfos) throws Exception {
                        // Clearing first drops records that are no longer in the repository, and a
                        // later record with the same online URL replaces an earlier one.
                        downloadStates.clear();
                        for (DownloadMusicInfo info : downloadMusicInfos) {
                            downloadStates.put(info.getOnlineUrl(), info);
                        }
                        notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void refreshPlayLocationState() {
        // Reads the current track again from PlayerManager and redraws every row.
        setMusicPlayInfo(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
    }

    public void setMusicPlayInfo(MusicInfo info) {
        this.currentPlayMusic = info;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (headerLayoutRes != -1) {
            // With a header, a null or empty list still yields one row so the header is shown.
            return musicList != null ? musicList.size() + 1 : 1;
        }
        return musicList != null ? musicList.size() : 0;
    }

    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemClickListener(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public int getCurrentPlayItemPosition() {
        // Turns the stored list index back into an adapter position: with a header, index 4
        // becomes 5 and the initial -1 becomes 0.
        return headerLayoutRes != -1 ? currentPlayPosition + 1 : currentPlayPosition;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private HeaderClickListener headerClickListener;

        public HeaderViewHolder(View view, HeaderClickListener listener) {
            super(view);
            this.headerClickListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (headerClickListener != null) {
                // A header tap hands the listener the whole current list.
                headerClickListener.onHeaderClick(musicList);
            }
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descriptionView;
        private ImageView imageView;

        private FontIconView menuView;
        private MusicPlayingView playingView;
        private TextView downloadView;

        private HeaderClickListener headerClickListener;
        private MusicMenuListener itemClickListener;

        MusicViewHolder(View itemView, MusicMenuListener listener, HeaderClickListener headerListener) {
            super(itemView);
            this.itemClickListener = listener;
            this.headerClickListener = headerListener;

            nameView = itemView.findViewById(R.id.tv_music_name);
            descriptionView = itemView.findViewById(R.id.tv_music_des);
            imageView = itemView.findViewById(R.id.img_album);
            menuView = itemView.findViewById(R.id.action_music_menu);
            playingView = itemView.findViewById(R.id.music_state_play);
            downloadView = itemView.findViewById(R.id.download);

            // Colors come from the current skin once, when the holder is created, using the
            // content color field.
            descriptionView.setTextColor(SkinCompatResources.getColor(context,contentColor));
            menuView.setTextColor(SkinCompatResources.getColor(context,contentColor));

            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
            downloadView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.download:
                        // With a header, adapter position 1 is list index 0.
                        final int realPosition = headerLayoutRes != -1 ? position - 1 : position;
                        final MusicInfo musicInfo = musicList.get(realPosition);
                        // A track that already has a record either shows the already-downloaded
                        // dialog when its type is 1 or opens the download screen again.
                        if(downloadStates.containsKey(musicInfo.getData())){
                            DownloadMusicInfo downloadMusicInfo = downloadStates.get(musicInfo.getData());
                            if (downloadMusicInfo != null) {
                                if (downloadMusicInfo.getDownloadType() == 1) {
                                    DialogFactory
                                            .showDownloadDialog(context, musicInfo.getTitle(), R.string.search_downloaded);
                                } else {
                                    ActivityNavigator.toDownloadActivity(context,musicInfo);
                                }
                            }
                        } else {
                            // A new download records an analytics event and a first-usage stat,
                            // then picks a route from the remote config. With the download module
                            // on, a ready interstitial ad leads to the hint dialog or the video
                            // download screen, and otherwise to the plain download screen. With
                            // the module off, a dialog is shown and DownloadPaths starts the
                            // download directly.
                            FlurryAgent.logEvent("onlineMusicListActivity - 点击下载");
                            StatsHelper.recordFirstUsageInfo(context, 8);
                            if (RemoteConfig.getInstance().enableDlModule()) {
                                if (DownloadInterstitialAd.getInstance().isReady()) {
                                    if (RemoteConfig.getInstance().openDlVgHint()) {
                                        new DownloadHintDialog(context, musicInfo).show();
                                    } else {
                                        ActivityNavigator.toDownloadActivityWithVideo(context, musicInfo);
                                    }
                                } else {
                                    ActivityNavigator.toDownloadActivity(context, musicInfo);
                                }
                            } else {
                                DialogFactory
                                        .showDownloadDialog(context, musicInfo.getTitle(), R.string.search_download);
                                DownloadPaths.downloadMusic(context, musicInfo);
                            }
                        }
                        break;
                    case R.id.action_music_menu:
                        if (itemClickListener != null) {
                            // This call passes the raw adapter position, including any header
                            // offset, with the item at the adjusted index; the header listener
                            // below gets the adjusted index.
                            itemClickListener.onMusicMenu(position, musicList.get(headerLayoutRes != -1 ? position - 1 : position));
                        }
                        if (headerClickListener != null) {
                            if (headerLayoutRes != -1) {
                                position -= 1;
                            }
                            if (musicList.size() > position || position > 0) {
                                headerClickListener.onMusicMenu(position,musicList.get(position));
                            }
                        }
                        break;
                    default:
                        // The item listener receives the raw adapter position and the whole list,
                        // without taking off the header offset.
                        if (itemClickListener != null && position >= 0) {
                            itemClickListener.onItemClick(v, position, musicList);
                        }
                        if (headerClickListener != null) {
                            if (headerLayoutRes != -1) {
                                position -= 1;
                            }

                            // After the header shift, adapter position 1 becomes index 0, and the
                            // check skips any negative index.
                            if (position >= 0) {
                                headerClickListener.onItemClick(v, position, musicList);
                            }
                        }
                        break;
                }
            }
        }
    }
}
