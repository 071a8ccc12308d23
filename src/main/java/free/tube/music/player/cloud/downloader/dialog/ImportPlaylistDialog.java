/*
 * Lets the user pick YouTube playlists to import, keeping each playlist's check state in a map
 * shared with YoutubePlaylistAdapter. When the adapter reports a change, the dialog recounts the
 * checked entries and updates the selected text, the check-all box and the OK color; the check-all
 * row sets every entry at once. OK creates a local playlist for each checked entry through
 * PlaylistManager. For the first one found again by YouTube id, it opens the detail screen, shows
 * a toast and closes.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.api.services.youtube.model.Playlist;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.YoutubePlaylistAdapter;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportPlaylistDialog extends OutsideTouchDialog
        implements View.OnClickListener {

    private List<Playlist> playlists;
    /**
     * Keyed by Playlist objects and handed to the adapter as the same map. Counting unboxes
     * checkedMap.get, so each listed playlist needs an entry, which setupAdapter puts as false.
     */
    private Map<Playlist, Boolean> checkedMap;
    private Context context;
    private FontCheckBox checkAll;
    private ListView listView;
    private TextView cancelButton;
    private TextView okButton;
    private TextView selectedText;
    private View checkAllLayout;
    private YoutubePlaylistAdapter adapter;

    public ImportPlaylistDialog(Context context, List<Playlist> playlists) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_import_youtube_playlist);
        this.context = context;
        this.playlists = playlists;
        checkedMap = new HashMap<>();

        Window window = getWindow();
        // When a window exists, it is set to full width and content height.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


            window.setAttributes(layoutParams);
        }


        // findViews must run first, since setupAdapter and setListeners use the views it assigns.
        findViews();
        setupAdapter();
        setListeners();
    }

    private void findViews() {
        checkAllLayout = findViewById(R.id.check_all_layout);
        selectedText = findViewById(R.id.selected_text_view);
        checkAll = findViewById(R.id.checkbox);
        // The box does not take clicks itself; its row handles them and toggles the box together
        // with the map.
        checkAll.setClickable(false);
        listView = findViewById(R.id.list_view);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
    }

    private void setupAdapter() {
        // The count starts at 0 because every entry starts unchecked.
        selectedText.setText(String.format(context.getResources().getString(R.string.youtube_import_selected), 0));
        // With a null list no entries or adapter are made, and the list view stays empty.
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                checkedMap.put(playlist, false);
            }
            adapter = new YoutubePlaylistAdapter(context, playlists, checkedMap, new YoutubePlaylistAdapter.OnItemCheckChangeListener() {
                @Override
                public void onItemCheckChange(boolean isChecked, int position) {
                    // Recounts the whole map on each change instead of using isChecked. For
                    // example, 2 of 3 checked shows 2 and turns check-all off, while 3 of 3 turns
                    // it on.
                    int checkCount = 0;
                    for (Playlist playlist : playlists) {
                        if (checkedMap.get(playlist)) {
                            checkCount++;
                        }
                    }
                    selectedText.setText(String.format(context.getResources().getString(R.string.youtube_import_selected), checkCount));
                    checkAll.setChecked(checkCount == playlists.size());
                    if (checkCount != 0) {
                        okButton.setTextColor(context.getResources().getColor(R.color.theme_colorMainHighlight));
                    } else {
                        okButton.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                    }
                }
            });
            listView.setAdapter(adapter);
        }
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // Becomes true once the first imported playlist is found among the local
                // categories; later checked playlists are still created but open nothing.
                boolean createFirst = false;
                for (Playlist playlist : playlists) {
                    if (checkedMap.get(playlist)) {
                        PlaylistManager.createPlaylist(context,
                                playlist.getSnippet().getTitle(),
                                7,
                                playlist.getContentDetails().getItemCount(),
                                playlist.getId(),
                                playlist.getSnippet().getThumbnails().getHigh().getUrl());
                        if (!createFirst) {
                            // The new category is looked up by YouTube id for the name, cover and
                            // entity the detail screen needs; on null, the next checked playlist
                            // is tried.
                            MusicPlaylistCategory musicPlaylistCategory = PlaylistCategoryQuery.getPlayListCategoryByYoutubeId(context, playlist.getId());
                            if (musicPlaylistCategory != null) {
                                ActivityNavigator.toMusicListDetailActivityByPlaylist(context, musicPlaylistCategory.getPlaylistName(), musicPlaylistCategory.getPlaylistCoverPicPath(), musicPlaylistCategory);
                                ToastUtils.showToast(context, R.string.youtube_import_success);
                                dismiss();
                                createFirst = true;
                            }
                        }
                    }
                }

                // Logged on every OK tap, whatever was checked.
                FlurryAgent.logEvent("Library- 导入youtube歌单成功");
                break;
            case R.id.check_all_layout:
                // Toggles from the box's current state, turning all on if it was off and all off
                // otherwise. Every map entry follows, and notifyDataSetChanged redraws the rows.
                boolean checkAllStatus = !checkAll.isChecked();
                checkAll.setChecked(checkAllStatus);
                for (Playlist playlist : playlists) {
                    checkedMap.put(playlist, checkAllStatus);
                }
                adapter.notifyDataSetChanged();
                if (checkAllStatus) {
                    selectedText.setText(String.format(context.getResources().getString(R.string.youtube_import_selected), playlists.size()));
                    okButton.setTextColor(context.getResources().getColor(R.color.theme_colorMainHighlight));
                } else {
                    selectedText.setText(String.format(context.getResources().getString(R.string.youtube_import_selected), 0));
                    okButton.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                }

                break;

        }


    }

}
