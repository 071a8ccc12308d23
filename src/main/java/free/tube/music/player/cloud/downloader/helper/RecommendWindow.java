/*
 * A floating window that shows one recommended playlist. initView binds the views and fills the
 * header and song list from a playlist JSON cached in PrefStore. It then wires click handlers that
 * start playback or open another screen and close the window, reads remote rules that can block
 * back and home presses, and sets up an ad. onShow and onClose track the shown state, the
 * analytics session, the network monitor and the ad's lifetime. The cover image loads through
 * Picasso, is blurred on a worker thread and is posted back through the Handler.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.sdk.base.tracking.ChannelTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.activity.RecommendWindowActivity;
import free.tube.music.player.cloud.downloader.adapter.RecommendMusicAdapter;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.beans.BlockConfig;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaylistSchedule;
import free.tube.music.player.cloud.downloader.database2.RecentPlaylistStore;
import free.tube.music.player.cloud.downloader.event.CallStateEvent;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.music.utils.SourceTypeUtil;
import free.tube.music.player.cloud.downloader.remote.BlurUtils;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendWindow extends BaseFloatView {

    TextView titleText;
    TextView descriptionText;
    ListView listView;
    View viewMoreButton;
    View settingsButton;
    View closeButton;
    ImageView coverImage;
    View blurBackground;
    View playAllButton;
    View rootLayout;
    RecommendMusicAdapter adapter;
    List<MusicInfo> musicInfos;
    /**
     * Shared across instances: set true in onShow and false in onClose, so it reflects whether any
     * window of this type is currently shown.
     */
    public static boolean isShowing = false;
    private AdController2 adManager;
    /**
     * Both block flags stay false unless loadRcmdRules finds a matching interval rule; while
     * false, back and home presses close the window.
     */
    private boolean enableBackBlock = false;
    private boolean enableHomeBlock = false;

    /**
     * May be null; every method that reads it here either checks for null first or runs only after
     * such a check.
     */
    PlaylistSchedule playlist = null;
    /**
     * Read once in loadPlaylist before the list is parsed, so the parsers pick fields from that
     * single snapshot of the remote flag.
     */
    boolean lastMfInfoEnabled = false;

    private RecommendWindow(PlaylistSchedule playlist) {
        this.playlist = playlist;
    }

    /**
     * Builds the playlist entry passed to the recent-playlist store (argument 2) and to the
     * view-more screen (argument 1). Argument 1 and every other value, with 2 falling through to
     * default, map the two recognised playlist types to different source codes. Any other type
     * leaves the source unset. With a null playlist the bean comes back empty.
     */
    private HomeBean buildPlaylistEntity(int fromNotificationType) {
        HomeBean bean = new HomeBean();
        if (playlist != null) {
            bean.setTitle(playlist.getPlaylistTitle());
            bean.setPlaylistId(playlist.getId());
            bean.setSub(playlist.getDescription());
            switch (fromNotificationType) {
                case 1:
                    if (playlist.getType().equals("spotify")) {
                        bean.setPlaylistSource(6);
                    } else if (playlist.getType().equals("mixerBox")) {
                        bean.setPlaylistSource(10);
                    }
                    break;
                case 2:
                default:
                    if (playlist.getType().equals("spotify")) {
                        bean.setPlaylistSource(4);
                    } else if (playlist.getType().equals("mixerBox")) {
                        bean.setPlaylistSource(8);
                    }
                    break;
            }
            // The same image URL is used for both the big and small cover, wrapped in a
            // one-element list.
            ArrayList<HomeBean.CoverImage> covers = new ArrayList<>();
            HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
            coverImage.setSrc_big(playlist.getImgUrl());
            coverImage.setSrc_small(playlist.getImgUrl());
            covers.add(coverImage);
            bean.setSrc(covers);
        }
        return bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_window;
    }

    /**
     * Must run before the other initView steps, since each of them reads these view fields.
     */
    private void canAddView() {
        rootLayout = findViewById(R.id.layout_root);
        titleText = (TextView) findViewById(R.id.playlist_title);
        descriptionText = (TextView) findViewById(R.id.playlist_content);
        coverImage = (ImageView) findViewById(R.id.playlist_img);
        listView = (ListView) findViewById(R.id.wm_listview);
        viewMoreButton = findViewById(R.id.view_more);
        playAllButton = findViewById(R.id.play_all);
        settingsButton = findViewById(R.id.settings);
        closeButton = findViewById(R.id.close);
        blurBackground = findViewById(R.id.blur_bg);
    }

    @Override
    protected void onShow() {
        // Starts the analytics session that onClose ends.
        FlurryAgent.onStartSession(context);
        Logger.d("RedTube", "ScreenWifiScanViewMgr - onShow");
        isShowing = true;
        NetworkStateMonitor.getInstance().onForeground();
        refreshAdView();
        // hasLoggedShow is per instance, so the show event is logged once per window even if
        // onShow runs again.
        if (!hasLoggedShow) {
            hasLoggedShow = true;
            Map<String, String> map = new HashMap<>();
            map.put("isPlaying", MusicPlayStatusUtil.isMusicPlaying() ? "playing" : "no_play");
            map.put("type", "wm");

            FlurryAgent.logEvent("推荐弹窗 — 展示", map);
        }
        // Reports only if loadRcmdRules (run during initView) enabled statistics; before that the
        // flag is false.
        reportUserActive();
    }

    @Override
    protected void onError(Throwable error) {
        // Fallback when the floating view cannot be shown: the same playlist is passed to an
        // activity instead. NEW_TASK is needed because the context is not necessarily an activity.
        Intent intent = new Intent(context, RecommendWindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("playlist_youtube_reminder_bean", playlist);
        context.startActivity(intent);
    }


    @Override
    protected void onClose() {
        isShowing = false;
        // The network monitor is told the app is in the background only when the lifecycle tracker
        // reports every component stopped. Otherwise another visible screen still counts as
        // foreground.
        if (LifecycleTracker.getInstance().isAllStopped()) {
            NetworkStateMonitor.getInstance().onBackground();
        }
        // releaseAd nulls adManager, so a later refreshAdView call does nothing.
        releaseAd();
        FlurryAgent.onEndSession(context);
    }

    private void loadPlaylist() {
        // Set before getMusicInfos below, which reads it while parsing.
        lastMfInfoEnabled = RemoteConfig.getInstance().enableLastMFInfo();
        if (playlist != null) {
            titleText.setText(playlist.getPlaylistTitle());

            descriptionText.setText(playlist.getDescription());
            // An empty URL is skipped so no image load is started; the view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(playlist.getImgUrl())) {
                Picasso.with(context).load(playlist.getImgUrl()).placeholder(R.drawable.music_playing_default).into(bitmapTarget);
            }
            // Always returns a list, possibly empty, so the adapter never receives null from here.
            musicInfos = getMusicInfos();

            adapter = new RecommendMusicAdapter(context, musicInfos);
            listView.setAdapter(adapter);
        }
    }

    private void playMusicAt(int position) {

        // Short-circuit order matters: when playlist is null, musicInfos was never assigned and
        // the size check is never reached. A position at or past the list end is ignored.
        if (playlist == null || musicInfos.size() <= position) {
            return;
        }
        // Logs a user-active event at most once per calendar day: the stored timestamp is compared
        // with today and then refreshed.
        if (!DateUtils.isSameDay(PrefStore.getInstance().getFlurryLastRecordActive())) {
            Logger.d("activelog", "recommendplay");
            Map<String, String> activeMap = new HashMap<>();
            activeMap.put("active", "recommendplay");
            FlurryAgent.logEvent("useractive", activeMap);
            PrefStore.getInstance().setFlurryLastRecordActive(System.currentTimeMillis());
        }
        String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlist.getId());
        // Deleting before inserting keeps a single recent entry for this playlist instead of a
        // duplicate.
        RecentPlaylistStore.deleteByPlaylistId(context,playlist.getId());
        RecentPlaylistStore.insert(context,buildPlaylistEntity(2));
        PlayerController.getInstance().play(context, musicInfos, position, sourceType);
    }

    @Override
    protected void initView() {
        // Order matters: views are bound first, the list is loaded before listeners use it, and
        // the ad needs its root view already present in the layout.
        canAddView();
        loadPlaylist();
        setupListeners();
        loadRcmdRules();
        initAd();
    }

    /**
     * Only way to create the window, since the constructor is private; the playlist may be null.
     */
    public static RecommendWindow build(PlaylistSchedule playlist) {
        return new RecommendWindow(playlist);
    }

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlurryAgent.logEvent("推荐弹窗 — 点击item");
                // Playback starts before the window is removed, so the call uses the still-loaded
                // list.
                playMusicAt(position);
                closeWindow("item");
            }
        });
        viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same once-per-day active logging as in playMusicAt, tagged for the view-more
                // action.
                if (!DateUtils.isSameDay(PrefStore.getInstance().getFlurryLastRecordActive())) {
                    Logger.d("activelog", "recommendlist");
                    Map<String, String> activeMap = new HashMap<>();
                    activeMap.put("active", "recommendlist");
                    FlurryAgent.logEvent("useractive", activeMap);
                    PrefStore.getInstance().setFlurryLastRecordActive(System.currentTimeMillis());
                }
                FlurryAgent.logEvent("推荐弹窗 — 点击viewmore");
                // Argument 1 selects the alternate source codes in buildPlaylistEntity; NEW_TASK
                // is required to start an activity from this context.
                Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(context, buildPlaylistEntity(1), true);
                intent.putExtra("NOTIFICATION_FLAG", "click_lock_recommend");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                closeWindow("view_more");
            }
        });
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("推荐弹窗 — playall");
                // Index 0 plays the whole list from the top; an empty list is ignored by the size
                // check in playMusicAt.
                playMusicAt(0);
                closeWindow("play all");
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("推荐弹窗 — 点击settings");
                ActivityNavigator.toSettingMoreItem(context, true, 1);
                closeWindow("settings");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("推荐弹窗 — 点击close");
                closeWindow("close");
            }
        });
    }

    /**
     * Single exit point for every close path, including clicks, back, home, calls and ads; each
     * ends in removeView.
     */
    private void closeWindow(String causeString) {
        removeView();
    }

    /**
     * Any call-state event closes the window; EventBus delivers it on the main thread so the view
     * can be removed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallStateEvent event) {
        closeWindow("onCalling");
    }

    @Override
    protected void onBackPressed(boolean isClickBackButton) {
        // Closes on an explicit back click, or on any back press while back blocking is off.
        // Example: enableBackBlock true and isClickBackButton false keeps the window open.
        if (isClickBackButton || !enableBackBlock) {
            closeWindow("onBackPressed");
        }
    }

    @Override
    protected void onHomePress() {
        if (!enableHomeBlock) {
            closeWindow("HomePress");
        }
    }

    private boolean statisticsEnabled = false;

    /**
     * Each key of the rules object names an interval and its value is that interval's config
     * string. The first config whose isInLimit accepts the time since install sets both block
     * flags and ends the loop. Entries that fail to parse are skipped.
     */
    private void loadRcmdRules() {
        statisticsEnabled = RemoteConfig.getInstance().enableRcmdWMStatistic();
        JSONObject rstObject = RemoteConfig.getInstance().getRcmdWMRules();
        if (rstObject != null) {
            Iterator<String> intervalKeys = rstObject.keys();
            if (intervalKeys != null) {
                // abs keeps the elapsed time non-negative before it is compared with the interval
                // limits.
                long sinceActivateTime = Math.abs(TimeUtils.timeAfterInstallRemote());
                while (intervalKeys.hasNext()) {
                    String interval = intervalKeys.next().toString();
                    BlockConfig limitBean;
                    try {
                        limitBean = new BlockConfig(interval, rstObject.getString(interval));
                        if (limitBean.isInLimit(sinceActivateTime)) {
                            enableHomeBlock = limitBean.enableHomeBlock();
                            enableBackBlock = limitBean.enableBackBlock();
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        Logger.e("RedTube", "enableStatistic:" + statisticsEnabled + ", bHomeBlock:" + enableHomeBlock + ", bBackBlock:" + enableBackBlock);
    }

    /**
     * Guards the one-time show event in onShow.
     */
    private boolean hasLoggedShow = false;

    /**
     * Any ad open or click removes the window.
     */
    public void onAdClick() {
        closeWindow("AdClick");
    }

    private void initAd() {
        adManager = new AdController2();
        adManager.context = this.context;
        adManager.videoEnabled = true;
        AdUnitIds.setAdId(adManager, "RWM", context);
        adManager.fbLayoutId = R.layout.facebook_pop_bottom;
        adManager.admobLayoutId = R.layout.admob_pop_bottom_hollow;
        adManager.adChoicesSize = R.layout.mp_big_pic;
        adManager.rootView = this.findViewById(R.id.ll_ad_root);
        adManager.setPicMarginPx(context.getResources().getDimensionPixelSize(R.dimen.dp16));
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width-to-height ratio scaled by 2.1, then by 3 and clamped to 2.5–4. Example:
            // 1080×1920 gives 1080×2.1/1920 = 1.18125, times 3 = 3.54, kept. 720×1600 gives 0.945,
            // times 3 = 2.835, also kept. Any exception falls back to 3.0.
            float realHeight = dm.widthPixels * 2.1f / dm.heightPixels;
            float ratio = 3.0f * realHeight;
            if (ratio > 4.0f) {
                ratio = 4.0f;
            }
            if (ratio < 2.5f) {
                ratio = 2.5f;
            }
            adManager.bannerAspectRatio = ratio;
        } catch (Exception e) {
            adManager.bannerAspectRatio = 3.0f;
        }
        // All four ad-open callbacks lead to the same close path.
        adManager.setCallback(new AdController2.AdCallback() {
            @Override
            public void onAdmobOpened(AdKey adKey) {
                RecommendWindow.this.onAdClick();
            }

            @Override
            public void onAdmobBannerOpened() {
                RecommendWindow.this.onAdClick();
            }

            @Override
            public void onAdmobOtherOpened() {
                RecommendWindow.this.onAdClick();
            }

            @Override
            public void onFbClicked() {
                RecommendWindow.this.onAdClick();
            }
        });
        adManager.initAd();
    }

    private void refreshAdView() {
        if (adManager != null) {
            adManager.refreshAd();
        }
    }

    /**
     * Called from onClose; the null check makes a repeat call harmless.
     */
    private void releaseAd() {
        if (adManager != null) {
            adManager.finitAd();
            adManager = null;
        }
    }

    // Shows the cover and a blurred copy of it as the window background
    Target bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // Blurring runs off the main thread. Both view updates are then posted through the
            // Handler, so the cover and the blurred background appear together.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap backGroundBitmap = BlurUtils.doBlur(bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setImageBitmap(bitmap);

                            blurBackground.setBackground(new BitmapDrawable(context.getResources(), backGroundBitmap));
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the window. The
     * views must be touched from that thread.
     */
    Handler handler = new Handler();

    /**
     * Reads the cached playlist JSON and picks a parser by its "type" field. A missing type
     * defaults to the same parser as the type matched second. An unrecognised type or unparsable
     * JSON yields an empty list.
     */
    public List<MusicInfo> getMusicInfos() {
        List<MusicInfo> musicInfos = new ArrayList<>();
        try {
            String json = PrefStore.getInstance().getRecommendPlaylistDetailWindowJson();
            JSONObject object = new JSONObject(json);
            if (object.has("type"))  {
                if (object.getString("type").equals("mixerBox")) {
                    musicInfos = getMixerBoxInfos(json);
                } else if (object.getString("type").equals("spotify")) {
                    musicInfos = getSpotifyInfos(json);
                }
            } else {
                musicInfos = getSpotifyInfos(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicInfos;
    }

    /**
     * One try wraps the whole loop, so the first malformed item ends parsing and the items parsed
     * before it are returned.
     */
    public List<MusicInfo> getSpotifyInfos(String rstStr) {
        List<MusicInfo> infos = new ArrayList<>();

        try {
            JSONObject rst = new JSONObject(rstStr);

            JSONArray items = rst.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                JSONObject item = items.getJSONObject(i);

                String mfName = item.getString("song_name");
                // When the remote flag is on, the preferred name and artist are used only if
                // non-empty; otherwise the alternate fields are read.
                if (!TextUtils.isEmpty(mfName) && lastMfInfoEnabled) {
                    musicInfo.setTitle(mfName);
                } else {
                    musicInfo.setTitle(item.getString("orig_title"));
                }

                String mfArtist = item.getString("artist_name");
                if (!TextUtils.isEmpty(mfArtist) && lastMfInfoEnabled) {
                    musicInfo.setArtistName(mfArtist);
                } else {
                    musicInfo.setArtistName(item.getString("user_name"));
                }
                musicInfo.setAlbumName(musicInfo.getTitle());
                musicInfo.setMusicSource(6);
                musicInfo.setData(item.getString("track_id"));
                musicInfo.setDuration(item.getInt("duration"));
                String imgBigUrl = "";
                // The big image is optional; when it is missing, the empty default falls through
                // to the small image below.
                try {
                    imgBigUrl = item.getString("img_big");
                } catch (JSONException e) {
                }
                String imgUrl = item.getString("img");
                if (lastMfInfoEnabled && !TextUtils.isEmpty(imgBigUrl)) {
                    musicInfo.setAlbumUrl(imgBigUrl);
                } else {
                    musicInfo.setAlbumUrl(imgUrl);
                }
                musicInfo.setType(2);
                musicInfo.setId(-1L);
                musicInfo.setPlaylistId(playlist.getId());
                musicInfo.setPlaylistName(playlist.getPlaylistTitle());
                musicInfo.setOnlinePlaylist(true);
                infos.add(musicInfo);

            }
        } catch (Exception e) {
        }
        return infos;
    }

    /**
     * Each item has its own try, so a malformed item is skipped and the rest are still returned. A
     * failure reading the outer container yields an empty list.
     */
    public List<MusicInfo> getMixerBoxInfos(String rstStr) {
        List<MusicInfo> infos = new ArrayList<>();

        try {
            JSONObject rst = new JSONObject(rstStr);
            JSONObject rst2 = rst.getJSONObject("getVector");
            JSONArray items = rst2.getJSONArray("items");


            for (int i = 0; i < items.length(); i++) {
                try {

                    JSONObject item = items.getJSONObject(i);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setId(-1L);
                    musicInfo.setTitle(item.getString("tt"));
                    musicInfo.setMusicSource(3);
                    musicInfo.setData(item.getString("f"));
                    musicInfo.setType(2);
                    musicInfo.setAlbumName(musicInfo.getTitle());
                    // The album art URL is built from the item's data id, since the items carry no
                    // image field here.
                    musicInfo.setAlbumUrl("https://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                    musicInfo.setArtistName("");
                    musicInfo.setMusicSource(8);
                    musicInfo.setPlaylistId(playlist.getId());
                    musicInfo.setPlaylistName(playlist.getPlaylistTitle());
                    // tm is scaled by 1000, e.g. 215 becomes 215000, while the other parser stores
                    // duration unscaled.
                    musicInfo.setDuration(item.getInt("tm") * 1000);
                    musicInfo.setOnlinePlaylist(true);
                    infos.add(musicInfo);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }

        return infos;
    }


    /**
     * Reports only when remote config enabled statistics.
     */
    private void reportUserActive() {
        if (statisticsEnabled) {
            ChannelTracker.onUserActive();
        }
    }
}
