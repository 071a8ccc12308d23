package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.LocalArtistAdapter3;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.List;

/**
 * Lists local artists. Tapping one opens its detail screen.
 */
public class LocalArtistListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private free.tube.music.player.cloud.downloader.view.PlayBarView playBar;
    private ListView listView;
    private LocalArtistAdapter3 adapter;
    private List<LocalArtist> artists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_artist_list);
        DateUtils.translucentStatusBar(this);
        findViews();
        loadData();
        setListeners();
    }


    private void findViews() {
        listView = findViewById(R.id.list_view);
    }

    @SuppressLint("CheckResult")
    private void loadData() {
        PrefStore.getInstance().setShowNewTag(false);
        playBar = new free.tube.music.player.cloud.downloader.view.PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        // Loads off the main thread and binds on the main thread. Errors are dropped.
        LocalArtistRepository.getLocalArtist(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LocalArtist>>() {
            @Override
            public void accept(List<LocalArtist> localArtist) throws Exception {
                // A null or empty result leaves the list without an adapter, so artists stays null
                // and no rows can be tapped.
                if (localArtist != null && localArtist.size() > 0) {
                    artists = localArtist;
                    adapter = new LocalArtistAdapter3(LocalArtistListActivity.this, localArtist);
                    listView.setAdapter(adapter);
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
        // Safe to attach before data arrives, since clicks need rows and rows exist only after
        // artists is set.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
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
        // Passes the artist name as the detail screen's id extra, with 1 as the "from" code
        // (home).
        ActivityNavigator.toLocalArtistDetailActivity(this, artists.get(position).getArtistName(), 1);

    }
}
