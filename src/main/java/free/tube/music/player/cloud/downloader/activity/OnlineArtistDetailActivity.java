/*
 * Shows one online artist's header image, name and item list, fetched by artist id. onCreate must
 * call findViews, initViews and setListeners in that order. initViews reads the intent extras,
 * builds the adapter over a shared item list and starts the first load. loadData switches between
 * the loading, content and error views and returns its results to the UI thread. Any failure,
 * whether from the network or from parsing, ends in showLoadError, whose reload button calls
 * loadData again.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.OnlineArtistAdapter;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistBean;
import free.tube.music.player.cloud.downloader.helper.MixerboxApi;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.LoadingView;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView gridView;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private View errorView;
    private View reloadButton;

    private boolean loading = false;
    /**
     * Defaults of "" are replaced by the intent extras in initViews; getStringExtra returns null
     * if the caller omitted an extra.
     */
    private String artistVid = "";
    private String artistKeyword = "";
    /**
     * Stays "" until a response carries a non-empty image URL, and is then handed to the adapter
     * for every item.
     */
    private String artistImageUrl = "";
    private PlayBarView playBar;
    private OnlineArtistAdapter artistAdapter;
    private List<OnlineArtistBean.ItemsBeanX> artistItems;

    /**
     * Looks up the views; it must run after setContentView and before initViews, which uses
     * gridView and reloadButton.
     */
    private void findViews() {
        gridView = (ListView) findViewById(R.id.grid_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        errorView = findViewById(R.id.layout_load_error);
        reloadButton = findViewById(R.id.btn_reload);
    }

    private void initViews() {
        artistVid = getIntent().getStringExtra("artist_vid");
        artistKeyword = getIntent().getStringExtra("artist_keyword");
        PrefStore.getInstance().setShowNewTag(false);
        playBar = new PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        artistItems = new ArrayList<>();
        artistAdapter = new OnlineArtistAdapter(this, artistItems, artistKeyword);
        gridView.setAdapter(artistAdapter);
        reloadButton.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        // The full-screen spinner appears only while no items are loaded, so a reload after
        // content exists leaves the current content visible.
        if (artistItems.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(1);
            scrollView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        MixerboxApi.getArtistInfo(this, artistVid, new MixerboxApi.ResultCallback() {
            @Override
            public void onFailed(String reason, int code) {
                // Results are posted with runOnUiThread because the views must be changed on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();
                    }
                });
            }

            @Override
            public void onSuccess(String info, Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response that fails to parse, or any exception while filling the
                        // views, falls through to the error view instead of leaving the spinner
                        // up.
                        try {
                            loadingView.setVisibility(View.GONE);
                            loadingView.setState(2);
                            scrollView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            OnlineArtistBean artistBean = PlaylistLoader.jsonToOnlineArtistBean((String) object);
                            // An empty image URL keeps the default artwork from the layout and
                            // leaves artistImageUrl unchanged.
                            if (!artistBean.getImageUrl().isEmpty()) {
                                com.squareup.picasso.Picasso.with(OnlineArtistDetailActivity.this)
                                        .load(artistBean.getImageUrl())
                                        .placeholder(R.drawable.artist_default)
                                        .error(R.drawable.artist_default)
                                        .into(((ImageView) findViewById(R.id.artist_img)));
                                artistImageUrl = artistBean.getImageUrl();
                            }
                            ((TextView) findViewById(R.id.artist_name)).setText(artistBean.getName());
                            // Clearing first makes a reload replace the items instead of appending
                            // duplicates. The list object itself is kept because the adapter holds
                            // a reference to it.
                            artistItems.clear();
                            artistItems.addAll(artistBean.getItems());
                            artistAdapter.setImgUrl(artistImageUrl);
                            artistAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showLoadError();
                        }
                    }
                });
            }
        });
    }

    private void showLoadError() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(2);
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        FlurryAgent.logEvent("OnlineArtist-页面加载失败");
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_reload:
                loadData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_artist_detail);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        playBar.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        FlurryAgent.logEvent("OnlineArtist-展示");
        super.onResume();
        // Refreshes the rows on return to the screen; this relies on initViews having created the
        // adapter in onCreate.
        artistAdapter.notifyDataSetChanged();
    }
}
