package free.tube.music.player.cloud.downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.squareup.picasso.Picasso;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.LocalAlbumAdapter;
import free.tube.music.player.cloud.downloader.beans.ArtistBean;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.UnfoldGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one local artist by the id in the intent: picture, name and an album grid. It opens Top
 * Tracks or an album as an online playlist.
 */
public class LocalArtistDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArtistBean artistBean;
    private free.tube.music.player.cloud.downloader.view.UnfoldGridView gridView;
    private LocalAlbumAdapter adapter;
    private free.tube.music.player.cloud.downloader.view.PlayBarView playBar;
    private boolean resumeReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_artist_detail);
        DateUtils.translucentStatusBar(this);
        findViews();
        loadData();
        // Wires the back and Top Tracks click listeners.
        setListeners();
    }


    private void findViews() {
        gridView = findViewById(R.id.grid_view);
    }

    private void loadData() {
        PrefStore.getInstance().setShowNewTag(false);
        Intent intent = getIntent();
        String id = intent.getStringExtra("artist_detail_local_artist");
        playBar = new free.tube.music.player.cloud.downloader.view.PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        // An empty id skips loading, so artistBean stays null and the Top Tracks tap does nothing.
        if (!TextUtils.isEmpty(id))
            LocalArtistRepository.getLocalArtistDetail(this, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArtistBean>() {
                @Override
                public void accept(ArtistBean artistBean1) throws Exception {
                    // The adapter and item clicks are set only once the artist exists, so
                    // onItemClick never sees a null artistBean.
                    if (artistBean1 != null) {
                        artistBean = artistBean1;
                        Picasso.with(LocalArtistDetailActivity.this).load(artistBean1.getArtist_img())
                                .placeholder(R.drawable.artist_default)
                                .error(R.drawable.artist_default)
                                .into((ImageView) findViewById(R.id.artist_img));
                        ((TextView) findViewById(R.id.artist_name)).setText(artistBean1.getArtist_name());
                        adapter = new LocalAlbumAdapter(LocalArtistDetailActivity.this, artistBean1.getAlbums());
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(LocalArtistDetailActivity.this);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.top_tracks_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.top_tracks_button:
                // the artist has not been loaded yet
                if (artistBean == null) {
                    break;
                }
                FlurryAgent.logEvent("LocalArtist-点击Top Tracks");
                HomeBean HomeBean = new HomeBean();
                HomeBean.setTitle(artistBean.getArtist_name() + " - " + getResources().getString(R.string.local_artist_top_tracks));
                // Source 7 is used by both Top Tracks and album entries.
                HomeBean.setPlaylistSource(7);
                HomeBean.setPlaylistId(artistBean.getTop_tracks_playlist_id());
                HomeBean.setArtistName(artistBean.getArtist_name());
                // The artist image fills both the big and small cover sizes.
                List<HomeBean.CoverImage> coverImage = new ArrayList<>();
                HomeBean.CoverImage coverImageItem = new HomeBean.CoverImage();
                coverImageItem.setSrc_big(artistBean.getArtist_img());
                coverImageItem.setSrc_small(artistBean.getArtist_img());
                coverImage.add(coverImageItem);
                HomeBean.setSrc(coverImage);
                ActivityNavigator.toOnlineMusicListDetailActivity(this, HomeBean, false);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        playBar.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same albums list given to the adapter.
        LocalArtistAlbum album = (LocalArtistAlbum) artistBean.getAlbums().get(position);
        FlurryAgent.logEvent("LocalArtist-点击Album");
        HomeBean HomeBean = new HomeBean();
        HomeBean.setTitle(album.getAlbumName());
        HomeBean.setPlaylistSource(7);
        HomeBean.setPlaylistId(album.getAlbumId());
        HomeBean.setArtistName(artistBean.getArtist_name());
        List<HomeBean.CoverImage> coverImage = new ArrayList<>();
        HomeBean.CoverImage coverImageItem = new HomeBean.CoverImage();
        coverImageItem.setSrc_big(album.getImgUrl());
        coverImageItem.setSrc_small(album.getImgUrl());
        coverImage.add(coverImageItem);
        HomeBean.setSrc(coverImage);
        ActivityNavigator.toOnlineMusicListDetailActivity(this, HomeBean, false);
    }

    @Override
    protected void onResume() {
        // Reports the impression once per instance, not on every resume.
        if (!resumeReported) {
            resumeReported = true;
            Map<String, String> params = StatsHelper.getResumeParams(this);
            // The extra maps 1 to home, 2 to search, 3 to the Me page and 4 to the menu. Any other
            // value leaves "from" unset, so null is logged.
            switch (getIntent().getIntExtra("artist_detail_from", 0)) {
                case 1:
                    params.put("from", "首页");
                    break;
                case 2:
                    params.put("from", "搜索");
                    break;
                case 3:
                    params.put("from", "ME页");
                    break;
                case 4:
                    params.put("from", "菜单");
                    break;
            }
            Logger.js(params.get("from"));
            FlurryAgent.logEvent("LocalArtist-展示", params);
        }
        super.onResume();
    }
}
