/*
 * Shows one recommended playlist taken from the intent, with tracks parsed from a JSON string in
 * PrefStore in either a mixerBox layout or a Spotify-style layout. Each control (a track row, play
 * all, view more, settings or close) does its own action and then finishes the window. At
 * start-up, remote config decides whether statistics are on and, based on time since install,
 * whether the back key is ignored. An AdController2 is built once, refreshed on every resume and
 * released on destroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.RecommendMusicAdapter;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.beans.BlockConfig;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaylistSchedule;
import free.tube.music.player.cloud.downloader.database2.RecentPlaylistStore;
import free.tube.music.player.cloud.downloader.event.FinishEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommendation pop-up for one playlist. Everything is set up in onCreate via initWindow. Ad
 * clicks and a FinishEvent both close it.
 */
public class RecommendWindowActivity extends BaseActivity {

    /**
     * Set only by applyRemoteRules; while it is true, onBackPressed ignores the back key.
     */
    private boolean backBlocked = false;
    /**
     * Returned by enableStatistics; it stays false until applyRemoteRules reads it from
     * RemoteConfig.
     */
    private boolean statisticEnabled = false;

    /**
     * Read from the "playlist_youtube_reminder_bean" extra in initViews. When it is null, nothing
     * is filled in and playMusic does nothing.
     */
    PlaylistSchedule playlistBean = null;
    /**
     * When true, getSpotifyInfos prefers song_name, artist_name and img_big over orig_title,
     * user_name and img.
     */
    boolean lastMFEnabled = false;
    View rootLayout;
    TextView titleView;
    TextView contentView;
    ImageView coverView;
    View blurBg;
    ListView listView;
    RecommendMusicAdapter listAdapter;
    /**
     * This is the same list given to listAdapter, so a row position is also an index into this
     * list for playMusic.
     */
    List<MusicInfo> musicInfos;
    View viewMoreView;
    View playAllView;
    View settingsView;
    View closeView;
    /**
     * Guards the show event so it is logged on the first resume only, not each time the window
     * returns to the front.
     */
    private boolean resumeLogged = false;

    private AdController2 adLoader;

    /**
     * Each click handler in setListeners ends here after doing its own action.
     */
    private void finishWithReason(String reason){
        finish();
    }
    /**
     * Nulling adLoader after finitAd turns later refreshAd calls and any second release into
     * no-ops.
     */
    private void releaseAds(){
        if(adLoader !=null){
            adLoader.finitAd();
            adLoader = null;
        }
    }

    Handler handler = new Handler();
    /**
     * Picasso target for the playlist cover; it is kept in a field so it stays reachable while the
     * load runs. The blur runs on a new thread, and both the plain cover and the blurred
     * background are then set through handler, which was created on the main thread with the
     * activity. The failure and prepare callbacks do nothing, so the views keep what the layout
     * gave them.
     */
    Target coverTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap cover, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BlurUtils.doBlur(cover);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setImageBitmap(cover);
                            blurBg.setBackground(new BitmapDrawable(getResources(),bitmap));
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


    @Override
    protected boolean enableUseAppActive() {
        return false;
    }

    @Override
    protected boolean enableStatistics() {
        return statisticEnabled;
    }


