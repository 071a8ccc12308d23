/*
 * Lets the user select, reorder and delete playlists of type 0. loadData fills the shared
 * playlists list, keeping only type 0 and sorting it. The adapter's check listener and the
 * select-all box both keep the title count and the delete button's colours in step with the check
 * flags. Drag events swap playlistOrder values. onDestroy writes the whole list back and records
 * the last playlist's order as the maximum. The screen closes itself whenever a load finds no
 * playlists.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.PlaylistCheckAdapter;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.DragListView;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {

    private DragListView listView;
    private TextView titleText;
    private TextView deleteButton;
    private FontCheckBox selectAllCheckBox;
    private List<MusicPlaylistCategory> playlists;
    private PlaylistCheckAdapter adapter;

    private void findViews() {
        listView = (DragListView) findViewById(R.id.list_view);
        titleText = (TextView) findViewById(R.id.title);
        // The title starts with a count of 0 because nothing is checked before the list loads.
        titleText.setText(String.format(getResources().getString(R.string.playlist_title), 0));
        selectAllCheckBox = (FontCheckBox) findViewById(R.id.checkbox);
        deleteButton = (TextView) findViewById(R.id.delete);
    }

    private void initViews() {
        playlists = new ArrayList<>();
        adapter = new PlaylistCheckAdapter(this, playlists, new PlaylistCheckAdapter.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(boolean checked, int position) {
                // The count is recomputed from every item's check flag rather than adjusted by the
                // one that changed. For example, 2 of 5 checked shows 2 and leaves select-all
                // unchecked.
                int count = 0;
                for (MusicPlaylistCategory playlist : playlists) {
                    if (playlist.isCheck()) {
                        count++;
                    }
                }
                titleText.setText(String.format(getResources().getString(R.string.playlist_title), count));
                // With an empty list, a count of 0 equals a size of 0, so select-all would show as
                // checked.
                selectAllCheckBox.setChecked(count == playlists.size());
                if (count == 0) {
                    deleteButton.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(PlayListActivity.this, R.color.theme_colorMainHighlight));
                    deleteButton.setTextColor(getResources().getColor(R.color.txtContentDark));
                } else {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.check_red));
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        listView.setAdapter(adapter);
        loadData();
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Every playlist takes the box's state, so the title shows either the full size or
                // 0.
                for (MusicPlaylistCategory playlist : playlists) {
                    playlist.setCheck(isChecked);
                }
                titleText.setText(String.format(getResources().getString(R.string.playlist_title), isChecked ? playlists.size() : 0));
                if (isChecked) {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.check_red));
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.not_check_gray));
                    deleteButton.setTextColor(getResources().getColor(R.color.txtContentDark));
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnDragListener(new DragListView.OnDragListener() {
            @Override
            public void onDrag(int from, int to) {
                // Only the two playlistOrder values are swapped. If from holds order 3 and to
                // holds 7, they end up as 7 and 3. The values are saved later, in onDestroy.
                long f = playlists.get(from).getPlaylistOrder();
                playlists.get(from).setPlaylistOrder(playlists.get(to).getPlaylistOrder());
                playlists.get(to).setPlaylistOrder(f);
            }
        });
    }

    private void loadData() {
        // The query runs on an IO thread and the result is delivered on the main thread, where the
        // shared list and the adapter are updated.
        PlaylistCategoryQuery.getAllMusicPlayListCategory(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicPlaylistCategory>>() {
                    @Override
                    public void accept(List<MusicPlaylistCategory> musicPlaylists) throws Exception {
                        playlists.clear();
                        for (MusicPlaylistCategory playlist : musicPlaylists) {
                            // Only playlists of type 0 are kept. Collections.sort then uses
                            // MusicPlaylistCategory's natural ordering.
                            if (playlist.getPlaylistType() == 0) {
                                playlists.add(playlist);
                            }
                        }
                        Collections.sort(playlists);
                        adapter.notifyDataSetChanged();
                        // An empty result closes the screen, for example right after the last
                        // playlist has been deleted.
                        if (playlists.size() == 0) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error, the list is shown empty but the screen stays open.
                        playlists.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                List<MusicPlaylistCategory> whiteList = new ArrayList<>();
                for (MusicPlaylistCategory playlist : playlists) {
                    if (playlist.isCheck()) {
                        whiteList.add(playlist);
                    }
                }
                // With nothing checked, a toast prompts the user to select something, and nothing
                // is deleted.
                if (whiteList.size() == 0) {
                    ToastUtils.showToast(this, getResources().getString(R.string.playlist_select));
                    return;
                }
                PlaylistManager.deletePlaylistCategory(this, whiteList);
                ToastUtils.showToast(this, getResources().getString(R.string.playlist_delete_success));
                // Reloading rebuilds the list from storage, so deleted entries drop out and, if
                // none remain, loadData finishes the activity.
                loadData();
                FlurryAgent.logEvent("Playlist- 删除歌单");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        DateUtils.translateStatusBar(this);
        findViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Saves the current list, including orders swapped by dragging. The order of the list's
        // last element is then stored as the maximum order, and only when the list is not empty.
        PlaylistManager.updatePlaylistCategory(this, playlists);
        if (playlists.size() > 0) {
            PrefStore.getInstance().setPlayListMaxOrder(playlists.get(playlists.size() - 1).getPlaylistOrder());
        }
        super.onDestroy();
    }
}
