/*
 * Shows the player's play queue in a bottom dialog that fills the screen width and 60 percent of
 * its height, with a shuffle toggle, a clear-all action, and per-row play and delete. onCreateView
 * inflates the layout, reads the queue from PlayerManager, wires the clicks and registers for
 * events, and onDestroy unregisters them. The fragment field currentPlayMusic is shared with the
 * inner adapter, which compares each row's getData() with it to mark the playing row and to
 * rewrite the "now playing" counter. Greenrobot EventBus handlers on the main thread
 * (ShuffleState, PlaybackState, StateInit) refresh or rebind the list as the player changes.
 */
package free.tube.music.player.cloud.downloader.fragment.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.event.PlaybackState;
import free.tube.music.player.cloud.downloader.event.ShuffleState;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.PlayQueueController;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.MusicPlayingView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseDialogFragment implements View.OnClickListener{

    private TextView playListNumberView;
    private TextView clearAllView;
    private RecyclerView playQueueView;
    private View divider;
    private TextView shufflePlayListView;

    private PlayQueueAdapter queueAdapter;
    /**
     * Queue list last read in refreshPlayQueue; the adapter built there is given this same list
     * object.
     */
    private List<MusicInfo> queueList;

    /**
     * Track whose getData() marks the playing row; when null, no row is highlighted.
     */
    private MusicInfo currentPlayMusic;

    private View rootView;

    /**
     * Local copy of the shuffle preference, flipped by each shuffle click and written back to
     * PrefStore.
     */
    private boolean shuffleEnabled;

    private void initViews() {
        playListNumberView = rootView.findViewById(R.id.play_list_number);
        clearAllView = rootView.findViewById(R.id.playlist_clear_all);
        playQueueView = rootView.findViewById(R.id.recycler_play_queue);
        shufflePlayListView = rootView.findViewById(R.id.shuffle_play_list);
        divider = rootView.findViewById(R.id.lines);
    }

    /**
     * Skin-aware colors: the highlight color when shuffle is on, the dark title color when off.
     */
    private void setShuffleTextColor(boolean enabled) {
        if(enabled){
            shufflePlayListView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
        } else {
            shufflePlayListView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
        }
    }

    /**
     * Needs initViews to have run first, because it colors shufflePlayListView and sets up
     * playQueueView.
     */
    private void initPlayQueue() {
        shuffleEnabled = PrefStore.getInstance().isShufflePlaylist();
        setShuffleTextColor(shuffleEnabled);
        playQueueView.setLayoutManager(new LinearLayoutManager(context));
        playQueueView.setHasFixedSize(true);
        refreshPlayQueue();
    }

    private void setClickListeners() {
        shufflePlayListView.setOnClickListener(this);
        clearAllView.setOnClickListener(this);
    }

    /**
     *
     * 刷新播放列表信息
     */
    private void refreshPlayQueue() {
        // A new adapter is built on each refresh; a null or empty queue leaves the previous
        // adapter and counter as they were.
        queueList = PlayerManager.getInstance().getQueue().getQueueList();
        if(queueList != null && queueList.size() > 0){
            int playListSize = queueList.size();
            queueAdapter = new PlayQueueAdapter(context, queueList);
            playQueueView.setAdapter(queueAdapter);
            // Counter shows the 1-based play position and the queue size, e.g. play position 0 in
            // a 12-item queue gives 1 and 12.
            playListNumberView.setText(getString(R.string.now_playing_args, PlayerManager.getInstance().getMusicPlayMessage().getPlayPosition()+1, playListSize));

            currentPlayMusic = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
            if(currentPlayMusic != null){
                MusicInfo musicInfo;
                // Scrolls so the playing row has up to three rows above it, e.g. index 10 scrolls
                // to 7 and index 2 to 2; the loop does not break, so if several entries share the
                // data, the last match decides.
                for(int i=0; i < playListSize; i++){
                    musicInfo = queueList.get(i);
                    if(musicInfo != null && currentPlayMusic.getData().equals(musicInfo.getData())){
                        if(i > 3){
                            playQueueView.scrollToPosition(i - 3);
                        } else {
                            playQueueView.scrollToPosition(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used both by clear-all and by deleting the last remaining row.
     */
    private void stopPlaying() {
        PlayerController.getInstance().stopNone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is dropped before the content view is inflated, which the framework
        // requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if(window != null) {
            WindowManager.LayoutParams lp =window.getAttributes();
            // Anchors the dialog at the bottom center; its size is set later in onStart.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(lp);
        }
        // A new view each time: the last one stays in the dismissed dialog's window.
        rootView = inflater.inflate(R.layout.fragment_playing_list, container);
        // Order matters: the view lookups must run before the queue setup and the listeners, which
        // use those fields.
        initViews();
        initPlayQueue();
        setClickListeners();
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreateView so the handlers below stop receiving events.
        unregisterEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shuffle_play_list:
                FlurryAgent.logEvent("正在播放列表-点击随机");
                // Flips the flag, recolors the text, persists it and asks PlayQueueController to
                // reorder; the list itself is rebound when a ShuffleState event reaches onEvent.
                shuffleEnabled = !shuffleEnabled;
                setShuffleTextColor(shuffleEnabled);
                PrefStore.getInstance().setIsShufflePlaylist(shuffleEnabled);
                PlayQueueController.orderPlayListByServer(shuffleEnabled);
                break;
            case R.id.playlist_clear_all:
                FlurryAgent.logEvent("正在播放列表-清空列表");
                // Stops playback, rebinds the rows and closes; queueAdapter is null if the queue
                // was empty when the dialog opened.
                stopPlaying();
                if(queueAdapter != null) queueAdapter.notifyDataSetChanged();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    /**
     * Binds one row per queue entry and reads and writes the fragment's currentPlayMusic and
     * counter view.
     */
    class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.PlayQueueViewHolder>{

        private List<MusicInfo> dataList;
        private Context context;

        /**
         * Index of the last bound row that matched currentPlayMusic; stays -1 until such a row is
         * bound, so the counter then shows 0.
         */
        private int currentPlayPosition = -1;

        PlayQueueAdapter(Context context, List<MusicInfo> dataList){
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getItemCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public void onBindViewHolder(PlayQueueViewHolder playQueueViewHolder, int position) {
            MusicInfo musicInfo = dataList.get(position);

            playQueueViewHolder.titleView.setText(musicInfo.getTitle());
            playQueueViewHolder.artistView.setText(musicInfo.getArtistName());

            // Writes the play flag onto the MusicInfo itself, so the list entries carry the
            // highlight state.
            if(currentPlayMusic != null) {
                if(currentPlayMusic.getData().equals(musicInfo.getData())){
                    currentPlayPosition = position;
                    musicInfo.setPlay(true);
                } else {
                    musicInfo.setPlay(false);
                }
            } else {
                musicInfo.setPlay(false);
            }

            updatePlayingState(playQueueViewHolder, musicInfo.isPlay());

            // The counter is rewritten on every bind, e.g. after a match at index 4 of 20 rows it
            // shows 5 and 20.
            playListNumberView.setText(getString(R.string.now_playing_args, currentPlayPosition+1, getItemCount()));
        }

        @Override
        public PlayQueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PlayQueueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_playing_list, viewGroup, false));
        }

        /**
         * The playing row is shown in the highlight color and animates only while
         * MusicPlayStatusUtil reports playback; other rows hide and stop the indicator.
         */
        private void updatePlayingState(PlayQueueViewHolder playQueueViewHolder, boolean isPlaying) {
            if(isPlaying){
                playQueueViewHolder.playingStateView.setVisibility(View.VISIBLE);
                playQueueViewHolder.playingStateView.setColor(R.color.theme_colorMainHighlight);
                if(MusicPlayStatusUtil.isMusicPlaying()){
                    playQueueViewHolder.playingStateView.duang();
                } else {
                    playQueueViewHolder.playingStateView.stopDuang();
                }
                playQueueViewHolder.titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
            } else {
                playQueueViewHolder.playingStateView.setVisibility(View.GONE);
                playQueueViewHolder.playingStateView.stopDuang();
                playQueueViewHolder.titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
            }
        }

        /**
         * Used by the StateInit handler to rebind only the playing row.
         */
        public int getCurrentPlayItemPosition() {
            return currentPlayPosition;
        }

        /**
         * Swaps the list reference only; the caller must notify the change itself.
         */
        public void updateDataSet(List<MusicInfo> collectionList) {
            this.dataList = collectionList;
        }

        /**
         * The row and its delete button share this listener and are told apart by view id.
         */
        class PlayQueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView titleView;
            private TextView artistView;
            private View deleteView;
            private MusicPlayingView playingStateView;

            PlayQueueViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.play_list_title);
                artistView = itemView.findViewById(R.id.play_list_artist);
                deleteView = itemView.findViewById(R.id.play_list_delete);
                playingStateView = itemView.findViewById(R.id.music_play_state);
                itemView.setOnClickListener(this);
                deleteView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Clicks are ignored when the holder has no adapter position, as while the row is
                // being removed.
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION){
                    switch (v.getId()){
                        case R.id.play_list_delete:
                            FlurryAgent.logEvent("正在播放列表-点击删除");
                            // The removed entry is kept before removal, since afterwards position
                            // refers to the following entry.
                            MusicInfo tmpInfo = dataList.get(position);
                            new PlayQueueController().removePlayQueueByPlayPosition(position);

                            // Size is read after the removal call, and the branches below treat it
                            // as the remaining count.
                            int queueSize = dataList.size();
                            if(queueSize > 0) {
                                if(currentPlayMusic != null){
                                    if (currentPlayMusic.getData().equals(tmpInfo.getData())) {
                                        // the playing item was removed: play the item now at its place
                                        if (position == queueSize) {
                                            // When the last row was removed, position equals the
                                            // new size, e.g. deleting index 4 of 5 leaves size 4,
                                            // so it steps back to index 3.
                                            position --;
                                            onPlayingListItemClick(v, position, dataList.get(position));
                                        } else {
                                            onPlayingListItemClick(v, position, dataList.get(position));
                                        }
                                    } else {
                                        // Another row was removed, so the playing track's index
                                        // may have shifted; it is recomputed from the current
                                        // MusicInfo.
                                        int currentIndex = PlayQueueController.calcPlayPosition(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
                                        PlayerManager.getInstance().getMusicPlayMessage().setPlayPosition(currentIndex);
                                    }
                                }

                            } else {
                                // The queue is now empty, so playback stops and the dialog closes.
                                stopPlaying();
                                dismiss();
                            }

                            // All rows are rebound, then the changed queue is saved.
                            notifyDataSetChanged();
                            new PlayQueueController().saveCurrentPlayQueue();
                            break;
                        default:
                            // A tap on the row plays that entry and closes the dialog.
                            onPlayingListItemClick(v, position, dataList.get(position));

                            dismiss();
                            break;
                    }
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Height is 60 percent of the display height, e.g. 1920 px gives 1152.
        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        int height = (int) (deviceHeight * 0.60 );
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebinds the existing adapter to the queue's current list instead of building a new one; it
     * does nothing before an adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShuffleState state) {
        if(queueAdapter != null) {
            queueAdapter.updateDataSet(PlayerManager.getInstance().getQueue().getQueueList());
            queueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * add a music to play next.
     * @param state playback state
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMusicToNextEvent(PlaybackState state) {
        // Only state code 1 triggers a full refresh, which builds a new adapter and scrolls again.
        if(state.getState() == 1){
            refreshPlayQueue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit init) {
        // On init the current track is reread and every row is rebound so the highlight follows
        // it.
        if (init.isInit() == true) {
            if (queueAdapter != null) {
                currentPlayMusic = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
                queueAdapter.notifyDataSetChanged();
            }
        } else {
            switch (init.getState()) {
                // State 4 clears the current track, so every row loses its highlight.
                case 4:
                    if (queueAdapter != null) {
                        currentPlayMusic = null;
                        queueAdapter.notifyDataSetChanged();
                    }
                    break;

                // Other states rebind only the row last bound as playing, which refreshes its
                // indicator animation.
                default:
                    if (queueAdapter != null) {
                        queueAdapter.notifyItemChanged(queueAdapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Plays the clicked item of the play queue.
     * @param v view
     * @param position view position
     * @param musicInfo MusicInfo object
     */
    public void onPlayingListItemClick(View v, int position, MusicInfo musicInfo) {
        FlurryAgent.logEvent("正在播放列表-点击立即播放");
        PlayerManager.getInstance().getMusicPlayMessage().setPlayPosition(position);
        PlayerController.getInstance().play(getActivity(), musicInfo);
        currentPlayMusic = musicInfo;
    }
}