    @Override
    protected boolean isFlurryActive() {
        return false;
    }

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_window);
        // Registered before initWindow so a FinishEvent can close the window from the start;
        // unregisterEvent in onDestroy undoes this.
        registerEvent();
        initWindow();
    }




    /**
     * Order matters. findViews binds the views that every later step uses. initViews must
     * set playlistBean and musicInfos before any click can call playMusic. applyRemoteRules
     * sets statisticEnabled and backBlocked, which enableStatistics and onBackPressed read.
     */
    private void initWindow() {
        findViews();
        initViews();
        setListeners();
        applyRemoteRules();
        initAd();
    }

    @Override
    public void onBackPressed() {
        // backBlocked comes from the remote rules in applyRemoteRules. It stays false when no
        // rule matches.
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    private void findViews() {
        rootLayout = findViewById(R.id.layout_root);
        titleView = (TextView) findViewById(R.id.playlist_title);
        contentView = (TextView) findViewById(R.id.playlist_content);
        coverView = (ImageView) findViewById(R.id.playlist_img);
        listView = (ListView) findViewById(R.id.wm_listview);
        viewMoreView = findViewById(R.id.view_more);
        playAllView = findViewById(R.id.play_all);
        settingsView = findViewById(R.id.settings);
        closeView = findViewById(R.id.close);
        blurBg = findViewById(R.id.blur_bg);
    }


    /**
     * Stops event delivery and tears down the ad after the base class has run its own destroy
     * work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
        releaseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumeLogged) {
            resumeLogged = true;
            Map<String,String> map = new HashMap<>();
            // Records whether music was playing at first show, as "playing" or "no_play".
            map.put("isPlaying",MusicPlayStatusUtil.isMusicPlaying()?"playing":"no_play");
            map.put("type","activity");
            FlurryAgent.logEvent("推荐弹窗 — 展示",map);
        }
        // Runs on every resume, including the first; after releaseAds it does nothing.
        refreshAd();
    }
    private void refreshAd() {
        if (adLoader != null) {
            adLoader.refreshAd();
        }
    }

    public void onEvent(FinishEvent event) {
        finish();
    }

    public void onAdClick(){
        finish();
    }
    /**
     * Plays only when a playlist is set and index falls inside musicInfos. For example, play all
     * with an empty list passes 0; the check 0 > 0 fails and nothing plays, although the caller
     * still finishes. The useractive event is logged at most once per day, judged by the stored
     * last-record time, which is then reset to now.
     */
    private void playMusic(int index) {
        if(playlistBean !=null && musicInfos.size()>index){
            if(!DateUtils.isSameDay(PrefStore.getInstance().getFlurryLastRecordActive())){
                Logger.d("activelog","recommendplay");
                Map<String,String> map = new HashMap<>();
                map.put("active","recommendplay");
                FlurryAgent.logEvent("useractive",map);
                PrefStore.getInstance().setFlurryLastRecordActive(System.currentTimeMillis());
            }
            String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlistBean.getId());
            // Deleting by playlist id before inserting leaves a single recent entry for this
            // playlist, built with the play variant of buildHomeBean.
            RecentPlaylistStore.deleteByPlaylistId(this, playlistBean.getId());
            RecentPlaylistStore.insert(this, buildHomeBean(2));
            PlayerController.getInstance().play(this,musicInfos,index,sourceType);
        }
    }

    /**
     * getMusicInfos needs playlistBean already set, because both parsers copy its id and title
     * into every track.
     */
    private void initViews() {
        playlistBean = (PlaylistSchedule) getIntent().getSerializableExtra("playlist_youtube_reminder_bean");
        lastMFEnabled = RemoteConfig.getInstance().enableLastMFInfo();
        if(playlistBean!=null){
            titleView.setText(playlistBean.getPlaylistTitle());
            contentView.setText(playlistBean.getDescription());
            // The cover is loaded only for a non-empty URL; otherwise the cover and blur views
            // stay as laid out.
            if(!TextUtils.isEmpty(playlistBean.getImgUrl())){
                Picasso.with(this)
                        .load(playlistBean.getImgUrl())
                        .placeholder(R.drawable.music_playing_default)
                        .into(coverTarget);
            }
            musicInfos = getMusicInfos();
            listAdapter = new RecommendMusicAdapter(this,musicInfos);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Chooses the parser from the JSON "type": "mixerBox" uses getMixerBoxInfos, "spotify" or no
     * type at all uses getSpotifyInfos, and any other type yields an empty list. JSON that fails
     * to parse also yields an empty list.
     */
    public List<MusicInfo> getMusicInfos(){
        List<MusicInfo> infos = new ArrayList<>();
        try {
            String json = PrefStore.getInstance().getRecommendPlaylistDetailWindowJson();
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("type")){
                if(jsonObject.getString("type").equals("mixerBox")){
                    infos = getMixerBoxInfos(json);
                }else if(jsonObject.getString("type").equals("spotify")){
                    infos = getSpotifyInfos(json);
                }
            }else{
                infos = getSpotifyInfos(json);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Reads getVector.items. Each item supplies tt as title and album name, f as the data id that
     * also builds the thumbnail URL, and tm in seconds, stored in milliseconds, so tm 215 becomes
     * 215000. An item that fails is skipped by the inner catch, and a missing getVector or items
     * gives an empty list.
     */
    public List<MusicInfo> getMixerBoxInfos(String json){
        List<MusicInfo> musicInfos = new ArrayList<>();
        JSONObject mixerboxJson = null;
        try {
            mixerboxJson = new JSONObject(json);
            JSONArray items = mixerboxJson.getJSONObject("getVector").getJSONArray("items");
            for(int i = 0;i < items.length();i++){
                try{
                    JSONObject jsonObject = items.getJSONObject(i);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setId(-1L);
                    musicInfo.setTitle(jsonObject.getString("tt"));
                    musicInfo.setMusicSource(3);
                    musicInfo.setData(jsonObject.getString("f"));
                    musicInfo.setType(2);
                    musicInfo.setAlbumName(musicInfo.getTitle());
                    musicInfo.setAlbumUrl("https://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                    musicInfo.setArtistName("");
                    // This later call replaces the 3 set above, so each track keeps 8 as its
                    // source.
                    musicInfo.setMusicSource(8);
                    musicInfo.setPlaylistId(playlistBean.getId());
                    musicInfo.setPlaylistName(playlistBean.getPlaylistTitle());
                    musicInfo.setDuration(jsonObject.getInt("tm") * 1000);
                    musicInfo.setOnlinePlaylist(true);
                    musicInfos.add(musicInfo);
                }catch(Exception ignore){}

            }
        }catch(Exception ignore){}

        return musicInfos;
    }

    /**
     * Reads the "data" array. Unlike the mixerBox parser, there is no catch for each item, so the
     * first item missing a required key ends the loop and only the tracks before it are returned.
     */
    public List<MusicInfo> getSpotifyInfos(String json){
        List<MusicInfo> musicInfos = new ArrayList<>();
        JSONObject spotifyJson = null;
        try {
            spotifyJson = new JSONObject(json);
            JSONArray songArray = spotifyJson.getJSONArray("data");
            for (int i = 0; i < songArray.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                JSONObject jsonObject = songArray.getJSONObject(i);
                String songName = jsonObject.getString("song_name");
                // With lastMFEnabled false, the title is always orig_title; with it true,
                // orig_title is used only when song_name is empty. The artist follows the same
                // rule with artist_name and user_name.
                if(TextUtils.isEmpty(songName) || !lastMFEnabled){
                    musicInfo.setTitle(jsonObject.getString("orig_title"));
                }else{
                    musicInfo.setTitle(songName);
                }

                String artistName = jsonObject.getString("artist_name");
                if(TextUtils.isEmpty(artistName) || !lastMFEnabled){
                    musicInfo.setArtistName(jsonObject.getString("user_name"));
                }else{
                    musicInfo.setArtistName(artistName);
                }
                musicInfo.setAlbumName(musicInfo.getTitle());
                musicInfo.setMusicSource(6);
                musicInfo.setData(jsonObject.getString("track_id"));
                // duration is stored exactly as read, with no scaling.
                musicInfo.setDuration(jsonObject.getInt("duration"));
                String bigUrl = "";
                // img_big is optional and falls back to the empty string, so img is used when
                // img_big is absent or lastMFEnabled is false; img itself is required.
                try{
                    bigUrl = jsonObject.getString("img_big");
                }catch(JSONException ignore){
                }
                String oldUrl = jsonObject.getString("img");

                if(lastMFEnabled && !TextUtils.isEmpty(bigUrl)){
                    musicInfo.setAlbumUrl(bigUrl);
                }else{
                    musicInfo.setAlbumUrl(oldUrl);
                }


                musicInfo.setType(2);
                musicInfo.setId(-1L);
                musicInfo.setPlaylistId(playlistBean.getId());
                musicInfo.setPlaylistName(playlistBean.getPlaylistTitle());
                musicInfo.setOnlinePlaylist(true);

                musicInfos.add(musicInfo);
            }
        }catch(Exception ignore){}

        return musicInfos;
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FlurryAgent.logEvent("推荐弹窗 — 点击item");
                // The row position is passed straight through as the index into musicInfos.
                playMusic(i);
                finishWithReason("item");
            }
        });
        viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same once-per-day useractive check as in playMusic, tagged recommendlist.
                if(!DateUtils.isSameDay(PrefStore.getInstance().getFlurryLastRecordActive())){
                    Logger.d("activelog","recommendlist");
                    Map<String,String> map = new HashMap<>();
                    map.put("active","recommendlist");
                    FlurryAgent.logEvent("useractive",map);
                    PrefStore.getInstance().setFlurryLastRecordActive(System.currentTimeMillis());
                }
                FlurryAgent.logEvent("推荐弹窗 — 点击viewmore");
                // Uses the view-more variant of buildHomeBean and adds the NOTIFICATION_FLAG extra
                // before starting the list page.
                Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(RecommendWindowActivity.this,buildHomeBean(1),true);
                intent.putExtra("NOTIFICATION_FLAG","click_lock_recommend");
                startActivity(intent);
                finishWithReason("view_more");
            }
        });
        playAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("推荐弹窗 — playall");
                playMusic(0);
                finishWithReason("play all");
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("推荐弹窗 — 点击settings");
                ActivityNavigator.toSettingMoreItem(RecommendWindowActivity.this,true,1);
                finishWithReason("settings");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("推荐弹窗 — 点击close");
                finishWithReason("close");
            }
        });
    }

    /**
     * The argument picks the variant: 1 for view more gives playlist source 6 for spotify and 10
     * for mixerBox, while any other value, such as playMusic's 2, gives 4 and 8. Other playlist
     * types leave the source unset. The cover list holds one entry with the same URL for big and
     * small, and a null playlistBean returns an empty HomeBean.
     */
    private HomeBean buildHomeBean(int i) {//1 view more 2 play
        HomeBean homeBean = new HomeBean();
        if(playlistBean!=null){
            homeBean.setTitle(playlistBean.getPlaylistTitle());
            homeBean.setPlaylistId(playlistBean.getId());
            homeBean.setSub(playlistBean.getDescription());
            if(i==1){
                if(playlistBean.getType().equals("spotify")) {
                    homeBean.setPlaylistSource(6);
                }else if(playlistBean.getType().equals("mixerBox")){
                    homeBean.setPlaylistSource(10);
                }
            }else {
                if(playlistBean.getType().equals("spotify")) {
                    homeBean.setPlaylistSource(4);
                }else if(playlistBean.getType().equals("mixerBox")){
                    homeBean.setPlaylistSource(8);
                }
            }
            ArrayList<HomeBean.CoverImage> srcList = new ArrayList<>();
            HomeBean.CoverImage srcone = new HomeBean.CoverImage();
            srcone.setSrc_big(playlistBean.getImgUrl());
            srcone.setSrc_small(playlistBean.getImgUrl());
            srcList.add(srcone);
            homeBean.setSrc(srcList);
        }
        return homeBean;
    }

    /**
     * Rule keys are time strings and their values are the showOnce strings for BlockConfig; delta
     * is the absolute time since install from TimeUtils. Keys are checked in iterator order, and
     * the first rule whose isInLimit accepts delta sets backBlocked and stops the loop. A rule
     * whose value cannot be read is skipped, and with no match or no rules backBlocked stays
     * false.
     */
    private void applyRemoteRules() {
        statisticEnabled = RemoteConfig.getInstance().enableRcmdWMStatistic();
        JSONObject rpSplash = RemoteConfig.getInstance().getRcmdWMRules();
        if (rpSplash != null) {
            Iterator iterator = rpSplash.keys();
            if (iterator != null) {
                long delta = Math.abs(TimeUtils.timeAfterInstallRemote());
                while (iterator.hasNext()) {
                    String time = iterator.next().toString();
                    try {
                        String showOnce = rpSplash.getString(time);
                        BlockConfig config = new BlockConfig(time, showOnce);
                        if (config.isInLimit(delta)) {
                            backBlocked = config.enableBackBlock();
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        Logger.e("RedTube", "enableStatistic:" + statisticEnabled + ", bBackBlock:" + backBlocked);
    }

    /**
     * Every field, including the callback, is set before adLoader.initAd, so the first ad loaded
     * already closes the window when clicked. The ad is placed in ll_ad_root and uses the RWM ad
     * ids.
     */
    private void initAd() {
        adLoader = new AdController2();
        adLoader.context = this;
        adLoader.videoEnabled = true;
        AdUnitIds.setAdId(adLoader,"RWM",this);
        adLoader.fbLayoutId = R.layout.facebook_pop_bottom;
        adLoader.admobLayoutId = R.layout.admob_pop_bottom_hollow;
        adLoader.adChoicesSize = R.layout.mp_big_pic;
        adLoader.rootView = findViewById(R.id.ll_ad_root);
        adLoader.setPicMarginPx(getResources().getDimensionPixelSize(R.dimen.dp16));
        try {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            float picMarginRatio = 3;
            // screen width/height ratio scaled, then clamped to [2.5, 4]
            float actualRatio = 2.1f * widthPixels / heightPixels * picMarginRatio;
            // For a 1080 x 1920 portrait screen, 2.1 * 1080 / 1920 * 3 = 3.54, which is kept as
            // is; a 1920 x 1080 landscape screen gives about 11.2, which is clamped to 4.
            if(actualRatio>4){
                actualRatio = 4;
            }
            if(actualRatio<2.5){
                actualRatio = 2.5f;
            }
            adLoader.bannerAspectRatio = actualRatio;
        }catch(Exception e){
            // Any failure while measuring falls back to a ratio of 3.
            adLoader.bannerAspectRatio = 3f;
        }
        adLoader.setCallback(new AdController2.AdCallback() {
            // All four open or click callbacks route to onAdClick, so any ad interaction finishes
            // the window.
            @Override
            public void onAdmobOpened(AdKey adKey) {
                onAdClick();
            }

            @Override
            public void onFbClicked() {
                onAdClick();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClick();
            }

            @Override
            public void onAdmobBannerOpened() {
                onAdClick();
            }
        });
        adLoader.initAd();
    }


}
