/*
 * Lists online artists page by page in a ListView with a footer, loading the next 20 whenever the
 * list is scrolled to its end. page, loadingMore and loadFailed are shared between the scroll
 * listener and the network callbacks. Together they allow only one request at a time and stop
 * paging for good after the first failure. Tapping an artist opens the detail screen with its
 * title and id.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.LocalArtistAdapter;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistItem;
import free.tube.music.player.cloud.downloader.helper.MixerboxApi;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 页数
    private int page = 0;
    // 正在加载更多
    private boolean loadingMore = false;
    // load more 失败
    private boolean loadFailed = false;
    // 控件
    private ListView listView;
    private View footerView;
    private PlayBarView playBar;

    private List<OnlineArtistItem> artists;
    private LocalArtistAdapter adapter;

    private void findViews() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void initViews() {
        PrefStore.getInstance().setShowNewTag(false);
        playBar = new PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        artists = new ArrayList<>();
        adapter = new LocalArtistAdapter(this, artists);
        listView.setAdapter(adapter);
        // The footer counts in totalItemCount, so with only the footer present, 0 + 1 == 1 already
        // meets the end-of-list condition below.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_sound_cloud, null);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // After any failure, paging stops for the life of the activity and the footer
                // stays hidden.
                if (loadFailed) {
                    return;
                }
                if (!loadingMore && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadingMore = true;
                    // The offset is page * 20, so after two successful loads (page 2) the request
                    // asks for 20 items starting at 40.
                    MixerboxApi.getJapaneseArtistList(OnlineArtistListActivity.this, 20, page * 20, new MixerboxApi.ResultCallback() {
                        @Override
                        public void onFailed(String reason, int code) {
                            // loadingMore is left true here; only a successful load clears it.
                            loadFailed = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    footerView.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String info, Object object) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    artists.addAll(((ArrayList<OnlineArtistItem>) object));
                                    adapter.notifyDataSetChanged();
                                    // page and loadingMore are updated only after the items are
                                    // added, so a scroll event arriving in between cannot request
                                    // the same page twice.
                                    page++;
                                    loadingMore = false;
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_artist_list);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past the item count belong to the footer and are ignored.
        if (i >= artists.size()) {
            return;
        }
        ActivityNavigator.toOnlineArtistDetailActivity(this, artists.get(i).getTitle(), artists.get(i).getArtistId());
    }
}
