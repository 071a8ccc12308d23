/*
 * Shows a bottom-anchored menu of actions for a song, album, artist, folder, playlist or collected
 * online playlist. The arguments bundle carries two codes: dataType picks which entries are listed
 * and fromType picks which argument fields are loaded and how each action treats them. setupMenu
 * reads both, fills menuItems, attaches the RecyclerView adapter, creates the PlaylistPlayer and
 * logs a show event. A tap on a row maps its menu type to a private action method, which switches
 * on fromType to call PlaylistPlayer, DialogFactory, ActivityNavigator or a store with the
 * matching field; the tap is then logged and the dialog usually dismissed.
 */
package free.tube.music.player.cloud.downloader.fragment.playlist;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MenuItemBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.OnlinePlaylistStore;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.event.PlaylistsChangedEvent;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.music.PlaylistPlayer;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlaylistUtil;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.remote.share.ShareUtils;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared by addMenuItems() and MenuAdapter; the adapter reads this list directly, so it must
     * be filled before the adapter is attached.
     */
    private List<MenuItemBean> menuItems = new ArrayList<>();

    private View rootView;

    private RecyclerView recyclerView;

    private TextView cancelView;

    // Where the menu was opened from, see getFromName()
    private int fromType = 0;

    // Which set of menu entries is shown, see addMenuItems()
    private int dataType = 0;

    private MusicInfo musicInfo;

    /**
     * Loaded only when fromType is 1; otherwise stays 0.
     */
    private long albumId;

    /**
     * Loaded only when fromType is 2; otherwise stays 0.
     */
    private long artistId;

    private String folderRoot;

    /**
     * Loaded for fromType 4 and 5 and null for every other source, which is why several actions
     * check it before use.
     */
    private MusicPlaylistCategory playlistCategory;

    /**
     * Loaded only when fromType is 8.
     */
    private String collectionPlaylistId;

    /**
     * Created in setupMenu(), so every play, play-next and queue action works only after
     * onCreateView() has run.
     */
    private PlaylistPlayer playlistPlayer;

    /**
     * Read from the arguments only for fromType 7.
     */
    private MusicMenuUtil.ActionCallBack callBack;

    /**
     * Gives the English label used in click analytics, not the text shown on screen. Type 9 and
     * any unlisted type map to null, which logMenuClick() treats as nothing to log; for example a
     * tap on type 9 records no click event.
     */
    private String getMenuName(int menuType){
        String menuName = null;
        switch (menuType) {
            case 0:
                menuName = "Play next";
                break;
            case 1:
                menuName = "Add song to playlist";
                break;
            case 2:
                menuName = "Play";
                break;
            case 3:
                menuName = "Delete song";
                break;
            case 4:
                menuName = "Queue";
                break;
            case 5:
                menuName = "Remove song at playlist";
                break;
            case 6:
                menuName = "Rename playlist";
                break;
            case 7:
                menuName = "Delete playlist";
                break;
            case 8:
                menuName = "Music Source";
                break;
            case 10:
                menuName = "Share";
                break;
            case 11:
                menuName = "Artist";
                break;
        }
        return menuName;
    }

    /**
     * Must run after rootView is inflated and before setupMenu() and setListeners(), which both
     * use these views.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        cancelView = (TextView) rootView.findViewById(R.id.action_cancel);
    }

    private void setupMenu() {
        // Without arguments both codes stay 0, so the default menu is shown for the song source
        // with musicInfo left null.
        if (getArguments() != null) {
            dataType = getArguments().getInt("menu_data_type");
            fromType = getArguments().getInt("menu_from_type");
            // Each source loads only the fields its actions read; a fromType outside 0 to 8 loads
            // nothing and leaves every field at its default.
            switch (fromType) {
                case 0:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    break;
                case 1:
                    albumId = getArguments().getLong("albumId");
                    break;
                case 2:
                    artistId = getArguments().getLong("artistId");
                    break;
                case 3:
                    folderRoot = getArguments().getString("data");
                    break;
                case 4:
                    playlistCategory = getArguments().getParcelable("music_playlist_category");
                    break;
                case 5:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    playlistCategory = getArguments().getParcelable("music_playlist_category");
                    break;
                case 6:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    break;
                case 7:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    callBack = getArguments().getParcelable("call_back");
                    break;
                case 8:
                    collectionPlaylistId = getArguments().getString("collection_playlist_id");
                    break;
            }
        }
        // Runs after dataType is read, because that code picks the entries, and before the adapter
        // is set so the first layout already sees them. Data type 6 also needs musicInfo, which
        // the switch above has loaded for sources 0 and 5 to 7.
        addMenuItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The dimension resources are read in pixels and truncated to int before being passed to
        // the divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
            true, false, (int)getResources().getDimension(R.dimen.recycleView_divider), R.color.color_common_content_lines,
            (int) getResources().getDimension(R.dimen.dp60), 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MenuAdapter());
        // Built after the adapter is attached but before the dialog is on screen, so no row can be
        // tapped while it is still null.
        playlistPlayer = new PlaylistPlayer();
        logMenuShow();
    }

    /**
     * Records a click only when both the source name and the menu label are known; the event name
     * joins the two around a fixed middle part.
     */
    private void logMenuClick(int menuType){
        String fromName = getFromName();
        String menuName = getMenuName(menuType);
        if(!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(menuName)) {
            FlurryAgent.logEvent(fromName +"-点击菜单-" + menuName);
        }
    }

    private void setListeners() {
        cancelView.setOnClickListener(this);
    }

    /**
     * Clears first, so creating the view again lists each entry once instead of appending a second
     * copy. An unknown dataType leaves the menu empty.
     */
    private void addMenuItems() {
        menuItems.clear();
        switch (dataType) {
            case 0:
                menuItems.addAll(MusicMenuUtil.getDefaultMenuData());
                break;
            case 1:
                menuItems.addAll(MusicMenuUtil.getOnLineMenuData());
                break;
            case 2:
                menuItems.addAll(MusicMenuUtil.getPlaylistRecentAddDetailMenuData());
                break;
            case 3:
                menuItems.addAll(MusicMenuUtil.getPlaylistDetailMenuData());
                break;
            case 4:
                menuItems.addAll(MusicMenuUtil.getSysPlaylistMenuData());
                break;
            case 5:
                menuItems.addAll(MusicMenuUtil.getUserPlaylistMenuData());
                break;
            case 6:
                menuItems.addAll(MusicMenuUtil.getPlayDetailMenuData(musicInfo));
                break;
            case 7:
                menuItems.addAll(MusicMenuUtil.getlCollectionPlaylistMenuData());
                break;
        }
    }

    /**
     * Sources 0, 5 and 6 share the single-song path. Source 4 branches on the playlist type, where
     * only types 0 and 1 play, so recent-add or recently-played categories do nothing here, and
     * neither do sources 7 and 8.
     */
    private void playByFromType(){
        switch (fromType){
            case 0:
            case 5:
            case 6:
                playlistPlayer.playByMusicInfo(musicInfo);
                break;
            case 1:
                playlistPlayer.playByAlbumId(albumId);
                break;
            case 2:
                playlistPlayer.playByArtistId(artistId);
                break;
            case 3:
                playlistPlayer.playByFolderRoot(folderRoot);
                break;
            case 4:
                if(playlistCategory != null){
                    // 0: user playlist, 1: favourites
                    switch (playlistCategory.getPlaylistType()){
                        case 0:
                            playlistPlayer.playByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            playlistPlayer.playByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Follows the same source-to-target mapping as playByFromType(), but hands each target to the
     * play-next calls.
     */
    private void playNextByFromType(){
        switch (fromType){
            case 0:
            case 5:
            case 6:
                playlistPlayer.playNextByMusicInfo(musicInfo);
                break;
            case 1:
                playlistPlayer.playNextByAlbumId(albumId);
                break;
            case 2:
                playlistPlayer.playNextByArtistId(artistId);
                break;
            case 3:
                playlistPlayer.playNextByFolderRoot(folderRoot);
                break;
            case 4:
                if(playlistCategory != null){
                    switch (playlistCategory.getPlaylistType()){
                        case 0:
                            playlistPlayer.playNextByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            playlistPlayer.playNextByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Only sources 0, 5 and 7 remove a single song, and only when musicInfo is present. The dialog
     * gets a one-element list holding that song's data path, while album, artist and folder
     * sources pass their key so the dialog can find the songs.
     */
    private void showDeleteSongDialog() {
        switch (fromType) {
            case 0:
            case 5:
            case 7:
                if (musicInfo != null) {
                    DialogFactory.showDeleteMusicDialog(context, new ArrayList<String>() {{
                        add(musicInfo.getData());
                    }});
                }
                break;
            case 1:
                DialogFactory.showDeleteMusicDialogByAlbumId(context, albumId);
                break;
            case 2:
                DialogFactory.showDeleteMusicDialogByArtistId(context, artistId);
                break;
            case 3:
                DialogFactory.showDeleteMusicDialogByFolderRoot(context, folderRoot);
                break;
        }
    }

    /**
     * Follows the same source-to-target mapping as playByFromType(), queueing instead of playing;
     * sources 7 and 8, and playlist types other than 0 and 1, queue nothing.
     */
    private void queueByFromType(){
        switch (fromType) {
            case 0:
            case 5:
            case 6:
                playlistPlayer.queueByMusicInfo(musicInfo);
                break;
            case 1:
                playlistPlayer.queueByAlbumId(albumId);
                break;
            case 2:
                playlistPlayer.queueByArtistId(artistId);
                break;
            case 3:
                playlistPlayer.queueByFolderRoot(folderRoot);
                break;
            case 4:
                if(playlistCategory != null){
                    switch (playlistCategory.getPlaylistType()){
                        case 0:
                            playlistPlayer.queueByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            playlistPlayer.queueByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Sources 0, 5 and 7 all open the add-to-playlist screen for the single song; sources 6 and 8
     * open nothing.
     */
    private void addToPlaylist(){
        switch (fromType) {
            case 0:
            case 7:
                ActivityNavigator.toAddMusicToPlaylistActivityByMusicInfo(context, musicInfo);
                break;
            case 5:
                ActivityNavigator.toAddMusicToPlaylistActivityByMusicInfo(context, musicInfo);
                break;
            case 1:
                ActivityNavigator.toAddMusicToPlaylistActivityByAlbum(context, albumId);
                break;
            case 2:
                ActivityNavigator.toAddMusicToPlaylistActivityByArtist(context, artistId);
                break;
            case 3:
                ActivityNavigator.toAddMusicToPlaylistActivityByFolderRoot(context, folderRoot);
                break;
            case 4:
                ActivityNavigator.toAddMusicToPlaylistActivityByPlaylist(context, playlistCategory);
                break;
        }
    }

    /**
     * Uses playlistCategory and musicInfo together, a pair that only fromType 5 loads at once. The
     * toast is shown as soon as the store call returns.
     */
    private void removeFromPlaylist(){
        PlaylistManager.removeMusicAtPlaylist(context, playlistCategory, musicInfo);
        ToastUtils.showToast(context, R.string.toast_remove_music_at_playlist);
    }

    /**
     * Opens a confirmation dialog rather than deleting at once; nothing happens without a category
     * or a context.
     */
    private void deletePlaylist(){
        if(playlistCategory != null && context != null){
            DialogFactory.showDeletePlaylistDialog(context, playlistCategory);
        }
    }

    private void renamePlaylist(){
        DialogFactory.showPlaylistRenameDialog(context, playlistCategory);
    }

    /**
     * Its result decides whether the menu closes. A missing song or context short-circuits to
     * false and keeps the menu open; otherwise the value MusicPlaylistUtil returns is used.
     */
    private boolean toPlaylist() {
        return musicInfo != null && context != null && MusicPlaylistUtil.toPlaylistByMusicPlaylistId(context, musicInfo);
    }

    /**
     * Deletes the stored online playlist by id at once, with no confirmation, then posts
     * PlaylistsChangedEvent so any list subscribed to the bus can reload.
     */
    private void deleteCollectionPlaylist(){
        OnlinePlaylistStore.deleteByPlaylistId(context, collectionPlaylistId);
        EventBus.getDefault().post(new PlaylistsChangedEvent());
    }

    /**
     * Shares plain text in the form artist name, a spaced dash, then title; with no song or
     * context it does nothing.
     */
    private void shareSong() {
        if(context != null && musicInfo != null){
            ShareUtils.shareText(context, musicInfo.getArtistName() + " - " + musicInfo.getTitle());
        }
    }

    private void openArtistDetail() {
        // Opens the local artist screen by the song's artist name; skipped when the song or the
        // context is missing.
        if (context != null && musicInfo != null){
            ActivityNavigator.toLocalArtistDetailActivity(context, musicInfo.getArtistName(), 4);
        }
    }

    /**
     * Gives the analytics name of the source. Source 8 and any unlisted code return null, and so
     * does source 4 with a null category or an unknown playlist type. For example, source 4 with
     * playlist type 2 yields "Recently add"; a null result suppresses both the show and the click
     * events.
     */
    private String getFromName(){
        String fromName = null;
        switch (fromType) {
            case 0 :
                fromName = "Songs";
                break;
            case 1 :
                fromName = "Album";
                break;
            case 2 :
                fromName = "Artist";
                break;
            case 3 :
                fromName = "Folder";
                break;
            case 5 :
                fromName = "Songs playlist detail";
                break;
            case 4 :
                if(playlistCategory != null){
                    switch (playlistCategory.getPlaylistType()){
                        case 3:
                            fromName =  "Recently played";
                            break;
                        case 2:
                            fromName =  "Recently add";
                            break;
                        case 1:
                            fromName =  "Favourites";
                            break;
                        case 0:
                            fromName =  "Playlist";
                            break;
                    }
                }
                break;
            case 6 : fromName = "Online music"; break;
            case 7 : fromName = "Play detail"; break;
        }
        return fromName;
    }

    /**
     * Logs one show event per view creation, with the source name as the value of the "Menu from"
     * parameter, and only when that name is known.
     */
    private void logMenuShow(){
        String fromName = getFromName();
        if (!TextUtils.isEmpty(fromName)) {
            String state = "Menu from";
            Map<String, String> params = new HashMap<String, String>();
            params.put(state, fromName);
            FlurryAgent.logEvent("Songs menu-展示", params);
        }
    }

    /**
     * Declared as an inner class so binding and click handling can read menuItems, musicInfo,
     * context and the action methods of the dialog directly.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @Override
        public int getItemCount() {

            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            MenuItemBean itemBean = menuItems.get(position);
            // Type 8 rows name the song's playlist. A playlist id of "-1" makes the row
            // non-clickable and draws it in the pressed colours, and any other id restores the
            // normal colours. Colours come from the skin library so they follow the current theme;
            // only this colour block is wrapped in the try.
            if (itemBean.getMenuType() == 8) {
               try {
                   if (musicInfo.getPlaylistId().equals("-1")) {
                       holder.itemView.setClickable(false);
                       holder.nameView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_menu_txt_press));
                       holder.iconView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_menu_icon_press));
                   } else {
                       holder.itemView.setClickable(true);
                       holder.nameView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_menu_txt));
                       holder.iconView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_menu_icon));
                   }
               }catch (Exception e) {
                   e.printStackTrace();
               }
                holder.nameView.setText(getString(itemBean.getMenuNameResId(), musicInfo.getPlaylistName()));
            } else if (itemBean.getMenuType() == 11) {
                holder.nameView.setText(getString(itemBean.getMenuNameResId(), musicInfo.getArtistName()));
            } else {
                holder.nameView.setText(itemBean.getMenuNameResId());
            }
            // The icon is a TextView, so the icon resource is set as text, the same way as the
            // name.
            holder.iconView.setText(itemBean.getMenuIconResId());
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because the RecyclerView adds the row itself.
            return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_menu, parent, false));
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView iconView;

            private TextView nameView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                iconView = (TextView) itemView.findViewById(R.id.tv_music_menu_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_music_menu_name);
                // Each holder handles its own row taps. A type 8 row bound with the "-1" playlist
                // id is later made non-clickable in onBindViewHolder().
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Logger.d("TAG_TEST_MENU", "点击菜单");
                // The position can be NO_POSITION while the adapter is changing, so the tap is
                // ignored in that case.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    MenuItemBean menuItemBean = menuItems.get(position);
                    if (menuItemBean != null) {
                        boolean disMissAble = true;
                        // Menu types as named in getMenuName(); 9 deletes a collected playlist
                        switch (menuItemBean.getMenuType()) {
                            case 0:
                                playNextByFromType();
                                break;
                            case 1:
                                addToPlaylist();
                                break;
                            case 2:
                                playByFromType();
                                break;
                            case 3:
                                showDeleteSongDialog();
                                break;
                            case 4:
                                queueByFromType();
                                break;
                            case 5:
                                removeFromPlaylist();
                                break;
                            case 6:
                                renamePlaylist();
                                break;
                            case 7:
                                deletePlaylist();
                                break;
                            case 8:
                                // The only entry that can keep the menu open: it stays when
                                // toPlaylist() returns false.
                                disMissAble = toPlaylist();
                                break;
                            case 9:
                                deleteCollectionPlaylist();
                                break;
                            case 10:
                                shareSong();
                                break;
                            case 11:
                                openArtistDetail();
                                break;
                        }
                        // Logged after the action runs, whatever its outcome, and before any
                        // dismiss.
                        logMenuClick(menuItemBean.getMenuType());
                        if (disMissAble) {
                            dismiss();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so every other id falls through.
        switch (v.getId()) {
            case R.id.action_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the frameless style
        // to apply to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomMusicMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before content is added to the window, so this runs
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the window to the bottom centre; together with the full-width layout set in
            // onStart() the menu sits as a sheet along the bottom edge.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(lp);
        }
        // A new view each time, since the last one stays in the dismissed dialog's window; the
        // container is passed as the root. setupMenu() then has addMenuItems() fill menuItems anew.
        rootView = inflater.inflate(R.layout.fragment_music_menu, container);
        // Order matters: views are bound first, setupMenu() then loads arguments and fills the
        // list, and listeners are attached last.
        bindViews();
        setupMenu();
        setListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists and is about to show, so the full width
        // and wrapped height replace the size from the style.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Lets a tap outside the menu cancel the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog through its own transaction and commits with commitAllowingStateLoss,
        // which does not throw if state has already been saved, as commit() would; the cost is
        // that the added dialog can be lost when the state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
