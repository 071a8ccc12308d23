/*
 * Lets the user check songs from a list passed in the intent. The checked songs can be sent to the
 * add-to-playlist screen or removed from the playlist category also passed in the intent.
 * musicList is both the adapter's data and the holder of each item's checked state. The title
 * count and the select-all box are recomputed from it after each change. Both actions finish the
 * activity when something is checked, and show a toast when nothing is.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.SelectMusicAdapter2;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ManageMusicActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView titleView;
    private FontCheckBox selectAllBox;

    private SelectMusicAdapter2 musicAdapter;
    private List<MusicInfo> musicList;

    MusicPlaylistCategory playlistCategory;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_music);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {
        listView = findViewById(R.id.list_view);
        titleView = findViewById(R.id.title);
        int checkCount = 0;
        // The title shows 0 selected before any data is loaded.
        titleView.setText(String.format(getResources().getString(R.string.playlist_title), checkCount));
        selectAllBox = findViewById(R.id.checkbox);
    }

    private void initViews() {
        musicList = new ArrayList<>();
        playlistCategory = getIntent().getParcelableExtra("music_info_list_playlist_category");
        musicAdapter = new SelectMusicAdapter2(this, musicList, new SelectMusicAdapter2.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(boolean isCheck, int position) {
                // Recounts the whole list on each item change instead of tracking increments. With
                // an empty list, 0 equals the size, so the select-all box shows as checked.
                int checkCount = 0;
                for (MusicInfo musicInfo : musicList) {
                    checkCount = musicInfo.isChecked() ? checkCount + 1 : checkCount;
                }
                titleView.setText(String.format(getResources().getString(R.string.playlist_title),
                        checkCount));
                selectAllBox.setChecked(checkCount == musicList.size());
            }
        });
        listView.setAdapter(musicAdapter);
        loadData();
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.remove).setOnClickListener(this);
        selectAllBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                // Sets every item to the box's state and writes the title count directly as the
                // list size or 0, then redraws the list.
                for (MusicInfo musicInfo : musicList) {
                    musicInfo.setChecked(checked);
                }
                titleView.setText(String.format(getResources().getString(R.string.playlist_title),
                        checked ? musicList.size() : 0));
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        // Requires the music_info_list extra to be a non-null ArrayList of MusicInfo, since addAll
        // fails on null. Clearing first means a repeated call does not duplicate items.
        ArrayList<MusicInfo> listInfos = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("music_info_list");
        musicList.clear();
        musicList.addAll(listInfos);
    }

    /**
     * Builds a new list of the checked items in display order. The result is empty when none are
     * checked.
     */
    private ArrayList<MusicInfo> getCheckedMusicList() {
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        for (MusicInfo info : musicList) {
            if (info.isChecked()) {
                musicInfos.add(info);
            }
        }
        return musicInfos;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                ArrayList<MusicInfo> selectedList = getCheckedMusicList();
                if (selectedList.size() > 0) {
                    ActivityNavigator.toAddMusicToPlaylistActivityByMusicPlayInfo(this, selectedList);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.remove:
                selectedList = getCheckedMusicList();
                if (selectedList.size() > 0) {
                    // Removes the checked songs from the category received through the intent,
                    // then confirms with a toast and closes.
                    PlaylistManager.removeMusicAtPlaylist(this, playlistCategory, selectedList);
                    ToastUtils.showToast(this, R.string.playlist_remove_success);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }
                break;
        }
    }
}
