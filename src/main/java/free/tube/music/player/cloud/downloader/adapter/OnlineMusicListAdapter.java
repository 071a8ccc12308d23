/*
 * Shows a playlist's songs in a RecyclerView, optionally preceded by a header row whose layout id
 * is set through setHeaderId. Song rows show a number, the title, the artist or duration, and a
 * download icon. The icon reflects download records that refreshDownloadState loads off the main
 * thread. A playing indicator marks the song whose data matches the current MusicInfo, which
 * setMusicPlayInfo updates. When a header is set it occupies position 0, so binding and click
 * handling subtract one before indexing musicList.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.callback.CollectionClickListener;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.FavouritePlaylistRepository;
import free.tube.music.player.cloud.downloader.dialog.DownloadHintDialog;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.FontIconView;
import free.tube.music.player.cloud.downloader.view.MusicPlayingView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import skin.support.content.res.SkinCompatResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MusicMenuListener musicItemListener;
    private CollectionClickListener listListener;
    private Context context;
    private List<MusicInfo> musicList;
    // layout id of the header, -1 when the list has no header
    private int headerId = -1;
    private MusicInfo currentPlayingMusic;

    private HomeBean playlist;

    /**
     * Read from RemoteConfig once in the constructor; getIsShowDownload reports this same value.
     */
    private boolean canDownload;

    /**
     * Download records keyed by their online URL and looked up with each song's data value;
     * refilled as a whole by refreshDownloadState.
     */
    private Map<String, DownloadMusicInfo> downloadStates;

    /**
     * Captures the song PlayerManager currently holds and starts an asynchronous download-state
     * load, which calls notifyDataSetChanged when it arrives.
     */
    public OnlineMusicListAdapter(Context context, List<MusicInfo> musicList,
                                  HomeBean playlist) {
        this.context = context;
        this.musicList = musicList;
        this.playlist = playlist;
        canDownload = RemoteConfig.getInstance().isCanDownload();
        downloadStates = new HashMap<>();
        currentPlayingMusic = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        refreshDownloadState();
    }

    public boolean getIsShowDownload() {
        return canDownload;
    }

    /**
     * The current song swaps its number for the playing view and uses the music_play_default
     * style, and the animation runs only while MusicPlayStatusUtil reports playback. Other rows
     * stop the animation because a recycled holder may still be running it.
     */
    private void bindPlayState(MusicViewHolder holder, boolean isCurrentMusic) {
        if (isCurrentMusic) {
            holder.playingView.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.GONE);
            holder.nameText.setTextAppearance(context, R.style.music_play_default);
            if (MusicPlayStatusUtil.isMusicPlaying()) {
                holder.playingView.duang();
            } else {
                holder.playingView.stopDuang();
            }
        } else {
            holder.playingView.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.playingView.stopDuang();
            holder.nameText.setTextAppearance(context, R.style.music_title_default);
        }
    }

    public void setOnItemClickListener(CollectionClickListener listener) {
        listListener = listener;
    }

    @Override
    public int getItemCount() {
        // With a header, the count is the number of songs plus one, or 1 when musicList is null.
        // Without a header, it is the number of songs, or 0 for a null list. For example, 10 songs
        // with a header give 11.
        return headerId != -1 ? musicList != null ? musicList.size() + 1 : 1 : musicList != null ? musicList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when a header is set, is type 1; onCreateViewHolder inflates
        // headerId for that type.
        return position == 0 && headerId != -1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            MusicViewHolder viewHolder = (MusicViewHolder) holder;
            // Shifts the adapter position to the musicList index, so with a header, adapter
            // position 3 binds musicList[2].
            if (headerId != -1) {
                position--;
            }
            final MusicInfo musicInfo = musicList.get(position);
            viewHolder.nameText.setText(musicInfo.getTitle());
            // The second line shows the artist name if there is one, otherwise the formatted
            // duration. It is hidden when the name is empty and the duration is 0.
            if (TextUtils.isEmpty(musicInfo.getArtistName())) {
                if (musicInfo.getDuration() == 0) {
                    viewHolder.descText.setVisibility(View.GONE);
                } else {
                    viewHolder.descText.setVisibility(View.VISIBLE);
                    viewHolder.descText.setText(TimeUtils.getFormatTime(musicInfo.getDuration()));
                }
            } else {
                viewHolder.descText.setVisibility(View.VISIBLE);
                viewHolder.descText.setText(musicInfo.getArtistName());
            }
            // The displayed number counts songs from 1, so the header does not shift it.
            viewHolder.numberText.setText(String.valueOf(position + 1));
            // The play flag is written onto the MusicInfo by comparing data values, and it is
            // recomputed on every bind after setMusicPlayInfo changes the current song.
            if ((currentPlayingMusic != null && currentPlayingMusic.getData() != null && currentPlayingMusic.getData().equals(musicInfo.getData()))) {
                musicInfo.setPlay(true);
            } else {
                musicInfo.setPlay(false);
            }

            if (canDownload) {
                viewHolder.downloadText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadText.setVisibility(View.GONE);
            }

            // A record with download type 1 shows the hook icon in the highlight color; any other
            // record, and the absence of one, shows the download icon in the title color.
            if (downloadStates.containsKey(musicInfo.getData())) {
                DownloadMusicInfo search = downloadStates.get(musicInfo.getData());
                if (search != null) {
                    if (search.getDownloadType() == 1) {
                        viewHolder.downloadText.setText(R.string.icon_hook3);
                        viewHolder.downloadText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
                    } else {
                        viewHolder.downloadText.setText(R.string.icon_download);
                        viewHolder.downloadText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                    }
                }
            } else {
                viewHolder.downloadText.setText(R.string.icon_download);
                viewHolder.downloadText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
            }

            bindPlayState(viewHolder, musicInfo.isPlay());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            // The header layout comes from headerId, so a valid layout id must be set before a
            // header view is created.
            View view = LayoutInflater.from(parent.getContext()).inflate(headerId, parent, false);
            viewHolder = new HeaderViewHolder(view, listListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_music, parent, false);
            viewHolder = new MusicViewHolder(view, musicItemListener, listListener);
        }
        return viewHolder;
    }

    /**
     * Runs the repository query on the io scheduler and applies the result on the main thread,
     * replacing the whole map and then redrawing. Errors are swallowed, which leaves the previous
     * states in place.
     */
    @SuppressLint("CheckResult")
    public void refreshDownloadState() {
        DownloadMusicRepository
                .getDownLoadMusic(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> list) throws Exception {
                        downloadStates.clear();
                        for (DownloadMusicInfo downloadMusicInfo : list) {
                            // Keyed by online URL; a later record with the same URL overwrites an
                            // earlier one.
                            downloadStates.put(downloadMusicInfo.getOnlineUrl(), downloadMusicInfo);
                        }
                        notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void refreshPlayLocationState(MusicInfo musicInfo) {
        setMusicPlayInfo(musicInfo);
    }

    /**
     * Changes the item count and the type of position 0 without notifying, so it must be called
     * before the adapter is shown or be followed by a data refresh.
     */
    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    /**
     * Replaces the current song and rebinds every row so the playing indicator moves.
     */
    public void setMusicPlayInfo(MusicInfo musicPlayInfo) {
        currentPlayingMusic = musicPlayInfo;
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the adapter's musicList, headerId, downloadStates and context
     * directly. Its listeners are fixed when the holder is created, so setOnItemClickListener must
     * be called before rows are created for them to receive clicks.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView descText;
        private FontIconView menuIcon;
        private MusicPlayingView playingView;
        private TextView numberText;
        private TextView downloadText;

        private MusicMenuListener musicItemListener;
        private CollectionClickListener listListener;

        MusicViewHolder(View itemView, MusicMenuListener musicItemListener, CollectionClickListener listListener) {
            super(itemView);
            this.musicItemListener = musicItemListener;
            this.listListener = listListener;
            this.nameText = (TextView) itemView.findViewById(R.id.tv_music_name);
            this.descText = (TextView) itemView.findViewById(R.id.tv_music_des);
            this.menuIcon = (FontIconView) itemView.findViewById(R.id.action_music_menu);
            this.playingView = (MusicPlayingView) itemView.findViewById(R.id.music_state_play);
            this.numberText = (TextView) itemView.findViewById(R.id.num_text);
            this.downloadText = (TextView) itemView.findViewById(R.id.download);
            this.downloadText.setOnClickListener(this);
            itemView.setOnClickListener(this);
            menuIcon.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // A position of -1, which means the holder currently has no adapter position, is
            // ignored.
            int position = getAdapterPosition();
            if (position != -1) {
                switch (view.getId()) {
                    case R.id.action_music_menu:
                        if (musicItemListener != null) {
                            musicItemListener.onMusicMenu(position, musicList.get(position));
                        }
                        // The collection listener gets the header-adjusted index, and the size
                        // check skips an index that lies past the end of the list.
                        if (listListener != null) {
                            if (headerId != -1) {
                                position = position - 1;
                            }
                            if (musicList.size() > position) {
                                listListener.onMusicMenu(position, musicList.get(position));
                            }
                        }
                        break;
                    case R.id.download:
                        // Adjusted the same way as in binding: with a header, adapter position 1
                        // is musicList[0].
                        int realPosition = position;
                        if (headerId != -1) {
                            realPosition = position - 1;
                        }

                        MusicInfo musicInfo = musicList.get(realPosition);
                        // A song that already has a record skips the logging and the remote-config
                        // flow below. Type 1 shows the downloaded dialog, and any other type opens
                        // the download screen.
                        if (downloadStates.containsKey(musicInfo.getData())) {
                            DownloadMusicInfo search = downloadStates.get(musicInfo.getData());
                            if (search != null) {
                                if (search.getDownloadType() == 1) {
                                    DialogFactory.showDownloadDialog(context, musicInfo.getTitle(), R.string.search_downloaded);
                                } else {
                                    ActivityNavigator.toDownloadActivity(context, musicInfo);
                                }
                            }
                            break;
                        }

                        // A song without a download record is logged and recorded before a
                        // download path is chosen.
                        FlurryAgent.logEvent("onlineMusicListActivity - 点击下载");
                        StatsHelper.recordFirstUsageInfo(context, 8);
                        // With the download module enabled, a ready interstitial leads to the hint
                        // dialog or the video download screen, depending on another remote flag,
                        // and an unready one leads to the plain download screen. With the module
                        // disabled, a dialog is shown and the download starts directly through
                        // DownloadPaths.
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
                            DialogFactory.showDownloadDialog(context, musicInfo.getTitle(), R.string.search_download);
                            DownloadPaths.downloadMusic(context, musicInfo);
                        }
                        break;
                    default:
                        if (musicItemListener != null) {
                            musicItemListener.onItemClick(view, position, musicList);
                        }
                        if (listListener != null) {
                            // Header-adjusted before forwarding, so the listener receives a
                            // musicList index.
                            if (headerId != -1) {
                                position = position - 1;
                            }
                            listListener.onItemClick(view, position, musicList);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reads the outer playlist and context during construction, so the collect button's state is
     * fixed when the header is created.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CollectionClickListener listener;
        private TextView collectionButton;

        public HeaderViewHolder(View itemView, CollectionClickListener listener) {
            super(itemView);
            this.listener = listener;
            collectionButton = (TextView) itemView.findViewById(R.id.collection);
            itemView.setOnClickListener(this);
            collectionButton.setOnClickListener(this);
            // Playlist types 9, 1 and 2 hide the collect button. Any other type shows the
            // collected or uncollected icon and color, according to FavouritePlaylistRepository.
            if (playlist.getType() == 9 ||
                    playlist.getType() == 1 ||
                    playlist.getType() == 2) {
                collectionButton.setVisibility(View.GONE);
            } else {
                if (FavouritePlaylistRepository.thisPlaylistIsFavourite(context, playlist.getPlaylistId())) {
                    collectionButton.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtContentDark));
                    collectionButton.setText(R.string.icon_collected);
                } else {
                    collectionButton.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                    collectionButton.setText(R.string.icon_collect);
                }
                collectionButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                switch (view.getId()) {
                    case R.id.collection:
                        // A collect click on a null or empty list is ignored; any other click on
                        // the header passes the whole list to onHeaderClick.
                        if (musicList != null && musicList.size() > 0) {
                            listener.onCollectionClick(collectionButton);
                        }
                        break;
                    default:
                        listener.onHeaderClick(musicList);
                        break;
                }
            }
        }
    }
}
