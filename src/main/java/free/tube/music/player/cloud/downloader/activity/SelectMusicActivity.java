/*
 * Lets the user pick songs from all device music, leaving out any whose getData() matches a song
 * in the "music_info_list" extra, and adds the checked ones to the playlist category passed in
 * "music_info_list_playlist_category". onCreate finds the views, starts the query through
 * initViews and then wires the listeners. The checked flag lives on each MusicInfo in musicList,
 * and the adapter, title count, select-all box and complete button all read it from there.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.SelectMusicAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectMusicActivity extends BaseActivity implements View.OnClickListener {


    private ListView listView;
    private TextView titleText;
    private FontCheckBox selectAllBox;
    private SelectMusicAdapter adapter;
    private List<MusicInfo> musicList;

    private void findViews() {
        listView = (ListView) findViewById(R.id.list_view);
        titleText = (TextView) findViewById(R.id.title);
        // The title starts at zero selected and changes only through the item and select-all
        // listeners.
        titleText.setText(String.format(getResources().getString(R.string.song_args),0));
        selectAllBox = (FontCheckBox) findViewById(R.id.checkbox);
    }

    private void initViews() {
        musicList = new ArrayList<>();
        // The adapter gets the same list object, so refilling musicList in loadData and calling
        // notifyDataSetChanged is enough to refresh it.
        adapter = new SelectMusicAdapter(this, musicList, new SelectMusicAdapter.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(boolean isChecked, int pos) {
                // Recounts the whole list on every change, so the title always matches the
                // MusicInfo flags. Select-all is checked only when every item is checked.
                int count =0;
                for (MusicInfo info:musicList) {
                    if(info.isChecked()){
                        count ++;
                    }
                }

                titleText.setText(String.format(getResources().getString(R.string.song_args),count));
                selectAllBox.setChecked(count == musicList.size());
            }
        });

        listView.setAdapter(adapter);
        loadData();
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        selectAllBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Applies the box state to every item, so the title count becomes either the full
                // size or 0.
                for (MusicInfo info:musicList) {
                    info.setChecked(isChecked);
                }
                titleText.setText(String.format(getResources().getString(R.string.song_args),isChecked ? musicList.size(): 0));
                adapter.notifyDataSetChanged();
            }
        });
    }


    @SuppressLint("CheckResult")
    private void loadData() {
        MusicQuery.getAllMusic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        musicList.clear();
                        ArrayList<MusicInfo> oldList = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("music_info_list");
                        // A set of getData() values gives constant-time lookups for the filter
                        // below.
                        Set<String> oldData = new HashSet<>();
                        for (MusicInfo info : oldList) {
                            oldData.add(info.getData());
                        }
                        for (MusicInfo info : musicInfos) {
                            if (!oldData.contains(info.getData())) {
                                musicList.add(info);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        musicList.clear();
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_music);

        DateUtils.translucentStatusBar(this);

        findViews();
        initViews();
        setListeners();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
               // Only checked songs are added. With none checked, the user sees a prompt and the
               // screen stays open.
               MusicPlaylistCategory category = getIntent().getParcelableExtra("music_info_list_playlist_category");
                ArrayList<MusicInfo> list = new ArrayList<>();
                for (MusicInfo info : musicList) {
                    if (info.isChecked()) {
                        list.add(info);
                    }
                }

                if (list.size() > 0) {
                    PlaylistManager.addMusicToPlaylist(this, category, list);
                    ToastUtils.showToast(this, R.string.playlist_add_to_playlist);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }
                break;
        }
    }
}
